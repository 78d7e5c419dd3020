/*
 * Stores monitoring records in the "monitoramento" table, each with a tipo and a timestamp. salvar
 * picks update or insert by whether codigo is nonzero. atualizaDataMonitoramentoTipo looks a
 * record up by tipo first, so repeated calls for one tipo keep rewriting the same row. Dates are
 * written as text through format and read back through the inherited getTimeStamp.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Monitoramento;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * Classe para persistir o monitoramento
 *
 */
public class RepositorioMonitoramento extends Repositorio {
	
	/**
	 * One formatter per repository is shared by inserir and atualizar. The pattern uses a 24-hour
	 * clock with seconds.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	public RepositorioMonitoramento() {
		this.CATEGORIA = "monitoramento";
		NOME_TABELA = "monitoramento";
	}

	/**
	 * salvar ou atualizar de acordo com o seu codigo.
	 * Se for um novo entao inserir
	 * 
	 * @param monitoramento
	 */
	public long salvar(Monitoramento monitoramento) {
		long codigo = monitoramento.getCodigo();
		// A codigo of 0 marks an unsaved record. For example, a new Monitoramento has codigo 0, so
		// it is inserted and the new id is returned.
		if (codigo != 0) {
			atualizar(monitoramento);
		} else {
			// The id from the insert is returned to the caller; the monitoramento object itself
			// keeps codigo 0.
			codigo = inserir(monitoramento);
		}
		return codigo;
	}

	public long inserir(Monitoramento monitoramento) {
		
		ContentValues registro = new ContentValues();

		registro.put("tipo", monitoramento.getTipo());
		
    	// A null date is stored as an empty string, not as SQL NULL.
    	if(monitoramento.getData()==null)
    		registro.put("data", "");
    	else
    		registro.put("data", format.format(monitoramento.getData()));

		return inserir(registro);
	}
 
 
 
	public int atualizar(Monitoramento monitoramento) {
		String[] args;
		String where;

		ContentValues registro = new ContentValues();

		registro.put("tipo", monitoramento.getTipo());
		
    	if(monitoramento.getData()==null)
    		registro.put("data", "");
    	else
    		registro.put("data", format.format(monitoramento.getData()));

		// atualizar
		where = "codigo=?";
		// The update matches on codigo only; the number of changed rows is returned.
		args = new String[] { String.valueOf(monitoramento.getCodigo()) };
		return atualizar(registro, where, args);
	}
 
	public int deletar(long codigo) {
		String where;
		String[] args;
		// deletar
		where = "codigo=?";
		args = new String[] { String.valueOf(codigo) };
		return deletar(where, args);
	}
 

	/**
	 * Buscar um monitoramento pelo seu codigo
	 * 
	 * @param codigo
	 * @return
	 */
	public Monitoramento buscarMonitoramento(long codigo) {
		// codigo is placed in the selection as a numeric literal, so no bind arguments are passed.
		Cursor cursor = db.query(true, NOME_TABELA, Monitoramento.colunas, "codigo =" + codigo, null, null, null, null, null);
		
		Monitoramento monitoramento = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			monitoramento = new Monitoramento();
			preencherObjeto(cursor, monitoramento);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return monitoramento;
	}

	/**
	 * Buscar um monitoramento pelo seu tipo
	 * 
	 * @param tipo
	 * @return
	 */
	public Monitoramento buscaMonitoramentoTipo(String tipo) {
		// If several records share a tipo, only the first row is mapped.
		Cursor cursor = db.query(true, NOME_TABELA, Monitoramento.colunas, "tipo =?", new String[] { String.valueOf(tipo) }, null, null, null, null);
		
		Monitoramento monitoramento = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			monitoramento = new Monitoramento();
			preencherObjeto(cursor, monitoramento);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return monitoramento;
	}
	
	/**
	 * atualiza a data da ultima atualizaçao a partir do tipo de monitoramento 
	 * 
	 * @param tipo
	 * @param dataMonitoramento
	 */
	public void atualizaDataMonitoramentoTipo(String tipo, Date dataMonitoramento) {
		
		
		// An existing record keeps its nonzero codigo, so salvar updates it. A missing one is
		// built with codigo 0, so salvar inserts it.
		Monitoramento monitoramento = buscaMonitoramentoTipo(tipo);
		
		if (monitoramento != null){
			monitoramento.setData(dataMonitoramento);
		}else{
			monitoramento = new Monitoramento();
			monitoramento.setTipo(tipo);
			monitoramento.setData(dataMonitoramento);
		}
		
		salvar(monitoramento);
		
	}


	/**
	 * Buscar todos os monitoramentos
	 * 
	 * @return cursor dos monitoramentos
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					null);
		} catch (SQLException e) {
			// On failure this logs the error and returns null.
			Log.e(CATEGORIA, "Erro ao buscar as padronizações: " + e.toString());
		}
		return c;
	}


	/**
	 * Buscar todos os monitoramentos
	 * 
	 * @return lista de monitoramentos
	 */
	public ArrayList<Monitoramento> listarMonitoramento() {
		// No order is given, so the list follows the table's natural row order.
		Cursor cursor = getCursor(Monitoramento.colunas);
		ArrayList<Monitoramento> atualizacoes = new ArrayList<Monitoramento>();
		if (cursor.moveToFirst()) {
			do {
				Monitoramento monitoramento = new Monitoramento();
				atualizacoes.add(monitoramento);
				preencherObjeto(cursor, monitoramento);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return atualizacoes;
	}

	/**
	 * Inserir todos os valores vindo do Cursor dentro de Monitoramento
	 * 
	 * @param cursor
	 * @param monitoramento
	 */
	private void preencherObjeto(Cursor cursor, 
			Monitoramento monitoramento) {
		
		// data is parsed back by getTimeStamp from the text written through format.
		monitoramento.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
		monitoramento.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
		monitoramento.setData(getTimeStamp(cursor.getString(cursor.getColumnIndex("data"))));
	}

}
