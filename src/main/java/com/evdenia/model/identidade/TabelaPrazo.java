/*
 * Links a TabelaPreco to a PrazoPagamento and holds its own values for maximum discount, minimum
 * quantity, minimum value, a percentage increase and a discount for another term. The links are
 * whole objects, while colunas names them as single columns.
 */
package com.evdenia.model.identidade;

public class TabelaPrazo {

	private int codigo;
	
	private TabelaPreco tabelaPreco;
	
	private PrazoPagamento prazoPagamento;
	
	private Double descontoMax;
	
	/**
	 * Boxed, so qtdeMin and valorMin stay null until set, and unboxing them before then throws
	 * NullPointerException.
	 */
	private Integer qtdeMin;
	
	private Double valorMin;
	
	/**
	 * Starts at 0.0 rather than null, unlike the other boxed fields, so reading it before any set
	 * gives zero. setPercAcrescimo(null) can still make it null.
	 */
	private Double percAcrescimo = 0d;
	
	/**
	 * descontoOutroPrazo has no entry in colunas.
	 */
	private Double descontoOutroPrazo;
	
	/**
	 * Public, static and not final, so all instances share the array and any caller can change it.
	 */
	public static String[] colunas = new String[] { "codigo", "tabelapreco", "prazopagamento", "descontomax", "qtdemin", "valormin", "percacrescimo" };
	
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public TabelaPreco getTabelaPreco() {
		return tabelaPreco;
	}
	
	public void setTabelaPreco(TabelaPreco tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}
	
	public PrazoPagamento getPrazoPagamento() {
		return prazoPagamento;
	}
	
	public void setPrazoPagamento(PrazoPagamento prazoPagamento) {
		this.prazoPagamento = prazoPagamento;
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
	
	public Double getValorMin() {
		return valorMin;
	}
	
	public void setValorMin(Double valorMin) {
		this.valorMin = valorMin;
	}

	public Double getPercAcrescimo() {
		return percAcrescimo;
	}

	public void setPercAcrescimo(Double percAcrescimo) {
		this.percAcrescimo = percAcrescimo;
	}

	public Double getDescontoOutroPrazo() {
		return descontoOutroPrazo;
	}

	public void setDescontoOutroPrazo(Double descontoOutroPrazo) {
		this.descontoOutroPrazo = descontoOutroPrazo;
	}

}
