package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Subregiao;

import java.util.ArrayList;

public class RepositorioSubregiao extends Repositorio {

	/**
	 * Construtor padrão.
	 */
	public RepositorioSubregiao() {
		super();

		CATEGORIA = "subregiao";
		NOME_TABELA = "subregiao";
	}

	/**
	 * The result of inserir is not returned, and salvar always inserts, never updates.
	 */
	public void salvar(Subregiao subregiao) {
		inserir(subregiao);
	}

	public void inserir(Subregiao subregiao) {
		ContentValues cv = new ContentValues();
		// codigo is text here, so deletar and buscarSubregiao take a String.
		cv.put("codigo", subregiao.getCodigo());
		cv.put("nome", subregiao.getNome());
		inserir(cv);
	}

	public int atualizar(Subregiao subregiao) {
		ContentValues cv = new ContentValues();
		cv.put("codigo", subregiao.getCodigo());
		cv.put("nome", subregiao.getNome());
		String where = "codigo=?";
		String[] whereArgs = { String.valueOf(subregiao.getCodigo()) };
		return atualizar(cv, where, whereArgs);
	}

	/**
	 * Deleta o registro correspondente ao codigo fornecido.
	 * 
	 * @param codigo
	 *            Identificador da tabela.
	 * @return O numero de linhas deletadas.
	 */
	public int deletar(String codigo) {
		String where = "codigo=?";
		String _codigo = codigo;
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	public Subregiao buscarSubregiao(String codigo) {
		String where = "codigo =?";
		Cursor c = db.query(true, NOME_TABELA, Subregiao.colunas, where,
				new String[] { String.valueOf(codigo) }, null, null, null, null);
		Subregiao subregiao = null;
		// Reads the first row only and returns null when none matches. The cursor is closed on
		// both paths.
		if (c.getCount() > 0) {
			c.moveToFirst();
			subregiao = new Subregiao();
			preencherObjeto(c, subregiao);
			c.close();
		} else {
			c.close();
		}
		return subregiao;
	}

	/**
	 * Retorna um cursor de todos os registros da tabela, ordenados pelo nome.
	 * 
	 * @return Cursor
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			// Ordered by nome, so listarSubregiao returns subregioes in nome order. Returns null
			// if the query throws SQLException.
			c = db.query(NOME_TABELA, colunas, null, null, null, null, "nome");
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as subregiões: " + e.toString());
		}
		return c;
	}

	/**
	 * Retorna list de todas os registros da tabela.
	 * 
	 * @return ArrayList<Subregiao>
	 */
	public ArrayList<Subregiao> listarSubregiao() {
		Cursor c = getCursor(Subregiao.colunas);
		ArrayList<Subregiao> array = new ArrayList<Subregiao>();
		if (c.moveToFirst()) {
			do {
				Subregiao subregiao = new Subregiao();
				array.add(subregiao);
				preencherObjeto(c, subregiao);
			} while (c.moveToNext());
		}
		c.close();
		return array;
	}

	private void preencherObjeto(Cursor cursor, Subregiao subregiao) {
		subregiao.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
		subregiao.setNome(cursor.getString(cursor.getColumnIndex("nome")));
	}

	/**
	 * Retorna um objeto subregiao correspondente ao nome fornecido.
	 * 
	 * @param nome
	 *            Nome da subregiao.
	 * @return Subregiao
	 */
	public Subregiao buscaSubregiaoPorNome(String nome) {
		Cursor c = null;
		Subregiao subregiao = null;
		try {
			// With several equal names only the first row is used, and which one is not fixed
			// since no order is given.
			c = db.query(NOME_TABELA, Subregiao.colunas, "nome =?",
					new String[] { String.valueOf(nome) }, null, null, null);
			if (c.moveToNext()) {
				subregiao = new Subregiao();
				preencherObjeto(c, subregiao);
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			subregiao = null;
		}
		return subregiao;
	}

	/**
	 * Retorna um list de subregioes cujo nome comeca com o nome fornecido.
	 * 
	 * @param nome Parte do nome a ser buscado.
	 * @return ArrayList<Subregiao>
	 */
	public ArrayList<Subregiao> listarSubregioesPorNome(String nome) {
		Cursor c = null;
		ArrayList<Subregiao> subregioes = new ArrayList<Subregiao>();
		Subregiao subregiao = null;
		try {
			// The "%" makes a prefix match, e.g. "Nor" matches "Norte" and "Nordeste". A null nome
			// becomes the prefix "null".
			c = db.query(NOME_TABELA, Subregiao.colunas,
					"nome like ?", new String[] { nome + "%" }, null, null, "nome");
			if (c.moveToNext()) {
				do {
					subregiao = new Subregiao();
					subregioes.add(subregiao);
					preencherObjeto(c, subregiao);

				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			// On SQLException the result is null rather than an empty list.
			subregioes = null;
		}
		return subregioes;
	}
}
