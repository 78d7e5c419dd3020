/*
 * Handles blocked entries of a standardisation through RepositorioPadronizacaoBloqueado. Entries
 * are looked up by the pair of padronizacao code and numero or listed by padronizacao code. The
 * controller also saves, deletes and clears entries and records or reads the table's update date.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioPadronizacaoBloqueado;
import com.evdenia.model.identidade.PadronizacaoBloqueado;

import java.util.ArrayList;
import java.util.Date;

public class PadronizacaoBloqueadoController extends Controller {
    protected RepositorioPadronizacaoBloqueado repositorio = new RepositorioPadronizacaoBloqueado();
    ArrayList<PadronizacaoBloqueado> lista;

    public PadronizacaoBloqueado buscarBloqueadoPadronizacaoNumero(int padronizacao, String numero) {
        // The padronizacao code and the numero are passed together to select a single entry.
        return repositorio.buscaPadronizacaoBloqueado(padronizacao, numero);
    }
    public void limpar() {
        repositorio.limpar();
    }

    public PadronizacaoBloqueado getBloqueado(int index) {
        return lista.get(index);
    }

    public void salvar(PadronizacaoBloqueado padronizacaoBloqueado){
        repositorio.salvar(padronizacaoBloqueado);
    }
    public void fechar() {
        RepositorioPadronizacaoBloqueado.fechar();
    }
    public void excluir(Long codigo) {
        if (codigo != null) {
            // A null code is skipped, so the repository is not called.
            repositorio.deletar(codigo);
        }
    }
    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }
    public String getUpdateDate() {
        return repositorio.getUpdateDate();
    }
    public ArrayList<PadronizacaoBloqueado> listarBloqueadosPadronizacao(int padronizacao) {
        return repositorio.listarPadronizacaoBloqueadosPadronizacao(padronizacao);
    }
}
