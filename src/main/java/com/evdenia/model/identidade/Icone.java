/*
 * Holds the data for one menu icon: a text label, an image id, an image id for its disabled state,
 * and an active flag.
 */
package com.evdenia.model.identidade;

public class Icone {
	private String text;
	private int imagem;
	private int imagemDisabled;
	/**
	 * With the two-argument constructor, ativo stays true and imagemDisabled stays 0.
	 */
	private boolean ativo = true;
	
	public Icone(int imagem, String text, boolean ativo, int imagemDisabled){
		this.imagem = imagem;
		this.imagemDisabled = imagemDisabled;
		this.text = text;
		setAtivo(ativo);
	}
	
	public Icone(int imagem, String text){
		this.imagem = imagem;
		this.text = text;
	}
	
	public void settext(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	
	public void setImagem(int imagem) {
		this.imagem = imagem;
	}
	
	public int getImagem() {
		return imagem;
	}

	public boolean getAtivo() {
		return ativo;
	}


	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}


	public int getImagemDisabled() {
		return this.imagemDisabled;
	}
	
	public void setImagemDisabled(int imagemDisabled) {
		this.imagemDisabled = imagemDisabled;
	}
	
	
	
}
