/*
 * Finds, lists, saves and deletes client groups, keyed by string codes, through
 * RepositorioClienteGrupo. There are two listing paths: listar queries the repository on every
 * call, while getClienteGrupo reads from a list loaded on its first call and kept in lista. After
 * the table changes, the two can disagree.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioClienteGrupo;
import com.evdenia.model.identidade.ClienteGrupo;

import java.util.ArrayList;

public class ClienteGrupoController extends Controller {
    protected RepositorioClienteGrupo repositorio = new RepositorioClienteGrupo();
    ArrayList<ClienteGrupo> lista;

    public ClienteGrupo buscarNome(String nomeClienteGrupo) {
        return repositorio.buscaClienteGrupoPorNome(nomeClienteGrupo);
    }
    public ClienteGrupo buscarCodigo(String codigo) {
        return repositorio.buscarClienteGrupo(codigo);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public ClienteGrupo getClienteGrupo(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarClienteGrupo();
        return lista.get(index);
    }
    public void salvar(ClienteGrupo clienteGrupo){
        repositorio.salvar(clienteGrupo);
    }
    public void fechar() {
        RepositorioClienteGrupo.fechar();
    }
    public void excluir(String codigo) {
        // Only a null code is skipped; an empty string is still passed to the repository.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
    public ArrayList<ClienteGrupo> listar() {
        return repositorio.listarClienteGrupo();
    }
    public ArrayList<ClienteGrupo> listarPorNome(String nome) {
        return repositorio.listarClienteGruposPorNome(nome);
    }
}
