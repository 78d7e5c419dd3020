/*
 * Binds each ConsultaOnLinePedidoItem to a row inflated from consultaonlinepedidodetalhesitem,
 * reusing a recycled row when one is given. All nine text fields are rewritten on every call, so a
 * reused row keeps nothing from the item it showed before. Money values are shown with two
 * decimals and digit grouping, while pairs are shown with no decimals.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenia.model.identidade.ConsultaOnLinePedidoItem;
import com.evdenia.view.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Itens do pedido no diálogo de detalhes. Cada linha é o layout consultaonlinepedidodetalhesitem.
 */
public class ConsultaOnlinePedidoDetalheItemAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<ConsultaOnLinePedidoItem> itens;

	public ConsultaOnlinePedidoDetalheItemAdapter(Context ctx, ArrayList<ConsultaOnLinePedidoItem> itens) {
		this.ctx = ctx;
		this.itens = itens;
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent but with attachToRoot false gives the row layout params
			// from the parent without adding it there; the list adds the row itself.
			view = inflater.inflate(R.layout.consultaonlinepedidodetalhesitem, parent, false);
		}
		ConsultaOnLinePedidoItem item = itens.get(position);
		// New formatters are built on each call. Their separators follow the default locale, so
		// 1234.5 shows as 1.234,50 under Brazilian Portuguese and as 1,234.50 under US English.
		DecimalFormat doublef = new DecimalFormat("#,##0.00");
		// No decimal places: 12 shows as 12, and a value with a fraction is rounded to a whole
		// number.
		DecimalFormat intf = new DecimalFormat("##0");

		((TextView) view.findViewById(R.id.txtItem)).setText(item.getItem());
		((TextView) view.findViewById(R.id.txtProduto)).setText(item.getProduto());
		((TextView) view.findViewById(R.id.txtDescricao)).setText(item.getDescricao());
		((TextView) view.findViewById(R.id.txtPadronizacao)).setText(item.getPadronizacao() + " - " + item.getDescricaoPadronizacao());
		((TextView) view.findViewById(R.id.txtPreco)).setText(doublef.format(item.getPreco()));
		((TextView) view.findViewById(R.id.txtSituacao)).setText(item.getSituacao());
		((TextView) view.findViewById(R.id.txtPares)).setText(intf.format(item.getPares()));
		((TextView) view.findViewById(R.id.txtTotal)).setText(doublef.format(item.getTotal()));
		((TextView) view.findViewById(R.id.txtDetalhes)).setText(item.getDetalhes());
		return view;
	}
}
