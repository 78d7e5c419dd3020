/*
 * Stores routes with their start and end dates as "yyyy-MM-dd" text and rebuilds them from the
 * rota table. salvar picks between insert and update by the route's codigo. Every route loaded by
 * buscarRota, listarRota or listarRotaData goes through preencherObjeto. That method also asks a
 * new RepositorioRotaCliente for the route's clients, so each returned Rota arrives with its
 * client list already filled.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Rota;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepositorioRota extends Repositorio {

	/**
	 * Construtor padrão.
	 */
	public RepositorioRota() {
		super();

		CATEGORIA = "rota";
		NOME_TABELA = "rota";
	}

	/**
	 * Atualiza a rota se ja possuir codigo, senao a insere.
	 */
	public long salvar(Rota rota) {
		// A codigo of 0 marks a route not yet stored. For example, codigo 0 goes to inserir and
		// returns what inserir(cv) yields. Codigo 7 goes to atualizar, and the method returns 7
		// whatever number of rows the update touched.
		long resposta = rota.getCodigo();
		if (resposta != 0) {
			atualizar(rota);
		} else {
			resposta = inserir(rota);
		}
		return resposta;
	}

	public long inserir(Rota rota) {
		ContentValues cv = new ContentValues();
		// The zero-padded year-month-day text sorts as text in the same order as the dates
		// themselves. listarRotaData depends on this when it uses between.
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd");
		cv.put("datainicial", formatador.format(rota.getDataInicial()));
		cv.put("datafinal", formatador.format(rota.getDataFinal()));
		return inserir(cv);
	}

	public int atualizar(Rota rota) {
		ContentValues cv = new ContentValues();
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd");
		cv.put("datainicial", formatador.format(rota.getDataInicial()));
		cv.put("datafinal", formatador.format(rota.getDataFinal()));
		// The update is keyed by codigo, and only the two date columns are rewritten.
		String _id = String.valueOf(rota.getCodigo());
		String where = "codigo=?";
		String[] whereArgs = { _id };
		return atualizar(cv, where, whereArgs);
	}

	/**
	 * Deleta o registro correspondente ao codigo fornecido.
	 * 
	 * @param codigo
	 *            Identificador da tabela.
	 * @return O numero de linhas deletadas.
	 */
	public int deletar(long codigo) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	public Rota buscarRota(long codigo) {
		String where = "codigo =" + codigo;
		Cursor c = db.query(true, NOME_TABELA, Rota.colunas, where, null, null,
				null, null, null);
		Rota resposta = null;
		// Returns null when no row has this codigo; the cursor is closed on both paths.
		if (c.getCount() > 0) {
			c.moveToFirst();
			resposta = new Rota();
			preencherObjeto(c, resposta);
			c.close();
		} else {
			c.close();
		}
		return resposta;
	}

	/**
	 * Retorna um cursor de todos os registros da tabela.
	 * 
	 * @return Cursor
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as rotas: " + e.toString());
		}
		return c;
	}

	/**
	 * Retorna list de todas os registros da tabela.
	 * 
	 * @return ArrayList<Rota>
	 */
	public ArrayList<Rota> listarRota() {
		Cursor c = getCursor(Rota.colunas);
		ArrayList<Rota> array = new ArrayList<Rota>();
		if (c.moveToFirst()) {
			do {
				Rota rota = new Rota();
				array.add(rota);
				preencherObjeto(c, rota);
			} while (c.moveToNext());
		}
		c.close();
		return array;
	}

	/**
	 * Each route filled here runs one more query on rotacliente, so listing n routes costs n extra
	 * queries.
	 */
	private void preencherObjeto(Cursor c, Rota rota) {
		rota.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		rota.setDataInicial(getDate(c.getString(c
				.getColumnIndex("datainicial"))));
		rota.setDataFinal(getDate(c.getString(c.getColumnIndex("datafinal"))));
		RepositorioRotaCliente rotaClienteAux = new RepositorioRotaCliente();
		// Uses the codigo just read from the row, so setCodigo must run before this line.
		rota.setRotaClientes(rotaClienteAux.listarRotaClienteRota(rota.getCodigo()));
	}

	public ArrayList<Rota> listarRotaData(Date data) {
		String where;
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
		where = "'" + formato.format(data) + "' between datainicial and datafinal";
		Cursor c = db.query(true, NOME_TABELA, Rota.colunas, where,
				null, null, null, null, null);
		ArrayList<Rota> array = new ArrayList<Rota>();
		if (c.moveToFirst()) {
			do {
				Rota rota = new Rota();
				array.add(rota);
				preencherObjeto(c, rota);
			} while (c.moveToNext());
		}
		c.close();
		return array;
	}
}
