/*
 * Builds one row of the online order query: the constructor inflates the row layout once into
 * owner, and setItem fills its text fields and situation icon from a ConsultaOnLinePedido. index
 * is only stored for the caller, and setSelected swaps the row background.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.model.identidade.ConsultaOnLinePedido;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Uma linha da consulta de pedidos. O ícone imgSit mostra a situação do pedido; o adapter usa esse
 * ícone para exibir o nome da situação.
 */
public class ConsultaOnLinePedidoItemView extends LinearLayout {
	private LinearLayout owner;
	private ConsultaOnLinePedido item;
	private int index;

	public ConsultaOnLinePedidoItemView(Context context, int index) {
		super(context);
		this.index = index;
		// The layout is inflated with no parent and then added with MATCH_PARENT width and
		// WRAP_CONTENT height, so the row spans the full list width.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.consultaonlinepedidoitens, null);
		addView(owner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setItem(ConsultaOnLinePedido item) {
		this.item = item;
		// doublef always shows two decimals with grouping, so 1234.5 becomes 1,234.50 in a locale
		// using those separators; intf shows no decimals, so 12.0 pairs becomes 12.
		DecimalFormat doublef = new DecimalFormat("#,##0.00");
		DecimalFormat intf = new DecimalFormat("##0");
		SimpleDateFormat datef = new SimpleDateFormat("dd/MM/yyyy");

		// Views are looked up inside owner on each call, so setItem can be called again to rebind
		// the same row to another order.
		TextView txtNumPedido = (TextView) owner.findViewById(R.id.txtNumPedido);
		TextView txtClientePedido = (TextView) owner.findViewById(R.id.txtClientePedido);
		TextView txtPedCliente = (TextView) owner.findViewById(R.id.txtPedCliente);
		TextView txtEmissaoPedido = (TextView) owner.findViewById(R.id.txtEmissaoPedido);
		TextView txtParesPedido = (TextView) owner.findViewById(R.id.txtParesPedido);
		TextView txtTotalPedido = (TextView) owner.findViewById(R.id.txtTotalPedido);
		ImageView imgSit = (ImageView) owner.findViewById(R.id.imgSit);

		txtNumPedido.setText(item.getNumeroPedido());
		txtClientePedido.setText(item.getNome());
		txtPedCliente.setText(item.getPedidoCliente());
		// A null date, pairs or total shows as an empty string instead of reaching the formatter.
		txtEmissaoPedido.setText(item.getDataEmissao() != null ? datef.format(item.getDataEmissao()) : "");
		txtParesPedido.setText(item.getPares() != null ? intf.format(item.getPares()) : "");
		txtTotalPedido.setText(item.getTotal() != null ? doublef.format(item.getTotal()) : "");
		imgSit.setImageResource(imagemSituacao(item.getSituacao()));
	}

	/**
	 * Ícone de cada código de situação; um código desconhecido não mostra ícone.
	 */
	private int imagemSituacao(String situacao) {
		// equals is called on the literal, so a null situacao fails every test and reaches the
		// final return of 0.
		if ("B".equals(situacao)) return R.drawable.sit_b;
		if ("C".equals(situacao)) return R.drawable.sit_c;
		if ("D".equals(situacao)) return R.drawable.sit_d;
		if ("E".equals(situacao)) return R.drawable.sit_e;
		if ("F".equals(situacao)) return R.drawable.sit_f;
		if ("I".equals(situacao)) return R.drawable.sit_i;
		if ("M".equals(situacao)) return R.drawable.sit_m;
		if ("N".equals(situacao)) return R.drawable.sit_n;
		if ("P".equals(situacao)) return R.drawable.sit_p;
		if ("S".equals(situacao)) return R.drawable.sit_s;
		return 0;
	}

	public ConsultaOnLinePedido getItem() {
		return item;
	}

	/**
	 * index is only stored here; nothing in this class reads it except getIndex.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Só o fundo de owner muda, como em ClienteContatoView.
	 */
	@Override
	public void setSelected(boolean selected) {
		// super.setSelected is not called, so only the background changes and the view's own
		// selected state is left as it was.
		if (selected)
			owner.setBackgroundResource(R.color.android_green);
		else
			owner.setBackgroundDrawable(null);
	}
}
