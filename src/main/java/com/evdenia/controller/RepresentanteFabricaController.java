/*
 * Controller for Representante records stored through RepositorioRepresentanteFabrica rather than
 * RepositorioRepresentante, so the same entity type comes from a different repository. It provides
 * lookups by name, code or CNPJ, listing all or by name, saving, deleting by code, clearing, and
 * closing through the repository's static fechar.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioRepresentanteFabrica;
import com.evdenia.model.identidade.Representante;

import java.util.ArrayList;

public class RepresentanteFabricaController extends Controller {
    ArrayList<Representante> lista;

    protected RepositorioRepresentanteFabrica repositorio;


    public RepresentanteFabricaController() {
        super();
        repositorio = new RepositorioRepresentanteFabrica();

    }

    public Representante buscarNome(String nomeRepresentante) {
        return repositorio.buscaRepresentantePorNome(nomeRepresentante);
    }

    public Representante buscarCodigo(Long codrepresentante) {
        return repositorio.buscarRepresentante(codrepresentante);
    }

    public Representante buscarCNPJ(String CNPJ) {
        return repositorio.buscarRepresentante(CNPJ);
    }


    /**
     * The first full list is kept in lista and is not reloaded after salvar, excluir or limpar.
     * listarRepresentante reads the repository fresh on each call.
     */
    public Representante getrepresentante(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarRepresentante();
        return lista.get(p);
    }

    public void salvar(Representante representante) {
        repositorio.salvar(representante);
    }

    public void fechar() {
        RepositorioRepresentanteFabrica.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<Representante> listarRepresentante() {
        return repositorio.listarRepresentante();
    }

    public ArrayList<Representante> listarPorNome(String nome) {
        return repositorio.listarRepresentantesPorNome(nome);
    }

    public void limpar() {
        repositorio.limpar();
    }

}
