/*
 * Carries one order item returned by an online query as plain fields; with no colunas array, it is
 * not mapped to a local table here.
 */
package com.evdenia.model.identidade;

/**
 * One item of an order fetched from the server for display. Amounts are boxed, like those of
 * ConsultaOnLinePedido, and stay null until set.
 */
public class ConsultaOnLinePedidoItem {
	private String item;
	private String produto;
	private String descricao;
	private String padronizacao;
	private String descricaoPadronizacao;
	/**
	 * Boxed, so a missing price stays null, and unboxing it into a double throws
	 * NullPointerException.
	 */
	private Double preco;
	private String situacao;
	/**
	 * pares is a Double, so the type admits fractional values.
	 */
	private Double pares;
	/**
	 * total is stored, not computed from preco and pares, so nothing here keeps the three
	 * consistent.
	 */
	private Double total;
	private String detalhes;

	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getPadronizacao() {
		return padronizacao;
	}
	public void setPadronizacao(String padronizacao) {
		this.padronizacao = padronizacao;
	}
	public String getDescricaoPadronizacao() {
		return descricaoPadronizacao;
	}
	public void setDescricaoPadronizacao(String descricaoPadronizacao) {
		this.descricaoPadronizacao = descricaoPadronizacao;
	}
	public Double getPreco() {
		return preco;
	}
	public void setPreco(Double preco) {
		this.preco = preco;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	public Double getPares() {
		return pares;
	}
	public void setPares(Double pares) {
		this.pares = pares;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public String getDetalhes() {
		return detalhes;
	}
	public void setDetalhes(String detalhes) {
		this.detalhes = detalhes;
	}
}
