/*
 * Writes grade lines (grupo, numero, quantidade) for a box into referenciacaixagrade; limparCaixa
 * deletes every line of one box so its grades can be cleared before they are inserted again.
 */
package com.evdenia.model;

import android.content.ContentValues;

public class RepositorioCaixaGrade extends Repositorio {

	public RepositorioCaixaGrade() {
		super();
		CATEGORIA = "referenciacaixagrade";
		NOME_TABELA = "referenciacaixagrade";
	}
	
	public void inserir(int referenciacaixa, int grupo, String numero, int quantidade) {
		ContentValues values = new ContentValues();

		values.put("referenciacaixa", referenciacaixa);
		values.put("grupo", grupo);
		values.put("numero", numero);
		values.put("quantidade", quantidade);
		inserir(values);
	}

	public void limparCaixa(int caixa) {
		deletar("referenciacaixa=" + caixa, null);
	}

}
