/*
 * Lists the results of a synchronization and lets the user act on warnings. getView creates or
 * reuses a SincroniaItemView, binds the result, and attaches a click listener; only results whose
 * tipo is the aviso or aviso_new drawable react to a click. Warnings with tela 0 (an order) or 3
 * (a client) open a dialog offering an edit, which first checks that the logged-in preposto or
 * representative owns the item and otherwise explains who does. Other warnings open an OK dialog.
 * Confirming either dialog removes the result and refreshes the list, while Cancelar leaves it in
 * place.
 */
package com.evdenia.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.RepresentanteFabricaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.Preposto;
import com.evdenia.model.identidade.Representante;
import com.evdenia.model.identidade.ResultadoSincronia;
import com.evdenia.view.ClienteActivity;
import com.evdenia.view.GaleriaActivity;
import com.evdenia.view.InicialActivity;
import com.evdenia.view.R;
import com.evdenia.view.SincroniaItemView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The list passed to the constructor is kept by reference, so removals made when a dialog is
     * confirmed also change the caller's list.
     */
    private ArrayList<ResultadoSincronia> resultadoSincronias;

    public MessageAdapter(Context context, ArrayList<ResultadoSincronia> resultadoSincronias) {
        super();
        this.context = context;
        this.resultadoSincronias = resultadoSincronias;
    }

    @Override
    public int getCount() {
        return resultadoSincronias.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reporting every row as disabled keeps the list from treating rows as selectable items;
        // taps are handled by the click listener set on each row view.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A reused view keeps its old listener until the one below replaces it, so the
            // listener is set on every call.
            convertView = new SincroniaItemView(context, position);
        }

        ((SincroniaItemView)convertView).setItem(resultadoSincronias.get(position));

        // The listener captures this call's position and reads the result at that index again on
        // each click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipo holds a drawable resource id, so only results shown with the aviso or
                // aviso_new icon respond; a click on any other result does nothing.
                if(resultadoSincronias.get(position).getTipo()==R.drawable.aviso
                        || resultadoSincronias.get(position).getTipo()==R.drawable.aviso_new) {
                    // tela picks the target: 0 is an order and 3 is a client, both offered an
                    // edit; any other value gets a plain OK dialog.
                    if (resultadoSincronias.get(position).getTela() == 0 || resultadoSincronias.get(position).getTela() == 3){
                        // Editar runs the ownership checks below; Cancelar closes the dialog.
                        AlertDialog builder = new AlertDialog.Builder(context)
                            .setTitle("Atenção")
                            .setMessage(resultadoSincronias.get(position).getMessage())
                            .setPositiveButton("Editar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (resultadoSincronias.get(position).getTela() == 0) {
                                        // The order is loaded by the result's codigoItem before
                                        // any ownership check.
                                        long codigo = resultadoSincronias.get(position).getCodigoItem();
                                        PedidoController pedControl = new PedidoController();
                                        Pedido pedido = pedControl.buscarCodigo(codigo, true);

                                        // For a factory whose tipo is "P", ownership is decided by
                                        // preposto: for example, an order with preposto 12 while
                                        // the logged-in preposto is 7 is refused, and the message
                                        // names preposto 12 if it can be found.
                                        if (Application.fabrica.getTipo().equals("P") && pedido.getPreposto() != null
                                                && pedido.getPreposto().getCodigo() != Application.preposto.getCodigo()) {
                                            PrepostoController prepControl = new PrepostoController();
                                            Preposto prep = prepControl.buscarCodigo((long) pedido.getPreposto().getCodigo());
                                            if (prep != null) {
                                                telaMensagem("Alterar pedido", "Não foi possível alterar o pedido. Este pedido foi cadastrado pelo preposto " + prep.getNome());
                                            } else {
                                                telaMensagem("Alterar pedido", "Não foi possível alterar o pedido. Este pedido foi cadastrado por outro preposto.");
                                            }
                                        } else if ((Application.fabrica.getTipo().equals("P") && pedido.getPreposto() == null)
                                                || (!Application.fabrica.getTipo().equals("P")
                                                && pedido.getCodRepresentante() != Application.representante.getCodigo())) {

                                            // Reached for a "P" factory order with no preposto,
                                            // or, for any other factory tipo, an order whose
                                            // representative code differs from
                                            // Application.representante; the message names that
                                            // representative when the lookup finds one.
                                            RepresentanteFabricaController represControl = new RepresentanteFabricaController();
                                            Representante repres = represControl.buscarCodigo((long) pedido.getCodRepresentante());
                                            if (repres != null) {
                                                telaMensagem("Alterar pedido", "Não foi possível alterar o pedido. Este pedido foi cadastrado pelo representante " + repres.getNome());
                                            } else {
                                                telaMensagem("Alterar pedido", "Não foi possível alterar o pedido. Este pedido pertence a outro representante.");
                                            }
                                        } else {
                                            // Only an order that passed both checks becomes the
                                            // shared Application.pedido before the gallery is
                                            // launched.
                                            Application.pedido = pedido;
                                            Intent myIntent = new Intent(context, GaleriaActivity.class);
                                            // Opens the gallery in edit mode for this order. The
                                            // cast below requires the adapter's context to be an
                                            // InicialActivity.
                                            myIntent.putExtra("alteracao", true);
                                            ((InicialActivity) context).lancaActivity(myIntent, InicialActivity.ALTERARPEDIDO);
                                        }
                                    } else if (resultadoSincronias.get(position).getTela() == 3) {
                                        long codigo = resultadoSincronias.get(position).getCodigoItem();
                                        ClienteController clControl = new ClienteController();
                                        Cliente cliente = clControl.buscarCodigo(codigo);

                                        // The same ownership rules as for orders, applied to the
                                        // client's preposto and its representante code.
                                        if (Application.fabrica.getTipo().equals("P") && cliente.getPreposto() != null
                                                && cliente.getPreposto().getCodigo() != Application.preposto.getCodigo()) {
                                            PrepostoController prepControl = new PrepostoController();
                                            Preposto prep = prepControl.buscarCodigo((long) cliente.getPreposto().getCodigo());

                                            if (prep != null) {
                                                telaMensagem("Alterar cliente", "Não foi possível alterar o cliente. Este cliente foi cadastrado pelo preposto " + prep.getNome());
                                            } else {
                                                telaMensagem("Alterar cliente", "Não foi possível alterar o cliente. Este cliente foi cadastrado por outro preposto.");
                                            }
                                        } else if ((Application.fabrica.getTipo().equals("P") && cliente.getPreposto() == null)
                                                || (!Application.fabrica.getTipo().equals("P")
                                                && cliente.getRepresentante() != Application.representante.getCodigo())) {

                                            RepresentanteFabricaController represControl = new RepresentanteFabricaController();
                                            Representante repres = represControl.buscarCodigo((long) cliente.getRepresentante());

                                            if (repres != null) {
                                                telaMensagem("Alterar cliente", "Não foi possível alterar o cliente. Este cliente foi cadastrado pelo representante " + repres.getNome());
                                            } else {
                                                telaMensagem("Alterar cliente", "Não foi possível alterar o cliente. Este cliente pertence a outro representante.");
                                            }

                                        } else {
                                            // Only a client that passed both checks is placed in
                                            // Application.cliente before ClienteActivity is
                                            // launched in edit mode through the same
                                            // InicialActivity cast.
                                            Application.cliente = cliente;
                                            Intent myIntent = new Intent(context, ClienteActivity.class);
                                            myIntent.putExtra("alteracao", true);
                                            ((InicialActivity) context).lancaActivity(myIntent, InicialActivity.ALTERARCLIENTE);
                                        }
                                    }
                                    // Runs after every Editar outcome, whether refused or
                                    // launched, so the warning leaves the list either way;
                                    // notifyDataSetChanged then redraws the remaining rows.
                                    resultadoSincronias.remove(position);
                                    MessageAdapter.this.notifyDataSetChanged();
                                }
                            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                                // Cancelar does nothing, so the warning stays in the list and can
                                // be tapped again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                        // show does not block; the list changes only later, when a dialog button
                        // is pressed.
                        builder.show();
                    } else {
                        AlertDialog builder = new AlertDialog.Builder(context)
                            .setTitle("Atenção")
                            .setMessage(resultadoSincronias.get(position).getMessage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Acknowledging with OK removes the warning at the captured
                                    // position and refreshes the list.
                                    resultadoSincronias.remove(position);
                                    MessageAdapter.this.notifyDataSetChanged();
                                }
                            }).create();
                        builder.show();
                    }

                }
            }
        });

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return resultadoSincronias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Shows a dialog with a title, a message and an OK button that only closes it; used to explain
     * why an edit was refused.
     */
    private final void telaMensagem(String title, String message) {
        AlertDialog builder = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create();
        builder.show();
    }

    static class ViewHolder {
        TextView btnAlterar;
        TextView btnExcluir;
    }
}
