/*
 * Records which states or regions a price table applies to in tabelaprecoufreg. Each row holds a
 * codigo, a tipo, a codregiao string and the codtabelapreco it belongs to. Unlike the sibling
 * repositories, inserts take everything, including the price-table code, from the object itself.
 * Reads go through db queries, map each row with preencherObjeto and close the cursor. Deletions
 * use the inherited deletar with bound arguments.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrecoUFReg;

import java.util.ArrayList;

public class RepositorioTabelaPrecoUFReg extends Repositorio {


    public RepositorioTabelaPrecoUFReg(){
        CATEGORIA = "tabelaprecoufreg";
        NOME_TABELA = "tabelaprecoufreg";
    }

    public void salvar(TabelaPrecoUFReg obj){
        inserir(obj);
    }

    public void inserir(TabelaPrecoUFReg obj){

        // Every column comes from the getters, so the price-table code must already be set on the
        // object before it is saved.
        ContentValues valores = new ContentValues();
        valores.put("codigo",obj.getCodigo());
        valores.put("tipo",obj.getTipo());
        valores.put("codregiao",obj.getCodRegiao());
        valores.put("codtabelapreco",obj.getCodTabelaPreco());
        valores.put("tipo",obj.getTipo());


        inserir(valores);

    }

    public int deletar(long codigo)
    {
        // Matches one entry by its codigo.
        String where = "codigo=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };

        return deletar(where, whereArgs);
    }



    public TabelaPrecoUFReg buscarTabelaPrecoUFReg(long codigo){
        // Maps the first matching row, or returns null when nothing has that codigo.
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoUFReg.colunas,"codigo ="+codigo,null,null,null,null,null);
        TabelaPrecoUFReg tabelaPrecoUFReg;
        if (c.getCount()>0){
            c.moveToFirst();
            tabelaPrecoUFReg = new TabelaPrecoUFReg();
            preencherObjeto(c, tabelaPrecoUFReg);
            c.close();
        }else{
            c.close();
            return null;
        }
        return tabelaPrecoUFReg;
    }

    public Cursor getCursor(String[] colunas){
        Cursor cursor = null;
        try{
            cursor = db.query(NOME_TABELA,colunas,null,null,null,null,null);

        } catch (SQLException e) {
            Log.e(CATEGORIA,"Erro ao buscar as tabelas de UF regiões: "+e.toString());
        }
        return cursor;
    }

    public ArrayList<TabelaPrecoUFReg> listartabelaPrecoUFReg(){
        // Reads the whole table with no filter; an empty table returns an empty list.
        Cursor c = getCursor(TabelaPrecoUFReg.colunas);
        ArrayList<TabelaPrecoUFReg> tabelaprecosUFReg = new ArrayList<TabelaPrecoUFReg>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoUFReg tabelaPrecoUFReg = new TabelaPrecoUFReg();
                tabelaprecosUFReg.add(tabelaPrecoUFReg);
                preencherObjeto(c,tabelaPrecoUFReg);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaprecosUFReg;
    }

    /**
     * codregiao is read as a string, so region codes stay text. Every column named here must be in
     * the projection.
     */
    private void preencherObjeto(Cursor c,TabelaPrecoUFReg tabelaprecoUFReg){
        int indice;

        indice = c.getColumnIndex("codigo");
        tabelaprecoUFReg.setCodigo(c.getInt(indice));

        indice = c.getColumnIndex("codregiao");
        tabelaprecoUFReg.setCodRegiao(c.getString(indice));

        indice = c.getColumnIndex("codtabelapreco");
        tabelaprecoUFReg.setCodTabelaPreco(c.getInt(indice));

        indice = c.getColumnIndex("tipo");
        tabelaprecoUFReg.setTipo(c.getString(indice));

    }

    /*
     * deletar uma tabelapremo, com base no campo "codtabelapreco"
     */
    public int deletarTabela(long codigo)
    {
        // Matches every UF or region entry of one price table.
        String where = "codtabelapreco=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };

        return deletar(where, whereArgs);
    }

    public ArrayList<TabelaPrecoUFReg> listarTabelaPrecoUFRegTabelaPreco(long tabelaPreco){
        // Uses the same mapping as the full listing but only for the given codtabelapreco. For
        // example, table 3 returns just its entries, and the list stays empty when there are none.
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoUFReg.colunas,"codtabelapreco ="+tabelaPreco,null,null,null,null,null);
        ArrayList<TabelaPrecoUFReg> tabelaPrecosUFRef = new ArrayList<TabelaPrecoUFReg>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoUFReg tabelaprecoUFReg = new TabelaPrecoUFReg();
                tabelaPrecosUFRef.add(tabelaprecoUFReg);
                preencherObjeto(c,tabelaprecoUFReg);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaPrecosUFRef;
    }


}
