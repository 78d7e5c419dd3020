/*
 * Stores the header of an order together with its list of line items: text fields, two dates, and
 * boxed numeric values for surcharge, discount, pairs and total. It only holds values. Nothing
 * here computes the total or checks that the header figures match the items.
 */
package com.evdenia.model.identidade;

import java.util.ArrayList;
import java.util.Date;

public class ConsultaOnLinePedido {
	/**
	 * The order number is kept as a String, so leading zeros or non-numeric formats pass through
	 * unchanged.
	 */
	private String numeroPedido;
	private String nome;
	private String pedidoCliente;
	/**
	 * Preposto and transportadora are plain text here, whereas Cliente links a Preposto object. A
	 * caller reading this class gets no code to look either one up by.
	 */
	private String preposto;
	private String transportadora;
	private String tabelaPreco;
	private String tabelaPrazo;
	private String situacao;
	private Date dataDigitacao;
	private Date dataEmissao;
	/**
	 * All numeric fields are boxed Double, so each stays null until it is set. Unboxing an unset
	 * one into a primitive double throws NullPointerException.
	 */
	private Double valorAcrescimo;
	private Double acrescimo;
	private Double valorDesconto;
	private Double desconto;
	private Double pares;
	private Double total;
	/**
	 * The list starts empty, so getItens returns null only after setItens(null). The getter
	 * returns the live list, so callers add items to it directly.
	 */
	private ArrayList<ConsultaOnLinePedidoItem> itens = new ArrayList<ConsultaOnLinePedidoItem>();
	public String getNumeroPedido() {
		return numeroPedido;
	}
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getPedidoCliente() {
		return pedidoCliente;
	}
	public void setPedidoCliente(String pedidoCliente) {
		this.pedidoCliente = pedidoCliente;
	}
	public String getPreposto() {
		return preposto;
	}
	public void setPreposto(String preposto) {
		this.preposto = preposto;
	}
	public String getTransportadora() {
		return transportadora;
	}
	public void setTransportadora(String transportadora) {
		this.transportadora = transportadora;
	}
	public Double getValorDesconto() {
		return valorDesconto;
	}
	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}
	public Double getAcrescimo() {
		return acrescimo;
	}
	public void setAcrescimo(Double acrescimo) {
		this.acrescimo = acrescimo;
	}
	public String getTabelaPreco() {
		return tabelaPreco;
	}
	public void setTabelaPreco(String tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}
	public String getTabelaPrazo() {
		return tabelaPrazo;
	}
	public void setTabelaPrazo(String tabelaPrazo) {
		this.tabelaPrazo = tabelaPrazo;
	}
	
	public Date getDataDigitacao() {
		return dataDigitacao;
	}
	public void setDataDigitacao(Date dataDigitacao) {
		this.dataDigitacao = dataDigitacao;
	}
	
	public Date getDataEmissao() {
		return dataEmissao;
	}
	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}
	
	public Double getDesconto() {
		return desconto;
	}
	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}
	public Double getValorAcrescimo() {
		return valorAcrescimo;
	}
	public void setValorAcrescimo(Double valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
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
	public ArrayList<ConsultaOnLinePedidoItem> getItens() {
		return itens;
	}
	public void setItens(ArrayList<ConsultaOnLinePedidoItem> itens) {
		this.itens = itens;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	
	
}
