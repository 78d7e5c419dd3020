/*
 * Controller for Preposto records over RepositorioPreposto: lookups by name, code or CNPJ, listing
 * all or by name within a representative code, saving, deleting, clearing and closing.
 * buscarCodigo and buscarCNPJ call two overloads of buscarPreposto that are told apart only by
 * argument type, Long versus String.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioPreposto;
import com.evdenia.model.identidade.Preposto;

import java.util.ArrayList;

public class PrepostoController extends Controller {
    ArrayList<Preposto> lista;

    protected RepositorioPreposto repositorio;


    public PrepostoController() {
        super();
        repositorio = new RepositorioPreposto();

    }

    public Preposto buscarNome(String nomePreposto) {
        return repositorio.buscaPrepostoPorNome(nomePreposto);
    }

    public Preposto buscarCodigo(Long codPrep) {
        return repositorio.buscarPreposto(codPrep);
    }

    public Preposto buscarCNPJ(String CNPJ) {
        return repositorio.buscarPreposto(CNPJ);
    }


    public Preposto getpreposto(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarpreposto();
        // The cached list is kept after salvar, excluir or limpar, so positions keep indexing the
        // first load. listarFabrica instead reads the repository on every call.
        return lista.get(p);
    }

    public void salvar(Preposto preposto) {
        repositorio.salvar(preposto);
    }

    public void fechar() {
        RepositorioPreposto.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<Preposto> listarFabrica() {
        return repositorio.listarpreposto();
    }

    public ArrayList<Preposto> listarPorNome(String nome, int codRepNum) {
        return repositorio.listarPrepostosPorNome(nome, codRepNum);
    }

    public void limpar() {
        repositorio.limpar();
    }
}
