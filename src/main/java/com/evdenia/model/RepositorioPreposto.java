/*
 * Stores preposto records in the preposto table, keyed by codigo, and looks them up by code, by
 * cnpj, by exact name, or by name prefix within one representante. The two single-row lookups
 * share preencherPreposto, which fills from the first row and closes the cursor. Every read maps
 * rows through preencherObjeto, which keeps a NULL representante as null.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Preposto;

import java.util.ArrayList;

public class RepositorioPreposto extends Repositorio {
    public RepositorioPreposto() {
        super();
        CATEGORIA = "preposto";
        NOME_TABELA = "preposto";
    }

    /**
     * Calls inserir and returns the code already on the object. The insert's result is discarded,
     * so the return value does not show whether a row was written.
     */
    public long salvar(Preposto preposto) {
        long codigo = preposto.getCodigo();

        inserir(preposto);

        return codigo;
    }

    /**
     * Writes codigo explicitly, so the caller supplies the key; the result is whatever the
     * inherited insert returns.
     */
    public long inserir(Preposto preposto) {
        ContentValues values = new ContentValues();
        values.put("codigo", preposto.getCodigo());
        values.put("nome", preposto.getNome());
        values.put("cnpj", preposto.getCnpj());
        values.put("senha", preposto.getSenha());
        values.put("comissfat", preposto.getComissFat());
        values.put("comissrec", preposto.getComissRec());
        values.put("representante", preposto.getRepresentante());
        return inserir(values);
    }

    /**
     * Rewrites the row whose codigo matches the object's code and returns the inherited update's
     * result; codigo itself is rewritten with the same value.
     */
    public int atualizar(Preposto preposto) {
        ContentValues values = new ContentValues();
        values.put("codigo", preposto.getCodigo());
        values.put("nome", preposto.getNome());
        values.put("cnpj", preposto.getCnpj());
        values.put("senha", preposto.getSenha());
        values.put("comissfat", preposto.getComissFat());
        values.put("comissrec", preposto.getComissRec());
        values.put("representante", preposto.getRepresentante());
        String _id = String.valueOf(preposto.getCodigo());
        String where = "codigo=?";
        String[] whereArgs = new String[] { _id };

        return atualizar(values, where, whereArgs);
    }

    public int deletar(long codigo) {
        String where = "codigo=?";
        String _codigo = String.valueOf(codigo);
        String[] whereArgs = new String[]{_codigo};

        return deletar(where, whereArgs);
    }

    /**
     * Distinct query on codigo; preencherPreposto closes the cursor.
     */
    public Preposto buscarPreposto(long codigo) {
        Cursor c = db.query(true, NOME_TABELA, Preposto.colunas, "codigo =" + codigo, null, null, null, null, null);

        return preencherPreposto(c);
    }

    /**
     * Same lookup, but it matches cnpj through a bound argument.
     */
    public Preposto buscarPreposto(String cnpj) {
        Cursor c = db.query(true, NOME_TABELA, Preposto.colunas, "cnpj =?", new String[] { String.valueOf(cnpj) },
                null, null, null, null);

        return preencherPreposto(c);
    }

    /**
     * Takes ownership of the cursor and closes it on both branches. With several matching rows
     * only the first is used, and no row gives null.
     */
    private Preposto preencherPreposto(Cursor c) {
        Preposto preposto;

        if ((c.getCount()) > 0) {
            c.moveToFirst();
            preposto = new Preposto();

            preencherObjeto(c, preposto);

            c.close();
        } else {
            c.close();
            preposto = null;
        }

        return preposto;
    }

    /**
     * Returns every row with the given columns, or null after logging an SQLException.
     */
    public Cursor getCursor(String[] colunas) {
        Cursor cursor = null;

        try {
            cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar os prepostos: " + e.toString());
        }

        return cursor;
    }

    /**
     * One object per row in table order; an empty table gives an empty list.
     */
    public ArrayList<Preposto> listarpreposto() {
        Cursor c = getCursor(Preposto.colunas);
        ArrayList<Preposto> prepostos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                Preposto preposto = new Preposto();
                prepostos.add(preposto);
                preencherObjeto(c, preposto);
            } while (c.moveToNext());
        }

        c.close();
        return prepostos;
    }

    private void preencherObjeto(Cursor c, Preposto preposto) {
        preposto.setCodigo(c.getInt(c.getColumnIndex("codigo")));
        preposto.setNome(c.getString(c.getColumnIndex("nome")));
        preposto.setCnpj(c.getString(c.getColumnIndex("cnpj")));
        preposto.setSenha(c.getString(c.getColumnIndex("senha")));
        preposto.setComissFat(c.getDouble(c.getColumnIndex("comissfat")));
        preposto.setComissRec(c.getDouble(c.getColumnIndex("comissrec")));

        // The getString null check keeps a SQL NULL representante as null instead of reading it as
        // a number.
        if (c.getString(c.getColumnIndex("representante")) != null) {
            preposto.setRepresentante(c.getInt(c.getColumnIndex("representante")));
        } else {
            preposto.setRepresentante(null);
        }
    }

    /**
     * Exact name match that returns the first matching row. It returns null both when none matches
     * and when the query raises SQLException, so the caller sees the two cases as the same.
     */
    public Preposto buscaPrepostoPorNome(String nome) {

        Preposto preposto;

        try {
            Cursor c = db.query(NOME_TABELA, Preposto.colunas, "nome =?", new String[] { String.valueOf(nome) },
                    null, null, null);

            if (c.moveToNext()) {
                preposto = new Preposto();
                preencherObjeto(c, preposto );
            } else {
                preposto = null;
            }

            c.close();
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
            preposto = null;
        }

        return preposto;
    }

    /**
     * Prefix search: nome followed by % makes "ab" match "ab" and "abc", limited to one
     * representante and sorted by nome. Any % or _ inside nome also act as LIKE wildcards. An
     * SQLException returns null instead of an empty list.
     */
    public ArrayList<Preposto> listarPrepostosPorNome(String nome, int representante) {

        ArrayList<Preposto> prepostos = new ArrayList<>();

        try {
            Cursor c = db.query(NOME_TABELA, Preposto.colunas, "nome like ? AND representante =" + representante,
                    new String[] { nome + "%" }, null, null, "nome");

            if (c.moveToNext()) {
                do {
                    Preposto preposto = new Preposto();
                    prepostos.add(preposto);
                    preencherObjeto(c, preposto);
                } while (c.moveToNext());
            }

            c.close();
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
            prepostos = null;
        }

        return prepostos;
    }
}
