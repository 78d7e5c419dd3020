/*
 * Wraps RepositorioPadronizacaoDetalhe for standardization detail records: save, delete by code,
 * clear, the stored update date, and the image for a code. It also adds one helper that loads an
 * app drawable resource by name, and all other methods delegate directly to the repository built
 * in the constructor.
 */
package com.evdenia.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evdenia.model.RepositorioPadronizacaoDetalhe;
import com.evdenia.model.identidade.PadronizacaoDetalhe;

import java.util.Date;

public class PadronizacaoDetalheController extends Controller {

    RepositorioPadronizacaoDetalhe repositorio;

    public PadronizacaoDetalheController() {
        repositorio = new RepositorioPadronizacaoDetalhe();
    }

    /**
     * With a null default type, getIdentifier only resolves name when it is given in the full
     * "type/entry" or "package:type/entry" form. It returns 0 when nothing matches, and
     * getDrawable then throws Resources.NotFoundException.
     */
    public Drawable getImage(Context context, String name) {
        int imageResource = context.getResources().getIdentifier(name, null,
                context.getPackageName());

        return context.getResources().getDrawable(imageResource);
    }

    public void salvar(PadronizacaoDetalhe padronizacao) {
        repositorio.salvar(padronizacao);
    }

    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }

    public String getUpdateDate() {

        return repositorio.getUpdateDate();
    }

    public void deletar(int codigo) {
        repositorio.deletar(codigo);
    }

    public void limpar() {
        repositorio.limpar();
    }

    public Drawable buscaImagemDetalhe(int codigo) {
        return repositorio.buscaImagemDetalhe(codigo);
    }
}
