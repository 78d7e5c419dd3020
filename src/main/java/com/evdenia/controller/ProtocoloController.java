/*
 * Protocol controller over RepositorioProtocolo: lists and finds protocols, inserts or updates
 * one, clears all, and writes and reads the stored update date. Inserting and updating are
 * separate calls, so the caller decides which applies to a given protocol. Every method returns
 * the repository's result as is.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioProtocolo;
import com.evdenia.model.identidade.Protocolo;

import java.util.ArrayList;
import java.util.Date;

public class ProtocoloController extends Controller {

    RepositorioProtocolo repositorio;

    public ProtocoloController() {
        repositorio = new RepositorioProtocolo();
    }

    public ArrayList<Protocolo> listarProtocolos() {
        return repositorio.listarProtocolos();
    }

    public void inserir(Protocolo item) {
        repositorio.inserir(item);
    }

    public void atualizar(Protocolo item) {
        repositorio.atualizar(item);
    }

    public void limpar() {
        repositorio.limpar();
    }

    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }

    public String getUpdateDate() {

        return repositorio.getUpdateDate();
    }

    public Protocolo buscarProtocolo(long codigo) {
        return repositorio.buscarProtocolo(codigo);
    }

}
