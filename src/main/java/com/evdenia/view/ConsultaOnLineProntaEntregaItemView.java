/*
 * Builds one row of the online ready-stock query: the constructor inflates the row layout into
 * owner, and setItem fills the thumbnail and labels and then rebuilds two aligned rows of cells
 * from the item's size grade. index is only stored for the caller, and setSelected swaps the row
 * background.
 */
package com.evdenia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.modelo.components.CellBox;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ConsultaOnLineProntaEntrega;
import com.evdenia.model.identidade.Numero;

import java.util.ArrayList;

/**
 * Uma linha da consulta de pronta entrega: miniatura da cor, referência, cor, marca, caixas, total
 * de pares e a grade, com cada numeração sobre a sua quantidade como em ItemPedidoView.
 */
public class ConsultaOnLineProntaEntregaItemView extends LinearLayout {
	private LinearLayout owner;
	private ConsultaOnLineProntaEntrega item;
	private int index;

	public ConsultaOnLineProntaEntregaItemView(Context context, int index) {
		super(context);
		this.index = index;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.consultaonlineprontaentrega_item, null);
		// Added with MATCH_PARENT width so the row spans the list, since the layout was inflated
		// with no parent.
		addView(owner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Referência, padronização e grade não podem ser nulas; o serviço descarta essas linhas.
	 */
	public void setItem(ConsultaOnLineProntaEntrega item) {
		this.item = item;

		ImageView imgRef = (ImageView) owner.findViewById(R.id.imgRef);
		TextView lblRefItem = (TextView) owner.findViewById(R.id.lblRefItem);
		TextView lblPadroniz = (TextView) owner.findViewById(R.id.lblPadroniz);
		TextView lblMarca = (TextView) owner.findViewById(R.id.lblMarca);
		TextView lblCaixasItem = (TextView) owner.findViewById(R.id.lblCaixasItem);
		TextView lblTotalParesItem = (TextView) owner.findViewById(R.id.lblTotalParesItem);

		// The thumbnail drawable comes straight from the padronização, so a null thumb leaves the
		// image empty.
		imgRef.setImageDrawable(item.getPadronizacao().getThumb());
		lblRefItem.setText(item.getReferencia().getReferencia());
		lblPadroniz.setText(item.getPadronizacao().getPadroniz() + " - " + item.getPadronizacao().getDescricao());
		lblMarca.setText(item.getMarca());
		// Caixas and total pairs are joined to their labels as they are, with no number
		// formatting.
		lblCaixasItem.setText("Caixas: " + item.getCaixas());
		lblTotalParesItem.setText("Total de pares: " + item.getTotalPares());

		LinearLayout viewGrade = (LinearLayout) owner.findViewById(R.id.viewGrade);
		LinearLayout viewQuantidade = (LinearLayout) owner.findViewById(R.id.viewQuantidade);
		// Both cell rows are emptied first; without this, a second setItem call would append a new
		// set of cells after the old ones.
		viewGrade.removeAllViews();
		viewQuantidade.removeAllViews();

		// Colunas de 30 dp em telas grandes e 50 dp nas demais, como no resumo do pedido.
		int w = convertDPinPX(Application.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ? 30 : 50);

		ArrayList<Numero> numeracao = item.getGrade().getNumeracao();
		// Each size gets a title cell in viewGrade and a quantity cell in viewQuantidade with the
		// same width w, so each size label sits directly above its quantity; l is passed to each
		// CellBox along with its text.
		for (int l = 0; l < numeracao.size(); l++) {
			CellBox celTitulo = new CellBox(getContext(), l, numeracao.get(l).getDescricao());
			celTitulo.setTextColor(Color.WHITE);
			celTitulo.setBackgroundResource(R.drawable.cell_title_bg);
			viewGrade.addView(celTitulo, new LayoutParams(w, LayoutParams.MATCH_PARENT));

			// A quantity of zero or less shows as an empty cell, so 3 shows "3" and 0 shows "".
			String quant = numeracao.get(l).getQuantidade() > 0 ? "" + numeracao.get(l).getQuantidade() : "";
			CellBox celQuant = new CellBox(getContext(), l, quant);
			celQuant.setTextColor(Color.BLACK);
			celQuant.setBackgroundResource(R.drawable.cell_open_bg);
			viewQuantidade.addView(celQuant, new LayoutParams(w, LayoutParams.MATCH_PARENT));
		}
	}

	public ConsultaOnLineProntaEntrega getItem() {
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
		// super.setSelected is not called, so only the background changes.
		if (selected)
			owner.setBackgroundResource(R.color.android_green);
		else
			owner.setBackgroundDrawable(null);
	}

	/**
	 * Scales dp by the display density and truncates to an int; for example, 50 dp at density 1.5
	 * gives 75 px.
	 */
	private int convertDPinPX(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
