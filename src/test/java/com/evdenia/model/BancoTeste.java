package com.evdenia.model;

import org.robolectric.RuntimeEnvironment;

/** Test helper: each Robolectric test gets new files, so the static connections start again. */
public class BancoTeste {

	public static void reiniciar() {
		Conexao.fechar();
		if (ConexaoGerenciador.dbHelper != null)
			ConexaoGerenciador.dbHelper.close();
		ConexaoGerenciador.dbHelper = null;
		ConexaoGerenciador.db = null;
		SQLiteHelper.ctx = RuntimeEnvironment.getApplication();
	}
}
