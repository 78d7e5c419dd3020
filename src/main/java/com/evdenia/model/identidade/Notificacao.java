/*
 * Holds a notification with a code, a type, a title and a message. It can also carry an item code
 * and a target screen value.
 */
package com.evdenia.model.identidade;

public class Notificacao {
	private int codigo;
	private int tipo;
	private String titulo;
	private String mensagem;
	private long codigoItem;
	/**
	 * Starts at -1. The four-argument constructor leaves it there and leaves codigoItem at 0, so a
	 * caller can tell whether a screen value was given.
	 */
	private int tela = -1;
	
	public Notificacao(int codigo, int tipo, String titulo, String mensagem){
		this.codigo = codigo;
		this.titulo = titulo;
		this.mensagem = mensagem;
		this.tipo = tipo;
	}

	public Notificacao(int codigo, int tipo, String titulo, String mensagem, long codigoItem, int tela){
		this.codigo = codigo;
		this.titulo = titulo;
		this.mensagem = mensagem;
		this.tipo = tipo;
		this.codigoItem = codigoItem;
		this.tela = tela;
	}
	
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return titulo;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return tipo;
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
