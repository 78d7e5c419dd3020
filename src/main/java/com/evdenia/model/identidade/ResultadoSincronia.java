/*
 * Carries the outcome of a sync step: an int tipo and a message, and optionally a long item code
 * and an int tela.
 */
package com.evdenia.model.identidade;

public class ResultadoSincronia {
	
	private int tipo;
	private String message;
	private long codigoItem;
	private int tela;
	
	/**
	 * The short constructor leaves codigoItem and tela at 0, so those zeros cannot be told apart
	 * from real zero values.
	 */
	public ResultadoSincronia(int tipo, String message) {
		this.tipo = tipo;
		this.message = message;
	}
	
	/**
	 * The full constructor sets all four fields at once; setters can still change any of them
	 * afterwards.
	 */
	public ResultadoSincronia(int tipo, String message, long codigoItem, int tela) {
		this.tipo = tipo;
		this.message = message;
		this.codigoItem = codigoItem;
		this.tela = tela;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return this.tipo;
	}

	public long getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(long codigoItem) {
		this.codigoItem = codigoItem;
	}

	public int getTela() {
		return tela;
	}

	public void setTela(int tela) {
		this.tela = tela;
	}
	
}
