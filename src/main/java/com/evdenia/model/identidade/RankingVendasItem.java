package com.evdenia.model.identidade;

/**
 * One row of a sales ranking report. Which fields are filled depends on the report type: nome
 * for clients, prod and descricao for products, prod and padroniz for standardisations.
 */
public class RankingVendasItem {
	private String item;
	private String nome;
	private String prod;
	private String descricao;
	private String padroniz;
	private double quant;
	private double quantPerc;
	private double acumul;
	private double acumulPerc;

	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getProd() {
		return prod;
	}
	public void setProd(String prod) {
		this.prod = prod;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getPadroniz() {
		return padroniz;
	}
	public void setPadroniz(String padroniz) {
		this.padroniz = padroniz;
	}
	public double getQuant() {
		return quant;
	}
	public void setQuant(double quant) {
		this.quant = quant;
	}
	public double getQuantPerc() {
		return quantPerc;
	}
	public void setQuantPerc(double quantPerc) {
		this.quantPerc = quantPerc;
	}
	public double getAcumul() {
		return acumul;
	}
	public void setAcumul(double acumul) {
		this.acumul = acumul;
	}
	public double getAcumulPerc() {
		return acumulPerc;
	}
	public void setAcumulPerc(double acumulPerc) {
		this.acumulPerc = acumulPerc;
	}
}
