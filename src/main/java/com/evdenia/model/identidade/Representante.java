/*
 * Plain representative record read and written through getter and setter pairs, with colunas
 * listing its table columns in field order.
 */
package com.evdenia.model.identidade;

/**
 * Representative record. Preposto extends it and declares its own colunas.
 */
public class Representante {
	/**
	 * Static fields are hidden, not overridden, so code must name Representante.colunas or
	 * Preposto.colunas explicitly to get the right list for each class.
	 */
	public static String[] colunas = new String[] { "codigo", "nome", "cnpj", "senha", "comissfat", "comissrec" };

	private int codigo;
	private String nome;
	private String cnpj;
	private String senha;
	private double comissFat;
	private double comissRec;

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
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public double getComissFat() {
		return comissFat;
	}
	public void setComissFat(double comissFat) {
		this.comissFat = comissFat;
	}
	public double getComissRec() {
		return comissRec;
	}
	public void setComissRec(double comissRec) {
		this.comissRec = comissRec;
	}
}
