/*
 * Reads transportadora rows into Transportadora objects by codigo, by nome, or as a full list, and
 * deletes by codigo. The constructor sets the table name and log tag used by the inherited
 * helpers. Every read ends in preencherObjeto, which copies seven columns by name.
 * listarTransportadora reuses getCursor instead of querying on its own.
 */
package com.evdenia.model;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Transportadora;

import java.util.ArrayList;

public class RepositorioTransportadora extends Repositorio {
	public RepositorioTransportadora() {
		CATEGORIA = "transportadora";
		NOME_TABELA = "transportadora";
	}

	/**
	 * The long key is turned into text for the "?" argument; for example, 42 becomes "42". The
	 * method returns the row count from the inherited deletar.
	 */
	public int deletar(long codigo) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };
		return deletar(where, whereArgs);
	}

	/**
	 * The key is joined straight into the clause, so codigo 42 gives "codigo =42". The first row
	 * is returned, or null when there is no match.
	 */
	public Transportadora buscarTransportadora(long codigo) {
		Cursor c = db.query(true, NOME_TABELA, Transportadora.colunas,
				"codigo =" + codigo, null, null, null, null, null);
		Transportadora transportadora;
		if (c.getCount() > 0) {
			c.moveToFirst();
			transportadora = new Transportadora();
			preencherObjeto(c, transportadora);
			c.close();
		} else {
			c.close();
			transportadora = null;
		}
		return transportadora;
	}

	/**
	 * No orderBy is given, so the query sets no row order. On SQLException the error is logged and
	 * null is returned.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as transportadoras: " + e.toString());
		}
		return c;
	}

	/**
	 * Walks the cursor from getCursor over every column in Transportadora.colunas and closes it
	 * after the last row.
	 */
	public ArrayList<Transportadora> listarTransportadora() {
		Cursor c = getCursor(Transportadora.colunas);
		ArrayList<Transportadora> transportadoras = new ArrayList<Transportadora>();
		if (c.moveToFirst()) {
			do {
				Transportadora transportadora = new Transportadora();
				transportadoras.add(transportadora);
				preencherObjeto(c, transportadora);
			} while (c.moveToNext());
		}
		c.close();
		return transportadoras;
	}

	/**
	 * Every named column must be in the queried set. codigo is read as an int, and the rest as
	 * text.
	 */
	private void preencherObjeto(Cursor c, Transportadora transportadora) {
		transportadora.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		transportadora.setCnpj(c.getString(c.getColumnIndex("cnpj")));
		transportadora.setNome(c.getString(c.getColumnIndex("nome")));
		transportadora.setCidade(c.getString(c.getColumnIndex("cidade")));
		transportadora.setUf(c.getString(c.getColumnIndex("uf")));
		transportadora.setRua(c.getString(c.getColumnIndex("rua")));
		transportadora.setBairro(c.getString(c.getColumnIndex("bairro")));
	}

	/**
	 * Exact, case-as-stored match on nome, bound through "?". A SQLException is logged and gives
	 * null.
	 */
	public Transportadora buscaTransportadoraPorNome(String nome) {
		Transportadora transportadora = null;

		try {
			Cursor c = db.query(NOME_TABELA, Transportadora.colunas, "nome = ?",
					new String[] { String.valueOf(nome) }, null, null, null);
			// On a fresh cursor, moveToNext lands on the first row, so only the first
			// transportadora with that name is returned.
			if (c.moveToNext()) {
				transportadora = new Transportadora();
				preencherObjeto(c, transportadora);
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			transportadora = null;
		}
		return transportadora;
	}
}
