package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Pais;

import java.util.ArrayList;

public class RepositorioPais extends Repositorio {

	public RepositorioPais(){
		CATEGORIA = "pais";
		NOME_TABELA = "pais";
	}

	/**
	 * Only inserts. Changing an existing codigo goes through atualizar.
	 */
	public void salvar(Pais pais) {

		inserir(pais);
	}

	public void inserir (Pais pais){
		ContentValues values = new ContentValues();

		values.put("codigo", pais.getCodigo());
		values.put("nome", pais.getNome());

		inserir(values);
	}

	/**atualizar.
	 * Atualiza um registro do banco de dados
	 * 
	 * @param pais - pais a ser atualizado
	 */
	public int atualizar (Pais pais){
		ContentValues values = new ContentValues();

		values.put("codigo", pais.getCodigo());
		values.put("nome", pais.getNome());

		String where = "codigo=?";//cria o filtro de atualizacao 
		// codigo is also in values, so the update rewrites the key with the same value it is
		// matched on.
		int count = atualizar(values, where, new String[] { String.valueOf(pais.getCodigo()) });    //executa o update
		return count;
	}

	/**deletar.
	 * Remove um registro do banco de dados
	 * 
	 * @param codigo
	 */
	public int deletar (String codigo){
		String where = "codigo=?";
		// Countries are keyed by a text code, so it is passed as given, without conversion.
		String _codigo = codigo;
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}

	public Pais buscarPais(String codPais){
		Cursor c = db.query(true, NOME_TABELA, Pais.colunas, "codigo =?",
				new String[] { String.valueOf(codPais) }, null, null, null, null);
		Pais pais = null;
		if (c.getCount() > 0){
			c.moveToFirst();
			pais = new Pais();
			preencherObjeto(c,pais);
			c.close();
		} else {
			c.close();
			pais = null;
		}
		return pais;
	}


	/**
	 * Retorna todos os paises disponiveis a partir do banco de dados
	 * @param colunas
	 * @return Retorna o cursor apontando para todos os paises
	 */
	public Cursor getCursor(String[] colunas){
		Cursor c = null;
		try {
			// Sorted by nome, so listarPaises returns the countries in alphabetical order.
			c = db.query(NOME_TABELA, colunas, null, null, null, null, "nome");
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar os paises: "+e.toString());
		}
		return c;
	}


	/**
	 * Preenche o pais a partir do cursor
	 * @param c
	 */
	private void preencherObjeto(Cursor c, Pais pais){
		pais.setCodigo(c.getString(c.getColumnIndex("codigo")));
		pais.setNome(c.getString(c.getColumnIndex("nome")));
	}
	
	/**
	 * Retorna uma lista de paises
	 * @return Retorna uma lista de paises 
	 */
	public ArrayList<Pais> listarPaises(){
		Cursor c = getCursor(Pais.colunas);
		ArrayList<Pais> listaPaises = new ArrayList<Pais>();
		if (c.moveToFirst())
		{
			do {
				Pais pais = new Pais();
				listaPaises.add(pais);
				preencherObjeto(c, pais);
			} while(c.moveToNext());
		}
		c.close();
		return listaPaises;
	}
	
	public Pais buscaPaisPorNome(String nome){
		Pais pais = null;
		try {
			Cursor c = db.query(NOME_TABELA, Pais.colunas, "nome =?" , new String[] { String.valueOf(nome) }, null, null, null);
			// Only the first country with exactly this name is taken. Returns null when there is
			// none or when the query fails.
			if (c.moveToNext()){
				pais = new Pais();
				preencherObjeto(c,pais);
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar pelo nome: "+e.toString());
			pais = null;
		}
		return pais;
	}
	
	public ArrayList<Pais> listarPaisesPorNome(String nome){

		ArrayList<Pais> listaPaises = new ArrayList<Pais>();
		try {
			// Prefix match: "Bra" finds every name starting with "Bra". Any % or _ in nome also
			// acts as a wildcard. No match gives an empty list, and an SQLException gives null.
			Cursor c = db.query(NOME_TABELA, Pais.colunas, "nome like ?" , new String[] { nome + "%" }, null, null, "nome");
			if (c.moveToNext()){
				do{
					Pais pais = new Pais();
					listaPaises.add(pais);
					preencherObjeto(c,pais);
				} while(c.moveToNext());
				
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar pelo nome: "+e.toString());
			listaPaises = null;
		}
		return listaPaises;
	}
}
