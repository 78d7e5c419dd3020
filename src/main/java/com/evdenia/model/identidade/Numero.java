package com.evdenia.model.identidade;

/**
 * One size of a grid (descricao, e.g. "37") with its quantity.
 */
public class Numero {
	private String descricao;
	private int quantidade;

	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	/**
	 * An independent copy, used by Grade.clone.
	 */
	@Override
	public Numero clone() {
		Numero numero = new Numero();
		numero.setDescricao(descricao);
		numero.setQuantidade(quantidade);
		return numero;
	}
}
