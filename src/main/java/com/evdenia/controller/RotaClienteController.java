/*
 * Route-client controller over RepositorioRotaCliente: finds one entry by code, lists entries by
 * city, region or subregion, deletes by code, clears and closes. getRota indexes a list cached in
 * lista on first use.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioRotaCliente;
import com.evdenia.model.identidade.RotaCliente;

import java.util.ArrayList;

public class RotaClienteController extends Controller {
    ArrayList<RotaCliente> lista;

    protected RepositorioRotaCliente repositorio;


    public RotaClienteController() {
        super();
        repositorio = new RepositorioRotaCliente();

    }


    public RotaCliente buscarCodigo(Long codRotaCliente) {
        return repositorio.buscarRotaCliente(codRotaCliente);
    }


    public RotaCliente getRota(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarRotaCliente();
        // The cache is not cleared by excluir or limpar, so positions keep pointing into the first
        // load, and an out-of-range position throws IndexOutOfBoundsException.
        return lista.get(p);
    }

    public void salvar(RotaCliente rota) {
    }

    public void fechar() {
        RepositorioRotaCliente.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    /**
     * The city is matched by a long code, while region and subregion are matched by String codes.
     */
    public ArrayList<RotaCliente> listarRotaClienteCidade(long cidade) {
        return repositorio.listarRotaClienteCidade(cidade);
    }

    public ArrayList<RotaCliente> listarRotaClienteRegiao(String codRegiao) {
        return repositorio.listarRotaClienteRegiao(codRegiao);
    }

    public ArrayList<RotaCliente> listarRotaClienteSubregiao(String codSubregiao) {
        return repositorio.listarRotaClienteSubregiao(codSubregiao);
    }


    public void limpar() {
        repositorio.limpar();
    }

}
