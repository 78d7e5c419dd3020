/*
 * Opens the app's SQLite database and builds or migrates it by running asset SQL files, one file
 * per schema version. The static ctx must be set before construction because the superclass
 * constructor receives it. onCreate runs versions 1 through novaVersao, while onUpgrade runs only
 * the versions after the old one.
 */
package com.evdenia.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String CATEGORIA = "SQLiteHelper";
	private String[] scriptSQLUpdate;
	/**
	 * Shared by every instance and passed to Scripts, so it must hold a valid Context before any
	 * SQLiteHelper is built.
	 */
	public static Context ctx;
	private int novaVersao;
	private String banco;
	SQLiteHelper(String caminhoBanco,int versaoBanco, String nomeBanco) {
		super(ctx,caminhoBanco, null, versaoBanco);
		novaVersao = versaoBanco;
		banco = nomeBanco;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(CATEGORIA, "Criando banco com sql");
		executaScripts(db, 0, novaVersao);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		Log.w(CATEGORIA, "Atualizando da versão " + versaoAntiga + " para "
				+ novaVersao + ". Todos os registros serão deletados");
		executaScripts(db, versaoAntiga, novaVersao);
	}

	/**
	 * Metodo que executa os scripts de atualização e criação
	 */
	private void executaScripts(SQLiteDatabase db, int versaoAntiga,int novaVersao) {
		Scripts sc = new Scripts();

		// File names join banco, "DBv", the version and ".sql", so banco "x" going from version 2
		// to 4 runs "xDBv3.sql" then "xDBv4.sql". carregaSQL splits on "\r\n", so each statement
		// must sit on its own CRLF line, and an unreadable file yields an empty array, which skips
		// that version.
		for (int i = versaoAntiga + 1; i <= novaVersao; i++) {
			scriptSQLUpdate = sc.carregaSQL(new StringBuilder(String.valueOf(banco)).append("DBv").append(i).append(".sql").toString(), ctx);
			int qtdeScripts = scriptSQLUpdate.length;
			for (int j = 0; j < qtdeScripts; j++) {
				String sql = scriptSQLUpdate[j];
				Log.i(CATEGORIA, sql);
				// Statements run in file order, and one that throws stops every later statement
				// and version.
				db.execSQL(sql);
			}
		}

	}

}
