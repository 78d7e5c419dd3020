/*
 * Keeps, for each table name, the time that table was last updated, in the atualizacao table,
 * using the db and insert, update and delete helpers inherited from Repositorio. salvar picks
 * insert or update from whether the code is zero. atualizaDataAtualizacaoTabela finds the row for
 * a table name and either changes its date or builds a new record, then saves it. Dates are
 * written as yyyy-MM-dd HH:mm:ss text, with an empty string for null, and read back through
 * getTimeStamp.
 */
package com.evdenia.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Atualizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class RepositorioAtualizacao extends Repositorio {

	public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

	public RepositorioAtualizacao() {
		super();
		// CATEGORIA is the log tag; NOME_TABELA selects the table used by the inherited helpers,
		// so both are set right after super().
		CATEGORIA = "atualizacao";
		NOME_TABELA = "atualizacao";
	}

	public long salvar(Atualizacao atualizacao) {
		// A code of 0 marks a record not yet stored, which is inserted and gets the new code;
		// otherwise the row is updated and its code returned unchanged.
		long codigo = atualizacao.getCodigo();
		if (codigo != 0)
			atualizar(atualizacao);
		else
			codigo = inserir(atualizacao);
		return codigo;
	}

	public long inserir(Atualizacao atualizacao) {
		ContentValues values = new ContentValues();
		values.put("tabela", atualizacao.getTabela());

		// A null date is stored as an empty string rather than SQL NULL.
		if (atualizacao.getDataAtualizacao() == null) 
			values.put("dataatualizacao", "");
		else 
			values.put("dataatualizacao",	format.format(atualizacao.getDataAtualizacao()));
		
		return inserir(values);
	}	

	
	public int atualizar(Atualizacao atualizacao) {
		ContentValues values = new ContentValues();
		values.put("tabela", atualizacao.getTabela());
		
		if (atualizacao.getDataAtualizacao() == null) 
			values.put("dataatualizacao", "");
		else 
			values.put("dataatualizacao",	 format.format(atualizacao.getDataAtualizacao()));		
		
		String _codigo = String.valueOf(atualizacao.getCodigo());
		String where = "codigo=?";
		String[] whereArgs = { _codigo };

		return atualizar(values, where, whereArgs);
	}

	public int deletar(long codigo) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };

		return deletar(where, whereArgs);
	}

	public Atualizacao buscarAtualizacao(long codigo) {
		// Returns the first matching row as an object, or null when none; the cursor is closed on
		// both paths.
		Cursor c = db.query(true, 
				NOME_TABELA, 
				Atualizacao.colunas, 
				"codigo =" + codigo, 
				null, null, null, null, null);

		Atualizacao atualizacao = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			atualizacao = new Atualizacao();

			preencherObjeto(c, atualizacao);

			c.close();
		} else {
			c.close();
			atualizacao = null;
		}

		return atualizacao;
	}

	public Atualizacao buscaAtualizacaoTabela(String tabela) {
		// The table name is bound as an argument; if several rows match, only the first is used.
		Cursor c = db.query(true, 
				NOME_TABELA, 
				Atualizacao.colunas, 
				"tabela = ?", 
				new String[] { String.valueOf(tabela) }, null, null, null, null);

		Atualizacao atualizacao = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			atualizacao = new Atualizacao();

			preencherObjeto(c, atualizacao);

			c.close();
		} else {
			c.close();
			atualizacao = null;
		}

		return atualizacao;
	}

	public void atualizaDataAtualizacaoTabela(String tabela, Date dataAtualizacao) {
		// Upsert by table name: an existing row gets the new date, otherwise a fresh record for
		// that table is built and passed to salvar.
		Atualizacao atualizacao = buscaAtualizacaoTabela(tabela);
		
		if (atualizacao != null)
			atualizacao.setDataAtualizacao(dataAtualizacao);
		else {
			atualizacao = new Atualizacao();
			atualizacao.setTabela(tabela);
			atualizacao.setDataAtualizacao(dataAtualizacao);
		}
		salvar(atualizacao);
	}

	public Cursor getCursor(String[] colunas) {
		Cursor cursor = null;
		
		try {
			// On SQLException the error is logged and null is returned instead of a cursor.
			cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);

		} catch (SQLException ex) {
			Log.e(CATEGORIA, "Erro ao buscar as padronizações: " + ex.toString());
		}
		
		return cursor;
	}

	public ArrayList<Atualizacao> listarAtualizacao() {
		Atualizacao atualizacao = null;

		Cursor c = getCursor(Atualizacao.colunas);
		ArrayList<Atualizacao> atualizacoes = new ArrayList<Atualizacao>();
		
		// moveToFirst is false on an empty table, so the loop is skipped and an empty list is
		// returned.
		if (c.moveToFirst())
			do {
				atualizacao = new Atualizacao();
				atualizacoes.add(atualizacao);
				preencherObjeto(c, atualizacao);
			} while (c.moveToNext());

		c.close();

		return atualizacoes;
	}

	private void preencherObjeto(Cursor c,	Atualizacao atualizacao) {
		atualizacao.setCodigo(c.getInt(c.getColumnIndex("codigo")));	
		atualizacao.setTabela(c.getString(c.getColumnIndex("tabela")));	
		// The stored text, which may be empty, is turned back into a date by the inherited
		// getTimeStamp.
		atualizacao.setDataAtualizacao(getTimeStamp(c.getString(c.getColumnIndex("dataatualizacao"))));
	}

}
