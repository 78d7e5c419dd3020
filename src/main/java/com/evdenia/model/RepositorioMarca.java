package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Marca;

import java.util.ArrayList;

/**
 * 
 * Classe para persistir no banco novas marcas
 *
 */
public class RepositorioMarca extends Repositorio {

	/**
	 * These names are read by the inherited inserir and deletar helpers, so they must be set
	 * before either is called.
	 */
	public RepositorioMarca() {
		this.CATEGORIA = "marca";
		NOME_TABELA = "marca";
	}

	/**
	 * salvar uma marca
	 * 
	 * @param marca
	 */
	public void salvar(Marca marca) {
		// Always inserts and never updates, whether or not the codigo already exists.
		inserir(marca);
	}
 
	/**
	 * Inserir nova marca
	 * 
	 * @param marca
	 */
	public void inserir(Marca marca) {
		ContentValues itemMarca = new ContentValues();

		itemMarca.put("codigo", marca.getCodigo());
		itemMarca.put("descricao", marca.getDescricao());

		inserir(itemMarca);
	}
 
	/**
	 * Remover a marca pelo seu codigo
	 * 
	 * @param codigo
	 * @return
	 */
	public int deletar(String codigo) {
		String where = "codigo=?";
		String[] args = { codigo };
		return deletar(where, args);
	}

	/**
	 * Buscar uma marca pelo seu codigo
	 * 
	 * @param codigo
	 * @return
	 */
	public Marca buscarMarca(String codigo) {
		// Returns null when no row has this codigo; if several match, only the first is used.
		Cursor cursor = db.query(true, NOME_TABELA, Marca.colunas, "codigo =?", new String[] { String.valueOf(codigo) }, null, null, null, null);
		
		Marca marca = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			marca = new Marca();
			preencherObjeto(cursor, marca);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return marca;
	}


	/**
	 * Buscar todas as marcas
	 * 
	 * @return cursor das marcas
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			// No ordering is requested, so rows come back in whatever order SQLite returns them.
			// On SQLException the result is null.
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					null);
		} catch (SQLException e) {
			Log.e(CATEGORIA,
					"Erro ao buscar as marcas: " + e.toString());
		}
		return c;
	}


	/**
	 * Buscar todas as marcas
	 * 
	 * @return lista de marcas
	 */
	public ArrayList<Marca> listarMarca() {

		Cursor cursor = getCursor(Marca.colunas);
		ArrayList<Marca> marcas = new ArrayList<Marca>();
		if (cursor.moveToFirst()) {
			do {
				Marca marca = new Marca();
				marcas.add(marca);
				preencherObjeto(cursor, marca);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return marcas;
	}

	/**
	 * Inserir todos os valores vindo do Cursor dentro de Marca
	 * 
	 * @param cursor
	 * @param marca
	 */
	private void preencherObjeto(Cursor cursor, Marca marca) {
		marca.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
		marca.setDescricao((cursor.getString(cursor.getColumnIndex("descricao"))));

	}

	/** MARCA
	 * Busca uma marca de acordo com sua descricao
	 * 
	 * @param descricao
	 */
	public Marca buscaMarcaPorDescricao(String descricao) {

		Marca marca = null;
		
		try {
			// Exact match on descricao. Returns the first matching row, null when none match, and
			// also null after a logged SQLException.
			Cursor cursor = db.query(NOME_TABELA, Marca.colunas, "descricao =?", new String[] { String.valueOf(descricao) }, null, null, null);
			if (cursor.moveToNext()) {
				marca = new Marca();
				preencherObjeto(cursor, marca);
			}
			cursor.close();

		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar pela descricao: " + e.toString());
			marca = null;
		}
		return marca;
	}

	/**
	 * MARCA
	 * 
	 * Listar todas as marcas de acordo com a descricao
	 * 
	 * @param descricao
	 */
	public ArrayList<Marca> listarMarcasPorDescricao(String descricao) {

		ArrayList<Marca> marcas = new ArrayList<Marca>();
		Cursor cursor;
		try {

			// Prefix search: "Ab" matches "Abc" and "Abd", ordered by descricao. Any % or _ in the
			// input also acts as a wildcard. A null descricao becomes the text "null%".
			cursor = db.query(NOME_TABELA, Marca.colunas, "descricao like ?", new String[] { descricao + "%" }, null, null, "descricao");

			// On a fresh cursor moveToNext lands on the first row, the same as moveToFirst.
			if (cursor.moveToNext()) {
				do {
					Marca marca = new Marca();
					marcas.add(marca);
					preencherObjeto(cursor, marca);

				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar pelo nome: " + e.toString());
			// Callers must tell apart null, returned on a database error, from an empty list,
			// returned when nothing matches.
			marcas = null;
		}

		return marcas;
	}
 
}
