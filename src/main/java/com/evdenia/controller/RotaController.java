/*
 * Route controller over RepositorioRota: finds a route by code, lists routes for a date, saves,
 * deletes by code, clears and closes. getRota caches the full list in lista on first use and keeps
 * it after later changes, while listarRotaData queries the repository on each call.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioRota;
import com.evdenia.model.identidade.Rota;

import java.util.ArrayList;
import java.util.Date;

public class RotaController extends Controller {
    ArrayList<Rota> lista;

    protected RepositorioRota repositorio;


    public RotaController() {
        super();
        repositorio = new RepositorioRota();

    }


    public Rota buscarCodigo(Long codRota) {
        return repositorio.buscarRota(codRota);
    }


    public Rota getRota(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarRota();
        return lista.get(p);
    }

    public void salvar(Rota rota) {
        repositorio.salvar(rota);
    }

    public void fechar() {
        RepositorioRota.fechar();
    }


    /**
     * A null code skips the delete entirely.
     */
    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<Rota> listarRotaData(Date data) {
        return repositorio.listarRotaData(data);
    }


    public void limpar() {
        repositorio.limpar();
    }

}
