/*
 * Price-table discount controller over RepositorioTabelaPrecoDescontos: finds the discount entry
 * for a price table and discount value, reads the largest and smallest discount for a table, and
 * clears all. The min and max lookups return a boxed Double, so a caller that unboxes a null
 * result gets a NullPointerException.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioTabelaPrecoDescontos;
import com.evdenia.model.identidade.TabelaPrecoDescontos;

public class TabelaPrecoDescontosController extends Controller {

    protected RepositorioTabelaPrecoDescontos repositorio;

    public TabelaPrecoDescontosController() {
        repositorio = new RepositorioTabelaPrecoDescontos();
    }

    /**
     * desconto goes to the repository together with the price table code.
     */
    public TabelaPrecoDescontos buscarTabelaPrecoDescontosTabelaPreco(long codTabPreco, double desconto) {
        return repositorio.buscarTabelaPrecoDescontosTabelaPreco(codTabPreco, desconto);
    }

    public void limpar() {
        repositorio.limpar();
    }

    public Double buscaDescMaxTabelaPreco(long codTabPreco){
        return repositorio.buscaDescMaxTabelaPreco(codTabPreco);
    }
    public Double buscaDescMinTabelaPreco(long codTabPreco){
        return repositorio.buscaDescMinTabelaPreco(codTabPreco);
    }
}
