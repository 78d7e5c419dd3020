/*
 * Downloads cities from the web service in pages of 100 and saves each one through
 * CidadeController. Each city's region and subregion are objects that carry only a code. run
 * counts the cities changed since the stored sync date and calls readPack until read reaches
 * records. readPack moves read forward by the page length, and on final failure sets read to
 * records and sets erro, which stops the loop and keeps the old sync date. The cidades field holds
 * only the page being processed and is cleared after saving.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.CidadeController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cidade;
import com.evdenia.model.identidade.Regiao;
import com.evdenia.model.identidade.Subregiao;
import com.evdenia.model.identidade.UpdateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CidadeService extends WebService {
    private CidadeController control;
    /**
     * A buffer for one page only; readPack creates it and then sets it back to null.
     */
    private ArrayList<Cidade> cidades;
    private boolean erro;

    public CidadeService(Handler handle) {
        super(handle);
        this.control = new CidadeController();
        this.erro = false;
    }

    public void readPack() {
        try {
            String url = Application.fabrica.getWebserviceUtilizar() + "cidades/listar?pageSize=" + this.recordsPack + "&offset=" + this.read;
            String data = this.control.getUpdateDate();
            if (data.length() > 0) {
                url += "&data=" + data;
            }
            String texto = getURLData(url);
            // A null response changes nothing, so the same offset is requested again on the next
            // pass of run's loop.
            if (texto != null) {
                JSONArray items = new JSONArray(texto);
                // The whole page is parsed before any city is saved, so a parse error partway
                // through leaves that page unsaved and sends it to the retry path.
                cidades = new ArrayList<Cidade>();
                for (int i = 0; i < items.length(); i++) {
                    Cidade cidade = new Cidade();
                    JSONObject item = (JSONObject) items.get(i);
                    cidade.setCodigo(item.getInt("COD_CI"));
                    cidade.setNome(item.getString("NOME_CI"));
                    Regiao regiao = new Regiao();
                    regiao.setCodigo(item.getString("REGIAO_CI"));
                    cidade.setRegiao(regiao);
                    Subregiao subregiao = new Subregiao();
                    subregiao.setCodigo(item.getString("SUBREGIAO_CI"));
                    cidade.setSubregiao(subregiao);
                    cidade.setUf(item.getString("UF_CI"));
                    cidades.add(cidade);
                }
                for (Cidade c : cidades) {
                    this.control.salvar(c);
                }
                cidades = null;
                this.read += items.length();
                // An empty page sets read to records so run's loop ends instead of asking for the
                // same offset forever.
                if (items.length() == 0)
                    this.read = this.records;
                Log.w("CIDADES", "Cidades: " + this.read);
                // Atualiza progresso
                this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
            }
        } catch (Exception e) {
            // Retries the same page recursively while attempts is below ATTEMPTS.
            if (this.attempts < ATTEMPTS) {
                this.attempts++;
                this.readPack();
            } else {
                // Executa o tratamento de erro
                this.dispatchMessage(OPERATION_PACK_FAILED, 0);
                // The logged URL shows which page failed, but it leaves out the date parameter
                // that the request carried.
                Log.w("ERRO", Application.fabrica.getWebserviceUtilizar() + "cidades/listar?pageSize=" + this.recordsPack + "&offset=" + this.read);
                // Forcing read up to records ends paging, and erro stops run from saving a new
                // sync date.
                this.read = records;
                this.erro = true;
            }
        }
    }

    @Override
    public void run() {
        // This service uses pages of 100 records.
        this.recordsPack = 100;
        this.erro = false;
        Log.w("TEMPO ATUALIZACAO", "Cidades Ini: " + System.currentTimeMillis());
        String url = Application.fabrica.getWebserviceUtilizar() + "cidades/contar";
        String data = this.control.getUpdateDate();
        if (data.length() > 0) {
            url += "?data=" + data;
        }
        if (this.count(url)) {
            while (this.read < this.records) {
                this.readPack();
            }
            // With no records, completion is reported and the stored date is left as it was.
            if (this.records == 0) {
                this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            } else if (!this.erro) {
                url = Application.fabrica.getWebserviceUtilizar() + "services/datasincronia";
                UpdateTime atualizacao = this.updateTime(url);
                // The date is saved only when every page succeeded and the server returned a valid
                // date. Otherwise OPERATION_FAILED is sent and the next run filters from the old
                // date.
                if (atualizacao.isValid()) {
                    this.control.dataAtualizacao(atualizacao.getData());
                    this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                } else {
                    this.dispatchMessage(OPERATION_FAILED, "Registros carregados.");
                }
            }
        }
        Log.w("TEMPO ATUALIZACAO", "Cidades Fim: " + System.currentTimeMillis());
    }
}
