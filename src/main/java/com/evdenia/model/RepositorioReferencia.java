/*
 * Maps product references between the "referencia" table and Referencia objects, keyed by the
 * referencia text column. Writes store the row and pass the size grid to RepositorioGrade. Reads
 * rebuild the grid from the tamanho string and load boxes and standardizations from their
 * repositories. The client and representative cursor methods first collect the ids of price tables
 * valid on a date, then join REFERENCIA with TABELAPRECOPRODS limited to those ids. The list
 * methods walk those cursors, optionally keeping only one linha. A separate "referenciaBloq"
 * update date is kept through AtualizacaoController.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.controller.AtualizacaoController;
import com.evdenia.model.identidade.Atualizacao;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Linha;
import com.evdenia.model.identidade.Referencia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepositorioReferencia extends Repositorio {

	public RepositorioReferencia() {
		CATEGORIA = "referencia";
		NOME_TABELA = "referencia";
	}

	public void salvar(Referencia referencia) {
		// The existence check builds a full object, including its box and standardization lookups,
		// only to decide between update and insert.
		Referencia refExiste = buscarReferencia(referencia.getReferencia(), false);
		if (refExiste != null)
			atualizar(referencia);
		else
			inserir(referencia);
	}

	public void inserir(Referencia referencia) {
		ContentValues values = new ContentValues();
		values.put("referencia", referencia.getReferencia());
		values.put("marca", referencia.getMarca());
		values.put("un", referencia.getUn());
		values.put("cxcolet", referencia.getCxColet());
		values.put("bloqueado", referencia.getBloqueado());
		values.put("emlinha", referencia.getEmLinha());
		values.put("taminicial", referencia.getTamInicial());
		values.put("tamfinal", referencia.getTamFinal());
		values.put("tamanho", referencia.getTamanho());
		values.put("linha", referencia.getLinha());

		inserir(values);

		// salvar os tamanhos da referência na tabela "grade"
		RepositorioGrade repGrade = new RepositorioGrade();
		// The grid is saved after the reference row has been inserted.
		repGrade.salvar(referencia.getGrade(), referencia.getReferencia());
	}

	public int atualizar(Referencia r) {
		ContentValues values = new ContentValues();
		values.put("referencia", r.getReferencia());
		values.put("marca", r.getMarca());
		values.put("un", r.getUn());
		values.put("cxcolet", r.getCxColet());
		values.put("bloqueado", r.getBloqueado());
		values.put("emlinha", r.getEmLinha());
		values.put("taminicial", r.getTamInicial());
		values.put("tamfinal", r.getTamFinal());
		values.put("tamanho", r.getTamanho());
		values.put("linha", r.getLinha());

		String _codigo = String.valueOf(r.getReferencia());
		String where = "referencia = ?";
		String[] whereArgs = { _codigo };

		// salvar os tamanhos da referência na tabela "grade"
		RepositorioGrade repGrade = new RepositorioGrade();
		// In an update the grid is saved before the reference row is written, and whether or not
		// the update matches any row.
		repGrade.salvar(r.getGrade(), r.getReferencia());

		return atualizar(values, where, whereArgs);
	}

	/**
	 * Changes only the blocked flag and the emlinha value. ContentValues stores the boolean as 1
	 * or 0, and preencherObjeto reads any nonzero value back as true.
	 */
	public int atualizarBloqueados(String ref, boolean bloqueado, String emLinha) {
		ContentValues values = new ContentValues();
		values.put("bloqueado", bloqueado);
		values.put("emlinha", emLinha);

		String _codigo = String.valueOf(ref);
		String where = "referencia = ?";
		String[] whereArgs = { _codigo };

		return atualizar(values, where, whereArgs);
	}

	public int deletar(long codigoPessoa) {
		String where = "referencia =?";
		// The numeric argument is turned into text and compared with the referencia column.
		String _codigo = String.valueOf(codigoPessoa);
		String[] whereArgs = { _codigo };

		return deletar(where, whereArgs);
	}

	/**
	 * dadosComplementares is passed on to preencherObjeto, where it only changes the third
	 * argument of the standardization lookup.
	 */
	public Referencia buscarReferencia(String codigo, boolean dadosComplementares) {
		Cursor c = db.query(true, NOME_TABELA, Referencia.colunas, "referencia = ?", new String[] { String.valueOf(codigo) }, null, null, null, null);

		Referencia ref;
		if (c.getCount() > 0) {
			c.moveToFirst();

			ref = new Referencia();
			preencherObjeto(c, ref, dadosComplementares);

			c.close();
		} else {
			c.close();
			ref = null;
		}

		return ref;
	}

	/**
	 * Returns every row in no set order. On SQLException it logs and returns null.
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c;

		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as padronizações: " + e.toString());
			c = null;
		}

		return c;
	}

	public ArrayList<Referencia> listarReferencia() {
		Cursor c = getCursor(Referencia.colunas);

		ArrayList<Referencia> referencias = new ArrayList<Referencia>();

		if (c.moveToFirst())
			do {
				Referencia ref = new Referencia();
				referencias.add(ref);
				preencherObjeto(c, ref, true);
			} while (c.moveToNext());

		c.close();

		return referencias;
	}

	public ArrayList<Referencia> listarReferenciaAtiva() {
		// Active means not blocked and emlinha equal to 'S'.
		Cursor c = db.query(true, NOME_TABELA, Referencia.colunas, "bloqueado = 0 and emlinha ='S'", null, null, null, null, null);

		ArrayList<Referencia> referencias = new ArrayList<Referencia>();

		if (c.moveToFirst())
			do {
				Referencia ref = new Referencia();
				referencias.add(ref);
				preencherObjeto(c, ref, true);
			} while (c.moveToNext());

		c.close();

		return referencias;
	}

	/**
	 * Builds the list in three queries. The first counts price tables tied to this client. Its
	 * WHERE clause is on the right-hand table of the LEFT JOIN, so only linked tables are counted.
	 */
	public Cursor cursorReferenciaCliente(Date data, Cliente cliente, int repLogado) {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

		// identifica se é somente a tabela comum, ou várias, por cliente
		String sql = "SELECT COUNT(TABELAPRECO.ID) AS REG FROM TABELAPRECO LEFT JOIN TABELAPRECOCLIENTES ON TABELAPRECOCLIENTES.CODTABELAPRECO = TABELAPRECO.ID " + "WHERE TABELAPRECOCLIENTES.CODCLIENTE = ?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(cliente.getCodigoFabrica()) });
		int registros = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			registros = c.getInt(c.getColumnIndex("REG"));
		}
		c.close();
		
		// With no address, uf and regiao stay empty strings. Otherwise uf comes from the first
		// address and regiao from the client.
		String uf = "";
		String regiao = "";
		if (cliente.getEnderecos().size() > 0) {
			uf = cliente.getEnderecos().get(0).getUf();
			regiao = cliente.getRegiao();
		}

		// The date, formatted as year-month-day, is compared as text with the validity columns. A
		// table with null TIPO applies everywhere. The first placeholder binds uf for TIPO 'U' and
		// the second binds regiao for TIPO 'R', both against CODREGIAO.
		sql = "SELECT TP.ID FROM TABELAPRECO TP LEFT JOIN TABELAPRECOUFREG TUF ON TUF.CODTABELAPRECO = TP.ID WHERE '"
				+ formato.format(data)
				+ "' between vigenciainicio and vigenciafim  AND "
				+ "(TIPO IS NULL "
				+ "OR (TIPO = 'U' AND CODREGIAO = ?) "
				+ "OR (TIPO = 'R' AND CODREGIAO = ?)) ";

		// Keeps only tables assigned to the logged representative, whose number is placed directly
		// into the SQL.
		sql += " AND TP.ID IN (SELECT TR.CODTABELAPRECO FROM TABELAPRECOREPRES TR WHERE TR.CODREPRES = " + repLogado + ") "; 
		
		String[] args;
		// A client with its own tables (for example registros = 2) sees only tables linked to it,
		// so a third argument carries its code. Otherwise only tables linked to no client qualify.
		if (registros > 0) {
			sql += "and (SELECT COUNT(*) FROM TABELAPRECOCLIENTES TC WHERE TC.CODTABELAPRECO = TP.ID " + "AND TC.CODCLIENTE = ?) > 0 ";
			args = new String[] { String.valueOf(uf), String.valueOf(regiao), String.valueOf(cliente.getCodigoFabrica()) };
		} else {
			sql += "and (SELECT COUNT(*) FROM TABELAPRECOCLIENTES TC WHERE TC.CODTABELAPRECO = TP.ID) = 0 ";
			args = new String[] { String.valueOf(uf), String.valueOf(regiao) };
		}

		// Blocked price tables are left out in both branches.
		sql += " and TP.BLOQUEADA = 0 ";
		
		c = db.rawQuery(sql, args);
		// The ids are joined with commas, so ids 3 and 7 give "3,7" for the IN list below.
		String tabelas = "";
		if (c.moveToFirst())
			do {
				if (tabelas.equals("")) {
					tabelas = c.getString(c.getColumnIndex("id"));
				} else {
					tabelas += "," + c.getString(c.getColumnIndex("id"));
				}
			} while (c.moveToNext());
		c.close();

		// The referencia is also returned under the alias _id, the column name Android cursor
		// adapters require. DISTINCT removes repeats when a reference appears in several tables.
		sql = "SELECT DISTINCT REFERENCIA.REFERENCIA as _id, REFERENCIA.* FROM REFERENCIA INNER JOIN TABELAPRECOPRODS ON " + "(TABELAPRECOPRODS.REFERENCIA = REFERENCIA.REFERENCIA) where bloqueado = 0 and emlinha ='S' "
				+ "AND TABELAPRECOPRODS.CODTABPRECO in (" + tabelas + ") " + "ORDER BY TABELAPRECOPRODS.REFERENCIA";
		return db.rawQuery(sql, null);
	}

	/**
	 * The linha filter is applied in Java by comparing the linha's code with the row's linha
	 * column. A null linha keeps every row. Objects are filled with dadosComplementares set to
	 * false.
	 */
	public ArrayList<Referencia> listarReferenciaCliente(Date data, Cliente cliente, Linha linha, int repLogado) {
		Cursor c = cursorReferenciaCliente(data, cliente, repLogado);

		ArrayList<Referencia> referencias = new ArrayList<Referencia>();

		if (c.moveToFirst())
			do {
				if (linha != null) {
					if (linha.getCodigo().equals(c.getString(c.getColumnIndex("linha")))) {
						Referencia ref = new Referencia();
						referencias.add(ref);
						preencherObjeto(c, ref, false);
					}
				} else {
					Referencia ref = new Referencia();
					referencias.add(ref);
					preencherObjeto(c, ref, false);
				}

			} while (c.moveToNext());

		c.close();

		return referencias;
	}

	private void preencherObjeto(Cursor c, Referencia referencia, boolean dadosComplementares) {
		referencia.setReferencia(c.getString(c.getColumnIndex("referencia")));
		referencia.setMarca(c.getString(c.getColumnIndex("marca")));
		referencia.setUn(c.getString(c.getColumnIndex("un")));
		referencia.setCxColet(c.getString(c.getColumnIndex("cxcolet")));
		referencia.setTamInicial(c.getString(c.getColumnIndex("taminicial")));
		referencia.setTamFinal(c.getString(c.getColumnIndex("tamfinal")));
		referencia.setTamanho(c.getString(c.getColumnIndex("tamanho")));
		referencia.setLinha(c.getString(c.getColumnIndex("linha")));

		// The grid holds the sizes in tamanho from tamInicial through tamFinal, each with quantity
		// 0. For example, "33 34 35 36" with initial 34 and final 35 gives 34 and 35.
		String tamanhos[] = referencia.getTamanho().split(" ");
		Grade grade = new Grade();
		boolean inicialEncontrado = false;
		for (int i = 0; i < tamanhos.length; i++) {

			// Once the initial size is seen, the flag keeps adding the later sizes. If the initial
			// size never appears, the grid stays empty.
			if (tamanhos[i].equals(referencia.getTamInicial()) || inicialEncontrado) {
				grade.add(tamanhos[i], 0);
				inicialEncontrado = true;
			}
			// This check runs after the add, so the final size is included. A final size before
			// the initial one stops the loop with an empty grid, and a missing final size runs to
			// the end.
			if (tamanhos[i].equals(referencia.getTamFinal())) {
				break;
			}
		}

		referencia.setGrade(grade);

		referencia.setEmLinha(c.getString(c.getColumnIndex("emlinha")));
		referencia.setBloqueado((c.getInt(c.getColumnIndex("bloqueado")) != 0));

		// Every filled object also asks RepositorioCaixa and RepositorioPadronizacao for data
		// keyed by its referencia.
		RepositorioCaixa caixaAux = new RepositorioCaixa();
		referencia.setCaixas(caixaAux.listarCaixaReferencia(referencia.getReferencia()));

		if (dadosComplementares) {
			RepositorioPadronizacao padronizAux = new RepositorioPadronizacao();
			// The only difference between the branches is the third argument: false when
			// dadosComplementares is true, and true otherwise.
			referencia.setPadronizacoes(padronizAux.listarPadronizacaoReferencia(referencia.getReferencia(), false, false));
		} else {
			RepositorioPadronizacao padronizAux = new RepositorioPadronizacao();
			referencia.setPadronizacoes(padronizAux.listarPadronizacaoReferencia(referencia.getReferencia(), false, true));
		}
	}

	public void dataAtualizacaoBloq(Date data) {
		AtualizacaoController control = new AtualizacaoController();
		// Stored under "referenciaBloq", separate from the table's own update date.
		control.atualizaDataAtualizacaoTabela(NOME_TABELA + "Bloq", data);
	}

	/**
	 * Formats the stored date with the inherited webDate and URL-encodes it as ISO-8859-1. If that
	 * encoding fails, the unencoded text is returned. With no stored record the result is an empty
	 * string.
	 */
	public String getUpdateDateBloq() {
		AtualizacaoController updateControl = new AtualizacaoController();
		Atualizacao update = updateControl.buscaAtualizacaoTabela(NOME_TABELA + "Bloq");
		String data;
		if (update != null) {
			data = webDate.format(update.getDataAtualizacao());
			try {
				data = URLEncoder.encode(data, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else
			data = "";
		return data;
	}

	/**
	 * Same steps as cursorReferenciaCliente, but without the region, state and client filters on
	 * the price tables.
	 */
	public Cursor cursorReferenciaRepres(Date data, int repLogado, boolean somenteEmLinha) {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

		String sql = "SELECT TP.ID FROM TABELAPRECO TP WHERE '" + formato.format(data) + "' between vigenciainicio and vigenciafim  ";

		sql += " AND TP.ID IN (SELECT TR.CODTABELAPRECO FROM TABELAPRECOREPRES TR WHERE TR.CODREPRES = " + repLogado + ") "; 
		sql += " AND TP.BLOQUEADA = 0 "; 
		Cursor c = db.rawQuery(sql, null);
		String tabelas = "";
		if (c.moveToFirst())
			do {
				if (tabelas.equals("")) {
					tabelas = c.getString(c.getColumnIndex("id"));
				} else {
					tabelas += "," + c.getString(c.getColumnIndex("id"));
				}
			} while (c.moveToNext());
		c.close();

		String emLinha = "";
		// true accepts only 'S'; false also accepts 'A'.
		if (somenteEmLinha) {
			emLinha = "emlinha = 'S'";
		} else {
			emLinha = "emlinha in ('S','A')";
		}

		sql = "SELECT DISTINCT REFERENCIA.REFERENCIA as _id, REFERENCIA.* FROM REFERENCIA INNER JOIN TABELAPRECOPRODS ON " + "(TABELAPRECOPRODS.REFERENCIA = REFERENCIA.REFERENCIA) where bloqueado = 0 and " + emLinha + " "
				+ "AND TABELAPRECOPRODS.CODTABPRECO in (" + tabelas + ") " + "ORDER BY TABELAPRECOPRODS.REFERENCIA";
		return db.rawQuery(sql, null);
	}

	/**
	 * This overload fills objects with dadosComplementares true and has no linha filter. The
	 * overload below uses false and filters by linha.
	 */
	public ArrayList<Referencia> listarReferenciaRepres(Date data, int repLogado, boolean somenteEmLinha) {
		Cursor c = cursorReferenciaRepres(data, repLogado, somenteEmLinha);

		ArrayList<Referencia> referencias = new ArrayList<Referencia>();

		if (c.moveToFirst())
			do {
				Referencia ref = new Referencia();
				referencias.add(ref);
				preencherObjeto(c, ref, true);
			} while (c.moveToNext());

		c.close();

		return referencias;
	}

	public ArrayList<Referencia> listarReferenciaRepres(Date data, Linha linha, int repLogado, boolean somenteEmLinha) {
		Cursor c = cursorReferenciaRepres(data, repLogado, somenteEmLinha);

		ArrayList<Referencia> referencias = new ArrayList<Referencia>();

		if (c.moveToFirst())
			do {
				if (linha != null) {
					if (linha.getCodigo().equals(c.getString(c.getColumnIndex("linha")))) {
						Referencia ref = new Referencia();
						referencias.add(ref);
						preencherObjeto(c, ref, false);
					}
				} else {
					Referencia ref = new Referencia();
					referencias.add(ref);
					preencherObjeto(c, ref, false);
				}

			} while (c.moveToNext());

		c.close();

		return referencias;
	}

}
