/*
 * Maps rows of the padronizacaobloqueado table to PadronizacaoBloqueado objects and back, using
 * the table name and db handle inherited from Repositorio. Writes build ContentValues or a where
 * clause and pass them to the inherited inserir and deletar. Reads query db and fill each object
 * through preencherObjeto, which also loads the linked padronizacao with RepositorioPadronizacao.
 * The constructor must set NOME_TABELA before any call, because every query uses it.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.PadronizacaoBloqueado;

import java.util.ArrayList;

public class RepositorioPadronizacaoBloqueado extends Repositorio{

	public RepositorioPadronizacaoBloqueado(){
		CATEGORIA = "padronizacaobloqueado";
		NOME_TABELA = "padronizacaobloqueado";
	}

	/**
	 * Only inserts and does not remove an existing row first, unlike
	 * RepositorioPadronizacaoDetalhe.salvar.
	 */
	public void salvar(PadronizacaoBloqueado padronizacaoBloqueado) {

		inserir(padronizacaoBloqueado);
	}

	public void inserir (PadronizacaoBloqueado padronizacaoBloqueado){
		ContentValues values = new ContentValues();

		// Only the code of the linked padronizacao is stored, so getPadronizacao() must not be
		// null or a NullPointerException is thrown.
		values.put("padronizacao", padronizacaoBloqueado.getPadronizacao().getCodigo() );
		values.put("numero", padronizacaoBloqueado.getNumero() );

		inserir(values);
	}

	/**
	 * Matches the row key codigo, not the padronizacao or numero columns.
	 */
	public int deletar (long codigo){
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}


	/**
	 * Obtem os campos informados de todas as padronizacoes bloqueados a partir do banco de dados
	 * @param colunas
	 * @return Retorna o cursor apontando para todas as padronizacoes bloqueadas
	 */
	public Cursor getCursor(String[] colunas){
		Cursor c = null;
		try {
			// On SQLException the error is only logged and null is returned, so callers must check
			// for null.
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar as padronizacoes bloqueadas: "+e.toString());
		}
		return c;
	}

	/**
	 * Preenche a padronizacao bloqueado a partir do cursor
	 * @param c
	 * @param e
	 */
	private void preencherObjeto(Cursor c, PadronizacaoBloqueado e){
		e.setCodigo(c.getInt(c.getColumnIndex("codigo")));

		e.setNumero(c.getString(c.getColumnIndex("numero")));


		RepositorioPadronizacao padronizAux = new RepositorioPadronizacao();
		// Each row triggers its own lookup in RepositorioPadronizacao, so a list of n rows makes n
		// extra lookups.
		e.setPadronizacao(padronizAux.buscarPadronizacao(c.getInt(c.getColumnIndex("padronizacao")), false, null, false));
	}

	/**
	 * Retorna uma lista de padronizacao bloqueados
	 * @return Retorna uma lista de padronizacaoBloqueados
	 */
	public ArrayList<PadronizacaoBloqueado> listarPadronizacaoBloqueadosPadronizacao(int codigoPadronizacao){

		// The integer code is concatenated into the selection, and the query is distinct.
		Cursor c = db.query(true, NOME_TABELA, PadronizacaoBloqueado.colunas, "padronizacao = "+codigoPadronizacao, null, null, null, null, null);
		ArrayList<PadronizacaoBloqueado> listaPadronizacaoBloqueado = new ArrayList<PadronizacaoBloqueado>();
		if (c.moveToFirst())
		{
			do {
				PadronizacaoBloqueado p = new PadronizacaoBloqueado();
				// The object is added before it is filled, which works because the list holds the
				// same reference.
				listaPadronizacaoBloqueado.add(p);
				preencherObjeto(c, p);
			} while(c.moveToNext());
		}
		c.close();
		return listaPadronizacaoBloqueado;
	}

	public PadronizacaoBloqueado buscaPadronizacaoBloqueado(int codPadronizacao, String codNumero){
		// numero is bound as an argument while padronizacao is concatenated. For example, 5 and
		// "123" give "padronizacao =5 and numero = ?" with the argument "123". Only the first
		// matching row is used.
		Cursor c = db.query(true, NOME_TABELA, PadronizacaoBloqueado.colunas, "padronizacao =" + codPadronizacao + " and numero = ?",
				new String[] { String.valueOf(codNumero) }, null, null, null, null);
		PadronizacaoBloqueado padBloqueado = null;
		if (c.getCount() > 0){
			c.moveToFirst();
			padBloqueado = new PadronizacaoBloqueado();
			preencherObjeto(c,padBloqueado);
			c.close();
		} else {
			c.close();
			padBloqueado = null;
		}
		return padBloqueado;
	}
}
