package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenia.model.identidade.Icone;
import com.evdenia.view.IconView;

import java.util.ArrayList;

/**
 * Mostra cada Icone como um IconView. getItem devolve o próprio Icone.
 */
public class IconAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Icone> icones;

	public IconAdapter(Context ctx, ArrayList<Icone> icones) {
		this.ctx = ctx;
		this.icones = icones;
	}

	@Override
	public int getCount() {
		return icones.size();
	}

	@Override
	public Object getItem(int position) {
		return icones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uma view reaproveitada é religada ao ícone desta posição.
		if (convertView == null) {
			return new IconView(ctx, icones.get(position));
		}
		((IconView) convertView).setItem(icones.get(position));
		return convertView;
	}
}
