/*
 * Holds one setting row as three strings; valor is kept unparsed, so callers convert it to the
 * type they need.
 */
package com.evdenia.model.identidade;

/**
 * One setting, addressed by the pair grupo and parametro.
 */
public class Configuracoes {
	public static String[] colunas = new String[] { "grupo", "parametro", "valor" };

	private String grupo;
	private String parametro;
	private String valor;

	public String getGrupo() {
		return grupo;
	}
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}
	public String getParametro() {
		return parametro;
	}
	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
}
