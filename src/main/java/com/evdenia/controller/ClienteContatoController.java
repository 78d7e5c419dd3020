/*
 * Looks up, lists by position, clears and deletes client contacts through
 * RepositorioClienteContato. getClienteContato reads the whole list once into lista and answers
 * later calls from that copy. fechar goes through the repository class rather than the instance
 * held in repositorio.
 */
package com.evdenia.controller;

import android.content.Context;

import com.evdenia.model.RepositorioClienteContato;
import com.evdenia.model.identidade.ClienteContato;

import java.util.ArrayList;

public class ClienteContatoController extends Controller {
    protected RepositorioClienteContato repositorio = new RepositorioClienteContato();
    ArrayList<ClienteContato> lista;

    public ClienteContatoController(Context applicationContext) {
    }

    public ClienteContato buscarCodigo(Long codigo) {
        return repositorio.buscarClienteContato(codigo);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public ClienteContato getClienteContato(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarClienteContato();
        return lista.get(index);
    }
    public void salvar(ClienteContato clienteContato){
    }
    public void fechar() {
        RepositorioClienteContato.fechar();
    }
    public void excluir(Long codigo) {
        // A null code is skipped, so nothing is deleted.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
}
