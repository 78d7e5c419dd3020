/*
 * Builds the product gallery and resolves images by resource name. load chooses which references
 * to show from the static Application state. The factory and the representative or preposto must
 * be set before it is called, and for the non-pending case so must the current order.
 */
package com.evdenia.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Galeria;
import com.evdenia.model.identidade.Linha;
import com.evdenia.model.identidade.Referencia;

import java.util.ArrayList;
import java.util.Date;

public class GaleriaController {

    public GaleriaController() {
    }

    public Drawable getImage(Context ctx, String referencia) {
        // With a null type, the name must include its type, such as "drawable/x". An unknown name
        // gives 0, and getDrawable then throws Resources.NotFoundException.
        int resid = ctx.getResources().getIdentifier(referencia, null, ctx.getPackageName());
        return ctx.getResources().getDrawable(resid);
    }

    public Galeria load(Context ctx, Linha linha, boolean pendentes) {
        Galeria galeria = new Galeria();

        ReferenciaController control = new ReferenciaController();
        ArrayList<Referencia> refs;
        Date data = new Date();
        int representante;
        // For a factory of type "P" the preposto's code is used; for any other type, the
        // representative's.
        if (Application.fabrica.getTipo().equals("P")) {
            representante = Application.preposto.getCodigo();
        } else {
            representante = Application.representante.getCodigo();
        }
        if (pendentes) {
            refs = control.listarReferenciaRepres(data, linha, representante, true);
        } else {
            refs = control.listarReferenciaCliente(data, Application.pedido.getCliente(), linha, representante);
        }
        galeria.setReferencias(refs);
        return galeria;
    }
}
