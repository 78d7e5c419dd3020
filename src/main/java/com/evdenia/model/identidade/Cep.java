/*
 * Holds one address result in seven plain string fields with getters and setters; nothing here
 * validates or formats them, and each stays null until its setter is called.
 */
package com.evdenia.model.identidade;

/**
 * Address returned by a CEP lookup.
 */
public class Cep {
	private String bairro;
	/**
	 * The CEP is kept exactly as passed to the setter, with no mask or digit check applied here.
	 */
	private String cep;
	private String cidade;
	private String complemento;
	private String logradouro;
	private String tipoLogradouro;
	private String uf;

	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public String getLogradouro() {
		return logradouro;
	}
	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}
	public String getTipoLogradouro() {
		return tipoLogradouro;
	}
	public void setTipoLogradouro(String tipoLogradouro) {
		this.tipoLogradouro = tipoLogradouro;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
}
