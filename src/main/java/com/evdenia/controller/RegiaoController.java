/*
 * Region controller over RepositorioRegiao: lookups by name or code, listing all regions or those
 * matching a name, saving, deleting by code, clearing and closing. getRegiao reads positions out
 * of a list cached in lista on first use, while listar and listarPorNome read the repository on
 * every call.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioRegiao;
import com.evdenia.model.identidade.Regiao;

import java.util.ArrayList;

public class RegiaoController extends Controller {
    ArrayList<Regiao> lista;

    protected RepositorioRegiao repositorio;


    public RegiaoController() {
        super();
        repositorio = new RepositorioRegiao();

    }

    public Regiao buscarNome(String nomeRegiao) {
        return repositorio.buscaRegiaoPorNome(nomeRegiao);
    }

    public Regiao buscarCodigo(String codRegiao) {
        return repositorio.buscarRegiao(codRegiao);
    }


    public Regiao getRegiao(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarRegioes();
        // A position outside 0..size-1 throws IndexOutOfBoundsException. The cache is not dropped
        // by salvar, excluir or limpar.
        return lista.get(p);
    }

    public void salvar(Regiao regiao) {
        repositorio.salvar(regiao);
    }

    public void fechar() {
        RepositorioRegiao.fechar();
    }


    public void excluir(String cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public void limpar() {
        repositorio.limpar();
    }

    public ArrayList<Regiao> listar() {
        return repositorio.listarRegioes();
    }

    public ArrayList<Regiao> listarPorNome(String nome) {
        return repositorio.listarRegioesPorNome(nome);
    }


}
