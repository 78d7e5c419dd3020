/*
 * Stores visits and drives their send workflow through the situacao column. inserir writes a visit
 * with its date as text. prepararEnvio moves every 'A' visit to 'P', and listarVisitasEnvio then
 * reads the 'P' ones, so prepararEnvio must run first for new visits to be picked up.
 * atualizarSituacao and atualizarCodigoFabrica then change single rows by codigo. preencherObjeto
 * rebuilds each visit, parses the date through the inherited getDate and loads its cliente through
 * a new RepositorioCliente.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Visita;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RepositorioVisita extends Repositorio {
	public RepositorioVisita() {
		CATEGORIA = "visita";
		NOME_TABELA = "visita";
	}

	public void salvar(Visita visita) {
		inserir(visita);
	}

	public void inserir(Visita visita) {
		// Cria um ContentValues para adicionar os valores desejados
		ContentValues values = new ContentValues();
		// The zero-padded year-month-day pattern drops the time of day and makes text order match
		// date order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Adiciona os valores a serem inseridos
		values.put("data", dateFormat.format(visita.getData()));
		values.put("tipo", visita.getTipo());
		values.put("latitude", visita.getLatitude());
		values.put("longitude", visita.getLongitude());
		values.put("motivo", visita.getMotivo());
		values.put("tipocancelamento", visita.getTipoCancelamento());
		// Only the cliente's codigo is stored, so getCliente must not be null here.
		values.put("cliente", visita.getCliente().getCodigo());
		values.put("representante", visita.getRepresentante());
		values.put("situacao", visita.getSituacao());
		values.put("codigofabrica", visita.getCodigoFabrica());
		// Inseri os valores no banco
		inserir(values);
	}

	/**
	 * A single bulk update: each row with situacao 'A' becomes 'P', and rows in any other state
	 * are left as they are.
	 */
	public void prepararEnvio() {
		ContentValues values = new ContentValues();
		values.put("situacao", "P");
		atualizar(values, "situacao='A'", null);
	}
	
	public ArrayList<Visita> listarVisitasEnvio(){
		
		// Returns every pending visit, whatever its representante, in no set order.
		Cursor c = db.query(NOME_TABELA, Visita.colunas," situacao='P'", null, null, null, null);
		ArrayList<Visita> visitas = new ArrayList<Visita>();
		if (c.moveToFirst()) {
			do {
				Visita visita = new Visita();
				visitas.add(visita);
				preencherObjeto(c, visita);
			} while (c.moveToNext());
		}
		c.close();
		return visitas;
	}

	/**
	 * The int is joined into the clause, so representante 7 gives " situacao='P' and representante
	 * = 7".
	 */
	public ArrayList<Visita> listarVisitasEnvio(int representante) {
		Cursor c = db.query(NOME_TABELA, Visita.colunas,
				" situacao='P' and representante = " + representante, null,
				null, null, null);
		ArrayList<Visita> visitas = new ArrayList<Visita>();
		if (c.moveToFirst()) {
			do {
				Visita visita = new Visita();
				visitas.add(visita);
				preencherObjeto(c, visita);
			} while (c.moveToNext());
		}
		c.close();
		return visitas;
	}

	public int atualizar(Visita visita) {
		ContentValues values = new ContentValues();
		String where = "codigo=" + visita.getCodigo();
		return atualizar(values, where, null);
	}

	/**
	 * Updates the one row with this codigo. The situacao value is written as given, without
	 * checks.
	 */
	public void atualizarSituacao(int codigo, String situacao) {
		ContentValues values = new ContentValues();
		values.put("situacao", situacao);
		String _codigo = String.valueOf(codigo);
		String where = "codigo=?";
		String[] whereArgs = { _codigo };
		atualizar(values, where, whereArgs);
	}

	public int deletar(long codigo) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	/**
	 * codigo 15 becomes "codigo =15". The first row is used, and null is returned when none
	 * matches.
	 */
	public Visita buscarVisita(long codigo) {
		Cursor c = db.query(true, NOME_TABELA, Visita.colunas, "codigo ="
				+ codigo, null, null, null, null, null);
		Visita visita;
		if (c.getCount() > 0) {
			c.moveToFirst();
			visita = new Visita();
			preencherObjeto(c, visita);
			c.close();
		} else {
			c.close();
			visita = null;
		}
		return visita;
	}

	/**
	 * Returns an unordered cursor for the caller to close, or null after a logged SQLException.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os visitas: " + e.toString());
		}
		return c;
	}

	/**
	 * Loads every visit through getCursor, and each row also triggers a cliente lookup.
	 */
	public ArrayList<Visita> listarvisita() {
		Cursor c = getCursor(Visita.colunas);
		ArrayList<Visita> visitas = new ArrayList<Visita>();
		if (c.moveToFirst()) {
			do {
				Visita visita = new Visita();
				visitas.add(visita);
				preencherObjeto(c, visita);
			} while (c.moveToNext());
		}
		c.close();
		return visitas;
	}

	private void preencherObjeto(Cursor c, Visita visita) {
		visita.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		visita.setCodigoFabrica(c.getInt(c.getColumnIndex("codigofabrica")));
		// The yyyy-MM-dd text written by inserir is turned back into a date by the inherited
		// getDate.
		visita.setData(getDate(c.getString(c.getColumnIndex("data"))));
		visita.setTipo(c.getInt(c.getColumnIndex("tipo")));
		// Checking getString for null lets a missing coordinate stay null instead of being read as
		// a number; longitude is handled the same way.
		if (c.getString(c.getColumnIndex("latitude")) != null) {
			visita.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		} else {
			visita.setLatitude(null);
		}
		if (c.getString(c.getColumnIndex("longitude")) != null) {
			visita.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		} else {
			visita.setLongitude(null);
		}
		visita.setMotivo(c.getString(c.getColumnIndex("motivo")));
		visita.setTipoCancelamento(c.getInt(c
				.getColumnIndex("tipocancelamento")));
		// A new RepositorioCliente is made for each row, so listing n visits runs n extra cliente
		// queries.
		RepositorioCliente clienteAux = new RepositorioCliente();
		visita.setCliente(clienteAux.buscarCliente(c.getInt(c
				.getColumnIndex("cliente"))));
		visita.setRepresentante(c.getInt(c.getColumnIndex("representante")));
		visita.setSituacao(c.getString(c.getColumnIndex("situacao")));

	}

	public ArrayList<Visita> listarVisitasPorCliente(long cliente) {
		return new ArrayList<Visita>();
	}

	/**
	 * Sets codigofabrica on the single row whose codigo matches, bound as text through "?".
	 */
	public void atualizarCodigoFabrica(int codigo, int codigofabrica) {
		ContentValues values = new ContentValues();
		values.put("codigofabrica", codigofabrica);
		String _codigo = String.valueOf(codigo);
		String where = "codigo=?";
		String[] whereArgs = { _codigo };
		atualizar(values, where, whereArgs);
	}

}
