/*
 * Repository for the referenciacaixa table, which holds boxes per product reference. inserir
 * replaces any row with the same code before inserting. listarCaixaReferencia loads every box of
 * one reference, and each box is filled with its code, its description and the grades
 * RepositorioGrade.listarGradeCaixa returns for that code.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Caixa;

import java.util.ArrayList;

public class RepositorioCaixa extends Repositorio {

	public RepositorioCaixa() {
		super();
		CATEGORIA = "referenciacaixa";
		NOME_TABELA = "referenciacaixa";
	}
	
	public void inserir(int codigo, String referencia, String descricao) {
		// Deleting first keeps a single row per code, so inserting a box again overwrites it
		// instead of duplicating it.
		deletar("codigo=" + codigo, null);

		ContentValues values = new ContentValues();
		values.put("codigo", codigo);
		values.put("referencia", referencia);
		values.put("descricao", descricao);
		inserir(values);
	}

	public Cursor getCursor(String[] colunas) {
		Cursor cursor = null;
		
		try {
			cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);

		} catch (SQLException ex) {
			Log.e(CATEGORIA, "Erro ao buscar as caixas: " + ex.toString());
		}
		
		return cursor;
	}

	public ArrayList<Caixa> listarCaixaReferencia(String referencia) {
		Caixa caixa = null;

		Cursor c = db.query(true, 
				NOME_TABELA, 
				Caixa.colunas,
				"referencia = ?", 
				new String[] { String.valueOf(referencia) }, null, null, null, null);		
		
		ArrayList<Caixa> caixas = new ArrayList<Caixa>();
		
		// A reference with no boxes gives an empty list.
		if (c.moveToFirst())
			do {
				caixa = new Caixa();
				caixas.add(caixa);
				preencherObjeto(c, caixa);
			} while (c.moveToNext());

		c.close();

		return caixas;
	}

	private void preencherObjeto(Cursor c, Caixa caixa) {
		caixa.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		caixa.setDescricao(c.getString(c.getColumnIndex("descricao")));
	
		// Each box row costs one extra repository and query for its grades.
		RepositorioGrade gradeAux = new RepositorioGrade();
		caixa.setGrades(gradeAux.listarGradeCaixa(caixa.getCodigo()));
	}

}
