/*
 * Reads and inserts rows of the "linha" table, each a codigo and a descricao. The constructor sets
 * the log tag and table name that the queries here use. Every reader maps rows to Linha objects
 * through preencherObjeto. Writes and deletes go through the inherited inserir and deletar
 * helpers.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Linha;

import java.util.ArrayList;

public class RepositorioLinha
extends Repositorio
{
    public RepositorioLinha()
    {
        // CATEGORIA is the log tag used by getCursor; NOME_TABELA is the table the queries below
        // read.
        CATEGORIA = "linha";
        NOME_TABELA = "linha";
    }

    public Cursor getCursor(String colunas[])
    {
        Cursor cursor = null;
        try
        {
            // Rows come sorted by descricao. On SQLException the error is logged and null is
            // returned, so callers must check for null.
            cursor = db.query(NOME_TABELA, colunas, null, null, null, null, "descricao", null);
        }
        catch(SQLException sqlexception)
        {
            String categoria = CATEGORIA;
            String mensagem = (new StringBuilder("Erro ao buscar as linhas: ")).append(sqlexception.toString()).toString();
            Log.e(categoria, mensagem);
        }
        return cursor;
    }

    public ArrayList<Linha> listarLinha()
    {
        // This distinct query is also ordered by descricao, but unlike getCursor it does not catch
        // SQLException.
        Cursor cursor = db.query(true, NOME_TABELA, Linha.colunas, null, null, null, null, "descricao", null);
        ArrayList<Linha> arraylist = new ArrayList<Linha>();
        if(cursor.moveToFirst())
        {
            do
            {
                Linha linha = new Linha();
                arraylist.add(linha);
                // Columns are looked up by name, so Linha.colunas must include codigo and
                // descricao.
                preencherObjeto(cursor, linha);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return arraylist;
    }

    private void preencherObjeto(Cursor cursor, Linha linha)
    {
        linha.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
        linha.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
    }

    public Linha buscarLinha(String codigo)
    {
        // Returns null when no row matches; if several rows match, only the first is mapped.
        Cursor cursor = db.query(true, NOME_TABELA, Linha.colunas, "codigo =?", new String[] { String.valueOf(codigo) }, null, null, null, null);
        Linha linha = null;
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            linha = new Linha();
            preencherObjeto(cursor, linha);
            cursor.close();
        } else
        {
            cursor.close();
        }
        return linha;
    }

    public int deletar(String codigo)
    {
        String where = "codigo=?";
        String _codigo = codigo;
        String whereArgs[] = {
            _codigo
        };
        return deletar(where, whereArgs);
    }

    public void salvar(Linha linha)
    {
        // Saving always inserts: there is no existence check, so an existing codigo goes straight
        // to the insert.
        inserir(linha);
    }

    public void inserir(Linha linha)
    {
        ContentValues contentvalues = new ContentValues();
        String colunaCodigo = "codigo";
        String codigo = linha.getCodigo();
        contentvalues.put(colunaCodigo, codigo);
        String colunaDescricao = "descricao";
        String descricao = linha.getDescricao();
        contentvalues.put(colunaDescricao, descricao);
        // Hands the values to the inherited inserir(ContentValues) overload.
        inserir(contentvalues);
    }
}
