/*
 * Builds one ButtonCaixa per entry of caixas, creating a button only when the list has no view to
 * recycle. It then binds every returned button to the Caixa at its position. The list is kept by
 * reference, so its size and contents are read live on each call.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.evdenia.model.identidade.Caixa;
import com.evdenia.view.ButtonCaixa;

import java.util.ArrayList;

/**
 * Um ButtonCaixa por caixa da referência, todos com o mesmo tamanho.
 */
public class ButtonAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Caixa> caixas;
	/**
	 * Shared by every button this adapter creates, and applied only when a button is first built;
	 * a recycled button keeps the params it already had.
	 */
	private AbsListView.LayoutParams params;

	public ButtonAdapter(Context ctx, ArrayList<Caixa> caixas, AbsListView.LayoutParams params) {
		this.ctx = ctx;
		this.caixas = caixas;
		this.params = params;
	}

	@Override
	public int getCount() {
		return caixas.size();
	}

	@Override
	public Object getItem(int position) {
		return caixas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when caixas is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ButtonCaixa botao;
		if (convertView == null) {
			botao = new ButtonCaixa(ctx, caixas.get(position));
			botao.setLayoutParams(params);
		} else {
			// A recycled view is assumed to be a ButtonCaixa; setCaixa below rebinds it to this
			// position.
			botao = (ButtonCaixa) convertView;
		}
		// setCaixa define a legenda e o valor de getCaixa.
		botao.setCaixa(caixas.get(position));
		return botao;
	}
}
