package br.modelo.components;

import java.util.EventListener;

/**
 * Listen for TextBoxView changes.
 */
public interface TextBoxViewListener extends EventListener {
	/**
     * Called when the TextBoxViewChangeEvent is triggered.
     * 
     * @param evento The triggered event.
     */
	void valueChanged(TextBoxViewChangeEvent evento);

}
