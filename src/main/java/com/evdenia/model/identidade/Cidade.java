/*
 * Maps a city row, whose columns are named in colunas, onto a city whose region and subregion are
 * held as objects rather than codes.
 */
package com.evdenia.model.identidade;

/**
 * A city. The table keeps only the codes of regiao and subregiao.
 */
public class Cidade {
	public static String[] colunas = { "codigo", "nome", "uf", "regiao", "subregiao" };

	private int codigo;
	private String nome;
	private String uf;
	/**
	 * Null until set; filling this object from the stored code is left to the caller.
	 */
	private Regiao regiao;
	private Subregiao subregiao;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public Regiao getRegiao() {
		return regiao;
	}
	public void setRegiao(Regiao regiao) {
		this.regiao = regiao;
	}
	public Subregiao getSubregiao() {
		return subregiao;
	}
	public void setSubregiao(Subregiao subregiao) {
		this.subregiao = subregiao;
	}
}
