/*
 * Keeps regions in the "regiao" table as text code and name pairs. Writes go through the inherited
 * insert, update and delete helpers, and every read copies columns into a Regiao through
 * preencherObjeto. Regions can be looked up by exact code, exact name or name prefix. The
 * name-based lookups and the full listing order by name.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Regiao;

import java.util.ArrayList;

public class RepositorioRegiao extends Repositorio {

	public RepositorioRegiao() {
		CATEGORIA = "regiao";
		NOME_TABELA = "regiao";
	}

	/**
	 * Saving always inserts and never updates, whatever the region's code.
	 */
	public void salvar(Regiao regiao) {
		inserir(regiao);
	}

	public void inserir(Regiao regiao) {
		ContentValues values = new ContentValues();
		values.put("codigo", regiao.getCodigo());
		values.put("nome", regiao.getNome());

		inserir(values);
	}

	public int atualizar(Regiao regiao) {
		ContentValues values = new ContentValues();
		values.put("codigo", regiao.getCodigo());
		values.put("nome", regiao.getNome());
		
		// The row is matched by its code, and the same code is also written back.
		String where = "codigo=?";
		String[] whereArgs = { String.valueOf(regiao.getCodigo()) };

		return atualizar(values, where, whereArgs);
	}

	public int deletar(String codigo) {
		String where = "codigo=?";
		String _codigo = codigo;
		String[] whereArgs = { _codigo };

		return deletar(where, whereArgs);
	}

	public Regiao buscarRegiao(String codigo) {
		Cursor c = db.query(true, NOME_TABELA, Regiao.colunas, "codigo = ?", new String[] { String.valueOf(codigo) }, null, null, null, null);

		Regiao r;
		if (c.getCount() > 0) {
			c.moveToFirst();

			r = new Regiao();
			preencherObjeto(c, r);

			c.close();
		} else {
			c.close();
			r = null;
		}

		return r;
	}

	/**
	 * Rows are ordered by name. On SQLException the error is logged and null is returned.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, "nome");
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as regiões: " + e.toString());
			c = null;
		}

		return c;
	}

	/**
	 * An empty table gives an empty list.
	 */
	public ArrayList<Regiao> listarRegioes() {
		Cursor c = getCursor(Regiao.colunas);

		ArrayList<Regiao> regioes = new ArrayList<Regiao>();

		if (c.moveToFirst())
			do {
				Regiao r = new Regiao();
				regioes.add(r);
				preencherObjeto(c, r);
			} while (c.moveToNext());

		c.close();

		return regioes;
	}

	private void preencherObjeto(Cursor c, Regiao r) {
		r.setCodigo(c.getString(c.getColumnIndex("codigo")));
		r.setNome(c.getString(c.getColumnIndex("nome")));
	}
	
	public Regiao buscaRegiaoPorNome(String nome) {
		Regiao p = null;

		try {
			Cursor c = db.query(NOME_TABELA, Regiao.colunas, "nome = ?", new String[] { String.valueOf(nome) }, null, null, null);

			// On a new cursor moveToNext lands on the first row, so only the first match is used.
			// The result is null when nothing matches or on SQLException.
			if (c.moveToNext()) {
				p = new Regiao();
				preencherObjeto(c, p);
			}

			c.close();

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			p = null;
		}

		return p;
	}

	public ArrayList<Regiao> listarRegioesPorNome(String nome) {
		ArrayList<Regiao> regioes = new ArrayList<Regiao>();
		
		try {
			// Prefix match, so "Sul" finds "Sul" and "Sul Fluminense". Any % or _ inside nome also
			// acts as a wildcard.
			Cursor c = db.query(NOME_TABELA, Regiao.colunas, "nome like ?", new String[] { nome + "%" }, null, null, "nome");

			if (c.moveToNext()){
				do{
					Regiao p = new Regiao();
					regioes.add(p);
					preencherObjeto(c, p);
				}while (c.moveToNext());
			}
			
			c.close();

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			// The list is empty when nothing matches but null after an SQLException, so callers
			// face both cases.
			regioes = null;
		}
		
		return regioes;
	}
}
