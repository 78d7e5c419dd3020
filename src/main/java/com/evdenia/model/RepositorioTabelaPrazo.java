package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrazo;

import java.util.ArrayList;

public class RepositorioTabelaPrazo extends Repositorio {

	public RepositorioTabelaPrazo(){
		CATEGORIA = "tabelaprazo";
		NOME_TABELA = "tabelaprazo";
	}

	public void salvar(TabelaPrazo tabelaPrazo){
		inserir(tabelaPrazo);
	}
	
	/**
	 * Acts as a replace on codigo: any row with the same codigo is deleted before the insert.
	 * getTabelaPreco() and getPrazoPagamento() must be non-null, or reading their ids throws
	 * NullPointerException.
	 */
	public void inserir(TabelaPrazo tabelaPrazo){
		
		deletar(tabelaPrazo.getCodigo());
		ContentValues valores = new ContentValues();
		
		valores.put("codigo", tabelaPrazo.getCodigo());
		valores.put("tabelapreco", tabelaPrazo.getTabelaPreco().getId());
		valores.put("prazopagamento", tabelaPrazo.getPrazoPagamento().getId());
		valores.put("descontomax", tabelaPrazo.getDescontoMax());
		valores.put("qtdemin", tabelaPrazo.getQtdeMin());
		valores.put("valormin", tabelaPrazo.getValorMin());
		valores.put("percacrescimo", tabelaPrazo.getPercAcrescimo());
		
		inserir(valores);
	}
	

	/**
	 * Removes by codigo and returns the number of rows deleted.
	 */
	public int deletar(long codigo){
		
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		
		// Apaga o registro
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}
	
	/***
	 * Retorna um objeto TabelaPrazo populado.
	 * @param codigo da tabela de prazo
	 * @return objeto ou null se não encontrado
	 */
	public TabelaPrazo buscarTabelaPrazo(long codigo){
		
        // Faz uma consulta que retorne um cursor
		 Cursor c = db.query(true, NOME_TABELA, TabelaPrazo.colunas, "codigo =" + codigo, 
				 									null, null, null, null, null);

		 TabelaPrazo tabelaPrazo;
		// Se algum retorno foi encontrado
		if ((c.getCount()) > 0) {			
			// Move para o primeiro registro encontrado e preenche os dados nas variáveis
			c.moveToFirst();			
			
			tabelaPrazo = new TabelaPrazo();
			preencherObjeto(c, tabelaPrazo);		

			c.close();			
		} else {
			// Se nada foi encontrado, retorna null
			c.close();
			tabelaPrazo = null;
		}		
		
		return tabelaPrazo;
	}
	
	/**
	 * Returns only the first row when several match the pair tabelaPreco/prazo; null when none
	 * does.
	 */
	public TabelaPrazo buscarTabelaPrecoPrazo(long tabelaPreco, long prazo){
		
        // Faz uma consulta que retorne um cursor
		 Cursor c = db.query(true, NOME_TABELA, TabelaPrazo.colunas, 
				 			"tabelapreco =" + tabelaPreco + " and "+
				 			"prazopagamento = " + prazo, null, 
				 			null, null, null, null);

		 TabelaPrazo tabelaPrazo;
		// Se algum retorno foi encontrado
		if ((c.getCount()) > 0) {			
			// Move para o primeiro registro encontrado e preenche os dados nas variáveis
			c.moveToFirst();			
			
			tabelaPrazo = new TabelaPrazo();
			preencherObjeto(c, tabelaPrazo);		

			c.close();			
		} else {
			// Se nada foi encontrado, retorna null
			c.close();
			tabelaPrazo = null;
		}		
		
		return tabelaPrazo;
	}
	
	/***
	 * Retorna um cursor com todos os valores da tabela conforme as colunas passadas como parâmetro 
	 * @param colunas
	 * @return
	 */
	public Cursor getCursor(String[] colunas) {
		try {
			return db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as tabelas de preços: " + e.toString());
			return null;
		}
	}

