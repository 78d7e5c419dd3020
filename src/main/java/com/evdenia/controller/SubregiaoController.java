/*
 * Subregion controller over RepositorioSubregiao: lookups by name or code, saving, deleting by
 * code, clearing and closing, all by direct delegation. getSubregiao is the only list access here;
 * it reads positions out of a list cached in lista on first use and kept after later saves or
 * deletes.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioSubregiao;
import com.evdenia.model.identidade.Subregiao;

import java.util.ArrayList;

public class SubregiaoController extends Controller {
    ArrayList<Subregiao> lista;

    protected RepositorioSubregiao repositorio;


    public SubregiaoController() {
        super();
        repositorio = new RepositorioSubregiao();

    }

    public Subregiao buscarNome(String nomeSubregiao) {
        return repositorio.buscaSubregiaoPorNome(nomeSubregiao);
    }

    public Subregiao buscarCodigo(String codSubregiao) {
        return repositorio.buscarSubregiao(codSubregiao);
    }


    public Subregiao getSubregiao(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarSubregiao();
        return lista.get(p);
    }

    public void salvar(Subregiao subregiao) {
        repositorio.salvar(subregiao);
    }

    public void fechar() {
        RepositorioSubregiao.fechar();
    }


    /**
     * A null code is ignored instead of being passed to the repository.
     */
    public void excluir(String cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }


    public void limpar() {
        repositorio.limpar();
    }

}
