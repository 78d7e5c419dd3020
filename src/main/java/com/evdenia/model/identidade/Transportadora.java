/*
 * Plain carrier record with an int codigo plus CNPJ, name and address parts, each exposed through
 * a getter and setter pair.
 */
package com.evdenia.model.identidade;

/**
 * A carrier, read only from the local "transportadora" table.
 */
public class Transportadora {
	/**
	 * The column names are the lower-case field names in the same order as the fields are declared
	 * below, from codigo through bairro.
	 */
	public static String[] colunas = { "codigo", "cnpj", "nome", "cidade", "uf", "rua", "bairro" };

	private int codigo;
	private String cnpj;
	private String nome;
	private String cidade;
	private String uf;
	private String rua;
	private String bairro;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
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
	public String getRua() {
		return rua;
	}
	public void setRua(String rua) {
		this.rua = rua;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
}
