/*
 * Controller for TabelaPrazo entries kept by RepositorioTabelaPrazo, which are found by id or by a
 * price table code paired with a term code. It lists the entries for a price table, or with an
 * added charge, and it saves, clears, and writes and reads the stored update date. Every method
 * delegates to the repository built in the constructor and keeps no state of its own.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioTabelaPrazo;
import com.evdenia.model.identidade.TabelaPrazo;

import java.util.ArrayList;
import java.util.Date;

public class TabelaPrazoController extends Controller {

    protected RepositorioTabelaPrazo repositorio;

    public TabelaPrazoController() {
        repositorio = new RepositorioTabelaPrazo();
    }

    public TabelaPrazo buscarId(long id) {
        return repositorio.buscarTabelaPrazo(id);
    }

    public ArrayList<TabelaPrazo> listar(long codTabPreco) {
        return repositorio.listarTabelaPrazoTabelaPreco(codTabPreco);
    }
    /**
     * acrescimo goes to the repository together with the price table code.
     */
    public ArrayList<TabelaPrazo> listarOutrosPrecos(long codTabPreco, double acrescimo) {
        return repositorio.listarOutrosPrecos(codTabPreco, acrescimo);
    }

    /**
     * tabelaPreco comes first and codPrazo second; both are long, so swapping them still compiles.
     */
    public TabelaPrazo buscarTabelaPrecoPrazo(long tabelaPreco, long codPrazo) {
        return repositorio.buscarTabelaPrecoPrazo(tabelaPreco, codPrazo);
    }

    public void limpar() {
        repositorio.limpar();
    }

    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }


    public String getUpdateDate() {

        return repositorio.getUpdateDate();
    }

    public void salvar(TabelaPrazo tabPrazo) {
        repositorio.salvar(tabPrazo);
    }

}
