/*
 * Downloads the configuration parameters (group, parameter, value) in small pages, buffers them,
 * and replaces the local configuration only after every page has loaded. run sets the page size,
 * counts the rows, and calls readPack until read reaches records. Each readPack appends one page
 * to registros and moves the offset forward. Retries share the attempts counter, and once they run
 * out, erro keeps the stored configuration unchanged.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Configuracoes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigService extends WebService {
	private ArrayList<Configuracoes> registros;
	private ConfiguracoesController control = new ConfiguracoesController();

	private boolean erro = false;

	public ConfigService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try {
			String texto = getURLData(Application.fabrica
					.getWebserviceUtilizar() + "config/listar?" + "pageSize="
					+ recordsPack + "&offset=" + read);

			if (texto != null) {
				JSONArray jArray = new JSONArray(texto);

				Configuracoes registro;
				for (int i = 0; i < jArray.length(); i++) {
					registro = new Configuracoes();
					JSONObject json_data = (JSONObject) jArray.get(i);
					registro.setGrupo(json_data.getString("GRUPO_PA"));
					registro.setParametro(json_data.getString("PARAM_PA"));
					registro.setValor(json_data.getString("VALOR_PA"));
					registros.add(registro);
				}
				read = read + jArray.length();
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

		// Forces pages of 5 rows before count runs. With records 12, the offsets requested are 0,
		// 5 and 10, and read goes 5, 10, 12.
		recordsPack = 5;
		erro = false;
		Log.w("TEMPO ATUALIZACAO", "config Ini: " + System.currentTimeMillis());
		if (count(Application.fabrica.getWebserviceUtilizar()
				+ "config/contar")) {
			registros = new ArrayList<Configuracoes>();
			while (read < records)
				readPack();
			if (!erro) {
				// Clears the table only when rows arrived or the server counted zero. A positive
				// count that yields no rows keeps the old parameters.
				if (registros.size() > 0 || records == 0)
					control.limpar();
				for (Configuracoes r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "config fim: " + System.currentTimeMillis());
	}

}
