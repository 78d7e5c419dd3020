/*
 * Holds a contact department's string code and name, matching colunas; ClienteContato refers to it
 * as an object.
 */
package com.evdenia.model.identidade;

/**
 * Contact department.
 */
public class Departamento {
	public static String[] colunas = new String[] { "codigo", "nome" };

	private String codigo;
	private String nome;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
}
