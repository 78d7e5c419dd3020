/*
 * Wraps one list of references that starts empty, not null; getReferencias returns that same list,
 * so adding to it changes the gallery.
 */
package com.evdenia.model.identidade;

import java.util.ArrayList;

/**
 * The references shown in the gallery.
 */
public class Galeria {
	private ArrayList<Referencia> referencias = new ArrayList<Referencia>();

	public ArrayList<Referencia> getReferencias() {
		return referencias;
	}
	public void setReferencias(ArrayList<Referencia> referencias) {
		this.referencias = referencias;
	}
}
