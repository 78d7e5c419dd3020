/*
 * Reads size numbers from several grade tables into Numero objects, each a descricao and a
 * quantidade, and inserts numbers for a reference into referenciagrade. Each list query aliases
 * its columns to descricao and quantidade, so the single preencherObjeto maps them all. Where the
 * source table has no quantity, the query selects a constant 0. RepositorioGrade and
 * RepositorioPadronizacao create instances of this class to fill their objects.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdenia.model.identidade.Numero;

import java.util.ArrayList;

/**
 * 
 * Classe para persistir e buscar os numeros das grades
 * 
 */
public class RepositorioNumero extends Repositorio {

	public RepositorioNumero() {
		// NOME_TABELA is referenciagrade, so the inherited inserir in salvar writes to that table.
		this.CATEGORIA = "referenciagrade";
		this.NOME_TABELA = "referenciagrade";
	}

	private void preencherObjeto(Cursor cursor, Numero numero) {

		// Depends on every query exposing the aliases quantidade and descricao.
		numero.setQuantidade(cursor.getInt(cursor.getColumnIndex("quantidade")));
		numero.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

	}

	/**
	 * 
	 * Inserir um numero na grade da referencia
	 * 
	 * @param numero
	 * @param referencia
	 */
	public void salvar(Numero numero, String referencia) {
		// The row holds only the reference and the number's descricao.
		ContentValues registro = new ContentValues();

		registro.put("referencia", referencia);    	    
		registro.put("numero", numero.getDescricao());

		inserir(registro);

	}


	/**
	 * Listar todos os numeros bloqueados da padronizacao
	 * 
	 * @return
	 */
	public ArrayList<Numero> listarNumeroBloqueadoPadronizacao(long padronizacao) {
		String SQL;
		Cursor c;
		ArrayList<Numero> numeros;

		// "0 as quantidade" supplies the column that preencherObjeto expects, because
		// padronizacaobloqueado stores only numbers.
		SQL = "select padronizacaobloqueado.numero as descricao, 0 as quantidade from padronizacaobloqueado"; 
		SQL +=" where padronizacaobloqueado.padronizacao =?"; 
		
		c = db.rawQuery(SQL, new String[] { String.valueOf(padronizacao) });

		numeros = new ArrayList<Numero>();

		if (c.moveToFirst()) {
			do {
				Numero numero = new Numero();
				numeros.add(numero);
				preencherObjeto(c, numero);
			} while (c.moveToNext());
		}

		c.close();
		return numeros;
	}	
	

	/**
	 * Listar todos os numeros da referencia
	 * 
	 * @return
	 */
	public ArrayList<Numero> listarNumeroReferenciaGrade(String referencia) {
		String SQL;
		Cursor c;
		ArrayList<Numero> numeros;

		// As above, the quantity is a constant 0 for reference grids.
		SQL = "select referenciagrade.numero as descricao, 0 as quantidade from referenciagrade"; 
		SQL +=" where referenciagrade.referencia = ?";
		
		c = db.rawQuery(SQL, new String[] { String.valueOf(referencia) });

		numeros = new ArrayList<Numero>();

		if (c.moveToFirst()) {
			do {
				Numero numero = new Numero();
				numeros.add(numero);
				preencherObjeto(c, numero);
			} while (c.moveToNext());
		}

		c.close();
		return numeros;
	}	
	
	public ArrayList<Numero> listarGradeCaixa(long caixa, long grupo) {
		String SQL;
		Cursor c;
		ArrayList<Numero> numeros;

		// Box grids carry their real quantity, and rows are limited to one caixa and one grupo.
		SQL = "select referenciacaixagrade.numero as descricao, referenciacaixagrade.quantidade from referenciacaixagrade"; 
		SQL +=" where referenciacaixagrade.referenciacaixa =?";
		SQL += " and referenciacaixagrade.grupo =?";
		
		c = db.rawQuery(SQL, new String[] { String.valueOf(caixa), String.valueOf(grupo) });
		
		numeros = new ArrayList<Numero>();
	
		if (c.moveToFirst()) {
			do {
				Numero numero = new Numero();
				numeros.add(numero);
				preencherObjeto(c, numero);
			} while (c.moveToNext());
		}
		
		c.close();
		return numeros;
	}
	
	
	/**
	 * Listar todos os numeros da grade de um item de pedido
	 * 
	 * @return
	 */
	public ArrayList<Numero> listarGradeItemPedido(long itemPedido) {
		String SQL;
		Cursor c;
		ArrayList<Numero> numeros;

		SQL = "select pedidoitemgrade.numero as descricao, pedidoitemgrade.quantidade as quantidade from pedidoitemgrade"; 
		// itemPedido is appended as a numeric literal, which is why rawQuery gets null bind
		// arguments.
		SQL +=" where pedidoitemgrade.pedidoitem = "+itemPedido;
		
		c = db.rawQuery(SQL, null);

		numeros = new ArrayList<Numero>();

		if (c.moveToFirst()) {
			do {
				Numero numero = new Numero();
				numeros.add(numero);
				preencherObjeto(c, numero);
			} while (c.moveToNext());
		}

		c.close();
		return numeros;
	}	

}
