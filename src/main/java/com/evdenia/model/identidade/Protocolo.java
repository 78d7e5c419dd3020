/*
 * Plain mutable record for a logged operation: an int code, the operation text, a Date, an int
 * return code with its message, and an int key. colunas lists the same six names in field order
 * and keeps the underscores of the field names.
 */
package com.evdenia.model.identidade;

import java.util.Date;

public class Protocolo {

	private int codigo;
	private String operacao;
	/**
	 * The Date is stored by reference, not copied.
	 */
	private Date data;
	/**
	 * int fields default to 0, so a return code that was never set reads as 0.
	 */
	private int cod_retorno;
	private String msg_retorno;
	private int chave;
	
	public static String[] colunas = new String[] {"codigo","operacao","data","cod_retorno","msg_retorno","chave"};
	
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	
	public int getCodigo() {
		return this.codigo;
	}
	
	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
	
	public String getOperacao() {
		return this.operacao;
	}
	
	public void setData(Date data) {
		this.data = data;
	}
	
	public Date getData() {
		return this.data;
	}
	
	public void setCod_retorno(int cod_retorno) {
		this.cod_retorno = cod_retorno;
	}
	
	public int getCod_retorno() {
		return this.cod_retorno;
	}
	
	public void setMsg_retorno(String msg_retorno) {
		this.msg_retorno = msg_retorno;
	}
	
	public String getMsg_retorno() {
		return this.msg_retorno;
	}
	
	public void setChave(int chave) {
		this.chave = chave;
	}
	
	public int getChave() {
		return this.chave;
	}
	
}
