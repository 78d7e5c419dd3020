/*
 * Maps rows of the "tipocliente" table to TipoCliente objects and back. The constructor sets the
 * log tag and table name that the inherited db helpers use. Reads go through db.query and the
 * private preencherObjeto, which copies the codigo and descricao columns by name. Writes hand a
 * ContentValues or a "codigo=?" clause to the inherited inserir and deletar. Listings come back
 * sorted by descricao.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TipoCliente;

import java.util.ArrayList;

public class RepositorioTipoCliente extends Repositorio {
	/**
	 * Every query below, and the inherited deletar and inserir, read NOME_TABELA, so both fields
	 * must be set here before any other call.
	 */
	public RepositorioTipoCliente() {
		CATEGORIA = "tipocliente";
		NOME_TABELA = "tipocliente";
	}

	/**
	 * Returns all rows sorted by descricao, and the caller must close the cursor. On SQLException
	 * the error is logged and null is returned.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					"descricao", null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os tipos de cliente: " + e.toString());
		}
		return c;
	}

	/**
	 * With distinct set to true, rows that are equal in every column of TipoCliente.colunas come
	 * back once. An empty table gives an empty list.
	 */
	public ArrayList<TipoCliente> listarTipoCliente() {
		Cursor c = db.query(true, NOME_TABELA, TipoCliente.colunas, null, null,
				null, null, "descricao", null);
		ArrayList<TipoCliente> tiposCliente = new ArrayList<TipoCliente>();
		if (c.moveToFirst()) {
			do {
				TipoCliente tipoCliente = new TipoCliente();
				tiposCliente.add(tipoCliente);
				preencherObjeto(c, tipoCliente);
			} while (c.moveToNext());
		}
		c.close();
		return tiposCliente;
	}

	/**
	 * Columns are found by name, so "codigo" and "descricao" must be among the queried columns;
	 * codigo is read as text.
	 */
	private void preencherObjeto(Cursor c, TipoCliente TipoCliente) {
		TipoCliente.setCodigo(c.getString(c.getColumnIndex("codigo")));
		TipoCliente.setDescricao(c.getString(c.getColumnIndex("descricao")));
	}

	/**
	 * Only the first matching row is used. When none match, the result is null, and the cursor is
	 * closed on both branches.
	 */
	public TipoCliente buscarTipoCliente(String codigo) {
		Cursor c = db.query(true, NOME_TABELA, TipoCliente.colunas, "codigo = ?",
				new String[] { String.valueOf(codigo) }, null, null, null, null);
		TipoCliente tipoCliente;
		if (c.getCount() > 0) {
			c.moveToFirst();
			tipoCliente = new TipoCliente();
			preencherObjeto(c, tipoCliente);
			c.close();
		} else {
			c.close();
			tipoCliente = null;
		}
		return tipoCliente;
	}

	public int deletar(String codigo) {
		String where = "codigo=?";
		String _codigo = codigo;
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	/**
	 * Always inserts and never updates, so saving an existing codigo adds a row instead of
	 * changing it.
	 */
	public void salvar(TipoCliente tipoCliente) {
		inserir(tipoCliente);
	}

	public void inserir(TipoCliente tipoCliente) {
		// Cria um ContentValues para adicionar os valores desejados
		ContentValues values = new ContentValues();
		// Adiciona os valores a serem inseridos
		values.put("codigo", tipoCliente.getCodigo());
		values.put("descricao", tipoCliente.getDescricao());
		// Inseri os valores no banco
		inserir(values);
	}
}
