/*
 * Maps rows of the "tipovisita" table to TipoVisita objects and back. The constructor points the
 * inherited helpers at the table and log tag. Every read passes its cursor to preencherObjeto,
 * which reads codigo as an integer and descricao as text. Writes build a ContentValues or a
 * "codigo=?" clause for the inherited inserir and deletar.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TipoVisita;

import java.util.ArrayList;

public class RepositorioTipoVisita extends Repositorio {
	public RepositorioTipoVisita() {
		CATEGORIA = "tipovisita";
		NOME_TABELA = "tipovisita";
	}

	/**
	 * Sorted by descricao, the cursor must be closed by the caller. A SQLException is logged and
	 * turns into a null return.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					"descricao", null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os tipos de visita: " + e.toString());
		}
		return c;
	}

	/**
	 * Distinct query ordered by descricao. It returns an empty list for an empty table and closes
	 * the cursor in every non-throwing path.
	 */
	public ArrayList<TipoVisita> listarTipoVisita() {
		Cursor c = db.query(true, NOME_TABELA, TipoVisita.colunas, null, null,
				null, null, "descricao", null);
		ArrayList<TipoVisita> tiposVisita = new ArrayList<TipoVisita>();
		if (c.moveToFirst()) {
			do {
				TipoVisita tipoVisita = new TipoVisita();
				tiposVisita.add(tipoVisita);
				preencherObjeto(c, tipoVisita);
			} while (c.moveToNext());
		}
		c.close();
		return tiposVisita;
	}

	/**
	 * Unlike the other type repositories, codigo is read with getInt here, while lookups and
	 * deletes still take codigo as a String bound through "?".
	 */
	private void preencherObjeto(Cursor c, TipoVisita TipoVisita) {
		TipoVisita.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		TipoVisita.setDescricao(c.getString(c.getColumnIndex("descricao")));
	}

	/**
	 * Uses the first matching row, or returns null when no row has this codigo.
	 */
	public TipoVisita buscarTipoVisita(String codigo) {
		Cursor c = db.query(true, NOME_TABELA, TipoVisita.colunas, "codigo = ?",
				new String[] { String.valueOf(codigo) }, null, null, null, null);
		TipoVisita tipoVisita;
		if (c.getCount() > 0) {
			c.moveToFirst();
			tipoVisita = new TipoVisita();
			preencherObjeto(c, tipoVisita);
			c.close();
		} else {
			c.close();
			tipoVisita = null;
		}
		return tipoVisita;
	}

	public int deletar(String codigo) {
		String where = "codigo=?";
		String _codigo = codigo;
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	/**
	 * Saving always inserts a new row.
	 */
	public void salvar(TipoVisita tipoVisita) {
		inserir(tipoVisita);
	}

	public void inserir(TipoVisita tipoVisita) {
		// Cria um ContentValues para adicionar os valores desejados
		ContentValues values = new ContentValues();
		// Adiciona os valores a serem inseridos
		values.put("codigo", tipoVisita.getCodigo());
		values.put("descricao", tipoVisita.getDescricao());
		// Inseri os valores no banco
		inserir(values);
	}
}
