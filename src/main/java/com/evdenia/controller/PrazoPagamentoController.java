/*
 * Payment-term controller over RepositorioPrazoPagamento: finds a term by id, lists all terms,
 * saves, deletes by id, and clears, each by a direct call on the repository built in the
 * constructor. A null id passed to excluir is ignored, and fechar closes through the repository
 * class's static method rather than the instance.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioPrazoPagamento;
import com.evdenia.model.identidade.PrazoPagamento;

import java.util.ArrayList;

public class PrazoPagamentoController extends Controller {

    RepositorioPrazoPagamento repositorio;

    public PrazoPagamentoController() {
        repositorio = new RepositorioPrazoPagamento();
    }

    public PrazoPagamento buscarId(Long id) {
        return repositorio.buscarPrazoPagamento(id);
    }

    public void salvar(PrazoPagamento prazoPagamento) {
        repositorio.salvar(prazoPagamento);
    }

    public void fechar() {
        RepositorioPrazoPagamento.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<PrazoPagamento> listarPrazoPagamento() {
        return repositorio.listarPrazoPagamento();

    }

    public void limpar() {
        repositorio.limpar();
    }
}
