/*
 * Holds one customer's financial position as a plain mutable record: identity and contact text,
 * purchase and payment counters, money amounts and dates. Nothing is computed here. Each getter
 * returns exactly what the matching setter last stored, with no validation or rounding, and the
 * Date setters keep the caller's object, so later changes to that Date show through the getter.
 */
package com.evdenia.model.identidade;

import java.util.Date;

/**
 * The class has only the implicit no-argument constructor, so a new instance has null strings,
 * null amounts, null dates and zero counters until it is filled in.
 */
public class PosicaoFinanceiraItem {
	
	private String nomeCliente;
	private String cnpj;
	private String cidade;
	private String uf;
	private String fone;
	/**
	 * int counters default to 0, so a count that was never set reads the same as a real zero.
	 */
	private int numeroCompras;
	/**
	 * Amounts are boxed Double, so an unset amount is null, and unboxing it in arithmetic throws
	 * NullPointerException.
	 */
	private Double limiteCredito;
	private Double maiorCompra;
	private Double chequesVencer;
	private Double chequesDevolvidos;
	/**
	 * Dates are kept by reference; this object shares the same Date instance with whoever passed
	 * it in.
	 */
	private Date dataUltimaCompra;
	private Date dataMaiorCompra;
	private Double duplicatasVencer;
	private int numeroAtrasos;
	private Double duplicatasVencidas;
	private int maiorAtraso;
	private Double pedidos;
	private Double debitoTotal;
	private Double maiorDebitoAcumulado;
	private int numeroPagtoCartorio;
	private int numeroProtestosDevolvidos;
	/**
	 * Held as an int, not a boolean, so any integer value can be stored and read back.
	 */
	private int enviadoRepresentante;
	private int numeroPedidosCancelados;
	private int indenizacoes;
	private int devolucoes;
	private Date dataCadastro;
	/**
	 * Stored independently of limiteCredito; nothing in this class derives one from the other or
	 * keeps them consistent.
	 */
	private Double limiteCreditoDisponivel;
	
	/**
	 * Accessors follow the get/set naming with one pair per field and have no side effects beyond
	 * the assignment.
	 */
	public String getNomeCliente() {
		return nomeCliente;
	}
	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}
	
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getFone() {
		return fone;
	}
	public void setFone(String fone) {
		this.fone = fone;
	}
	public int getNumeroCompras() {
		return numeroCompras;
	}
	public void setNumeroCompras(int numeroCompras) {
		this.numeroCompras = numeroCompras;
	}
	/**
	 * Returns null if setLimiteCredito was never called or was given null.
	 */
	public Double getLimiteCredito() {
		return limiteCredito;
	}
	public void setLimiteCredito(Double limiteCredito) {
		this.limiteCredito = limiteCredito;
	}
	public Double getMaiorCompra() {
		return maiorCompra;
	}
	public void setMaiorCompra(Double maiorCompra) {
		this.maiorCompra = maiorCompra;
	}
	public Double getChequesVencer() {
		return chequesVencer;
	}
	public void setChequesVencer(Double chequesVencer) {
		this.chequesVencer = chequesVencer;
	}
	public Date getDataMaiorCompra() {
		return dataMaiorCompra;
	}
	public void setDataMaiorCompra(Date dataMaiorCompra) {
		this.dataMaiorCompra = dataMaiorCompra;
	}
	public Double getChequesDevolvidos() {
		return chequesDevolvidos;
	}
	public void setChequesDevolvidos(Double chequesDevolvidos) {
		this.chequesDevolvidos = chequesDevolvidos;
	}
	public Date getDataUltimaCompra() {
		return dataUltimaCompra;
	}
	/**
	 * The Date is stored as given, with no copy made.
	 */
	public void setDataUltimaCompra(Date dataUltimaCompra) {
		this.dataUltimaCompra = dataUltimaCompra;
	}
	public Double getDuplicatasVencer() {
		return duplicatasVencer;
	}
	public void setDuplicatasVencer(Double duplicatasVencer) {
		this.duplicatasVencer = duplicatasVencer;
	}
	public int getNumeroAtrasos() {
		return numeroAtrasos;
	}
	public void setNumeroAtrasos(int numeroAtrasos) {
		this.numeroAtrasos = numeroAtrasos;
	}
	public Double getDuplicatasVencidas() {
		return duplicatasVencidas;
	}
	public void setDuplicatasVencidas(Double duplicatasVencidas) {
		this.duplicatasVencidas = duplicatasVencidas;
	}
	public int getMaiorAtraso() {
		return maiorAtraso;
	}
	public void setMaiorAtraso(int maiorAtraso) {
		this.maiorAtraso = maiorAtraso;
	}
	public Double getPedidos() {
		return pedidos;
	}
	public void setPedidos(Double pedidos) {
		this.pedidos = pedidos;
	}
	public Double getDebitoTotal() {
		return debitoTotal;
	}
	public void setDebitoTotal(Double debitoTotal) {
		this.debitoTotal = debitoTotal;
	}
	public Double getMaiorDebitoAcumulado() {
		return maiorDebitoAcumulado;
	}
	public void setMaiorDebitoAcumulado(Double maiorDebitoAcumulado) {
		this.maiorDebitoAcumulado = maiorDebitoAcumulado;
	}
	public int getNumeroPagtoCartorio() {
		return numeroPagtoCartorio;
	}
	public void setNumeroPagtoCartorio(int numeroPagtoCartorio) {
		this.numeroPagtoCartorio = numeroPagtoCartorio;
	}
	public int getNumeroProtestosDevolvidos() {
		return numeroProtestosDevolvidos;
	}
	public void setNumeroProtestosDevolvidos(int numeroProtestosDevolvidos) {
		this.numeroProtestosDevolvidos = numeroProtestosDevolvidos;
	}
	public int getEnviadoRepresentante() {
		return enviadoRepresentante;
	}
	public void setEnviadoRepresentante(int enviadoRepresentante) {
		this.enviadoRepresentante = enviadoRepresentante;
	}
	public int getNumeroPedidosCancelados() {
		return numeroPedidosCancelados;
	}
	public void setNumeroPedidosCancelados(int numeroPedidosCancelados) {
		this.numeroPedidosCancelados = numeroPedidosCancelados;
	}
	public int getIndenizacoes() {
		return indenizacoes;
	}
	public void setIndenizacoes(int indenizacoes) {
		this.indenizacoes = indenizacoes;
	}
	public int getDevolucoes() {
		return devolucoes;
	}
	public void setDevolucoes(int devolucoes) {
		this.devolucoes = devolucoes;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}
	public Double getLimiteCreditoDisponivel() {
		return limiteCreditoDisponivel;
	}
	/**
	 * Stores the value as passed, even if it is larger than limiteCredito or null.
	 */
	public void setLimiteCreditoDisponivel(Double limiteCreditoDisponivel) {
		this.limiteCreditoDisponivel = limiteCreditoDisponivel;
	}
}