	/***
	 * Retorna um ArrayList com as TabelasPrazo montadas 
	 * @return ArrayList 
	 */
	public ArrayList<TabelaPrazo> listarTabelaPrazo(){

		Cursor c = getCursor(TabelaPrazo.colunas);		
		ArrayList<TabelaPrazo> tabelaPrazos = new ArrayList<TabelaPrazo>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPrazo tabelaPrazo = new TabelaPrazo();
				tabelaPrazos.add(tabelaPrazo);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaPrazo);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrazos;
	}
	
	/***
	 * Preenche um objeto TabelaPrazo com os dados devolvidos por um cursor. Este cursor deve possuir todas as colunas definidas.
	 * @param c cursor com os dados
	 * @param tabelaPrazo objeto que será preenchido
	 */
	private void preencherObjeto(Cursor c, TabelaPrazo tabelaPrazo) {
		tabelaPrazo.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		
		// Each filled row costs one extra lookup of its prazo de pagamento.
		RepositorioPrazoPagamento tabPrazoAux = new RepositorioPrazoPagamento();
		tabelaPrazo.setPrazoPagamento(tabPrazoAux.buscarPrazoPagamento(c.getInt(c.getColumnIndex("prazopagamento"))));
		// getString is checked first because getDouble and getInt cannot report SQL NULL; a NULL
		// column becomes a null field instead of 0.
		if (c.getString(c.getColumnIndex("valormin"))!= null) {
			tabelaPrazo.setValorMin(c.getDouble(c.getColumnIndex("valormin")));
		}else{
			tabelaPrazo.setValorMin(null);
		}

		if (c.getString(c.getColumnIndex("descontomax"))!= null) {
			tabelaPrazo.setDescontoMax(c.getDouble(c.getColumnIndex("descontomax")));
		}else{
			tabelaPrazo.setDescontoMax(null);
		}

		if (c.getString(c.getColumnIndex("qtdemin"))!= null) {
			tabelaPrazo.setQtdeMin(c.getInt(c.getColumnIndex("qtdemin")));
		}else{
			tabelaPrazo.setQtdeMin(null);
		}
		
		// Unlike the other optional columns, a NULL percacrescimo becomes 0.0, never null.
		if (c.getString(c.getColumnIndex("percacrescimo"))!= null) 
			tabelaPrazo.setPercAcrescimo(c.getDouble(c.getColumnIndex("percacrescimo")));
		else
			tabelaPrazo.setPercAcrescimo(0.0);
			
			
	}
	
	public ArrayList<TabelaPrazo> listarTabelaPrazoTabelaPreco(long tabelaPreco){		
		
		// The status filter on the joined prazopagamento drops rows whose prazo is missing or not
		// 'L', so only liberated prazos remain despite the LEFT JOIN.
		String SQL = "SELECT tabelaprazo.* FROM tabelaprazo " +
				"LEFT JOIN prazopagamento ON prazopagamento.id = tabelaprazo.prazopagamento " +
					"WHERE tabelaprazo.tabelapreco ="+tabelaPreco+
					" AND prazopagamento.status = 'L'";
		
		Cursor c = db.rawQuery(SQL, null);
		
		// Sem prazos específicos da tabela, usa os prazos de pagamento liberados
		if (c.getCount() == 0){
			
			c.close();
			// The aliases mirror the tabelaprazo column names that preencherObjeto reads. codigo
			// and tabelapreco come back NULL and percacrescimo is fixed at 0, so these objects
			// match no stored tabelaprazo row.
			SQL = "select null as codigo, null as tabelapreco, prazopagamento.id as prazopagamento," +
					" prazopagamento.descontomax, prazopagamento.qtdemin, " +
					"prazopagamento.valormin, 0 as percacrescimo from prazopagamento " +
					"WHERE prazopagamento.status = 'L' ORDER BY prazopagamento.descricao";
			
			c = db.rawQuery(SQL, null);
		}
		
		ArrayList<TabelaPrazo> tabelaPrazos = new ArrayList<TabelaPrazo>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPrazo tabelaPrazo = new TabelaPrazo();
				tabelaPrazos.add(tabelaPrazo);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaPrazo);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrazos;
	}
	
	
	
	
	
	/**
	 * Lists the liberated prazos of the price table that give a positive discount against the
	 * given acrescimo, sorted by description. Only prazoPagamento, percAcrescimo and
	 * descontoOutroPrazo are filled on each object.
	 */
	public ArrayList<TabelaPrazo> listarOutrosPrecos(long tabelaPreco, double acrescimo){		
		
		// Discount = 100 - (100 - acrescimo) / (100 - percacrescimo) * 100, forced to 0 when
		// acrescimo < percacrescimo. Example: acrescimo 10 and percacrescimo 5 give 100 -
		// 90/95*100 ≈ 5.26. The WHERE repeats the same expression and keeps only results > 0, so
		// equal percentages (result 0) are left out.
		String SQL = "SELECT tabelaprazo.prazopagamento, prazopagamento.descricao, " +
					 "tabelaprazo.percacrescimo, " +
					 "CASE WHEN ("+acrescimo+" < tabelaprazo.percacrescimo) " +
				        "THEN 0 " +
				        "ELSE ((100.00 - (((100.00 - "+acrescimo+")/(100.00 - tabelaprazo.percacrescimo)) * 100.00)))" +
							" END as desconto " + 
				"FROM tabelaprazo" +
				"\tLEFT JOIN prazopagamento ON prazopagamento.id = tabelaprazo.prazopagamento" +
				"\twhere prazopagamento.status = 'L' and" +
				"\ttabelaprazo.tabelapreco = "+tabelaPreco +
				"\tand (CASE WHEN ("+acrescimo+" < tabelaprazo.percacrescimo) "+
				"THEN 0 " +
				"ELSE ((100.00 - (((100.00 - "+acrescimo+")/(100.00 - tabelaprazo.percacrescimo)) * 100.00))) END) > 0 " +
				"ORDER BY prazopagamento.descricao";
		
		
		Cursor c = db.rawQuery(SQL, null);
		
		ArrayList<TabelaPrazo> tabelaPrazos = new ArrayList<TabelaPrazo>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPrazo tabelaPrazo = new TabelaPrazo();
				tabelaPrazos.add(tabelaPrazo);
				
				RepositorioPrazoPagamento tabPrazoAux = new RepositorioPrazoPagamento();
				tabelaPrazo.setPrazoPagamento(tabPrazoAux.buscarPrazoPagamento(c.getInt(c.getColumnIndex("prazopagamento"))));
				// A NULL percacrescimo defaults to 0.0 here as well.
				if (c.getString(c.getColumnIndex("percacrescimo"))!= null) {
					tabelaPrazo.setPercAcrescimo(c.getDouble(c.getColumnIndex("percacrescimo")));
				}else{
					tabelaPrazo.setPercAcrescimo(0.0);
				}
				
				tabelaPrazo.setDescontoOutroPrazo(c.getDouble(c.getColumnIndex("desconto")));				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrazos;
	}
	
}
