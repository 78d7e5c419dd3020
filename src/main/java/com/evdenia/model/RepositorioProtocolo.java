/*
 * Stores protocol rows in the "protocolo" table and reads them back as Protocolo objects, using
 * the db handle and the insert, update and delete helpers inherited from Repositorio. salvar picks
 * insert or update from the protocol's code. listarProtocolos and buscarProtocolo both copy
 * columns through preencherObjeto.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdenia.model.identidade.Protocolo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RepositorioProtocolo extends Repositorio {

	/**
	 * Pattern for 24-hour year-month-day hour:minute:second text; it is public, so other classes
	 * can reach it.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * NOME_TABELA names the table that every query and inherited helper here targets.
	 */
	public RepositorioProtocolo() {
		CATEGORIA = "protocolo";
		NOME_TABELA = "protocolo";
	}

	/**
	 * A code of 0 marks a protocol not yet stored, so it is inserted; any other code updates the
	 * row with that code.
	 */
	public void salvar(Protocolo protocolo) {
		if (protocolo.getCodigo() != 0)
			atualizar(protocolo);
		else
			inserir(protocolo);
	}

	public void inserir(Protocolo protocolo) {
		ContentValues values = new ContentValues();
		values.put("codigo", protocolo.getCodigo());
		values.put("operacao", protocolo.getOperacao());
		// The return code starts at 0 and msg_retorno is not written, so listarProtocolos selects
		// a new row by its null msg_retorno.
		values.put("cod_retorno", 0);
		values.put("chave", protocolo.getChave());

		inserir(values);
	}

	public int atualizar(Protocolo p) {
		ContentValues values = new ContentValues();
		values.put("codigo", p.getCodigo());
		values.put("operacao", p.getOperacao());
		values.put("cod_retorno", p.getCod_retorno());
		values.put("msg_retorno", p.getMsg_retorno());
		values.put("chave", p.getChave());

		String _codigo = String.valueOf(p.getCodigo());
		String where = "codigo=?";
		String[] whereArgs = { _codigo };

		return atualizar(values, where, whereArgs);
	}

	public int deletar(long codigoPessoa) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigoPessoa);
		String[] whereArgs = { _codigo };

		return deletar(where, whereArgs);
	}

	public ArrayList<Protocolo> listarProtocolos() {
		// Picks distinct rows whose msg_retorno is null, meaning no return message has been
		// recorded yet.
		Cursor c = db.query(true, NOME_TABELA, Protocolo.colunas, "msg_retorno is null",
				null, null, null, null, null);

		ArrayList<Protocolo> protocolos = new ArrayList<Protocolo>();

		// An empty cursor leaves the list empty. Each object is added before it is filled, which
		// works because the list holds the same reference.
		if (c.moveToFirst())
			do {
				Protocolo protocolo = new Protocolo();
				protocolos.add(protocolo);
				preencherObjeto(c, protocolo);
			} while (c.moveToNext());

		c.close();

		return protocolos;
	}

	public Protocolo buscarProtocolo(long codigo) {
		// The numeric code is placed straight into the selection. Only the first matching row is
		// read, and null is returned when none match.
		Cursor c = db.query(true, NOME_TABELA, Protocolo.colunas, "codigo =" + codigo,
				null, null, null, null, null);

		Protocolo p;
		if (c.getCount() > 0) {
			c.moveToFirst();

			p = new Protocolo();

			preencherObjeto(c, p);

			c.close();
		} else {
			c.close();
			p = null;
		}

		return p;
	}

	private void preencherObjeto(Cursor c, Protocolo protocolo) {
		protocolo.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		// The data column is turned into a date by the inherited getTimeStamp. The insert and
		// update methods here never write this column.
		protocolo.setData(getTimeStamp(c.getString(c.getColumnIndex("data"))));
		protocolo.setOperacao(c.getString(c.getColumnIndex("operacao")));
		protocolo.setChave(c.getInt(c.getColumnIndex("chave")));
		protocolo.setCod_retorno(c.getInt(c.getColumnIndex("cod_retorno")));
		protocolo.setMsg_retorno(c.getString(c.getColumnIndex("msg_retorno")));
	}

}
