/*
 * Stores padronizacao rows (a product's padroniz code, descricao, bloqueio flag and optional image
 * and thumbnail) and rebuilds them as objects. salvar treats produto plus padroniz as the key for
 * choosing update or insert. preencherObjeto always loads the blocked numbers through
 * RepositorioNumero. When asked for extra data, it also loads a thumbnail, either from the stored
 * blob or regenerated by atualizarThumb, and loads details from RepositorioPadronizacaoDetalhe
 * when a reference is given. Images are stored as byte arrays via drawableToArrayByte and decoded
 * with decodeSampledBitmap, at 100x100 for thumbnails and 480x480 for full images.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.Referencia;

import java.util.ArrayList;

/**
 * 
 * Classe para persistir no banco as novas padronizacoes
 * 
 */
public class RepositorioPadronizacao extends Repositorio {

	public RepositorioPadronizacao() {
		this.CATEGORIA = "padronizacao";
		NOME_TABELA = "padronizacao";
	}

	/**
	 * salvar ou atualizar de acordo com o produto e a padronizacao
	 * 
	 * @param padronizacao
	 */
	public void salvar(Padronizacao padronizacao) {
		// getProduto returns a Referencia, so this calls the Referencia overload, which matches on
		// produto and padroniz.
		Padronizacao padronizExiste =  buscarPadronizacao(padronizacao.getProduto(),padronizacao.getPadroniz());
		
		if (padronizExiste != null) {
			// The update uses the same produto and padroniz key as the lookup, so it rewrites the
			// row just found.
			atualizar(padronizacao);
		} else {
			inserir(padronizacao);
		}
	}


	
	/**
	 * Inserir uma padronizacao
	 * 
	 * @param padronizacao
	 * @return
	 */
	public long inserir(Padronizacao padronizacao) {
		ContentValues registro = new ContentValues();

		
		registro.put("descricao", padronizacao.getDescricao());
		registro.put("produto", padronizacao.getProduto().getReferencia());
		registro.put("padroniz", padronizacao.getPadroniz());
		registro.put("bloqueio", padronizacao.getBloqueio());
		// Without an image, neither blob column is put, so an insert leaves both columns unset.
		if (padronizacao.getImagem() != null){
			registro.put("imagem", drawableToArrayByte(padronizacao.getImagem()));
			registro.put("thumb", drawableToArrayByte(padronizacao.getThumb()));
		}
		return inserir(registro);
	}

	/**
	 * Atualizar uma padronizacao
	 * 
	 * @param padronizacao
	 * @return
	 */
	public int atualizar(Padronizacao padronizacao) {
		String[] args;
		String where;

		ContentValues registro = new ContentValues();

		
		registro.put("descricao", padronizacao.getDescricao());
		registro.put("produto", padronizacao.getProduto().getReferencia());
		registro.put("padroniz", padronizacao.getPadroniz());
		registro.put("bloqueio", padronizacao.getBloqueio());
		// Without an image, the update does not touch the stored imagem and thumb, so existing
		// pictures survive.
		if (padronizacao.getImagem() != null){
			registro.put("imagem", drawableToArrayByte(padronizacao.getImagem()));
			registro.put("thumb", drawableToArrayByte(padronizacao.getThumb()));
		}
		
		where = "produto=? AND padroniz=?";
		args = new String[] { String.valueOf(padronizacao.getProduto().getReferencia()), String.valueOf(padronizacao.getPadroniz()) };

		return atualizar(registro, where, args);
	}

	/**
	 * Remover uma padronizacao pelo seu codigo
	 * 
	 * @param codigo
	 * @return
	 */
	public int deletar(long codigo) {
		String where;
		String[] args;
		//  deletar 
		where = "codigo=?";
		// Deletion is by numeric codigo, not by the produto and padroniz key used in salvar.
		args = new String[] { String.valueOf(codigo) };
		return deletar(where, args);
	}

	/**
	 *  Buscar uma padronizacao pelo codigo da referencia
	 * 
	 * @param referencia
	 * @param padroniz
	 * @return
	 */
	public Padronizacao buscarPadronizacao(String referencia, String padroniz) {
		Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "produto=? and padroniz =?", new String[] { String.valueOf(referencia), String.valueOf(padroniz) }, null, null, null, null);
		
