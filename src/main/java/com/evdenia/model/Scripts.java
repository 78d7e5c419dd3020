package com.evdenia.model;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Scripts {
	private static final String CATEGORIA = "Scripts";

	/**
	 * Carrega o arquivo dos assets e devolve os comandos a serem executados
	 * pelo SQLite, um por linha
	 */
	public String[] carregaSQL(String Arquivo, Context ctx) {
		// Files must use CRLF line breaks with one complete statement per line. A file saved with
		// LF-only breaks stays a single element.
		String ss[];
		try {
			// Abre o arquivo para leitura
			InputStream arquivo = ctx.getAssets().open(Arquivo);
			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			Log.i(CATEGORIA, "Abrindo arquivo: " + Arquivo);

			// Lê o tamanho do arquivo
			int tamanho = arquivo.available();

			// Cria um buffer inicial do tamanho informado do arquivo
			ByteArrayOutputStream saida = new ByteArrayOutputStream(tamanho);

			// Lê o arquivo até o fim
			byte[] bloco = new byte[4096];
			int lidos;
			while ((lidos = arquivo.read(bloco)) != -1) {
				saida.write(bloco, 0, lidos);
			}
			byte[] bff = saida.toByteArray();
			// Fecha o arquivo
			arquivo.close();

			// Converte o conteúdo em String
			String Conteudo = new String(bff);
			// Quebra string em um array
			ss = Conteudo.split("\r\n");
		} catch (FileNotFoundException ex) {
			Log.e(CATEGORIA, "Arquivo não encontrado: " + ex.getMessage(), ex);
			// A missing or unreadable file yields an empty array, so the caller runs nothing for
			// it.
			ss = new String[0];
		} catch (IOException ex) {
			Log.e(CATEGORIA, ex.getMessage(), ex);
			ss = new String[0];
		}
		return ss;
	}
}
