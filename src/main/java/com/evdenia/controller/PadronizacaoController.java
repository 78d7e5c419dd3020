/*
 * Gives callers one entry point for standardization records kept by RepositorioPadronizacao:
 * lookups by code or by reference, listing per reference, saving, clearing, the stored update
 * date, and the image and thumbnail drawables for a code. Each method passes its arguments
 * straight to the single repository built in the constructor and returns its result unchanged, so
 * any filtering, caching or null handling happens in the repository.
 */
package com.evdenia.controller;

import android.graphics.drawable.Drawable;

import com.evdenia.model.RepositorioPadronizacao;
import com.evdenia.model.identidade.Padronizacao;

import java.util.ArrayList;
import java.util.Date;

public class PadronizacaoController extends Controller {
    ArrayList<Padronizacao> lista;

    protected RepositorioPadronizacao repositorio;


    public PadronizacaoController() {
        super();
        repositorio = new RepositorioPadronizacao();

    }

    public Padronizacao buscarPadronizacao(long codigo, boolean carregarDetalhes, String ref, boolean sample) {
        return repositorio.buscarPadronizacao(codigo, carregarDetalhes, ref, sample);
    }

    public Padronizacao buscarPadronizacao(String ref, String padroniz) {
        return repositorio.buscarPadronizacao(ref, padroniz);
    }

    public void salvar(Padronizacao padroniz) {
        repositorio.salvar(padroniz);
    }

    /**
     * dataAtualizacao stores a date and getUpdateDate reads a stored update date back as text;
     * both go through the same repository instance.
     */
    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }

    public String getUpdateDate() {

        return repositorio.getUpdateDate();
    }

    public void limpar() {
        repositorio.limpar();
    }

    /**
     * carregarDetalhes and sample are passed through exactly as given; what they change in the
     * query is decided by the repository.
     */
    public ArrayList<Padronizacao> listarPadronizacaoReferencia(String referencia, boolean carregarDetalhes, boolean sample) {
        return repositorio.listarPadronizacaoReferencia(referencia, carregarDetalhes, sample);
    }

    public Drawable buscaImagemPadronizacao(int codigo) {
        return repositorio.buscaImagemPadronizacao(codigo);
    }

    public Drawable buscaThumbPadronizacao(int codigo) {
        return repositorio.buscaThumbPadronizacao(codigo);
    }

}
