/*
 * Stores and reads PadronizacaoDetalhe rows, including an image kept as a blob. salvar replaces a
 * row by deleting the row with the same codigo and then inserting. Reads create objects and fill
 * them with preencherObjeto, which decodes the image only when asked, at a requested 100x100.
 * buscaImagemDetalhe decodes a single image at 480x480. listarDetalhePadronizacao combines a
 * padronizacao's own details with details shared by others under the same referencia.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evdenia.model.identidade.PadronizacaoDetalhe;

import java.util.ArrayList;

public class RepositorioPadronizacaoDetalhe extends Repositorio {
	
	public RepositorioPadronizacaoDetalhe(){
		CATEGORIA = "padronizacaodetalhe";
		NOME_TABELA = "padronizacaodetalhe";
	}

	public void salvar(PadronizacaoDetalhe padronizacaoDetalhe) {

		// The delete then insert pair acts as a replace keyed on codigo. If the insert fails, the
		// old row is already gone.
		deletar(padronizacaoDetalhe.getCodigo());
		inserir(padronizacaoDetalhe);
	}

	public void inserir (PadronizacaoDetalhe padronizacaoDetalhe){
		ContentValues values = new ContentValues();

		values.put("codigo", padronizacaoDetalhe.getCodigo() );
		// When there is no padronizacao, the column is left out of the insert entirely.
		if (padronizacaoDetalhe.getPadronizacao() != null) {
			values.put("padronizacao", padronizacaoDetalhe.getPadronizacao().getCodigo() );
		}
		// getReferencia() must not be null, and only its referencia value is stored.
		values.put("referencia", padronizacaoDetalhe.getReferencia().getReferencia());
		values.put("descricao", padronizacaoDetalhe.getDescricao() );
		values.put("todaspadronizacoes", padronizacaoDetalhe.getTodasPadronizacoes());
		// The Drawable is converted to bytes by the inherited drawableToArrayByte.
		values.put("imagem", drawableToArrayByte(padronizacaoDetalhe.getImagem()));

		inserir(values);
	}

	/**deletar.
	 * Remove um registro do banco de dados
	 * 
	 * @param codigo
	 */
	public int deletar (long codigo){
		String where = "codigo=?";
		String _codigo = String.valueOf(codigo);
		String[] whereArgs = {_codigo};

		return deletar(where, whereArgs);
	}

	/**
	 * codRefPadronizacao is matched against the codigo key. The method returns null when no row
	 * matches.
	 */
	public PadronizacaoDetalhe buscarPadronizacaoDetalhe(long codRefPadronizacao, boolean imagens){
		Cursor c = db.query(true, NOME_TABELA, PadronizacaoDetalhe.colunas, "codigo =" + codRefPadronizacao,
				null, null, null, null, null);
		PadronizacaoDetalhe detalhePadronizacao = null;
		if (c.getCount() > 0){
			c.moveToFirst();
			detalhePadronizacao = new PadronizacaoDetalhe();
			preencherObjeto(c, detalhePadronizacao, imagens);
			c.close();
		} else {
			c.close();
			detalhePadronizacao = null;
		}
		return detalhePadronizacao;
	}
	
	
	/**
	 * Retorna todos os detalhes das padronizacoes a partir do banco de dados
	 * @param colunas
	 * @return Retorna o cursor apontando para todos os detalhes das padronizacoes
	 */
	public Cursor getCursor(String[] colunas){
		Cursor c = null;
		try {
			c = db.query(NOME_TABELA, colunas, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA,"Erro ao buscar os detalhes das padronizacoes: "+e.toString());
		}
		return c;
	}

	/**
	 * Preenche o detalhe da padronizacao a partir do cursor
	 * @param c
	 */
	private void preencherObjeto(Cursor c, PadronizacaoDetalhe padronizacaoDetalhe, boolean imagens){

		// Only codigo, descricao, the flag and optionally the image are read, so padronizacao and
		// referencia stay as a new object has them.
		padronizacaoDetalhe.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		padronizacaoDetalhe.setDescricao(c.getString(c.getColumnIndex("descricao")));
		// Any nonzero stored value is true, so 1 or 2 map to true and 0 maps to false.
		padronizacaoDetalhe.setTodasPadronizacoes(c.getInt(c.getColumnIndex("todaspadronizacoes"))!= 0);
		if (imagens){
			// A null blob leaves the image unset. Otherwise the blob is read again and decoded at
			// a requested 100x100.
			if (c.getBlob(c.getColumnIndex("imagem")) != null)
				padronizacaoDetalhe.setImagem(new BitmapDrawable(decodeSampledBitmap(c.getBlob(c.getColumnIndex("imagem")), 100, 100)));
		}
	}


	/**
	 * Retorna uma lista de detalhes das padronizacoes
	 * @return Retorna uma lista de detalhes das padronizacoes
	 */
	public ArrayList<PadronizacaoDetalhe> listarPadronizacaoDetalhe(){
		// On SQLException getCursor returns null, and then the moveToFirst call below throws.
		Cursor c = getCursor(PadronizacaoDetalhe.colunas);
		ArrayList<PadronizacaoDetalhe> listaPadronizacoesDetalhes = new ArrayList<PadronizacaoDetalhe>();
		if (c.moveToFirst())
		{
			do {
				PadronizacaoDetalhe p = new PadronizacaoDetalhe();
				listaPadronizacoesDetalhes.add(p);
				// Listing every detail always decodes every image.
				preencherObjeto(c, p, true);
			} while(c.moveToNext());
		}
		c.close();
		return listaPadronizacoesDetalhes;
	}

	public ArrayList<PadronizacaoDetalhe> listarDetalhePadronizacao(int codPadronizacao, String codReferencia,boolean imgdetalhes) {

		// The first SELECT takes this padronizacao's details. The second adds details of other
		// padronizacoes with the same referencia and a positive TODASPADRONIZACOES. UNION drops
		// duplicate rows. For example, with 3 and "A", a row (padronizacao 7, referencia A, flag
		// 1) is included, while (7, A, 0) is not. A row with a NULL padronizacao fails "<> 3" in
		// SQL and is excluded from the second part.
		String SQL="SELECT * FROM PADRONIZACAODETALHE WHERE PADRONIZACAO = "+ codPadronizacao +" UNION "
				+ "SELECT * FROM PADRONIZACAODETALHE WHERE REFERENCIA = ? AND PADRONIZACAO <> "+codPadronizacao+" AND TODASPADRONIZACOES > 0";

		// Only codReferencia is bound as an argument, while codPadronizacao is concatenated.
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(codReferencia) });

		ArrayList<PadronizacaoDetalhe> listaPadronizacoesDetalhes = new ArrayList<PadronizacaoDetalhe>();
		if (c.moveToFirst())
		{
			do {
				PadronizacaoDetalhe p = new PadronizacaoDetalhe();
				listaPadronizacoesDetalhes.add(p);
				preencherObjeto(c, p, imgdetalhes);
			} while(c.moveToNext());
		}
		c.close();
		return listaPadronizacoesDetalhes;
	}

	public Drawable buscaImagemDetalhe(int cod){
		Cursor c = db.query(true, NOME_TABELA, PadronizacaoDetalhe.colunas, "codigo =" + cod,
				null, null, null, null, null);
		BitmapDrawable imagem = null;
		if (c.getCount() > 0){
			c.moveToFirst();
			// Decodes at a larger requested size of 480x480 and returns null when no row has this
			// codigo.
			imagem = new BitmapDrawable(decodeSampledBitmap(c.getBlob(c.getColumnIndex("imagem")), 480, 480));
			c.close();
		} else {
			c.close();
			imagem = null;
		}
		return imagem;
	}
}
