/*
 * Stores boxes and their size grades through two repositories. Inserting a box also clears the
 * grade rows for its code, so grades must be added with inserirGrade after the matching inserir,
 * not before it.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioCaixa;
import com.evdenia.model.RepositorioCaixaGrade;

import java.util.Date;

public class CaixaController extends Controller {
    RepositorioCaixa repositorio = new RepositorioCaixa();

    public void inserir(int codigo, String referencia, String descricao) {
        repositorio.inserir(codigo, referencia, descricao);
        // Clearing runs after the box is written, so any grade rows already stored under this code
        // are dropped.
        RepositorioCaixaGrade repositorioGrade = new RepositorioCaixaGrade();
        repositorioGrade.limparCaixa(codigo);
    }
    public void inserirGrade(int referenciacaixa, int grade, String tamanho, int qtd) {
        RepositorioCaixaGrade repositorioGrade = new RepositorioCaixaGrade();
        repositorioGrade.inserir(referenciacaixa,grade,tamanho,qtd);
    }
    public void limpar () {
        repositorio.limpar();
    }
    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }
    public String getUpdateDate() {
        return repositorio.getUpdateDate();
    }
}
