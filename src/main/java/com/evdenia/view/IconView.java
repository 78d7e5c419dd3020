/*
 * Builds one home-screen icon: the constructor inflates the icon layout into owner and binds the
 * given Icone right away through setItem, which can be called again later to show a different
 * icon.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.model.identidade.Icone;

/**
 * Um ícone da tela inicial: imagem com a legenda embaixo. Um ícone inativo mostra a imagem
 * desabilitada.
 */
public class IconView extends LinearLayout {
	private LinearLayout owner;
	private Icone item;

	public IconView(Context context, Icone item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.icone_new, null);
		addView(owner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// setItem must run after owner is set, since it looks up its views inside owner.
		setItem(item);
	}

	public void setItem(Icone item) {
		this.item = item;
		LinearLayout layIcon = (LinearLayout) owner.findViewById(R.id.layIcon);
		ImageView imgIcon = (ImageView) owner.findViewById(R.id.imgIcon);
		TextView lblIcon = (TextView) owner.findViewById(R.id.lblIcon);
		// getAtivo sets both the enabled state of layIcon and the choice of image, so an inactive
		// icon is disabled and shows getImagemDisabled.
		layIcon.setEnabled(item.getAtivo());
		imgIcon.setImageResource(item.getAtivo() ? item.getImagem() : item.getImagemDisabled());
		lblIcon.setText(item.getText());
	}

	public Icone getItem() {
		return item;
	}
}
