/*
 * Finds, lists, saves and deletes cities and tracks the table's update date, passing each call to
 * RepositorioCidade. getCidade answers from a list loaded on its first call and stored in lista.
 * Cities saved or deleted later through this controller therefore do not show up there; only a new
 * controller reloads the list.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioCidade;
import com.evdenia.model.identidade.Cidade;

import java.util.ArrayList;
import java.util.Date;

public class CidadeController extends Controller {
    protected RepositorioCidade repositorio = new RepositorioCidade();
    ArrayList<Cidade> lista;

    public Cidade buscarNome(String nomeCidade) {
        return repositorio.buscaCidadePorNome(nomeCidade);
    }
    public Cidade buscarCodigo(Long codigo) {
        return repositorio.buscarCidade(codigo);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public Cidade getCidade(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarCidade();
        return lista.get(index);
    }
    public void salvar(Cidade cidade){
        repositorio.salvar(cidade);
    }
    public void fechar() {
        repositorio.fechar();
    }
    public void excluir(Long codigo) {
        // A null code is ignored rather than sent to the repository.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }
    public String getUpdateDate() {
        return repositorio.getUpdateDate();
    }
    public ArrayList<Cidade> listarPorNome(String nome) {
        return repositorio.listarCidadesPorNome(nome);
    }
}
