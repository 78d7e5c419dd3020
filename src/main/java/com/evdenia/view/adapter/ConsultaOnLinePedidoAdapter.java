/*
 * Feeds a list of online order lookups, keeps one selected order, and shows an order's status as a
 * short toast. getView reuses or creates a ConsultaOnLinePedidoItemView, binds the order and its
 * position, and restores the highlight when the position equals pedidoSelecionado. A row click
 * moves the highlight from the view clicked before to the clicked one. Tapping the row's status
 * image looks up the order at the position bound in that getView call and turns its one-letter
 * situation code into a label.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdenia.model.identidade.ConsultaOnLinePedido;
import com.evdenia.view.ConsultaOnLinePedidoItemView;
import com.evdenia.view.R;

import java.util.ArrayList;

public class ConsultaOnLinePedidoAdapter extends BaseAdapter implements Filterable {

    private Context ctx;
    private ArrayList<ConsultaOnLinePedido> pedidos;
    /**
     * -1 means no order is selected; getPedidoSelecionado returns it as is.
     */
    private int pedidoSelecionado = -1;
    private ConsultaOnLinePedidoItemView ultimoPedidoSelecionado = null;

    public ConsultaOnLinePedidoAdapter(Context ctx, ArrayList<ConsultaOnLinePedido> pedidos) {
        this.ctx = ctx;
        this.pedidos = pedidos;
    }

    @Override
    public int getCount() {
        return this.pedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = new ConsultaOnLinePedidoItemView(ctx, position);
        }
        // Copied into a final local so the status-image listener can capture it; since that
        // listener is replaced on each getView call, a recycled row always reads the order it
        // currently shows.
        final int finalPosition = position;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ultimoPedidoSelecionado != null) { //limpe a seleção anterior
                    ultimoPedidoSelecionado.setSelected(false);
                }

                //selecione a atual
                pedidoSelecionado = ((ConsultaOnLinePedidoItemView)v).getIndex();
                ultimoPedidoSelecionado = (ConsultaOnLinePedidoItemView)v;
                ((ConsultaOnLinePedidoItemView)v).setSelected(true);
            }
        });

        ((ConsultaOnLinePedidoItemView)view).setItem(this.pedidos.get(position));
        ((ConsultaOnLinePedidoItemView)view).setIndex(position);
        ((ConsultaOnLinePedidoItemView)view).setSelected(position == pedidoSelecionado);

        // imgSit is looked up inside the item view, so the item view's layout must contain a view
        // with that id.
        ImageView imgSituacao = (ImageView) ((ConsultaOnLinePedidoItemView) view).findViewById(R.id.imgSit);
        imgSituacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code not handled below, for example "X", leaves the label empty and the toast
                // shows blank text.
                String situacao = "";
                ConsultaOnLinePedido item = pedidos.get(finalPosition);
                // Each branch maps one code to its label, for example "F" gives TOTALMENTE
                // FATURADO and "I" gives PARCIALMENTE FATURADO.
                if (item.getSituacao().equals("B")) {
                    situacao = "BLOQUEADO";
                } else if (item.getSituacao().equals("C")) {
                    situacao = "CANCELADO";
                } else if (item.getSituacao().equals("D")) {
                    situacao = "DEVOLVIDO";
                } else if (item.getSituacao().equals("F")) {
                    situacao = "TOTALMENTE FATURADO";
                } else if (item.getSituacao().equals("I")) {
                    situacao = "PARCIALMENTE FATURADO";
                } else if (item.getSituacao().equals("N")) {
                    situacao = "DESBLOQUEADO";
                } else if (item.getSituacao().equals("P")) {
                    situacao = "EM PRODUÇÃO";
                } else if (item.getSituacao().equals("E")) {
                    situacao = "ESTOCADO";
                } else if (item.getSituacao().equals("S")) {
                    situacao = "PARCIALMENTE ESTOCADO";
                } else if (item.getSituacao().equals("M")) {
                    situacao = "PARCIALMENTE PROGRAMADO";
                }

                Toast.makeText(ctx, situacao, Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public int getPedidoSelecionado() {
        return pedidoSelecionado;
    }

    public void setPedidoSelecionado(int contatoSelecionado) {

    }
}
