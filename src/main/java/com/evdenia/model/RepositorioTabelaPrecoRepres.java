/*
 * Links representatives to price tables in tabelaprecorepres. Each row carries its own codigo, a
 * codrepres and the owning codtabelapreco. Inserts take the table code as a separate argument.
 * Reads map rows by column name through preencherObjeto and close every cursor before returning.
 * Queries and deletions use the db handle and the helpers inherited from Repositorio.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrecoRepres;

import java.util.ArrayList;

public class RepositorioTabelaPrecoRepres extends Repositorio {

	
	public RepositorioTabelaPrecoRepres() {
		CATEGORIA = "tabelaprecorepres";
		NOME_TABELA = "tabelaprecorepres";
	}

	public void salvar(int codTabela, TabelaPrecoRepres obj){
		inserir(codTabela,obj);
	}

	public void inserir(int codTabela, TabelaPrecoRepres obj){

		// Whatever codtabelapreco the object holds is not used here; the argument is written
		// instead, so it must be the price table this link belongs to.
		ContentValues valores = new ContentValues();
		valores.put("codigo",obj.getCodigo());
		valores.put("codrepres",obj.getCodRepres());
		valores.put("codtabelapreco",codTabela);
		
		inserir(valores);

	}

	public int deletar(long codigo)
    {
        // Matches a single link by its codigo.
        String where = "codigo=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };

        return deletar(where, whereArgs);
    }
	
	public TabelaPrecoRepres buscarTabelaPrecoRepres(long codigo){
		// Returns the first matching row, or null when codigo is absent; the cursor is closed on
		// both branches.
		Cursor c = db.query(true,NOME_TABELA,TabelaPrecoRepres.colunas,"codigo ="+codigo,null,null,null,null,null);
        TabelaPrecoRepres tabelaPrecoRepres;
        if (c.getCount()>0){
            c.moveToFirst();
            tabelaPrecoRepres = new TabelaPrecoRepres();
            preencherObjeto(c,tabelaPrecoRepres);
            c.close();
        }else{
            c.close();
            return null;
        }
        return tabelaPrecoRepres;
	}
	
	public Cursor getCursor(String[] colunas){
        Cursor cursor = null;
        try{
            cursor = db.query(NOME_TABELA,colunas,null,null,null,null,null);

        } catch (SQLException e) {
            Log.e(CATEGORIA,"Erro ao buscar os representantes da tabela de preço: "+e.toString());
        }
        return cursor;
    }
	
	public ArrayList<TabelaPrecoRepres> listarTabelaPrecoRepres(){
        // Lists all links with no filter; an empty table gives an empty list.
        Cursor c = getCursor(TabelaPrecoRepres.colunas);
        ArrayList<TabelaPrecoRepres> tabelasPrecosRepres = new ArrayList<TabelaPrecoRepres>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoRepres tabelaPrecoRepres = new TabelaPrecoRepres();
                tabelasPrecosRepres.add(tabelaPrecoRepres);
                preencherObjeto(c,tabelaPrecoRepres);
            }while (c.moveToNext());
        }
        c.close();
        return tabelasPrecosRepres;
    }
	
	/**
	 * Unlike the discounts mapper, this one reads codtabelapreco back, so objects from any listing
	 * carry their owning price table.
	 */
	private void preencherObjeto(Cursor c,TabelaPrecoRepres tabelaPrecoRepres){
		int indice;

        indice = c.getColumnIndex("codigo");
        tabelaPrecoRepres.setCodigo(c.getInt(indice));

        indice = c.getColumnIndex("codrepres");
        tabelaPrecoRepres.setCodRepres(c.getInt(indice));
 
        indice = c.getColumnIndex("codtabelapreco");
        tabelaPrecoRepres.setCodTabelaPreco(c.getInt(indice));


	}
	
	/*
     * deletar uma tabelapremo, com base no campo "codtabelapreco"
     */
	public int deletarTabela(long codigo)
    {
        // Matches all representative links of one price table and returns the inherited deletar's
        // int result.
        String where = "codtabelapreco=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };
        
        return deletar(where, whereArgs);
    }
	
	public ArrayList<TabelaPrecoRepres> listarTabelaPrecoRepresTabelaPreco(long tabelaPreco){
        // Filters on the given code. For example, 3 yields every representative linked to table 3,
        // or an empty list if there are none.
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoRepres.colunas,"codtabelapreco ="+tabelaPreco,null,null,null,null,null);
        ArrayList<TabelaPrecoRepres> tabelasPrecosRepres = new ArrayList<TabelaPrecoRepres>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoRepres tabelaprecoRepres = new TabelaPrecoRepres();
                tabelasPrecosRepres.add(tabelaprecoRepres);
                preencherObjeto(c,tabelaprecoRepres);
            }while (c.moveToNext());
        }
        c.close();
        return tabelasPrecosRepres;
    }
	
}
