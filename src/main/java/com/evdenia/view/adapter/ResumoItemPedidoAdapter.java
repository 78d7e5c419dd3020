/*
 * Shows the items of the shared current order, Application.pedido, as rows in the order summary
 * screen, each row an ItemPedidoView with an edit button and a delete button. getCount, getItem
 * and getView all read that shared list directly, so the rows follow whatever it holds once
 * notifyDataSetChanged is called. Edit opens ComprarActivity for a result with the item's index.
 * Delete asks for confirmation, removes the item, redraws the list and asks ResumoActivity to
 * refresh its data. The context is cast to Activity for edit and to ResumoActivity for delete, so
 * it must be a ResumoActivity.
 */
package com.evdenia.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.view.ComprarActivity;
import com.evdenia.view.ItemPedidoView;
import com.evdenia.view.R;
import com.evdenia.view.ResumoActivity;

import java.util.ArrayList;

public class ResumoItemPedidoAdapter extends BaseAdapter implements Filterable {
    /**
     * Request code given to startActivityForResult, so the hosting activity can tell that the
     * result came back from the edit screen.
     */
    private static final int ALTERAR = 1;
    private Context context;

    static class ViewHolder {
        TextView btnAlterar;
        TextView btnExcluir;
    }

    public ResumoItemPedidoAdapter(Context context, ArrayList<PedidoItem> itens) {
        super();
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public int getCount() {
        return Application.pedido.getItens().size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemPedidoView view;
        // A new view takes the position and the item when it is built, while a recycled view only
        // gets the new item through setItem.
        if (convertView == null) {
            view = new ItemPedidoView(this.context, position, Application.pedido.getItens().get(position));
        } else {
            view = (ItemPedidoView) convertView;
            view.setItem(Application.pedido.getItens().get(position));
        }
        Button btnAlterar = (Button) view.findViewById(R.id.btnLinha);
        Button btnExcluir = (Button) view.findViewById(R.id.btnExcluir);
        // Each button carries its row position as its tag, and the edit listener reads the index
        // back from the tag instead of from the captured variable.
        btnAlterar.setTag(position);
        btnExcluir.setTag(position);
        final ItemPedidoView itemView = view;
        btnAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ComprarActivity.class);
                // The extra holds the index into Application.pedido's item list, not the item
                // itself, so the edit screen works on the same shared list.
                myIntent.putExtra("pedidoItem", (Integer) ((Button) v).getTag());
                ((Activity) context).startActivityForResult(myIntent, ALTERAR);
                itemView.setIndex(-1);
            }
        });
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vClick) {
                AlertDialog.Builder builder = new AlertDialog.Builder(vClick.getContext());
                builder.setTitle("Excluir referência");
                // The message joins the item's reference code and its standardisation description
                // with a hyphen, both read from the item at the captured position.
                builder.setMessage("Deseja realmente excluir a referência " + Application.pedido.getItens().get(position).getReferencia().getReferencia() + "-" +
                        Application.pedido.getItens().get(position).getPadronizacao().getDescricao() + "?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal goes by index, and every later item shifts down by one;
                        // notifyDataSetChanged then redraws the rows so the buttons get fresh
                        // position tags and listeners.
                        Application.pedido.getItens().remove(position);
                        notifyDataSetChanged();
                        ((ResumoActivity) context).atualizarDados();
                    }
                });
                // With no listener, "Não" only closes the dialog and the order stays as it was.
                builder.setNegativeButton("Não", null);
                builder.show();
            }
        });
        return view;
    }

    @Override
    public Object getItem(int position) {
        return Application.pedido.getItens().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
