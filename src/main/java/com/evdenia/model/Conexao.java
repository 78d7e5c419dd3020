package com.evdenia.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection to the database of the chosen factory. Mirrors ConexaoGerenciador; the file is
 * caminhoBanco, set when a factory is chosen, and its scripts are vendasDBv1.sql and up.
 */
public class Conexao {

	private static final String CATEGORIA = "Conexao";
	private static final String NOME_BANCO = "vendas";
	private static final int VERSAO_BANCO = 1;

	public static String caminhoBanco;

	protected static SQLiteDatabase db;
	protected static SQLiteHelper dbHelper;

	public Conexao() {
		if (dbHelper == null) {
			dbHelper = new SQLiteHelper(caminhoBanco, VERSAO_BANCO, NOME_BANCO);
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the factory's database, so that the next repository opens caminhoBanco anew.
	 */
	public static void fechar() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = null;
		db = null;
	}

	/**
	 * Copies the factory's database and gerenciador.db to the app's external files folder,
	 * where a person can fetch them.
	 */
	public static void backup(Context ctx) {
		File destino = ctx.getExternalFilesDir(null);
		if (destino == null)
			destino = ctx.getFilesDir();
		destino.mkdirs();
		String[] bancos = { "gerenciador.db", caminhoBanco };
		for (String banco : bancos) {
			if (banco == null)
				continue;
			File origem = ctx.getDatabasePath(banco);
			if (!origem.exists())
				continue;
			try (InputStream in = new FileInputStream(origem);
					OutputStream out = new FileOutputStream(new File(destino, banco))) {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = in.read(buffer)) > 0)
					out.write(buffer, 0, lidos);
			} catch (IOException e) {
				Log.e(CATEGORIA, "Erro no backup de " + banco, e);
			}
		}
	}
}
