/*
 * Finds brands by description or code, lists them by description, and saves, deletes and clears
 * them, keyed by string codes, through RepositorioMarca. getMarca answers from a list loaded into
 * lista on its first call and never refreshed afterwards.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioMarca;
import com.evdenia.model.identidade.Marca;

import java.util.ArrayList;

public class MarcaController extends Controller {
    protected RepositorioMarca repositorio = new RepositorioMarca();
    ArrayList<Marca> lista;

    public Marca buscarDescricao(String descricao) {
        return repositorio.buscaMarcaPorDescricao(descricao);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public Marca buscarCodigo(String codigo) {
        return repositorio.buscarMarca(codigo);
    }
    public Marca getMarca(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarMarca();
        return lista.get(index);
    }
    public void salvar(Marca marca){
        repositorio.salvar(marca);
    }
    public void fechar() {
        RepositorioMarca.fechar();
    }
    public void excluir(String codigo) {
        // A null code is skipped; an empty string is still passed on to the repository.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
    public ArrayList<Marca> listarPorDescricao(String descricao) {
        return repositorio.listarMarcasPorDescricao(descricao);
    }
}
