/*
 * Groups one stock entry: a Referencia, its Padronizacao, a Grade of sizes and quantities, counts
 * of pairs and boxes, and the marca and docto text. Values are stored exactly as given.
 */
package com.evdenia.model.identidade;

public class ConsultaOnLineProntaEntrega {
	private String marca;
	private String docto;
	/**
	 * Both counts start at zero and are never derived from the grade. So totalPares matches the
	 * sum of the grade's quantities only if the caller keeps them in step.
	 */
	private int totalPares = 0;
	private int caixas = 0;
	
	private Referencia referencia;
	private Padronizacao padronizacao;
	private Grade grade;
	
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	
	public String getDocto() {
		return docto;
	}
	public void setDocto(String docto) {
		this.docto = docto;
	}
	
	public int getTotalPares() {
		return totalPares;
	}
	public void setTotalPares(int totalPares) {
		this.totalPares = totalPares;
	}
	
	public int getCaixas() {
		return caixas;
	}
	public void setCaixas(int caixas) {
		this.caixas = caixas;
	}
	
	public Referencia getReferencia() {
		return referencia;
	}
	public void setReferencia(Referencia referencia) {
		this.referencia = referencia;
	}
	
	public Padronizacao getPadronizacao() {
		return padronizacao;
	}
	public void setPadronizacao(Padronizacao padronizacao) {
		this.padronizacao = padronizacao;
	}
	
	public void setGrade(Grade grade) {
		this.grade = grade;
	}
	public Grade getGrade() {
		return grade;
	}
}
