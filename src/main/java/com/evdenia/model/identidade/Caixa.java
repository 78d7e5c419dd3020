package com.evdenia.model.identidade;

import java.util.ArrayList;

/**
 * A standard box of a reference: a description and one or more size grids. The grids have no
 * column here; they come from referenciacaixagrade.
 */
public class Caixa {
	public static String[] colunas = { "codigo", "referencia", "descricao" };

	private int codigo;
	private String descricao;
	private ArrayList<Grade> grades = new ArrayList<Grade>();

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public ArrayList<Grade> getGrades() {
		return grades;
	}
	public void setGrades(ArrayList<Grade> grades) {
		this.grades = grades;
	}
}
