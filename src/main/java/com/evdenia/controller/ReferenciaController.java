/*
 * Reference controller over RepositorioReferencia: finds one reference by code, lists all
 * references or only active ones, and lists the references open to a client or representative on a
 * date, optionally narrowed by line. It keeps two separate update dates, one for the general data
 * and one for the blocked flags, and each has its own writer and reader. getReferencia caches the
 * full list in lista on first use, while the other list methods read the repository on every call.
 */
package com.evdenia.controller;

import android.database.Cursor;

import com.evdenia.model.RepositorioReferencia;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.Linha;
import com.evdenia.model.identidade.Referencia;

import java.util.ArrayList;
import java.util.Date;

public class ReferenciaController extends Controller {
    ArrayList<Referencia> lista;

    protected RepositorioReferencia repositorio;


    public ReferenciaController() {
        super();
        repositorio = new RepositorioReferencia();

    }

    public void salvar(Referencia referencia) {
        repositorio.salvar(referencia);
    }

    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }

    public Referencia buscarReferencia(String codRef, boolean dadosRelac) {
        return repositorio.buscarReferencia(codRef, dadosRelac);
    }

    public Referencia getReferencia(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarReferencia();
        return lista.get(p);
    }

    public void fechar() {
        RepositorioReferencia.fechar();
    }

    public ArrayList<Referencia> listarReferencia() {
        return repositorio.listarReferencia();
    }

    public ArrayList<Referencia> listarReferenciaAtiva() {
        return repositorio.listarReferenciaAtiva();
    }

    /**
     * The Cursor is returned without being read or closed here, so closing it is left to the
     * caller.
     */
    public Cursor cursorReferenciaCliente(Date data, Cliente cliente, int codRepre) {
        return repositorio.cursorReferenciaCliente(data, cliente, codRepre);
    }

    public ArrayList<Referencia> listarReferenciaCliente(Date data, Cliente cliente, Linha linha, int codRepre) {
        return repositorio.listarReferenciaCliente(data, cliente, linha, codRepre);
    }


    /**
     * The two listarReferenciaRepres overloads differ only in the Linha argument, and both pass
     * emLinha on unchanged.
     */
    public ArrayList<Referencia> listarReferenciaRepres(Date data, int codRepre, boolean emLinha) {
        return repositorio.listarReferenciaRepres(data, codRepre, emLinha);
    }

    public ArrayList<Referencia> listarReferenciaRepres(Date data, Linha linha, int codRepre, boolean emLinha) {
        return repositorio.listarReferenciaRepres(data, linha, codRepre, emLinha);
    }

    public String getUpdateDate() {

        return repositorio.getUpdateDate();
    }

    /**
     * emLinha is the reference's in-line flag, forwarded unchanged.
     */
    public void atualizarBloqueados(String codRef, boolean bloqueado, String emLinha) {
        repositorio.atualizarBloqueados(codRef, bloqueado, emLinha);
    }

    /**
     * Reads the update date for the blocked flags, kept apart from getUpdateDate;
     * dataAtualizacaoBloq writes it.
     */
    public String getUpdateDateBloq() {

        return repositorio.getUpdateDateBloq();
    }

    public void dataAtualizacaoBloq(Date data) {
        repositorio.dataAtualizacaoBloq(data);
    }
}
