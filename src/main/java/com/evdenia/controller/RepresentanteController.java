/*
 * Representative controller over RepositorioRepresentante: lookups by name, code or CNPJ, listing,
 * saving, deleting, clearing, counting rows, and checking a login. validarLogin builds on the
 * String lookup, and getRepresentante caches the full list in lista on first use and keeps it
 * after later saves or deletes.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioRepresentante;
import com.evdenia.model.identidade.Representante;

import java.util.ArrayList;

public class RepresentanteController extends Controller {
    ArrayList<Representante> lista;

    protected RepositorioRepresentante repositorio;


    public RepresentanteController() {
        super();
        repositorio = new RepositorioRepresentante();

    }

    public void limparTabela() {
        repositorio.limpar();
    }

    public Representante buscarNome(String nomeRepre) {
        return repositorio.buscaRepresentantePorNome(nomeRepre);
    }

    public Representante buscarCodigo(Long codRepre) {
        return repositorio.buscarRepresentante(codRepre);
    }

    public Representante buscarCNPJ(String CNPJ) {
        return repositorio.buscarRepresentante(CNPJ);
    }


    public Representante getRepresentante(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarRepresentante();
        return lista.get(p);
    }

    public void salvar(Representante repre) {
        repositorio.salvar(repre);
    }

    public void fechar() {
        repositorio.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            repositorio.deletar(cod);
        }
    }

    public ArrayList<Representante> listarFabrica() {
        return repositorio.listarRepresentante();
    }

    /**
     * The login string goes to the String overload of buscarRepresentante, and a match counts only
     * when that record's CNPJ equals login and its password equals senha exactly, so a case
     * difference in either returns null. A missing record and a mismatch both return null, so
     * callers cannot tell them apart. A found record with a null CNPJ or password makes the equals
     * call throw NullPointerException.
     */
    public Representante validarLogin(String login, String senha) {
        Representante repres = repositorio.buscarRepresentante(login);
        if (repres == null) {
            return null;
        } else {
            if (repres.getCnpj().equals(login) &&
                    repres.getSenha().equals(senha)
            ) {
                return repres;
            } else {
                return null;
            }
        }
    }

    public int contarRegistros() {
        return repositorio.contarRegistros();
    }

}
