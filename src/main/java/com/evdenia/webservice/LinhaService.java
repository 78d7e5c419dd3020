/*
 * Downloads all product lines page by page into memory, then replaces the local line table in one
 * pass once every page has arrived without error. run checks count, creates registros and loops
 * readPack until read reaches records. readPack appends each page and reports read as progress.
 * After ATTEMPTS failed retries, readPack sets read to records and sets erro, which ends the loop
 * and skips all writes.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.LinhaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Linha;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta os dados das linhas baixados do WS
public class LinhaService extends WebService{

	private LinhaController control = new LinhaController();
	private ArrayList<Linha> registros; 
	private boolean erro = false;
	
	public LinhaService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try
		{
			String texto = getURLData(Application.fabrica.getWebserviceUtilizar()+"linhas/listar?pageSize="+recordsPack+"&offset="+read);
			if (texto!=null)
			{
				Linha linha;
				
				JSONArray jLinhas = new JSONArray(texto);
				
				for (int i=0;i<jLinhas.length();i++)
				{
					linha = new Linha();
					JSONObject jLinha = (JSONObject)jLinhas.get(i);
					
					linha.setCodigo(jLinha.getString("COD_LN"));
					linha.setDescricao(jLinha.getString("NOME_LN"));
					
					registros.add(linha);
				}
				// An empty page sets read to records, which ends run's loop even if the count
				// promised more rows.
				read+=jLinhas.length();
				if (jLinhas.length()==0)
					read=records;
				dispatchMessage(OPERATION_PACK_LOADED,read);
			}
		}catch (Exception e) {
			if (attempts<ATTEMPTS)
			{
				attempts++;
				readPack();
			}
			else
			{
				dispatchMessage(OPERATION_PACK_FAILED,0);
				read=records;
				erro = true;
			}
		}
		
	}
	
	public void run() {
		// No page size is set here, so readPack uses the recordsPack value this instance already
		// holds.
		erro = false;
		Log.w("TEMPO ATUALIZACAO","linha Ini: ".concat(String.valueOf(System.currentTimeMillis())));
		if (count(Application.fabrica.getWebserviceUtilizar()+"linhas/contar")) {
			registros = new ArrayList<Linha>();
			while (read<records)
				readPack();
			if (!erro)
			{
				// Example: with records 0 the loop is skipped, the table is cleared and nothing is
				// saved. With records 4 and no rows received, the table stays as it was.
				if (registros.size()>0||records==0)
					control.limpar();
				for (Linha r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO","linha fim: ".concat(String.valueOf(System.currentTimeMillis())));
	}
}
