/*
 * Feeds a list of ready-delivery products from an online lookup and tracks one selected product.
 * getView creates or reuses a ConsultaOnLineProntaEntregaItemView, binds the product and its
 * position, and highlights it when that position equals produtoSelecionado. A row click clears the
 * highlight on the view clicked last, then stores the clicked view's index and highlights it.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evdenia.model.identidade.ConsultaOnLineProntaEntrega;
import com.evdenia.view.ConsultaOnLineProntaEntregaItemView;

import java.util.ArrayList;

public class ConsultaOnLineProntaEntregaAdapter extends BaseAdapter implements Filterable {

    private Context ctx;
    private ArrayList<ConsultaOnLineProntaEntrega> produtosProntaEntrega;
    /**
     * -1 means nothing is selected; getProdutoSelecionado returns it unchanged, so callers must
     * check for it before indexing the list.
     */
    private int produtoSelecionado = -1;
    /**
     * Only the view clicked last is remembered here; a row highlighted through getView is not
     * recorded in this field.
     */
    private ConsultaOnLineProntaEntregaItemView ultimoProdutoSelecionado = null;

    public ConsultaOnLineProntaEntregaAdapter(Context ctx, ArrayList<ConsultaOnLineProntaEntrega> produtosProntaEntrega) {
        this.ctx = ctx;
        this.produtosProntaEntrega = produtosProntaEntrega;
    }

    @Override
    public int getCount() {
        return this.produtosProntaEntrega.size();
    }

    @Override
    public Object getItem(int position) {
        return this.produtosProntaEntrega.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = new ConsultaOnLineProntaEntregaItemView(ctx, position);
        }

        // The listener is set on every call, so a recycled view never keeps the listener from the
        // row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ultimoProdutoSelecionado != null) { //limpe a seleção anterior
                    ultimoProdutoSelecionado.setSelected(false);
                }

                //selecione a atual
                produtoSelecionado = ((ConsultaOnLineProntaEntregaItemView)v).getIndex();
                ultimoProdutoSelecionado = (ConsultaOnLineProntaEntregaItemView)v;
                ((ConsultaOnLineProntaEntregaItemView)v).setSelected(true);
            }
        });

        ((ConsultaOnLineProntaEntregaItemView)view).setItem(this.produtosProntaEntrega.get(position));
        ((ConsultaOnLineProntaEntregaItemView)view).setIndex(position);
        ((ConsultaOnLineProntaEntregaItemView)view).setSelected(position == produtoSelecionado);

        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public int getProdutoSelecionado() {
        return produtoSelecionado;
    }

}
