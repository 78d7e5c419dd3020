/*
 * Downloads size-grid records from the web service in pages and stores them through
 * CaixaController, writing each product grid first and then one row for each of its groups. run
 * counts the records changed since the stored sync date, then calls readPack until read reaches
 * records. readPack moves read forward by the number of rows it received. When retries run out, it
 * sets read to records and sets erro, which ends the loop and stops the new sync date from being
 * saved. Progress, failure and completion are reported to the handler as messages.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.CaixaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.UpdateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaixaService extends WebService {
    private CaixaController control;
    private boolean erro;

    public CaixaService(Handler handle) {
        super(handle);
        this.control = new CaixaController();
        this.erro = false;
    }

    public void readPack() {
        try {
            // Paging is by offset, so with recordsPack 5 and read 10 the request asks for
            // pageSize=5&offset=10.
            String url = Application.fabrica.getWebserviceUtilizar() + "grades/listar?pageSize="
                    + this.recordsPack + "&offset=" + this.read;
            String data = this.control.getUpdateDate();
            // The date filter is added only when the controller holds a previous sync date;
            // otherwise every record is listed.
            if (data.length() > 0) {
                url += "&data=" + data;
            }
            String texto = getURLData(url);
            // With a null response nothing is stored and read does not change, so run's loop asks
            // for the same page again.
            if (texto != null) {
                JSONArray items = new JSONArray(texto);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = (JSONObject) items.get(i);
                    this.control.inserir(item.getInt("COD_PG"), item.getString("PROD_PG"), item.getString("DESCRICAO_PG"));
                    // GRUPOS_PG arrives as a string that holds a JSON array, so it is parsed a
                    // second time rather than read as a nested array.
                    JSONArray grupos = new JSONArray(item.getString("GRUPOS_PG"));
                    for (int z = 0; z < grupos.length(); z++) {
                        JSONObject grupo = (JSONObject) grupos.get(z);
                        // Each group row is stored under its parent's COD_PG, which links it to
                        // the grid inserted just above.
                        this.control.inserirGrade(item.getInt("COD_PG"), grupo.getInt("GRUPO_GN"), grupo.getString("NUMERO_GN"), grupo.getInt("QUANTIDADE_GN"));
                    }
                }
                this.read += items.length();
                // An empty page ends paging by setting read to records; without this, run would
                // keep asking for the same offset.
                if (items.length() == 0)
                    this.read = this.records;
                // Atualiza progresso
                this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
            }
        } catch (Exception e) {
            // A failure retries the same page recursively, for as long as attempts is below
            // ATTEMPTS.
            if (this.attempts < ATTEMPTS) {
                this.attempts++;
                this.readPack();
            } else {
                // Executa o tratamento de erro
                this.dispatchMessage(OPERATION_PACK_FAILED, 0);
                // Setting read to records breaks run's while loop, and erro makes run skip saving
                // the sync date.
                this.read = records;
                this.erro = true;
            }
        }
    }

    @Override
    public void run() {
        // This service uses pages of 5 records.
        this.recordsPack = 5;
        this.erro = false;
        Log.w("TEMPO ATUALIZACAO", "Caixas Ini: " + System.currentTimeMillis());
        String url = Application.fabrica.getWebserviceUtilizar() + "grades/contar";
        String data = this.control.getUpdateDate();
        if (data.length() > 0) {
            url += "?data=" + data;
        }
        // When count does not succeed, no pages are read and only the timing logs run.
        if (this.count(url)) {
            while (this.read < this.records) {
                this.readPack();
            }
            // With nothing to download, completion is reported and the stored sync date is left
            // unchanged.
            if (this.records == 0) {
                this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            } else if (!this.erro) {
                url = Application.fabrica.getWebserviceUtilizar() + "services/datasincronia";
                UpdateTime atualizacao = this.updateTime(url);
                // The sync date is stored only after every page succeeded. An invalid date sends
                // OPERATION_FAILED and keeps the old date for the next run.
                if (atualizacao.isValid()) {
                    this.control.dataAtualizacao(atualizacao.getData());
                    this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                } else {
                    this.dispatchMessage(OPERATION_FAILED, "Registros carregados.");
                }
            }
        }
        Log.w("TEMPO ATUALIZACAO", "Caixas Fim: " + System.currentTimeMillis());
    }
}
