/*
 * Price-table controller over RepositorioTabelaPreco: finds a table by id, lists the tables for a
 * date, client and representative code, saves, clears, and writes and reads the stored update
 * date. It is declared without extending Controller, and every method delegates to the repository
 * built in its constructor.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioTabelaPreco;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.TabelaPreco;

import java.util.ArrayList;
import java.util.Date;

public class TabelaPrecoController {

    protected RepositorioTabelaPreco repositorio;

    public TabelaPrecoController() {
        repositorio = new RepositorioTabelaPreco();
    }

    public TabelaPreco buscarId(long id) {
        return repositorio.buscarTabelaPreco(id);
    }

    public ArrayList<TabelaPreco> listar(Date data, Cliente cliente, int repre) {
        return repositorio.listarTabelaPrecoData(data, cliente, repre);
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

    public void salvar(TabelaPreco tabPreco) {
        repositorio.salvar(tabPreco);
    }

}
