/*
 * Opens the shared SQLite database once per process: the first instance builds the static helper,
 * takes a writable handle and runs VACUUM, and later instances reuse the same static db.
 */
package com.evdenia.model;

import android.database.sqlite.SQLiteDatabase;

public class ConexaoGerenciador {

	private static final String CAMINHO_BANCO = "gerenciador.db";
	private static final String NOME_BANCO = "gerenciador";
	private static final int VERSAO_BANCO = 2;

	protected static SQLiteDatabase db;
	protected static SQLiteHelper dbHelper;
	
	public ConexaoGerenciador()
	{
		if(dbHelper==null )
		{
			dbHelper = new SQLiteHelper(CAMINHO_BANCO, VERSAO_BANCO, NOME_BANCO);
			db = dbHelper.getWritableDatabase();
			db.execSQL("VACUUM");
		}
	}	
	
	public void fechar() {
		
	}

}
