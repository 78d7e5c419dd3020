/*
 * Holds a brand's string code and description, matching the two columns in colunas, with no
 * behaviour beyond getters and setters.
 */
package com.evdenia.model.identidade;

/**
 * Brand.
 */
public class Marca {
	public static String[] colunas = new String[] { "codigo", "descricao" };

	private String codigo;
	private String descricao;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
