/*
 * Plain record for one row linking a price table to a region code and tipo, with colunas giving
 * its four column names in field order.
 */
package com.evdenia.model.identidade;

/**
 * Ties a price table to a region code (codRegiao) of a given tipo.
 */
public class TabelaPrecoUFReg {
	public static String[] colunas = { "codigo", "codregiao", "codtabelapreco", "tipo" };

	private int codigo;
	/**
	 * Kept as a String like the codigo of Regiao and Subregiao, while codTabelaPreco is an int.
	 */
	private String codRegiao;
	private int codTabelaPreco;
	private String tipo;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getCodRegiao() {
		return codRegiao;
	}
	public void setCodRegiao(String codRegiao) {
		this.codRegiao = codRegiao;
	}
	public int getCodTabelaPreco() {
		return codTabelaPreco;
	}
	public void setCodTabelaPreco(int codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
