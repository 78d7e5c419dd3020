package com.evdenia.model.identidade;

/**
 * A visit type. Unlike the order and client types, its codigo is numeric.
 */
public class TipoVisita {
	public static String[] colunas = { "codigo", "descricao" };

	private int codigo;
	private String descricao;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
