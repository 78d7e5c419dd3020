/*
 * Looks up monitoring records by code or by type and sets the date stored for a type, through
 * RepositorioMonitoramento. Each method is a direct call to the repository, and nothing is cached
 * here.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioMonitoramento;
import com.evdenia.model.identidade.Monitoramento;

import java.util.ArrayList;
import java.util.Date;

public class MonitoramentoController extends Controller {
    protected RepositorioMonitoramento repositorio = new RepositorioMonitoramento();
    ArrayList<Monitoramento> lista;

    public Monitoramento buscarMonitoramento(long codigo) {
        return repositorio.buscarMonitoramento(codigo);
    }
    public Monitoramento buscaMonitoramentoTipo(String tipo) {
        return repositorio.buscaMonitoramentoTipo(tipo);
    }
    public void atualizaDataMonitoramentoTipo(String tipo, Date dataMonitoramento) { repositorio.atualizaDataMonitoramentoTipo(tipo, dataMonitoramento); }
}
