package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ResultadoSincronia;

/**
 * Mostra um item de sincronia através de um LinearLayout
 */
public class SincroniaItemView extends LinearLayout {
	private LinearLayout owner;
	/**
	 * Stored only for getIndex; it does not affect what the row shows.
	 */
	private int index;
	private ResultadoSincronia resultadoSincronia;

	/**
	 * Construtor
	 * 
	 * @param context
	 *            - Contexto a partir do qual a sincronia está sendo chamada
	 * @param index
	 *            - Índice do item da lista que será apresentado
	 */
	public SincroniaItemView(Context context, int index) {
		super(context);
		this.index = index;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (Application.tipo == 3) {
			owner = (LinearLayout) inflater.inflate(R.layout.sincronia_item_new, null);
		} else {
			owner = (LinearLayout) inflater.inflate(R.layout.sincronia_item, null);
		}
		addView(owner, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Atribui o resultado mostrado pelo item da lista
	 * 
	 * @param item
	 *            - ResultadoSincronia que será mostrado
	 */
	public void setItem(ResultadoSincronia item) {
		resultadoSincronia = item;
		TextView lblSinc = (TextView) owner.findViewById(R.id.lblSinc);
		lblSinc.setText(item.getMessage());
		ImageView imgSinc = (ImageView) owner.findViewById(R.id.imgSinc);
		// getTipo is used directly as a drawable resource id for the status icon.
		imgSinc.setImageResource(item.getTipo());
	}

	/**
	 * @return ResultadoSincronia item
	 */
	public ResultadoSincronia getItem() {
		return resultadoSincronia;
	}

	/**
	 * Atribui o índice do item na lista
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return identificador do índice
	 */
	public int getIndex() {
		return index;
	}
}
