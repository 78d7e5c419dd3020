/*
 * Holds one client address with its country, type code and edit flag. clone gives a field-by-field
 * copy whose fields can be reassigned without touching the original.
 */
package com.evdenia.model.identidade;

/**
 * One address of a client. tipo is "00" for the main address, "03" commercial, "01" billing and
 * "02" delivery. alterado marks an address edited apart from the main one.
 */
public class ClienteEndereco implements Cloneable {
	/**
	 * alterado has no column here, so it lives only in memory and is not part of the stored row.
	 */
	public static String[] colunas = new String[] { "rua", "bairro", "cidade", "cep", "tipo", "numero", "complemento", "uf", "pais" };

	private String rua;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;
	private String tipo;
	private Pais pais;
	/**
	 * Defaults to false for a new address.
	 */
	private boolean alterado;

	/**
	 * Shallow copy: the copy shares the same Pais object.
	 */
	@Override
	public ClienteEndereco clone() {
		try {
			// Strings are immutable, so setting any field on the copy leaves the original as it
			// was.
			return (ClienteEndereco) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached; wrapping in
			// AssertionError keeps clone free of a checked exception.
			throw new AssertionError(e);
		}
	}

	public String getRua() {
		return rua;
	}
	public void setRua(String rua) {
		this.rua = rua;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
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
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public Pais getPais() {
		return pais;
	}
	public void setPais(Pais pais) {
		this.pais = pais;
	}
	public boolean getAlterado() {
		return alterado;
	}
	public void setAlterado(boolean alterado) {
		this.alterado = alterado;
	}
}
