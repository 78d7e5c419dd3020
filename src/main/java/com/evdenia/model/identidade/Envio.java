package com.evdenia.model.identidade;

/**
 * Result of one send to the webservice. codigo 0 means success; chave is the key of the record
 * the message is about.
 */
public class Envio {
	private int codigo;
	private String mensagem;
	private int chave;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public int getChave() {
		return chave;
	}
	public void setChave(int chave) {
		this.chave = chave;
	}
}
