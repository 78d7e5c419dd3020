/*
 * Gives the repositories of gerenciador.db shared insert, update, delete, clear and count
 * operations on the table named by NOME_TABELA, using the db handle inherited from
 * ConexaoGerenciador. A subclass must set NOME_TABELA before calling any of them.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Base of the repositories of gerenciador.db (factories and the logged-in representative).
 */
public class RepositorioGerenciador extends ConexaoGerenciador {

	protected String CATEGORIA = "RepositorioGerenciador";
	protected String NOME_TABELA;

	/** Inserts into the table; -1 when it fails. */
	public long inserir(ContentValues valores) {
		try {
			// insertOrThrow turns a failed insert into an exception, which is logged and mapped to
			// -1, so callers check for -1 rather than catching.
			return db.insertOrThrow(NOME_TABELA, null, valores);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao inserir: " + e.getMessage());
			return -1;
		}
	}

	public int atualizar(ContentValues valores, String where, String[] whereArgs) {
		return db.update(NOME_TABELA, valores, where, whereArgs);
	}

	public int deletar(String where, String[] whereArgs) {
		return db.delete(NOME_TABELA, where, whereArgs);
	}

	public void limpar() {
		db.delete(NOME_TABELA, null, null);
	}

	public int contarRegistros() {
		return (int) DatabaseUtils.queryNumEntries(db, NOME_TABELA);
	}

	public byte[] drawableToArrayByte(Drawable drawable) {
		// Delegates to the static conversion in Repositorio, so both databases encode images as
		// the same PNG bytes.
		return Repositorio.drawableToArrayByte(drawable);
	}
}