		Padronizacao padronizacao = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			padronizacao = new Padronizacao();
			// No extra data is loaded: only the basic fields and the blocked numbers.
			preencherObjeto(cursor, padronizacao, false, null, false);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return padronizacao;
	}

	/**
	 * Buscar uma padronizacao pelo seu codigo
	 * 
	 * @param codigo
	 * @return
	 */
	public Padronizacao buscarPadronizacao(long codigo, boolean infAdicionais, String referencia, boolean imgdetalhes) {
		// The three flags are passed unchanged to preencherObjeto.
		Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "codigo ="+codigo , null, null, null, null, null);
		
		Padronizacao padronizacao = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			padronizacao = new Padronizacao();
			preencherObjeto(cursor, padronizacao, infAdicionais, referencia, imgdetalhes);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return padronizacao;
	}
	
	
	/**
	 * Buscar padronizacao de acordo com a padronizacao e com a referencia
	 * 
	 * @param referencia
	 * @return
	 */
	public Padronizacao buscarPadronizacao(Referencia referencia, String padroniz) {
		Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "produto = ? and padroniz = ?", new String[] { String.valueOf(referencia.getReferencia()), String.valueOf(padroniz) }, null,null, null, null);
		
		Padronizacao padronizacao = null;
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			padronizacao = new Padronizacao();
			// The reference is passed, but infAdicionais is false, so no details or thumbnail are
			// loaded.
			preencherObjeto(cursor, padronizacao, false, referencia.getReferencia(), false);
			cursor.close();		
		}else{
			cursor.close();	
		}
		return padronizacao;
	}

	
	/**
	 * Buscar as Padronizacoes
	 * 
	 * @return cursor das Padronizacoes
	 */
	public Cursor getCursor(String[] colunas) {
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null,
					null);
		} catch (SQLException e) {
			// On SQLException the error is logged and null is returned.
			Log.e(CATEGORIA, "Erro ao buscar as padronizações: " + e.toString());
		}
		return c;
	}


	/**
	 * Buscar as padronizacoes
	 * 
	 * @return lista de Padronizacoes
	 */
	public ArrayList<Padronizacao> listarPadronizacao() {

		Cursor cursor = getCursor(Padronizacao.colunas);

		ArrayList<Padronizacao> padronizacoes = new ArrayList<Padronizacao>();
		if (cursor.moveToFirst()) {
			do {
				Padronizacao padronizacao = new Padronizacao();
				padronizacoes.add(padronizacao);
										//cursor, padronizacao, infAdicionais, referencia, imgdetalhes
				preencherObjeto(cursor, padronizacao, true, null, true);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return padronizacoes;
	}

	/**
	 * Inserir todos os valores vindo do Cursor dentro de Padronizacao
	 * 
	 * @param cursor
	 * @param padronizacao
	 */
	private void preencherObjeto(Cursor cursor, Padronizacao padronizacao, boolean infAdicionais, String referencia, boolean imgdetalhes) {
		padronizacao.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
		padronizacao.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
		padronizacao.setPadroniz(cursor.getString(cursor.getColumnIndex("padroniz")));
		padronizacao.setBloqueio(cursor.getString(cursor.getColumnIndex("bloqueio")));
		
		RepositorioNumero numAux = new RepositorioNumero();
		// Runs one extra query per mapped row, so listing N rows costs N more queries.
		padronizacao.setBloqueados(numAux.listarNumeroBloqueadoPadronizacao(padronizacao.getCodigo()));

    	if (infAdicionais){
    		
    		// A missing thumbnail is rebuilt from the full image and written back, so the next
    		// read finds the blob. If there is no image either, the thumbnail stays null.
    		if (cursor.getBlob(cursor.getColumnIndex("thumb")) == null){
    			padronizacao.setThumb(atualizarThumb(padronizacao));	
			}else {	
				padronizacao.setThumb(new BitmapDrawable(decodeSampledBitmap(cursor.getBlob(cursor.getColumnIndex("thumb")), 100, 100)));
			}
    		
			if (referencia != null){
				RepositorioPadronizacaoDetalhe padronizDetAux = new RepositorioPadronizacaoDetalhe();
		    	padronizacao.setDetalhes(padronizDetAux.listarDetalhePadronizacao(padronizacao.getCodigo(), referencia, imgdetalhes)); 
			}else{
				// Without a reference, detalhes is null rather than an empty list.
				padronizacao.setDetalhes(null);
			}
    	}	
	}
	
	
	 /** 
	 * 
	 * Buscar a imagem de acordo com a padronizacao
	 * 
	 * @param codigo
	 * @return
	 */
	public Drawable buscaImagemPadronizacao(int codigo) {
	
		Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "codigo =" + codigo, null, null, null, null, null);

		BitmapDrawable bitmapDrawable = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			// The full image needs a blob that is both non-null and non-empty; the thumbnail check
			// below only tests for null.
			if ((cursor.getBlob(cursor.getColumnIndex("imagem")) != null) && (cursor.getBlob(cursor.getColumnIndex("imagem")).length > 0))
				bitmapDrawable = new BitmapDrawable(decodeSampledBitmap(cursor.getBlob(cursor.getColumnIndex("imagem")), 480, 480));

			
			cursor.close();
		} else {
			cursor.close();
		}
		return bitmapDrawable;
		 
	}


	/**
	 * 
	 * Buscar miniatura de acordo com a padronizacao
	 * 
	 * @param codigo
	 * @return
	 */
	public Drawable buscaThumbPadronizacao(int codigo) {
		
			Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "codigo =" + codigo, null, null, null, null, null);

			BitmapDrawable bitmapDrawable = null;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (cursor.getBlob(cursor.getColumnIndex("thumb")) != null)
					bitmapDrawable = new BitmapDrawable(decodeSampledBitmap(cursor.getBlob(cursor.getColumnIndex("thumb")), 100, 100));

				
				cursor.close();
			} else {
				cursor.close();
			}
			return bitmapDrawable;
		 
	}
	
	
	public ArrayList<Padronizacao> listarPadronizacaoReferencia(String referencia, boolean detalhes, boolean sample) {

		// Rows with bloqueio B or E are excluded. Under SQL NOT IN rules, rows whose bloqueio is
		// NULL are excluded as well.
		Cursor cursor = db.query(true, NOME_TABELA, Padronizacao.colunas, "produto = ? and (bloqueio not in ('B','E'))", new String[] { String.valueOf(referencia) }, null, null, null, null);

		ArrayList<Padronizacao> padronizacoes = new ArrayList<Padronizacao>();
		if (cursor.moveToFirst()) {
			do {
				Padronizacao padronizacao = new Padronizacao();
				padronizacoes.add(padronizacao);
				// When sample is true, the loop stops after the first row, so at most one
				// padronizacao is returned.
				preencherObjeto(cursor, padronizacao, true, referencia, detalhes);

			} while (!sample && cursor.moveToNext());
		}
		cursor.close();

		return padronizacoes;
	}

	/**
	 * 
	 * Atualiza a miniatura da padronizacao a partir da sua imagem
	 * 
	 * @param padronizacao
	 * @return
	 */
	public Drawable atualizarThumb(Padronizacao padronizacao) {
		
		ContentValues registro = new ContentValues();
		String where;
		
		// The full image arrives decoded at up to 480x480 and is then resampled to 100x100.
		Drawable imgThumb = buscaImagemPadronizacao(padronizacao.getCodigo());

		if (imgThumb != null){
				
				// a thumb precisa ser 100x100 pixels
				imgThumb = new BitmapDrawable(decodeSampledBitmap(drawableToArrayByte(imgThumb), 100, 100));		
				
			registro.put("thumb", drawableToArrayByte(imgThumb));
			where = " codigo='" + padronizacao.getCodigo() + "'";
			// codigo is written into the where clause, so no arguments are passed.
			atualizar(registro, where, null);
		}
			
		
		// Returns null when the padronizacao has no image, and in that case nothing is written.
		return imgThumb;
		 
	}

	
	
}
