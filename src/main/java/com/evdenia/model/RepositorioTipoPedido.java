/*
 * Maps rows of the "tipopedido" table to TipoPedido objects and back, in the same way as the other
 * type repositories. The constructor fixes the table name and log tag that the inherited helpers
 * read. Queries fill objects through preencherObjeto. Inserts and deletes go through the inherited
 * inserir and deletar, with codigo as the key. Lists are ordered by descricao.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.TipoPedido;

import java.util.ArrayList;

public class RepositorioTipoPedido extends Repositorio {
	public RepositorioTipoPedido() {
		CATEGORIA = "tipopedido";
		NOME_TABELA = "tipopedido";
	}

	/**
	 * Returns an open cursor over every row, sorted by descricao, for the caller to close. If the
	 * query throws SQLException, the error is only logged and null comes back.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					"descricao", null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os tipos de pedido: " + e.toString());
		}
		return c;
	}

	/**
	 * Uses a distinct query, so duplicate rows across TipoPedido.colunas collapse into one. The
	 * cursor is closed before the list is returned.
	 */
	public ArrayList<TipoPedido> listarTipoPedido() {
		Cursor c = db.query(true, NOME_TABELA, TipoPedido.colunas, null, null,
				null, null, "descricao", null);
		ArrayList<TipoPedido> tiposPedido = new ArrayList<TipoPedido>();
		if (c.moveToFirst()) {
			do {
				TipoPedido tipoPedido = new TipoPedido();
				tiposPedido.add(tipoPedido);
				preencherObjeto(c, tipoPedido);
			} while (c.moveToNext());
		}
		c.close();
		return tiposPedido;
	}

	/**
	 * Reads codigo as a string, matching the String parameter taken by buscarTipoPedido and
	 * deletar.
	 */
	private void preencherObjeto(Cursor c, TipoPedido TipoPedido) {
		TipoPedido.setCodigo(c.getString(c.getColumnIndex("codigo")));
		TipoPedido.setDescricao(c.getString(c.getColumnIndex("descricao")));
	}

	/**
	 * codigo is bound as a "?" argument. The first row found is returned, or null when there is
	 * none.
	 */
	public TipoPedido buscarTipoPedido(String codigo) {
		Cursor c = db.query(true, NOME_TABELA, TipoPedido.colunas, "codigo = ?",
				new String[] { String.valueOf(codigo) }, null, null, null, null);
		TipoPedido tipoPedido;
		if (c.getCount() > 0) {
			c.moveToFirst();
			tipoPedido = new TipoPedido();
			preencherObjeto(c, tipoPedido);
			c.close();
		} else {
			c.close();
			tipoPedido = null;
		}
		return tipoPedido;
	}

	/**
	 * Returns the row count reported by the inherited deletar; it is 0 when no codigo matches.
	 */
	public int deletar(String codigo) {
		String where = "codigo=?";
		String _codigo = codigo;
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	/**
	 * Only delegates to inserir; nothing here checks for an existing row.
	 */
	public void salvar(TipoPedido tipoPedido) {
		inserir(tipoPedido);
	}

	public void inserir(TipoPedido tipoPedido) {
		// Cria um ContentValues para adicionar os valores desejados
		ContentValues values = new ContentValues();
		// Adiciona os valores a serem inseridos
		values.put("codigo", tipoPedido.getCodigo());
		values.put("descricao", tipoPedido.getDescricao());
		// Inseri os valores no banco
		inserir(values);
	}
}
