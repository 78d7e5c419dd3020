/*
 * Renders one order item as a summary row: a reference label and thumbnail, a grid with one column
 * per size of the item's grade (size title above, quantity below), and labels for pairs,
 * multiplier, unit price, total and brand. setItem builds the grid and fills every label. update
 * refreshes the same labels and the existing quantity cells without rebuilding columns, so it
 * depends on the cells list that setItem filled. Row height and column width depend on
 * Application.screenSize and are converted from dp to pixels.
 */
package com.evdenia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.modelo.components.CellBox;

import com.evdenia.controller.MarcaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Marca;
import com.evdenia.model.identidade.Numero;
import com.evdenia.model.identidade.PedidoItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemPedidoView extends LinearLayout {

	/**
	 * Inflated resumo_item_pedido layout and the only child of this view, so lookups through this
	 * view or through owner reach the same widgets.
	 */
	private LinearLayout owner;
	/**
	 * Quantity cells in column order, where index l matches position l of the grade's numeracao;
	 * rebuilt on each setItem and read by update.
	 */
	private ArrayList<CellBox> cells;

	/**
	 * Position of the row in its list; only the constructor acts on it, by hiding imgLine when it
	 * is 0.
	 */
	private int index;
	private PedidoItem item;

	public ItemPedidoView(Context context,int index,PedidoItem item) {
		super(context);
		
		this.index = index;
		
		/* Inflate the owner */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.resumo_item_pedido, null);

		// Row height is 150dp on extra-large screens and 130dp on large and every other size.
		int h = 0;
		switch (Application.screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			h = convertDPinPX(130);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			h = convertDPinPX(150);
			break;
		default:
			h = convertDPinPX(130);
			break;
		}

		// owner must be attached before setItem runs, because setItem and the imgLine lookup call
		// findViewById on this view, which only searches attached children; called earlier, those
		// lookups would return null.
		addView(owner, new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,h));
		
		setItem(item);

		// Row 0 hides the imgLine image; every other row keeps it.
		if (index == 0) {
			ImageView img = (ImageView) findViewById(R.id.imgLine);
			img.setVisibility(View.GONE);
		}

	}

	/**
	 * Refreshes quantities and totals for the current item in place. Size position l writes to
	 * cells.get(l), so the grade must have no more sizes than when setItem last ran, or get throws
	 * IndexOutOfBoundsException; a grade with more sizes needs setItem instead.
	 */
	public void update() {

		TextView lblPares = (TextView) owner
				.findViewById(R.id.lblParesItemResumo);
		TextView lblTotalPares = (TextView) owner
				.findViewById(R.id.lblTotalParesItemResumo);
		TextView lblMult = (TextView) owner.findViewById(R.id.lblMultItemResumo);
		TextView lblUnitario = (TextView) owner
				.findViewById(R.id.lblUnitarioItemResumo);
		TextView lblTotal = (TextView) owner
				.findViewById(R.id.lblTotalItemResumo);
		TextView lblMarca = (TextView) owner
				.findViewById(R.id.lblMarca);

		ArrayList<Numero> numeracao = item.getGrade().getNumeracao();
		
		int pares = 0;
		for (int l = 0; l < numeracao.size(); l++) {
			
			CellBox celQuant = cells.get(l);
			
			// Zero or negative quantities show as an empty cell but are still added to pares. For
			// example, quantities 2, 0, 3 show "2", "", "3" and give pares 5.
			if (numeracao.get(l).getQuantidade() > 0){
				celQuant.setText(""+numeracao.get(l).getQuantidade());
			}
			else{
				celQuant.setText("");
			}

			pares += numeracao.get(l).getQuantidade();
		}

		// Pairs in one grade times the multiplier; pares 5 with mult 4 gives 20.
		int totalPares = pares * item.getMult();

		// Uses the currency format of the device's default locale.
		NumberFormat formatter = NumberFormat.getCurrencyInstance();

		lblPares.setText("Pares: " + pares);
		lblTotalPares.setText("Total de pares: " + totalPares);
		lblMult.setText("Mult: " + item.getMult());
		lblUnitario.setText("Unit\u00e1rio: "	+ formatter.format(item.getUnitario()));
		lblTotal.setText("Total: " + formatter.format(item.getTotal()));
		
		MarcaController control = new MarcaController();
		Marca marca = control.buscarCodigo(item.getMarca());
		// An unknown brand code leaves lblMarca with whatever text it already had.
		if (marca != null){
			lblMarca.setText(marca.getDescricao());
		}
		
		// A zero unit price hides both price labels. The else branch shows them again, because
		// setItem and update can run more than once on the same row.
		if (item.getUnitario() == 0) {
			lblUnitario.setVisibility(View.GONE);
			lblTotal.setVisibility(View.GONE);
		}
		else {
			lblUnitario.setVisibility(View.VISIBLE);
			lblTotal.setVisibility(View.VISIBLE);
		}
			
		
	}

	/**
	 * Replaces the item, rebuilds the size grid from its grade, then fills the same labels update
	 * fills. It must run before update, because it creates the cells list.
	 */
	public void setItem(PedidoItem item) {

		this.item = item;

		/* Referencia e imagem */
		ImageView imgRef = (ImageView) findViewById(R.id.imgRef);
		TextView lblRef = (TextView) owner.findViewById(R.id.lblRefItemResumo);

		/* Lables dos totais */
		TextView lblPares = (TextView) owner
				.findViewById(R.id.lblParesItemResumo);
		TextView lblTotalPares = (TextView) owner
				.findViewById(R.id.lblTotalParesItemResumo);
		TextView lblMult = (TextView) owner.findViewById(R.id.lblMultItemResumo);
		TextView lblUnitario = (TextView) owner
				.findViewById(R.id.lblUnitarioItemResumo);
		TextView lblTotal = (TextView) owner
				.findViewById(R.id.lblTotalItemResumo);
		TextView lblMarca = (TextView) owner
				.findViewById(R.id.lblMarca);

		/* Setando o texto na label referencia */
		lblRef.setText(item.getReferencia().getReferencia());
		imgRef.setImageDrawable(item.getPadronizacao().getThumb());

		// A fresh list, filled by criaColuna in size order, so cells from a previous item are
		// dropped.
		cells = new ArrayList<CellBox>();

		LinearLayout viewGrade = (LinearLayout) findViewById(R.id.viewGrade);
		LinearLayout viewQuantidade = (LinearLayout) findViewById(R.id.viewQuantidade);

		ArrayList<Numero> numeracao = item.getGrade().getNumeracao();

		int pares = 0;

		/* Limpando o layout */
		viewGrade.removeAllViews();
		viewQuantidade.removeAllViews();

		// Adds one title cell and one quantity cell per size, left to right in numeracao order.
		for (int l = 0; l < numeracao.size(); l++) {

			criaColuna(viewGrade, l, numeracao.get(l), viewQuantidade);

			pares += numeracao.get(l).getQuantidade();
		}

		int totalPares = pares * item.getMult();

		NumberFormat formatter = NumberFormat.getCurrencyInstance();

		lblPares.setText("Pares: " + pares);
		lblTotalPares.setText("Total de pares: " + totalPares);
		lblMult.setText("Mult: " + item.getMult());
		lblUnitario.setText("Unit\u00e1rio: "	+ formatter.format(item.getUnitario()));
		lblTotal.setText("Total: " + formatter.format(item.getTotal()));
		
		MarcaController control = new MarcaController();
		Marca marca = control.buscarCodigo(item.getMarca());
		if (marca != null){
			lblMarca.setText(marca.getDescricao());
		}
		
		if (item.getUnitario() == 0) {
			lblUnitario.setVisibility(View.GONE);
			lblTotal.setVisibility(View.GONE);
		}
		else {
			lblUnitario.setVisibility(View.VISIBLE);
			lblTotal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds one size column: a white cell with the size description to viewGrade, and a black
	 * quantity cell to viewQuantidade that is also appended to cells, so its list index equals l.
	 */
	private void criaColuna(LinearLayout viewGrade, int l, Numero numero,
			LinearLayout viewQuantidade) {

		/* Criando uma coluna para todos os layouts */

		CellBox celTitulo = new CellBox(viewGrade.getContext(), l,
				numero.getDescricao());
		celTitulo.setTextColor(Color.WHITE);
		celTitulo.setBackgroundResource(R.drawable.cell_title_bg);

		// Column width is 30dp on large screens and 50dp on extra-large and any other size. Both
		// cells use the same w so the title and quantity columns line up.
		int w = 0;
		switch (Application.screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			w = convertDPinPX(30);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			w = convertDPinPX(50);
			break;
		default:
			w = convertDPinPX(50);
			break;
		}

		viewGrade.addView(celTitulo,
				new LinearLayout.LayoutParams(
						w,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		/* Criando cada celula na coluna para cada numeracao */
		String quant = "";

		// A quantity is shown only when positive, the same rule update uses.
		if (numero.getQuantidade() > 0){
			quant = ""+numero.getQuantidade();
		}
		
		CellBox celQuant = new CellBox(viewQuantidade.getContext(), l, quant);
		cells.add(celQuant);
		celQuant.setTextColor(Color.BLACK);
		celQuant.setBackgroundResource(R.drawable.cell_open_bg);

		viewQuantidade.addView(celQuant,
				new LinearLayout.LayoutParams(
						w,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public PedidoItem getItem(){
		return item;
	}
	
	/**
	 * Stores the new position only; imgLine visibility is not changed.
	 */
	public void setIndex(int index){
		this.index = index;
	}
	
	
	public int getIndex(){
		return index;
	}
	
	/**
	 * Converts dp to pixels using the display density, and the int cast truncates; at density 1.5,
	 * 130dp gives 195px.
	 */
	private int convertDPinPX(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}
}
