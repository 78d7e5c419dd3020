/*
 * Downloads all brands page by page into memory, then replaces the local brand table in one pass
 * only if no page failed. run sets a page size of five, checks count, creates registros and calls
 * readPack until read reaches records. Each readPack appends one page and dispatches read as
 * progress. registros and erro are shared between the two methods.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.MarcaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Marca;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta os dados das marcas baixados do WS
public class MarcaService extends WebService{

	private MarcaController control = new MarcaController();
	private ArrayList<Marca> registros; 
	private boolean erro = false;
	
	public MarcaService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try
		{
			String texto = getURLData(Application.fabrica.getWebserviceUtilizar()+"marcas/listar?pageSize="+recordsPack+"&offset="+read);
			if (texto!=null)
			{
				Marca marca;
				
				JSONArray jMarcas = new JSONArray(texto);
				for (int i=0;i<jMarcas.length();i++)
				{
					marca = new Marca();
					JSONObject jMarca = (JSONObject)jMarcas.get(i);
					
					marca.setCodigo(jMarca.getString("COD_MC"));
					marca.setDescricao(jMarca.getString("NOME_MC"));
					
					registros.add(marca);
				}
				read+=jMarcas.length();
				if (jMarcas.length() == 0)
					read = records;
				dispatchMessage(OPERATION_PACK_LOADED,read);
			}
		}catch (Exception e) {
			// The retry repeats the same offset. When retries run out, read is set to records and
			// erro is set, which stops the loop and leaves the table untouched.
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
		// Example with records 12: offsets 0, 5 and 10 give read 5, 10 and 12, and the loop ends.
		recordsPack = 5;
		erro = false;
		Log.w("TEMPO ATUALIZACAO","marca Ini: ".concat(String.valueOf(System.currentTimeMillis())));
		if (count(Application.fabrica.getWebserviceUtilizar()+"marcas/contar")) {
			registros = new ArrayList<Marca>();
			while (read<records)
				readPack();
			if (!erro)
			{
				// The table is cleared only when rows arrived or the server reports zero, so an
				// empty download against a non-zero count keeps the old brands.
				if (registros.size()>0||records==0)
					control.limpar();
				for (Marca r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO","marca fim: ".concat(String.valueOf(System.currentTimeMillis())));
	}
}
