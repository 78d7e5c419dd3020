/*
 * Feeds a list widget with client contacts and keeps one selected row. getView builds or reuses a
 * ClienteContatoView, binds the contact and its position, and highlights it when that position
 * equals contatoSelecionado. A row click un-highlights the view clicked before, then records the
 * clicked view's index and highlights it. The selected index lives in the adapter, so rows drawn
 * later show the highlight again.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evdenia.model.identidade.ClienteContato;
import com.evdenia.view.ClienteContatoView;

import java.util.ArrayList;

public class ClienteContatoAdapter extends BaseAdapter implements Filterable {

    private Context ctx;
    private ArrayList<ClienteContato> contatos;
    /**
     * -1 means no contact is selected; no list position can match it in getView.
     */
    private int contatoSelecionado = -1;
    /**
     * The row view clicked last, kept so the next click can clear its highlight without redrawing
     * the list.
     */
    private ClienteContatoView ultimoContatoSelecionado = null;

    public ClienteContatoAdapter(Context ctx, ArrayList<ClienteContato> contatos) {
        this.ctx = ctx;
        this.contatos = contatos;
    }

    @Override
    public int getCount() {
        return this.contatos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contatos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled view is bound again below with this row's contact, index and highlight state.
        if (view == null) {
            view = new ClienteContatoView(ctx, position);
        }

        // The listener is set on every call, replacing the one a recycled view carried from its
        // previous row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ultimoContatoSelecionado != null) { //limpe a seleção anterior
                    ultimoContatoSelecionado.setSelected(false);
                }

                //selecione a atual
                contatoSelecionado = ((ClienteContatoView)v).getIndex();
                ultimoContatoSelecionado = (ClienteContatoView)v;
                ((ClienteContatoView)v).setSelected(true);
            }
        });

        ((ClienteContatoView)view).setItem(this.contatos.get(position));
        ((ClienteContatoView)view).setIndex(position);
        ((ClienteContatoView)view).setSelected(position == contatoSelecionado);

        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public int getContatoSelecionado() {
        return contatoSelecionado;
    }

    public void setContatoSelecionado(int contatoSelecionado) {
        // The value is not checked against the list size; a value equal to a row's position
        // highlights that row on its next bind.
        this.contatoSelecionado = contatoSelecionado;
    }
}
