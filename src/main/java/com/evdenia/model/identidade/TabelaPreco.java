/*
 * Models a price table: identity, validity dates, promotional and commission settings, a blocked
 * flag, and five child lists for products, discounts, UF regions, clients and representatives. The
 * constructor gives each list an empty ArrayList, so the getters return usable lists until a
 * setter replaces one. Setters swap the reference itself, and getters return the live list.
 * colunas has no entry for descMaxComissao or for the child lists, and its pdescdiminuircomiss
 * entry corresponds to the field pDescDiminuirComiss.
 */
package com.evdenia.model.identidade;

import java.util.ArrayList;
import java.util.Date;

public class TabelaPreco {
	
	/**
	 * Public, static and not final, so all instances share the array and any caller can change its
	 * elements.
	 */
	public static String[] colunas = new String[] {"id","codigo","descricao","vigenciainicio","vigenciafim","descontopromocional","alterarcomissao","diminuircomissdesc","diminuircomissdescprep","pdescdiminuircomiss","bloqueada"};
	
	private int id;
	
	private String codigo;
	
	private String descricao;
	
	/**
	 * Dates are stored by reference, and nothing here checks that vigenciaInicio comes before
	 * vigenciaFim or that either is set.
	 */
	private Date vigenciaInicio;
	
	private Date vigenciaFim;
	
	private Double descontoPromocional;
	
	/**
	 * The primitive boolean flags default to false, so a flag that was never set reads as off.
	 */
	private boolean alterarComissao;
	
	/**
	 * Held in memory only; colunas has no name for it.
	 */
	private Double descMaxComissao;
	
	private boolean diminuirComissDesc;
	
	private boolean diminuirComissDescPrep;
	
	/**
	 * Boxed, so it is null until set, and unboxing it before then throws NullPointerException.
	 */
	private Double pDescDiminuirComiss;
	
	private boolean bloqueada;
	
	private ArrayList<TabelaPrecoProds> produtos;
	
	private ArrayList<TabelaPrecoDescontos> descontos;
	
	private ArrayList<TabelaPrecoUFReg> regioes;
	
	private ArrayList<TabelaPrecoClientes> clientes;
	
	private ArrayList<TabelaPrecoRepres> representantes;
	
	/**
	 * Creating all five lists here lets callers add children to a new table without first calling
	 * a setter.
	 */
	public TabelaPreco() {
		this.produtos = new ArrayList<TabelaPrecoProds>();
		this.descontos = new ArrayList<TabelaPrecoDescontos>();
		this.regioes = new ArrayList<TabelaPrecoUFReg>();
		// clientes
		this.clientes = new ArrayList<TabelaPrecoClientes>();
		// representantes
		this.representantes = new ArrayList<TabelaPrecoRepres>();
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCodigo() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public Date getVigenciaInicio() {
		return vigenciaInicio;
	}
	
	public void setVigenciaInicio(Date vigenciaInicio) {
		this.vigenciaInicio = vigenciaInicio;
	}
	
	public Date getVigenciaFim() {
		return vigenciaFim;
	}
	
	public void setVigenciaFim(Date vigenciaFim) {
		this.vigenciaFim = vigenciaFim;
	}
	
	/**
	 * Returns the live list, so adding to or removing from it changes this table's products
	 * directly.
	 */
	public ArrayList<TabelaPrecoProds> getProdutos() {
		return produtos;
	}
	
	/**
	 * Replaces the list reference. Passing null discards the empty default, and getProdutos then
	 * returns null.
	 */
	public void setProdutos(ArrayList<TabelaPrecoProds> produtos) {
		this.produtos = produtos;
	}

	public Double getDescontoPromocional() {
		return descontoPromocional;
	}

	public void setDescontoPromocional(Double descontoPromocional) {
		this.descontoPromocional = descontoPromocional;
	}

	public ArrayList<TabelaPrecoDescontos> getDescontos() {
		return descontos;
	}

	public void setDescontos(ArrayList<TabelaPrecoDescontos> descontos) {
		this.descontos = descontos;
	}
	
	public boolean getAlterarComissao() {
		return alterarComissao;
	}
	
	public void setAlterarComissao(boolean alterarComissao) {
		this.alterarComissao = alterarComissao;
	}

	public Double getDescMaxComissao() {
		return descMaxComissao;
	}

	public void setDescMaxComissao(Double descMaxComissao) {
		this.descMaxComissao = descMaxComissao;
	}
	
	public void setRegioes(ArrayList<TabelaPrecoUFReg> regioes) {
		this.regioes = regioes;
	}
	
	public ArrayList<TabelaPrecoUFReg> getRegioes() {
		return this.regioes;
	}
	
	public boolean getDiminuirComissDesc() {
		return diminuirComissDesc;
	}
	
	public void setDiminuirComissDesc(boolean diminuirComissDesc) {
		this.diminuirComissDesc = diminuirComissDesc;
	}
	
	public boolean getDiminuirComissDescPrep() {
		return diminuirComissDescPrep;
	}
	
	public void setDiminuirComissDescPrep(boolean diminuirComissDescPrep) {
		this.diminuirComissDescPrep = diminuirComissDescPrep;
	}
	
	/**
	 * The accessor names keep the lowercase p of the field, giving getpDescDiminuirComiss rather
	 * than getPDescDiminuirComiss.
	 */
	public Double getpDescDiminuirComiss() {
		return pDescDiminuirComiss;
	}
	
	public void setpDescDiminuirComiss(Double pDescDiminuirComiss) {
		this.pDescDiminuirComiss = pDescDiminuirComiss;
	}
	
	/**
	 * As with the other list setters, the given list becomes this table's list without a copy, so
	 * later changes by the caller show through getClientes.
	 */
	public void setClientes(ArrayList<TabelaPrecoClientes> clientes) {
		this.clientes = clientes;
	}
	
	public ArrayList<TabelaPrecoClientes> getClientes() {
		return this.clientes;
	}
	
	public void setRepresentantes(ArrayList<TabelaPrecoRepres> representantes) {
		this.representantes = representantes;
	}
	
	public ArrayList<TabelaPrecoRepres> getRepresentantes() {
		return this.representantes;
	}
	
	/**
	 * Returns the primitive flag, which is false unless setBloqueada(true) was called.
	 */
	public boolean getBloqueada() {
		return bloqueada;
	}
	
	public void setBloqueada(boolean bloqueada) {
		this.bloqueada = bloqueada;
	}
	
}
