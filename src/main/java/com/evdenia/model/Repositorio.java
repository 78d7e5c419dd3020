package com.evdenia.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evdenia.controller.AtualizacaoController;
import com.evdenia.model.identidade.Atualizacao;
import com.evdenia.webservice.PadronizacaoService;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the repositories of the factory's database: the table named by NOME_TABELA and the
 * conversions the subclasses share.
 */
@SuppressLint("SimpleDateFormat")
public class Repositorio extends Conexao {

	protected String CATEGORIA = "Repositorio";
	protected String NOME_TABELA;

	/** The format of the dates sent to the web service as "data". */
	protected SimpleDateFormat webDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public long inserir(ContentValues valores) {
		return inserir(valores, NOME_TABELA);
	}

	/** Inserts into tabela; -1 when it fails. */
	public long inserir(ContentValues valores, String tabela) {
		try {
			return db.insertOrThrow(tabela, null, valores);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao inserir em " + tabela + ": " + e.getMessage());
			return -1;
		}
	}

	public int atualizar(ContentValues valores, String where, String[] whereArgs) {
		return db.update(NOME_TABELA, valores, where, whereArgs);
	}

	public int deletar(String where, String[] whereArgs) {
		return db.delete(NOME_TABELA, where, whereArgs);
	}

	/** Deletes every row of the table. */
	public void limpar() {
		db.delete(NOME_TABELA, null, null);
	}

	/** Deletes the rows of tabela that match where. */
	public void limpar(String tabela, String where) {
		db.delete(tabela, where, null);
	}

	/**
	 * The last synchronisation date of the table, in webDate's format and URL-encoded, or "" when
	 * the table was never synchronised.
	 */
	public String getUpdateDate() {
		Atualizacao update = new AtualizacaoController().buscaAtualizacaoTabela(NOME_TABELA);
		if (update == null || update.getDataAtualizacao() == null)
			return "";
		String data = webDate.format(update.getDataAtualizacao());
		try {
			data = URLEncoder.encode(data, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	public void dataAtualizacao(Date data) {
		new AtualizacaoController().atualizaDataAtualizacaoTabela(NOME_TABELA, data);
	}

	/** Parses a stored yyyy-MM-dd date; null for null or "". */
	public Date getDate(String data) {
		return parse(data, "yyyy-MM-dd");
	}

	/** Parses a stored yyyy-MM-dd HH:mm:ss timestamp; null for null or "". */
	public Date getTimeStamp(String data) {
		return parse(data, "yyyy-MM-dd HH:mm:ss");
	}

	private Date parse(String data, String formato) {
		if (data == null || data.length() == 0)
			return null;
		try {
			return new SimpleDateFormat(formato).parse(data);
		} catch (ParseException e) {
			Log.e(CATEGORIA, "Data inválida: " + data);
			return null;
		}
	}

	/** A date as the tables store it, yyyy-MM-dd; null stays null. */
	public String toDate(Date data) {
		return data == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(data);
	}

	/** The drawable as PNG bytes; an empty array for none. */
	public static byte[] drawableToArrayByte(Drawable drawable) {
		if (drawable == null)
			return new byte[0];
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
		return saida.toByteArray();
	}

	public Bitmap decodeSampledBitmap(byte[] img, int reqWidth, int reqHeight) {
		return PadronizacaoService.decodeSampledBitmap(img, reqWidth, reqHeight);
	}

	/** Rebuilds the database file, giving back the space of deleted rows. */
	public void manutencaoBanco() {
		db.execSQL("VACUUM");
	}
}
