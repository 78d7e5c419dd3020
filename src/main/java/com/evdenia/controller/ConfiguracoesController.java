/*
 * Reads and writes configuration values addressed by a group and a parameter name through
 * RepositorioConfiguracoes, converting the stored text to a boolean, a string or an integer. Each
 * getter looks the entry up once to test that it exists and again to read it. A missing entry
 * yields false or null.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioConfiguracoes;
import com.evdenia.model.identidade.Configuracoes;

public class ConfiguracoesController extends Controller {
    protected RepositorioConfiguracoes repositorio = new RepositorioConfiguracoes();

    public void salvar(Configuracoes config) {
        repositorio.salvar(config);
    }

    public void limpar() {
        repositorio.limpar();
    }

    public boolean getBoolean(String grupo, String param) {
        if (repositorio.buscarConfiguracoes(grupo, param) != null) {
            // Only the exact text "S" counts as true; "s", "N" or any other value gives false.
            return repositorio.buscarConfiguracoes(grupo, param).getValor().equals("S");
        }
        return false;
    }

    public String getString(String grupo, String param) {
        if (repositorio.buscarConfiguracoes(grupo, param) != null) {
            return repositorio.buscarConfiguracoes(grupo, param).getValor();
        }
        return null;
    }

    public Integer getInteger(String grupo, String param) {
        Integer resultado = null;
        if (repositorio.buscarConfiguracoes(grupo, param) != null) {
            String valor = repositorio.buscarConfiguracoes(grupo, param).getValor();
            // "42" becomes 42; text that is not a whole number makes Integer.valueOf throw
            // NumberFormatException.
            resultado = Integer.valueOf(valor);
        }
        return resultado;
    }

    public void atualizaConfiguracoes(String grupo, String param, String valor) {
        repositorio.atualizaConfiguracoes(grupo,param,valor);
    }
}
