package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Representante;

import java.util.ArrayList;

/**
 * Gerencia o acesso ao banco de dados para a tabela representante.
 */
public class RepositorioRepresentanteFabrica extends Repositorio {

	/**
	 * Construtor padrão.
	 */
	public RepositorioRepresentanteFabrica() {
		super();

		// Uses the same table name as RepositorioRepresentante but also reads and writes comissfat
		// and comissrec, so those columns must exist in it.
		CATEGORIA = "representante";
		NOME_TABELA = "representante";
	}

	/**
	 * Returns the object's codigo, not the value from inserir.
	 */
	public long salvar(Representante representante) {
		inserir(representante);
		return representante.getCodigo();
	}

	public long inserir(Representante representante) {
		ContentValues cv = new ContentValues();
		cv.put("codigo", representante.getCodigo());
		cv.put("nome", representante.getNome());
		cv.put("cnpj", representante.getCnpj());
		cv.put("senha", representante.getSenha());
		cv.put("comissfat", representante.getComissFat());
		cv.put("comissrec", representante.getComissRec());
		return inserir(cv);
	}

	public int atualizar(Representante representante) {
		ContentValues cv = new ContentValues();
		cv.put("codigo", representante.getCodigo());
		cv.put("nome", representante.getNome());
		cv.put("cnpj", representante.getCnpj());
		cv.put("senha", representante.getSenha());
		cv.put("comissfat", representante.getComissFat());
		cv.put("comissrec", representante.getComissRec());
		String _id = String.valueOf(representante.getCodigo());
		String where = "codigo=?";
		String[] whereArgs = {_id};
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

	/**
	 * Retorna um objeto representante correspondente ao codigo fornecido.
	 * 
	 * @param codigo
	 *            Identificador da tabela.
	 * @return Representante
	 */
	public Representante buscarRepresentante(long codigo) {
		// A long concatenates to digits only, e.g. 42 gives "codigo =42".
		String where = "codigo =" + codigo;
		Cursor c = db.query(true, NOME_TABELA, Representante.colunas, where,
				null, null, null, null, null);
		return preencherRepresentante(c);
	}
	
	/**
	 * Retorna um objeto representante correspondente ao cnpj fornecido.
	 * 
	 * @param cnpj
	 *            Cnpj do representante.
	 * @return Representante
	 */
	public Representante buscarRepresentante(String cnpj) {
		String where = "cnpj =?";
		Cursor c = db.query(true, NOME_TABELA, Representante.colunas, where,
				new String[] { String.valueOf(cnpj) }, null, null, null, null);
		return preencherRepresentante(c);
	}

	/**
	 * Reads the first row only and returns null on an empty cursor. The cursor is closed on both
	 * paths.
	 */
	private Representante preencherRepresentante(Cursor c) {
		Representante representante = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			representante = new Representante();
			preencherObjeto(c, representante);
			c.close();
		} else {
			c.close();
		}
		return representante;
	}

	/**
	 * Retorna um cursor de todos os registros da tabela.
	 * 
	 * @return Cursor
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			// Returns null when the query throws SQLException; the error is only logged.
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA,
					"Erro ao buscar os representantes: " + e.toString());
		}
		return c;
	}

	/**
	 * Retorna list de todas os registros da tabela.
	 * 
	 * @return ArrayList<Representante>
	 */
	public ArrayList<Representante> listarRepresentante() {
		Cursor c = getCursor(Representante.colunas);
		ArrayList<Representante> array = new ArrayList<Representante>();
		if (c.moveToFirst()) {
			do {
				Representante representante = new Representante();
				array.add(representante);
				preencherObjeto(c, representante);
			} while (c.moveToNext());
		}
		c.close();
		return array;
	}

	private void preencherObjeto(Cursor cursor, Representante representante) {
		representante.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
		representante.setNome(cursor.getString(cursor.getColumnIndex("nome")));
		representante.setCnpj(cursor.getString(cursor.getColumnIndex("cnpj")));
		representante.setSenha(cursor.getString(cursor.getColumnIndex("senha")));
		// comissfat and comissrec are read as double. getDouble returns a primitive, so a missing
		// value cannot come back as null.
		representante.setComissFat(cursor.getDouble(cursor.getColumnIndex("comissfat")));
		representante.setComissRec(cursor.getDouble(cursor.getColumnIndex("comissrec")));
	}
	
	/**
	 * Retorna um objeto representante correspondente ao nome fornecido.
	 * 
	 * @param nome
	 *            Nome do representante.
	 * @return Representante
	 */
	public Representante buscaRepresentantePorNome(String nome) {
		Cursor c = null;
		Representante representante = null;
		try {
			// A null nome becomes the text "null". With several equal names only the first row is
			// used, and without ordering that row is not fixed.
			c = db.query(NOME_TABELA, Representante.colunas, "nome =?",
					new String[] { String.valueOf(nome) }, null, null, null);
			if (c.moveToNext()) {
				representante = new Representante();
				preencherObjeto(c, representante);
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			representante = null;
		}
		return representante;
	}

	/**
	 * Retorna um list de representantes cujo nome comeca com o nome fornecido.
	 * 
	 * @param nome
	 *            Parte do nome a ser buscado.
	 * @return ArrayList<Representante>
	 */
	public ArrayList<Representante> listarRepresentantesPorNome(String nome) {
		Cursor c = null;
		ArrayList<Representante> representantes = new ArrayList<Representante>();
		Representante representante = null;
		try {
			// The "%" makes this a prefix match, e.g. "Jo" matches "Joana" and "Jorge". Results
			// are ordered by nome. A null nome becomes the prefix "null".
			c = db.query(NOME_TABELA, Representante.colunas,
					"nome like ?", new String[] { nome + "%" }, null, null, "nome");
			if (c.moveToNext()) {
				do {
					representante = new Representante();
					representantes.add(representante);
					preencherObjeto(c, representante);

				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + e.toString());
			// On SQLException the result is null, not an empty list, so an empty list means no
			// match and null means the query failed.
			representantes = null;
		}
		return representantes;
	}
}
