/*
 * Finds factories by name or code, and saves, deletes and clears them, through RepositorioFabrica.
 * listarFabrica queries the repository on each call, whereas getFabrica reads from a list fetched
 * once into lista. After changes, the two can return different rows.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioFabrica;
import com.evdenia.model.identidade.Fabrica;

import java.util.ArrayList;

public class FabricaController extends Controller {
    protected RepositorioFabrica repositorio = new RepositorioFabrica();
    ArrayList<Fabrica> lista;

    public Fabrica buscarNome(String nomeFabrica) {
        return repositorio.buscaFabricaPorNome(nomeFabrica);
    }
    public Fabrica buscarCodigo(Long codigo) {
        return repositorio.buscarFabrica(codigo);
    }
    public Fabrica getFabrica(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarFabrica();
        return lista.get(index);
    }
    public void salvar(Fabrica fabrica){
        repositorio.salvar(fabrica);
    }
    public void fechar() {
        repositorio.fechar();
    }
    public void excluir(Long codigo) {
        // A null code is skipped without touching the repository.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
    public ArrayList<Fabrica> listarFabrica() {
        return repositorio.listarFabrica();
    }
    public void limparFabricas() {
        repositorio.limpar();
    }
}
