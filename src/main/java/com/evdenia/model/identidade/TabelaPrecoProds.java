/*
 * Holds one row of price data: an int codigo, a Padronizacao, six double amounts and three
 * strings, each reached through a getter and setter. colunas lists eleven lowercase names that
 * match the eleven fields, though not in field order. round is a separate helper that rounds any
 * value it is given to two decimals and never reads or changes the fields.
 */
package com.evdenia.model.identidade;

import java.math.BigDecimal;

public class TabelaPrecoProds {
	/**
	 * Lowercase names of all eleven fields; pdescto comes before preco here, unlike the order in
	 * which the fields are declared.
	 */
	public static String[] colunas = { "codigo", "padronizacao", "pdescto",
			"preco", "vrdesconto", "pcomis", "vrcomis", "vrabatimento",
			"referencia", "tpcomis", "prodcli" };

	private int codigo;
	private Padronizacao padronizacao;
	private double preco;
	private double vrDesconto;
	private double pDescto;
	private double pComis;
	private double vrComis;
	private double vrAbatimento;
	private String referencia;
	private String tpComis;
	private String prodCli;

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	/**
	 * The setter is named setPadroniz, so its name does not pair with getPadronizacao.
	 */
	public void setPadroniz(Padronizacao padronizacao) {
		this.padronizacao = padronizacao;
	}

	public Padronizacao getPadronizacao() {
		return padronizacao;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getPreco() {
		return preco;
	}

	public double getVrDesconto() {
		return vrDesconto;
	}

	public void setVrDesconto(double vrDesconto) {
		this.vrDesconto = vrDesconto;
	}

	public double getpDescto() {
		return pDescto;
	}

	public void setpDescto(double pDescto) {
		this.pDescto = pDescto;
	}

	public double getpComis() {
		return pComis;
	}

	public void setpComis(double pComis) {
		this.pComis = pComis;
	}

	public double getVrComis() {
		return vrComis;
	}

	public void setVrComis(double vrComis) {
		this.vrComis = vrComis;
	}

	public double getVrAbatimento() {
		return vrAbatimento;
	}

	public void setVrAbatimento(double vrAbatimento) {
		this.vrAbatimento = vrAbatimento;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	/**
	 * Rounds to two decimals with halves going up, e.g. 12.3456 gives 12.35. The BigDecimal is
	 * built from the canonical decimal string of the double.
	 */
	public double round(double valor) {
		BigDecimal currency = BigDecimal.valueOf(valor);
		currency = currency.setScale(2, BigDecimal.ROUND_HALF_UP);
		// Converting back to double stores the nearest binary value, so 12.35 comes back as the
		// closest double to it rather than exactly.
		return currency.doubleValue();
	}

	public String getTpComis() {
		return tpComis;
	}

	public void setTpComis(String tpComis) {
		this.tpComis = tpComis;
	}

	public String getProdCli() {
		return prodCli;
	}

	public void setProdCli(String prodCli) {
		this.prodCli = prodCli;
	}

}
