/*
 * Looks up, lists by position, clears and deletes client addresses through
 * RepositorioClienteEndereco. getClienteEndereco fills lista from the repository on its first call
 * and reuses it afterwards, so positions refer to the rows present at that moment.
 */
package com.evdenia.controller;

import android.content.Context;

import com.evdenia.model.RepositorioClienteEndereco;
import com.evdenia.model.identidade.ClienteEndereco;

import java.util.ArrayList;

public class ClienteEnderecoController extends Controller {
    protected RepositorioClienteEndereco repositorio = new RepositorioClienteEndereco();
    ArrayList<ClienteEndereco> lista;

    public ClienteEnderecoController(Context applicationContext) {
    }

    public ClienteEndereco buscarCodigo(Long codigo) {
        return repositorio.buscarClienteEndereco(codigo);
    }
    public ClienteEndereco getClienteEndereco(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarClienteEndereco();
        return lista.get(index);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public void salvar(ClienteEndereco clienteEndereco) {
    }
    public void fechar() {
        RepositorioClienteEndereco.fechar();
    }
    public void excluir(Long codigo) {
        // A null code leaves the table untouched; any other code is passed to the repository's
        // deletar.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
}
