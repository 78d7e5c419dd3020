/*
 * Downloads customer groups from the web service page by page, buffers them in memory, and
 * replaces the local table only after every page has loaded. run first calls count to get the
 * total in records, then calls readPack until read reaches that total. Each readPack fetches one
 * page at the current offset, appends its rows to registros and moves read forward. A failing page
 * is retried recursively until attempts reaches ATTEMPTS, and then erro is set so that run leaves
 * the stored groups untouched.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ClienteGrupoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ClienteGrupo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClienteGrupoService extends WebService {
	private ArrayList<ClienteGrupo> registros;
	private ClienteGrupoController control = new ClienteGrupoController();
	private boolean erro = false;

	public ClienteGrupoService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try {
			String texto = getURLData(Application.fabrica.getWebserviceUtilizar()
					+ "clientesgrupos/listar?" + "pageSize=" + recordsPack + "&offset=" + read);
			if (texto != null) {
				JSONArray jArray = new JSONArray(texto);
				ClienteGrupo registro;
				for (int i = 0; i < jArray.length(); i++) {
					registro = new ClienteGrupo();
					JSONObject json_data = (JSONObject)jArray.get(i);
					registro.setCodigo(json_data.getString("COD_GC"));
					registro.setNome(json_data.getString("DESC_GC"));
					registros.add(registro);
				}
				read = read + jArray.length();
				// An empty page sets read to records so run's loop ends even when the server
				// returns fewer rows than it counted. For example, with records 120 and pages of
				// 50, read goes 50, 100, 120.
				if (jArray.length() == 0)
					read = records;
				dispatchMessage(OPERATION_PACK_LOADED, read);
			}
		} catch (Exception e) {
			if (attempts < ATTEMPTS) {
				attempts++;
				readPack();
			} else {
				dispatchMessage(OPERATION_PACK_FAILED, 0);
				read = records;
				erro = true;
			}
		}
	}

	@Override
	public void run() {
		erro = false;
		Log.w("TEMPO ATUALIZACAO", "Grupo Ini: " + System.currentTimeMillis());
		if (count(Application.fabrica.getWebserviceUtilizar()
				+ "clientesgrupos/contar")) {
			registros = new ArrayList<ClienteGrupo>();
			while (read < records)
				readPack();
			if (!erro) {
				// The table is cleared only when rows arrived or the server counted zero. If the
				// count is positive but no rows come back, the old groups are kept.
				if (registros.size() > 0 || records == 0)
					control.limpar();
				for (ClienteGrupo r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "Grupo Fim: " + System.currentTimeMillis());
	}
}
