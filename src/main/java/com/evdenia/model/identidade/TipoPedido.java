package com.evdenia.model.identidade;

/**
 * An order type, shown in spinners by descricao and stored by its String codigo.
 */
public class TipoPedido {
	public static String[] colunas = { "codigo", "descricao" };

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
