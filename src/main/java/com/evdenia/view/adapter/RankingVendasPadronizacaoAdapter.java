/*
 * Maps each RankingVendasItem to a RankingVendasPadronizacaoView row, in the order of registros. A
 * view is created only when the list offers none to recycle. Every call then sets both the record
 * and the position index, so a recycled row always shows the rank of its new position.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdenia.model.identidade.RankingVendasItem;
import com.evdenia.view.RankingVendasPadronizacaoView;

import java.util.ArrayList;

/**
 * Linhas do ranking de vendas, cada uma um RankingVendasPadronizacaoView. Não há seleção.
 */
public class RankingVendasPadronizacaoAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<RankingVendasItem> registros;

	public RankingVendasPadronizacaoAdapter(Context ctx, ArrayList<RankingVendasItem> registros) {
		this.ctx = ctx;
		this.registros = registros;
	}

	@Override
	public int getCount() {
		return registros.size();
	}

	@Override
	public Object getItem(int position) {
		return registros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// The constructor's position is only the starting index; the setIndex call below
			// replaces it whenever the view is reused.
			view = new RankingVendasPadronizacaoView(ctx, position);
		}
		((RankingVendasPadronizacaoView) view).setItem(registros.get(position));
		((RankingVendasPadronizacaoView) view).setIndex(position);
		return view;
	}
}
