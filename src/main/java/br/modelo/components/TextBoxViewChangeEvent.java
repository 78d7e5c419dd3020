/*
 * Carries the TextBoxView that changed to listeners as the event source.
 */
package br.modelo.components;

import java.util.EventObject;

/**
 * TextBoxView changes event.
 */
public class TextBoxViewChangeEvent extends EventObject{

	private static final long serialVersionUID = 5044764941217409138L;

	public TextBoxViewChangeEvent(Object source) {
		super(source);
	}

}
