/*
 * Keeps payment-term records in the prazopagamento table, keyed by id. Saving always deletes any
 * row with the same id and inserts a fresh one, so a save replaces the row rather than updating
 * it. Reads map each row to a PrazoPagamento and keep nullable numeric limits as null instead of
 * zero.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.PrazoPagamento;

import java.util.ArrayList;

public class RepositorioPrazoPagamento extends Repositorio {

    public RepositorioPrazoPagamento () {
        super();

        CATEGORIA = "prazopagamento";
        NOME_TABELA = "prazopagamento";
    }

    /**
     * Delegates to inserir, so saving an existing id goes through delete-then-insert.
     */
    public void salvar(PrazoPagamento prazoPagamento) {
        inserir(prazoPagamento);
    }

    /**
     * The delete by id runs first so that saving id 7 twice leaves one row, not two. If the insert
     * then fails, the old row is already gone.
     */
    public void inserir(PrazoPagamento prazoPagamento) {
        deletar(prazoPagamento.getId());

        ContentValues values = new ContentValues();
        values.put("id", prazoPagamento.getId());
        values.put("codigo", prazoPagamento.getCodigo());
        values.put("descricao", prazoPagamento.getDescricao());
        values.put("status", prazoPagamento.getStatus());
        values.put("valormin", prazoPagamento.getValorMin());
        values.put("descontomax", prazoPagamento.getDescontoMax());
        values.put("qtdemin", prazoPagamento.getQtdeMin());
        values.put("valorminparc", prazoPagamento.getValorMinParc());
        values.put("qtdparcelas", prazoPagamento.getQtdParcelas());
        inserir(values);
    }


    /**
     * Deletes by the id column, not by codigo, which here is a separate text field.
     */
    public int deletar(long id){
        String where = "id=?";
        String _codigo = String.valueOf(id);
        String[] whereArgs = new String[] { _codigo };

        return deletar(where, whereArgs);
    }

    /**
     * Distinct query on id. The first row fills a new object, no row gives null, and the cursor is
     * closed on both branches.
     */
    public PrazoPagamento buscarPrazoPagamento(long id) {
        Cursor c = db.query(true, NOME_TABELA, PrazoPagamento.colunas, "id =" + id, null, null, null, null, null);
        PrazoPagamento prazoPagamento;

        if ((c.getCount()) > 0) {
            c.moveToFirst();
            prazoPagamento = new PrazoPagamento();

            preencherObjeto(c, prazoPagamento);

            c.close();
        } else {
            c.close();
            prazoPagamento = null;
        }

        return prazoPagamento;
    }


    /**
     * Returns every row with the given columns, or null after logging when SQLException is raised.
     */
    public Cursor getCursor(String[] colunas) {
        Cursor cursor = null;

        try {
            cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as tabelas de preços: " + e.toString());
        }

        return cursor;
    }

    /**
     * One object per row in table order; an empty table yields an empty list.
     */
    public ArrayList<PrazoPagamento> listarPrazoPagamento() {
        Cursor c = getCursor(PrazoPagamento.colunas);
        ArrayList<PrazoPagamento> prazoPagamentos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                PrazoPagamento prazoPagamento = new PrazoPagamento();
                prazoPagamentos.add(prazoPagamento);
                preencherObjeto(c, prazoPagamento);
            } while (c.moveToNext());
        }

        c.close();
        return prazoPagamentos;
    }

    private void preencherObjeto(Cursor c, PrazoPagamento prazoPagamento) {
        prazoPagamento.setId(c.getInt(c.getColumnIndex("id")));
        prazoPagamento.setCodigo(c.getString(c.getColumnIndex("codigo")));
        prazoPagamento.setDescricao(c.getString(c.getColumnIndex("descricao")));
        prazoPagamento.setStatus(c.getString(c.getColumnIndex("status")));
        // getString returns null for a SQL NULL, which tells an absent limit apart from a stored
        // 0; getDouble alone cannot signal NULL.
        if(c.getString(c.getColumnIndex("valormin")) != null){
            prazoPagamento.setValorMin(c.getDouble(c.getColumnIndex("valormin")));
        }else{
            prazoPagamento.setValorMin(null);
        }
        if(c.getString(c.getColumnIndex("descontomax")) != null){
            prazoPagamento.setDescontoMax((c.getDouble(c.getColumnIndex("descontomax"))));
        }else{
            prazoPagamento.setDescontoMax(null);
        }
        if(c.getString(c.getColumnIndex("qtdemin")) != null){
        prazoPagamento.setQtdeMin(c.getInt(c.getColumnIndex("qtdemin")));
        }else{
            prazoPagamento.setQtdeMin(null);
        }
        if(c.getString(c.getColumnIndex("valorminparc")) != null){
            prazoPagamento.setValorMinParc((c.getDouble(c.getColumnIndex("valorminparc"))));
        }else{
            prazoPagamento.setValorMinParc(null);
        }
        // qtdparcelas has no such check, so a NULL there goes straight through getInt instead of
        // being kept as null.
        prazoPagamento.setQtdParcelas((c.getInt(c.getColumnIndex("qtdparcelas"))));
    }
}
