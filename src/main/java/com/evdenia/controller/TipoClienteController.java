/*
 * Client-type controller over RepositorioTipoCliente: finds a type by code, lists all types,
 * saves, deletes by code, clears and closes. getCursor returns a raw Cursor over the columns named
 * in TipoCliente.colunas instead of a list; the cursor is not closed here, so closing it is left
 * to the caller.
 */
package com.evdenia.controller;

import android.database.Cursor;

import com.evdenia.model.RepositorioTipoCliente;
import com.evdenia.model.identidade.TipoCliente;

import java.util.ArrayList;

public class TipoClienteController extends Controller {
    ArrayList<TipoCliente> lista;

    protected RepositorioTipoCliente repositorio;


    public TipoClienteController() {
        super();
        repositorio = new RepositorioTipoCliente();

    }


    public TipoCliente buscarCodigo(String codTipoCliente) {
        return repositorio.buscarTipoCliente(codTipoCliente);
    }

    public void salvar(TipoCliente tipoCliente) {
        repositorio.salvar(tipoCliente);
    }

    public void fechar() {
        RepositorioTipoCliente.fechar();
    }


    /**
     * A null code returns without calling the repository.
     */
    public void excluir(String cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<TipoCliente> listar() {
        return repositorio.listarTipoCliente();
    }

    public Cursor getCursor() {
        return repositorio.getCursor(TipoCliente.colunas);
    }

    public void limpar() {
        repositorio.limpar();
    }

}
