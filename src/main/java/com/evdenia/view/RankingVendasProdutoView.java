/*
 * Row view for the product-without-colour ranking list. The constructor inflates the
 * rankingvendasproduto layout into this LinearLayout. setItem then writes the rank, product code,
 * description, quantity, percentage and cumulative figures of one RankingVendasItem into the row.
 * The item and a row index are stored so callers can read them back.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.model.identidade.RankingVendasItem;

import java.text.DecimalFormat;

public class RankingVendasProdutoView extends LinearLayout {
    private LinearLayout Owner;
    private RankingVendasItem item;
    private int index;

    public RankingVendasProdutoView(Context context, int index) {
        super(context);
        this.index = index;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null parent means the inflated root loses its layout_ attributes, and the row is
        // sized by the wrapper that holds it.
        Owner = (LinearLayout) inflater.inflate(R.layout.rankingvendasproduto, null);
        addView(Owner);
    }

    public void setItem(RankingVendasItem item) {
        this.item = item;
        DecimalFormat formatData = new DecimalFormat("#,##0.00");
        // Percentages always show two decimals, so 3 shows as 3.00, using the device locale's
        // decimal separator.
        DecimalFormat formatPerc = new DecimalFormat("##0.00");
        // Quantities and cumulative totals round to whole numbers without thousands grouping, so
        // 2500.7 shows as 2501.
        DecimalFormat formatQtde = new DecimalFormat("##0");

        // The views are found again on each call, so setItem can refill this row with another
        // item.
        TextView txtRank = (TextView)Owner.findViewById(R.id.txtRank);
        TextView txtCodigo = (TextView)Owner.findViewById(R.id.txtCodigo);
        TextView txtDescricao = (TextView)Owner.findViewById(R.id.txtDescricao);
        TextView txtQtde = (TextView)Owner.findViewById(R.id.txtQtde);
        TextView txtQtdePerc = (TextView)Owner.findViewById(R.id.txtQtdePerc);
        TextView txtAcumul = (TextView)Owner.findViewById(R.id.txtAcumul);
        TextView txtAcumulPerc = (TextView)Owner.findViewById(R.id.txtAcumulPerc);

        txtRank.setText(item.getItem());
        txtCodigo.setText(item.getProd());
        txtDescricao.setText(item.getDescricao());
        txtQtde.setText(formatQtde.format(item.getQuant()));
        txtQtdePerc.setText(formatPerc.format(item.getQuantPerc()));
        txtAcumul.setText(formatQtde.format(item.getAcumul()));
        txtAcumulPerc.setText(formatPerc.format(item.getAcumulPerc()));
    }

    public RankingVendasItem getItem() {
        return item;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
