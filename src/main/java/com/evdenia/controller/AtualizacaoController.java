/*
 * Looks up update records by code or by table name and sets the update date stored for a table,
 * through RepositorioAtualizacao. Each method is a direct call to the repository, and nothing is
 * kept between calls.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioAtualizacao;
import com.evdenia.model.identidade.Atualizacao;

import java.util.ArrayList;
import java.util.Date;

public class AtualizacaoController extends Controller {
    protected RepositorioAtualizacao repositorio = new RepositorioAtualizacao();
    ArrayList<Atualizacao> lista;

    public Atualizacao buscarAtualizacao(long codigo) {
        return repositorio.buscarAtualizacao(codigo);
    }
    public Atualizacao buscaAtualizacaoTabela(String tabela) {
        return repositorio.buscaAtualizacaoTabela(tabela);
    }
    public void atualizaDataAtualizacaoTabela(String tabela, Date dataAtualizacao) { repositorio.atualizaDataAtualizacaoTabela(tabela, dataAtualizacao); }
}
