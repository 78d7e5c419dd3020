/*
 * Repository for the cidade table. A city is saved by code, inserted when buscarCidade finds no
 * row and updated otherwise. Region and subregion are stored as their codes, and when a row is
 * read preencherObjeto resolves them back into objects through RepositorioRegiao and
 * RepositorioSubregiao. Cities can be read by code, by exact name, by name prefix, or all at once
 * through a cursor ordered by name.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Cidade;

import java.util.ArrayList;

public class RepositorioCidade extends Repositorio {

	public RepositorioCidade() {
		super();
		CATEGORIA = "cidade";
		NOME_TABELA = "cidade";
	}
	
	public void salvar(Cidade cidade) {
		// Every save first runs this lookup to choose insert or update, which adds a query plus
		// the region and subregion lookups made while filling the found city.
		Cidade busca = buscarCidade(cidade.getCodigo());
		if (busca == null) 
			inserir(cidade);
		else
			atualizar(cidade);
	}

	public void inserir(Cidade cidade) {
		ContentValues values = new ContentValues();

		values.put("codigo", cidade.getCodigo());
		values.put("nome", cidade.getNome());
		values.put("uf", cidade.getUf());
		// getRegiao and getSubregiao must be non-null here, or the getCodigo call throws.
		values.put("regiao", cidade.getRegiao().getCodigo());
		values.put("subregiao", cidade.getSubregiao().getCodigo());

		inserir(values);
	}

	public int atualizar(Cidade cidade) {
		ContentValues values = new ContentValues();

		values.put("codigo", cidade.getCodigo());
		values.put("nome", cidade.getNome());
		values.put("uf", cidade.getUf());
		values.put("regiao", cidade.getRegiao().getCodigo());
		values.put("subregiao", cidade.getSubregiao().getCodigo());

		// Returns the number of rows changed, which is 0 when no city has this code.
		String where = "codigo='" + cidade.getCodigo() + "'";
		return atualizar(values, where, null);
	}

	public int deletar(long codigo) {
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = { _codigo };

		return deletar(where, whereArgs);
	}

	public Cidade buscarCidade(long codigo) {
		Cursor c = db.query(true, 
				NOME_TABELA, 
				Cidade.colunas, 
				"codigo ="+ codigo, 
				null, null, null, null, null);
		
		Cidade cidade = null;
		// A missing code gives null; the cursor is closed either way.
		if (c.getCount()>0) {
			c.moveToFirst();
			cidade = new Cidade();
			
			preencherObjeto(c, cidade);
		
			c.close();
		} else {
			c.close();
			cidade = null;
		}
		
		return cidade;
	}
	
	public Cursor getCursor(String[] colunas) {
		Cursor cursor = null;
		
		try {
			// Ordered by nome, so listarCidade and any list built from this cursor come out
			// alphabetically.
			cursor = db.query(NOME_TABELA, colunas, null, null, null, null, "nome");
		} catch (SQLException ex) {
			Log.e(CATEGORIA, "Erro ao buscar as cidades: " + ex.toString());
		}
		
		return cursor;
	}
	
	public ArrayList<Cidade> listarCidade() {
		Cidade cidade = null;
		
		Cursor c = getCursor(Cidade.colunas);	
		ArrayList<Cidade> cidades = new ArrayList<Cidade>();
		
		if (c.moveToFirst())
			do {
				cidade = new Cidade();
				cidades.add(cidade);
				preencherObjeto(c, cidade);
			} while (c.moveToNext());
		
		c.close();
		
		return cidades;
	}

	private void preencherObjeto(Cursor c, Cidade cidade) {
		cidade.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		cidade.setNome(c.getString(c.getColumnIndex("nome")));
		cidade.setUf(c.getString(c.getColumnIndex("uf")));

		RepositorioRegiao regiaoAux = new RepositorioRegiao();
		// The stored codes are read as strings and passed to the region and subregion lookups.
		cidade.setRegiao(regiaoAux.buscarRegiao(c.getString(c.getColumnIndex("regiao"))));

		RepositorioSubregiao subregiaoAux = new RepositorioSubregiao();
		cidade.setSubregiao(subregiaoAux.buscarSubregiao(c.getString(c.getColumnIndex("subregiao"))));
	}

	public Cidade buscaCidadePorNome(String nome) {
		Cursor c;
		Cidade cidade = null;
		
		try {
			c = db.query(NOME_TABELA,
					Cidade.colunas, 
					"nome = ?", 
					new String[] { String.valueOf(nome) }, null, null, null);

			// If several cities share the name, only the first row returned is used; a query error
			// is logged and gives null.
			if (c.moveToNext()) {
				cidade = new Cidade();
				preencherObjeto(c, cidade);
			}
			c.close();

		} catch (SQLException ex) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + ex.toString());
			cidade = null;
		}	 

		return cidade;
	}

	public ArrayList<Cidade> listarCidadesPorNome(String nome) {
		Cursor c;
		ArrayList<Cidade> cidades = new ArrayList<Cidade>();

		try {
			// Prefix match: a name such as "São" becomes the pattern "São%", which matches every
			// city whose name starts with it, ordered by name.
			c = db.query(NOME_TABELA,
					Cidade.colunas, 
					"nome like ?",
					new String[] { nome + "%" }, null, null, "nome");

			if (c.moveToNext()) 
				do {
					Cidade cidade = new Cidade();
					cidades.add(cidade);
					preencherObjeto(c, cidade);
				} while (c.moveToNext());

			c.close();

		} catch (SQLException ex) {
			Log.e(CATEGORIA, "Erro ao buscar pelo nome: " + ex.toString());
			// A query error yields null rather than an empty list, so callers must check for null.
			cidades = null;
		}	 

		return cidades;
	}
}
