/*
 * Stores and reads the discount tiers of price tables in tabelaprecodescontos, using the db handle
 * and the inserir and deletar helpers inherited from Repositorio. Writes flatten a
 * TabelaPrecoDescontos plus its owning price-table code into ContentValues. Reads run a query,
 * walk the cursor, fill each object through the shared preencherObjeto mapper and close the cursor
 * before returning. Lookups cover one tier, all tiers, the tiers of one price table, the cheapest
 * tier covering a requested discount, and a table's highest and lowest discount.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrecoDescontos;

import java.util.ArrayList;

public class RepositorioTabelaPrecoDescontos extends Repositorio {

	/**
	 * Sets the inherited CATEGORIA and NOME_TABELA fields; the methods below query NOME_TABELA and
	 * log under CATEGORIA.
	 */
	public RepositorioTabelaPrecoDescontos() {
		CATEGORIA = "tabelaprecodescontos";
		NOME_TABELA = "tabelaprecodescontos";
	}

	/**
	 * Always delegates to inserir, so saving and inserting are the same operation here.
	 */
	public void salvar(int codTabela, TabelaPrecoDescontos obj){
		inserir(codTabela,obj);
	}

	/**
	 * The price-table code comes from the argument because preencherObjeto never reads
	 * codtabelapreco back into a TabelaPrecoDescontos, so the object cannot supply it.
	 */
	public void inserir(int codTabela, TabelaPrecoDescontos obj){

		ContentValues valores = new ContentValues();
		valores.put("codigo",obj.getCodigo());
		valores.put("codtabelapreco",codTabela);
		valores.put("desconto",obj.getDesconto());
		valores.put("comissfat",obj.getComissFat());
		valores.put("comissrec",obj.getComissRec());
		valores.put("comissrecp",obj.getComissRecP());
		valores.put("comissfatp",obj.getComissFatP());
		valores.put("qtdemin",obj.getQtdeMin());
		valores.put("valormin",obj.getValorMin());
		
		inserir(valores);

	}

    /*
     * deletar uma tabelapremo, com base no campo "codtabelapreco"
     */
	public int deletarTabela(long codigo)
    {
        // Matches every tier of one price table, with the code bound as text through whereArgs,
        // and returns the inherited deletar's int unchanged.
        String where = "codtabelapreco=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };
        
        return deletar(where, whereArgs);
    }

	public int deletar(long codigo)
    {
        String where = "codigo=?";
        String _codigo  = String.valueOf(codigo);
        String[] whereArgs = { _codigo };
        return deletar(where, whereArgs);
    }

	public TabelaPrecoDescontos buscarTabelaPrecoDescontos(long codigo){
		// Builds a where clause such as codigo =42 with distinct set. Only the first row is
		// mapped, and an empty result gives null. The cursor is closed on both branches.
		Cursor c = db.query(true,NOME_TABELA,TabelaPrecoDescontos.colunas,"codigo ="+codigo,null,null,null,null,null);
        TabelaPrecoDescontos tabelaPrecoDesc;
        if (c.getCount()>0){
            c.moveToFirst();
            tabelaPrecoDesc = new TabelaPrecoDescontos();
            preencherObjeto(c,tabelaPrecoDesc);
            c.close();
        }else{
            c.close();
            return null;
        }
        return tabelaPrecoDesc;
	}
	
	public Cursor getCursor(String[] colunas){
        Cursor cursor = null;
        try{
            cursor = db.query(NOME_TABELA,colunas,null,null,null,null,null);

        } catch (SQLException e) {
            Log.e(CATEGORIA,"Erro ao buscar as tabelas de preços: "+e.toString());
        }
        return cursor;
    }
	
	public ArrayList<TabelaPrecoDescontos> listarTabelaPrecoDescontos(){
        // Reads the whole table without a filter. On an empty table, moveToFirst is false and an
        // empty list is returned.
        Cursor c = getCursor(TabelaPrecoDescontos.colunas);
        ArrayList<TabelaPrecoDescontos> tabelaPrecoDescontoss = new ArrayList<TabelaPrecoDescontos>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoDescontos tabelaPrecoDescontos = new TabelaPrecoDescontos();
                tabelaPrecoDescontoss.add(tabelaPrecoDescontos);
                preencherObjeto(c,tabelaPrecoDescontos);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaPrecoDescontoss;
    }
	
	/**
	 * Looks columns up by name, so the projection must contain every column read here.
	 */
	private void preencherObjeto(Cursor c,TabelaPrecoDescontos tabelaPrecoDescontos){
		int indice;

        indice = c.getColumnIndex("codigo");
        tabelaPrecoDescontos.setCodigo(c.getInt(indice));

        indice = c.getColumnIndex("desconto");
        tabelaPrecoDescontos.setDesconto(c.getDouble(indice));

        indice = c.getColumnIndex("comissfat");
        tabelaPrecoDescontos.setComissFat(c.getDouble(indice));

        indice = c.getColumnIndex("comissrec");
        tabelaPrecoDescontos.setComissRec(c.getDouble(indice));

        indice = c.getColumnIndex("comissfatp");
        tabelaPrecoDescontos.setComissFatP(c.getDouble(indice));

        indice = c.getColumnIndex("comissrecp");
        tabelaPrecoDescontos.setComissRecP(c.getDouble(indice));

        indice = c.getColumnIndex("qtdemin");
        // getInt and getDouble cannot report SQL NULL, so getString is checked first; an unset
        // minimum then stays null instead of becoming 0.
        if(c.getString(indice)!= null){
			tabelaPrecoDescontos.setQtdeMin(c.getInt(indice));
		}else{
			tabelaPrecoDescontos.setQtdeMin(null);
		}

        indice = c.getColumnIndex("valormin");
        if(c.getString(indice)!= null){
			tabelaPrecoDescontos.setValorMin(c.getDouble(indice));
		}else{
			tabelaPrecoDescontos.setValorMin(null);
		}
	}

	public ArrayList<TabelaPrecoDescontos> listarTabelaPrecoDescontosTabelaPreco(long tabelaPreco){
        Cursor c = db.query(true,NOME_TABELA,TabelaPrecoDescontos.colunas,"codtabelapreco ="+tabelaPreco,null,null,null,null,null);
        ArrayList<TabelaPrecoDescontos> tabelaPrecoDescontos = new ArrayList<TabelaPrecoDescontos>();
        if (c.moveToFirst()){
            do{
                TabelaPrecoDescontos tabelaPrecoDesc = new TabelaPrecoDescontos();
                tabelaPrecoDescontos.add(tabelaPrecoDesc);
                preencherObjeto(c,tabelaPrecoDesc);
            }while (c.moveToNext());
        }
        c.close();
        return tabelaPrecoDescontos;
    }
	
	public TabelaPrecoDescontos buscarTabelaPrecoDescontosTabelaPreco(long tabelaPreco,double desconto){
		TabelaPrecoDescontos tabelaPrecoDesc = null;
		// Picks the smallest tier whose desconto is at least the request. With tiers 5, 10 and 15,
		// a request of 7 returns the 10 tier, 10 returns the 10 tier itself, and 20 finds no row
		// and returns null.
		String sql = "select * " +
				"from tabelaprecodescontos where codtabelapreco = "+tabelaPreco+
				" and desconto >= "+desconto+" order by desconto limit 1";
		Cursor c = db.rawQuery(sql,null);
		if (c.getCount()>0){
            c.moveToFirst();
            tabelaPrecoDesc = new TabelaPrecoDescontos();
            preencherObjeto(c,tabelaPrecoDesc);
            c.close();
        }else{
            c.close();
            return null;
        }
        return tabelaPrecoDesc;
	}

	public Double buscaDescMaxTabelaPreco(long tabelaPreco) {
		Double desconto = null;
		// An aggregate without GROUP BY yields one row even when the price table has no tiers, so
		// the count check passes and MAX_DESC holds SQL NULL. With tiers 5, 10 and 15 it reads 15.
		String sql = "SELECT MAX(desconto) MAX_DESC " +
				" FROM tabelaprecodescontos WHERE codtabelapreco = "+tabelaPreco;
		Cursor c = db.rawQuery(sql,null);
		if (c.getCount()>0){
			c.moveToFirst();
			desconto = c.getDouble(c.getColumnIndex("MAX_DESC"));
			c.close();
		}else{
			c.close();
		}
		return desconto;
	}

	public Double buscaDescMinTabelaPreco(long tabelaPreco) {
		Double desconto = null;
		// Mirrors the maximum lookup with MIN; with tiers 5, 10 and 15 it reads 5.
		String sql = "SELECT MIN(desconto) MIN_DESC " +
				" FROM tabelaprecodescontos WHERE codtabelapreco = "+tabelaPreco;
		Cursor c = db.rawQuery(sql,null);
		if (c.getCount()>0){
			c.moveToFirst();
			desconto = c.getDouble(c.getColumnIndex("MIN_DESC"));
			c.close();
		}else{
			c.close();
		}
		return desconto;
	}
}
