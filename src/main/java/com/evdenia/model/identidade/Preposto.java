/*
 * Extends Representante with one extra nullable Integer, representante, and declares its own
 * static colunas array whose last entry names that field.
 */
package com.evdenia.model.identidade;

public class Preposto extends Representante {
	
	public static String[] colunas = new String[] {"codigo","nome","cnpj","senha","comissfat","comissrec","representante"};
	
	private Integer representante;
	
	public void setRepresentante(Integer representante) {
		this.representante = representante;
	}
	
	public Integer getRepresentante() {
		return this.representante;
	}
	
}
