/*
 * Country controller over RepositorioPais: looks up countries by name or code, lists all of them
 * or those matching a name, saves, deletes by code, clears, and closes through the repository
 * class's static fechar. Every method except getPais calls the repository directly.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioPais;
import com.evdenia.model.identidade.Pais;

import java.util.ArrayList;

public class PaisController extends Controller {
    ArrayList<Pais> lista;

    protected RepositorioPais repositorio;


    public PaisController() {
        super();
        repositorio = new RepositorioPais();

    }

    public Pais buscarNome(String nomePais) {
        return repositorio.buscaPaisPorNome(nomePais);
    }

    public Pais buscarCodigo(String codPais) {
        return repositorio.buscarPais(codPais);
    }


    public Pais getPais(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarPaises();
        // lista is assigned only inside getPais, so it is not refreshed by salvar, excluir or
        // limpar, and positions keep indexing the first load. A position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return lista.get(p);
    }

    public void salvar(Pais pais) {
        repositorio.salvar(pais);
    }

    public void fechar() {
        RepositorioPais.fechar();
    }


    public void excluir(String cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public void limpar() {
        repositorio.limpar();
    }

    public ArrayList<Pais> listar() {
        return repositorio.listarPaises();
    }

    public ArrayList<Pais> listarPorNome(String nome) {
        return repositorio.listarPaisesPorNome(nome);
    }


}
