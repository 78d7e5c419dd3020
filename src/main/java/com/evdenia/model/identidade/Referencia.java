/*
 * Describes a product reference with catalogue text fields, a blocked flag, a Grade, a list of
 * Caixa, a list of Padronizacao entries and a Drawable image. inserirCor is the only method with
 * logic: it wraps a description and an image in a new Padronizacao and appends it to the current
 * list. Every other member stores or returns a field.
 */
package com.evdenia.model.identidade;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Referencia {
	
	/**
	 * colunas has entries for imagem and bloqueado but none for grade, caixas or padronizacoes,
	 * and it lists the names in its own order.
	 */
	public static String[] colunas = new String[] {"referencia","marca","un","cxcolet","imagem","bloqueado","emlinha","taminicial","tamfinal","tamanho","linha"};
	
	private String referencia;
	
	private String marca;
	
	private String un;
	
	private String cxColet;
	
	private String emLinha;
	
	private boolean bloqueado;
	
	private String tamInicial;
	
	private String tamFinal;
	
	private String tamanho;
	
	private String linha;
	
	private Grade grade;
	
	/**
	 * Starts as an empty list, so getCaixas returns a list on a new instance unless setCaixas is
	 * later given null.
	 */
	private ArrayList<Caixa> caixas = new ArrayList<Caixa>();
	
	/**
	 * Starts null, so setPadronizacoes must supply a list before inserirCor is called; otherwise
	 * the add inside inserirCor throws NullPointerException.
	 */
	private ArrayList<Padronizacao> padronizacoes;
	
	private Drawable imagem;
	
	public void setImagem(Drawable imagem) {
		this.imagem = imagem;
	}
	
	public Drawable getImagem() {
		return this.imagem;
	}
	
	public void setPadronizacoes(ArrayList<Padronizacao> padronizacoes) {
		this.padronizacoes = padronizacoes;
	}
	
	public ArrayList<Padronizacao> getPadronizacoes() {
		return this.padronizacoes;
	}
	
	/**
	 * Appends to whatever list is current, so a repeated description is kept as a second entry. A
	 * list passed earlier to setPadronizacoes is changed in place.
	 */
	public void inserirCor(String padronizacao, Drawable imagem) {
		Padronizacao itemPadronizacao = new Padronizacao();
		itemPadronizacao.setDescricao(padronizacao);
		itemPadronizacao.setImagem(imagem);
		this.padronizacoes.add(itemPadronizacao);
	}
	
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	
	public String getReferencia() {
		return this.referencia;
	}
	
	public void setGrade(Grade grade) {
		this.grade = grade;
	}
	
	public Grade getGrade() {
		return this.grade;
	}
	
	/**
	 * Replaces the list reference itself rather than copying its contents.
	 */
	public void setCaixas(ArrayList<Caixa> caixas) {
		this.caixas = caixas;
	}
	
	public ArrayList<Caixa> getCaixas() {
		return this.caixas;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getCxColet() {
		return cxColet;
	}

	public void setCxColet(String cxColet) {
		this.cxColet = cxColet;
	}

	public String getEmLinha() {
		return emLinha;
	}

	public void setEmLinha(String emLinha) {
		this.emLinha = emLinha;
	}

	/**
	 * Primitive boolean, so it reads false until setBloqueado(true) is called.
	 */
	public boolean getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public String getTamInicial() {
		return tamInicial;
	}

	public void setTamInicial(String tamInicial) {
		this.tamInicial = tamInicial;
	}

	public String getTamFinal() {
		return tamFinal;
	}

	public void setTamFinal(String tamFinal) {
		this.tamFinal = tamFinal;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	public String getLinha() {
		return linha;
	}

	public void setLinha(String linha) {
		this.linha = linha;
	}
	
}
