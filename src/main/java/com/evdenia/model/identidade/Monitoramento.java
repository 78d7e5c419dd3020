package com.evdenia.model.identidade;

import java.util.Date;

/**
 * Last monitoring date of one tipo. A codigo of 0 means the row is not stored yet.
 */
public class Monitoramento {
	public static String[] colunas = new String[] { "codigo", "tipo", "data" };

	private int codigo;
	private String tipo;
	private Date data;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
}
