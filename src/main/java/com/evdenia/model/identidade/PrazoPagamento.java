/*
 * Plain mutable record for a payment term: an int id, a text code, description and status, and
 * optional numeric limits. colunas lists lowercase forms of the field names in its own order
 * (status comes before valormin, and qtdemin before valorminparc), which differs from the order of
 * the field declarations.
 */
package com.evdenia.model.identidade;

public class PrazoPagamento {

	private int id;
	private String codigo;
	private String descricao;
	/**
	 * The numeric limits are boxed Double or Integer, so null means unset, while id is a primitive
	 * that defaults to 0.
	 */
	private Double valorMin;
	private String status;
	private Double descontoMax;
	private Double valorMinParc;
	private Integer qtdeMin;
	private Integer qtdParcelas;
	
	/**
	 * Public, static and not final, so all instances share the array and any caller can reassign
	 * it or its elements.
	 */
	public static String[] colunas = new String[] {"id","codigo","descricao","status","valormin","descontomax","qtdemin","valorminparc","qtdparcelas"};
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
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
	
	public Double getValorMin() {
		return valorMin;
	}
	
	public void setValorMin(Double valorMin) {
		this.valorMin = valorMin;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public Double getDescontoMax() {
		return descontoMax;
	}
	
	public void setDescontoMax(Double descontoMax) {
		this.descontoMax = descontoMax;
	}
	
	public Integer getQtdeMin() {
		return qtdeMin;
	}
	
	public void setQtdeMin(Integer qtdeMin) {
		this.qtdeMin = qtdeMin;
	}
	
	public Double getValorMinParc() {
		return valorMinParc;
	}
	
	public void setValorMinParc(Double valorMinParc) {
		this.valorMinParc = valorMinParc;
	}
	
	public Integer getQtdParcelas() {
		return qtdParcelas;
	}
	
	public void setQtdParcelas(Integer qtdParcelas) {
		this.qtdParcelas = qtdParcelas;
	}

}
