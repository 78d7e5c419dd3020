/*
 * Downloads the blocked sizes of standardisations page by page. Each row's product and
 * standardisation codes are resolved to a Padronizacao through PadronizacaoController. If no page
 * failed, the local blocked table is replaced in one pass. A row whose lookup returns null is
 * dropped, so a block is kept only when that controller can find its standardisation. run checks
 * count, loops readPack until read reaches records, then clears the table and saves the rows.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PadronizacaoBloqueadoController;
import com.evdenia.controller.PadronizacaoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.PadronizacaoBloqueado;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta os dados das padronizações bloqueadas baixados do WS
public class PadronizacaoBloqueadoService extends WebService{

	private PadronizacaoBloqueadoController control = new PadronizacaoBloqueadoController();
	private ArrayList<PadronizacaoBloqueado> registros; 
	private boolean erro = false;
	
	public PadronizacaoBloqueadoService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try
		{
			String texto = getURLData(Application.fabrica.getWebserviceUtilizar()+"padronizacao/listarbloqueados?pageSize="+recordsPack+"&offset="+read);
			if (texto!=null)
			{
				PadronizacaoBloqueado bloqueado;
				JSONObject jPadronBloqueado;
				
				JSONArray jPadronBloqueados = new JSONArray(texto);
				for (int i=0;i<jPadronBloqueados.length();i++)
				{
					jPadronBloqueado = (JSONObject)jPadronBloqueados.get(i);
					PadronizacaoController padronControl = new PadronizacaoController();
					Padronizacao padroniz=null;
					padroniz = padronControl.buscarPadronizacao(jPadronBloqueado.getString("PROD_TB"), jPadronBloqueado.getString("PADRONIZ_TB"));
					// A row with no matching standardisation is skipped, not stored with a null
					// reference.
					if (padroniz!=null)
					{
						bloqueado = new PadronizacaoBloqueado();
						bloqueado.setPadronizacao(padroniz);
						bloqueado.setNumero(jPadronBloqueado.getString("TAM_TB"));
						registros.add(bloqueado);
					}
				}
				// read grows by the full page length, dropped rows included, so the next offset
				// still follows the server's list.
				read+=jPadronBloqueados.length();
				if (jPadronBloqueados.length() == 0)
					read = records;
				dispatchMessage(OPERATION_PACK_LOADED,read);
			}
		}catch (Exception e) {
			// Retries repeat the same offset; after ATTEMPTS, read is set to records and erro
			// blocks all writes.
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
		// No page size is set here, so the recordsPack value this instance holds is used.
		erro = false;
		Log.w("TEMPO ATUALIZACAO","padroniz bloq Ini: ".concat(String.valueOf(System.currentTimeMillis())));
		if (count(Application.fabrica.getWebserviceUtilizar()+"padronizacao/contarbloqueados")) {
			registros = new ArrayList<PadronizacaoBloqueado>();
			while (read<records)
				readPack();
			if (!erro)
			{
				// If every row was dropped, registros is empty and, with records above zero, the
				// old entries are kept. For example, records 3 with no matches clears nothing.
				if (registros.size()>0||records==0)
					control.limpar();
				for (PadronizacaoBloqueado r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO","padroniz bloq fim: ".concat(String.valueOf(System.currentTimeMillis())));
	}
}
