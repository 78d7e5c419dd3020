/*
 * Shows one standard box as a white, centered label on the box background; its text size follows
 * the screen size, 14 sp on large screens and 18 sp on xlarge and every other size.
 */
package com.evdenia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Caixa;

public class ButtonCaixa extends TextView {
	private Caixa caixa;

	public ButtonCaixa(Context context, Caixa caixa) {
		super(context);

		setBackgroundResource(R.drawable.caixas_style);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);

		switch (Application.screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setTextSize(14);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			setTextSize(18);
			break;
		default:
			setTextSize(18);
		}
	}

	public void setCaixa(Caixa caixa) {
		// Stores the box so click handlers can read it back through getCaixa; it must not be null,
		// because its description becomes the label text.
		this.caixa = caixa;
		this.setText(caixa.getDescricao());
	}

	public Caixa getCaixa() {
		return caixa;
	}

}
