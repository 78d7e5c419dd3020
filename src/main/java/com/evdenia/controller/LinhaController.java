/*
 * Finds, lists, saves, deletes and clears product lines through RepositorioLinha, and returns a
 * raw Cursor over the columns named in Linha.colunas. listar queries the repository on each call.
 */
package com.evdenia.controller;

import android.database.Cursor;

import com.evdenia.model.RepositorioLinha;
import com.evdenia.model.identidade.Linha;

import java.util.ArrayList;

public class LinhaController extends Controller {
    protected RepositorioLinha repositorio = new RepositorioLinha();
    ArrayList<Linha> lista;

    public Linha buscarCodigo(String codigo) {
        return repositorio.buscarLinha(codigo);
    }

    public void salvar(Linha Linha) {
        repositorio.salvar(Linha);
    }

    public void fechar() {
        RepositorioLinha.fechar();
    }

    public void excluir(String codigo) {
        // A null code is skipped.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }

    public ArrayList<Linha> listar() {
        return repositorio.listarLinha();
    }

    public Cursor getCursor() {
        return repositorio.getCursor(Linha.colunas);
    }

    public void limpar() {
        repositorio.limpar();
    }
}
