/*
 * Base class for the controllers; manutencaoBanco hands database maintenance to a newly created
 * Repositorio.
 */
package com.evdenia.controller;

import com.evdenia.model.Repositorio;

public class Controller {
    public void manutencaoBanco() {
        Repositorio repositorio = new Repositorio();
        repositorio.manutencaoBanco();
    }
}
