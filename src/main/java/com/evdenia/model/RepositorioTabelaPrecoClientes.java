package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TabelaPrecoClientes;

import java.util.ArrayList;

/*** 
 * Classe que implementa métodos que manipulam dados de clientes da tabela de preço 
 */
public class RepositorioTabelaPrecoClientes extends Repositorio{

	/***
	 * Construtor da classe
	 */
	public RepositorioTabelaPrecoClientes(){
		CATEGORIA = "tabelaprecoclientes";
		NOME_TABELA = "tabelaprecoclientes";
	}

	/**
	 * Only inserts and never removes an existing row. RepositorioTabelaPreco.salvar clears the
	 * links first through deletarTabela.
	 */
	public void salvar(int tabelaPrecos, TabelaPrecoClientes tabelaPrecoClientes){
		inserir(tabelaPrecos, tabelaPrecoClientes);
	}
	
	/*** 
	 * Insere um objeto de cliente da tabela de preço
	 * @param tabelaPrecos identificador da tabela de preço
	 * @param tabelaPrecoClientes objeto que armazena os valores
	 */
	public void inserir(int tabelaPrecos, TabelaPrecoClientes tabelaPrecoClientes){
	
		// codtabelapreco comes from the parameter, not from the object being saved.
		ContentValues valores = new ContentValues();
		
		valores.put("codigo", tabelaPrecoClientes.getCodigo());
		valores.put("codcliente" , tabelaPrecoClientes.getCodCliente());
		valores.put("codtabelapreco" , tabelaPrecos);
		
		inserir(valores);
		
	}	
	
	/**
	 * Deletes a single link by its codigo; deletarTabela removes all links of a price table.
	 */
	public int deletar(long codigo){
		
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		
		// Apaga o registro
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}
	
	/***
	 * Retorna um objeto TabelaPrecoClientes populado.
	 * @param codigo do registro
	 * @return objeto ou null se não encontrado
	 */
	public TabelaPrecoClientes buscarTabelaPrecoClientes(long codigo){
		
        // Faz uma consulta que retorne um cursor
		 Cursor c = db.query(true, NOME_TABELA, TabelaPrecoClientes.colunas, "codigo =" + codigo, 
				 									null, null, null, null, null);

		 // Only the first matching row is used; null when none is found.
		 TabelaPrecoClientes clientes;
		// Se algum retorno foi encontrado
		if ((c.getCount()) > 0) {			
			// Move para o primeiro registro encontrado e preenche os dados nas variáveis
			c.moveToFirst();			
			
			clientes = new TabelaPrecoClientes();
			preencherObjeto(c, clientes);		

			c.close();			
		} else {
			// Se nada foi encontrado, retorna null
			c.close();
			clientes = null;
		}		
		
		return clientes;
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
			Log.e(CATEGORIA, "Erro ao buscar os clientes da tabela de preço: " + e.toString());
			return null;
		}
	}	
	/***
	 * Retorna um ArrayList com as TabelasPrecoClientes montadas 
	 * @return ArrayList 
	 */
	public ArrayList<TabelaPrecoClientes> listartabelaPrecoClientes(){

		Cursor c = getCursor(TabelaPrecoClientes.colunas);		
		ArrayList<TabelaPrecoClientes> tabelaprecosClientes = new ArrayList<TabelaPrecoClientes>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPrecoClientes tabelaPrecoClientes = new TabelaPrecoClientes();
				tabelaprecosClientes.add(tabelaPrecoClientes);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaPrecoClientes);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaprecosClientes;
	}
	
	/***
	 * Preenche um objeto TabelaPrecoClientes com os dados devolvidos por um cursor. Este cursor deve possuir todas as colunas definidas.
	 * @param c cursor com os dados
	 * @param tabelaprecoClientes objeto que será preenchido
	 */
	private void preencherObjeto(Cursor c, TabelaPrecoClientes tabelaprecoClientes) {	
		tabelaprecoClientes.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		tabelaprecoClientes.setCodCliente(c.getInt(c.getColumnIndex("codcliente")));
		tabelaprecoClientes.setCodTabelaPreco(c.getInt(c.getColumnIndex("codtabelapreco")));	
	}
	
	/**
	 * Removes every client link of the given price table id and returns the number of rows
	 * removed. RepositorioTabelaPreco.deletar calls it.
	 */
	public int deletarTabela(long codigo){
		
		String where = "codtabelapreco=?";
		String _codigo = String.valueOf(codigo);
		
		// Apaga o registro
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}
	
	/**
	 * All client links of one price table; an id with no links yields an empty list.
	 */
	public ArrayList<TabelaPrecoClientes> listarTabelaPrecoClientesTabelaPreco(long tabelaPreco){		
		Cursor c = db.query(true, NOME_TABELA, TabelaPrecoClientes.colunas, "codtabelapreco =" + tabelaPreco, 
				 									null, null, null, null, null);
		
		ArrayList<TabelaPrecoClientes> tabelaPrecosClientes = new ArrayList<TabelaPrecoClientes>();		
		if (c.moveToFirst()) {		
			do {	
				
				TabelaPrecoClientes tabelaprecoCliente = new TabelaPrecoClientes();
				tabelaPrecosClientes.add(tabelaprecoCliente);
			
				//Preenche os dados do objeto
				preencherObjeto(c, tabelaprecoCliente);
				
			} while(c.moveToNext());	
		}		
				
		c.close();						
		return tabelaPrecosClientes;
	}
	
}
