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
public class RepositorioRepresentante extends RepositorioGerenciador {

	/**
	 * Construtor padrão.
	 */
	public RepositorioRepresentante() {
		super();

		// CATEGORIA is the tag used by Log.e below. NOME_TABELA names the table every query here
		// runs against.
		CATEGORIA = "representante";
		NOME_TABELA = "representante";
	}

	/**
	 * Returns the codigo carried by the object, not the value from inserir, so the result is the
	 * same whether or not the row was written.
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
		return inserir(cv);
	}

	public int atualizar(Representante representante) {
		ContentValues cv = new ContentValues();
		cv.put("codigo", representante.getCodigo());
		cv.put("nome", representante.getNome());
		cv.put("cnpj", representante.getCnpj());
		cv.put("senha", representante.getSenha());
		// The object's codigo is both written and used to find the row, so only a row that already
		// has this codigo is changed.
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
		// Concatenating a long yields only digits, e.g. codigo 42 gives "codigo =42".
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
		// With distinct true and only the first row read, several rows sharing a cnpj yield just
		// one representante.
		Cursor c = db.query(true, NOME_TABELA, Representante.colunas, where,
				new String[] { String.valueOf(cnpj) }, null, null, null, null);
		return preencherRepresentante(c);
	}

	/**
	 * Reads only the first row and returns null when the cursor is empty. The cursor is closed on
	 * both paths.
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
			// Returns null if the query throws SQLException; the error is only logged.
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA,
					"Erro ao buscar as representantes: " + e.toString());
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
			// String.valueOf turns a null nome into the text "null". With no ordering, which row
			// comes first among equal names is not fixed.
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
}
