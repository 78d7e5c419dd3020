/*
 * Looks up one postal code on the web service and sends the address to the handler as a Cep in an
 * OPERATION_CEP_SEARCH message. Every text field whose JSON value reads as the string "null" is
 * stored as an empty string. The complement is always empty, and the code stored is the one the
 * caller asked for, not one from the response.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cep;

import org.json.JSONObject;

public class CepService extends WebService {
    /**
     * The postal code that was asked for; run both puts it in the query and copies it into the
     * result.
     */
    private String cep;

    public CepService(Handler handle, String cep) {
        super(handle);
        this.cep = cep;
    }

    @Override
    public void run() {
        try {
            String url = Application.fabrica.getWebserviceUtilizar() + "cep/consultar?cep=" + cep;
            String texto = getURLData(url);
            // Any failure lands in the catch and sends OPERATION_CEP_ERROR. This covers a missing
            // or malformed response and an absent field.
            JSONObject item = new JSONObject(texto);
            // This local variable hides the field, which is why the requested code is read through
            // this.cep below.
            Cep cep = new Cep();
            // org.json's getString turns a JSON null into the text "null", so that text is what
            // gets mapped to an empty field.
            if (item.getString("bairro").equals("null")) {
                cep.setBairro("");
            } else {
                cep.setBairro(item.getString("bairro"));
            }
            cep.setCep(this.cep);
            if (item.getString("cidade").equals("null")) {
                cep.setCidade("");
            } else {
                cep.setCidade(item.getString("cidade"));
            }
            // The response carries no complement, so it is always set empty.
            cep.setComplemento("");
            if (item.getString("logradouro").equals("null")) {
                cep.setLogradouro("");
            } else {
                cep.setLogradouro(item.getString("logradouro"));
            }
            if (item.getString("tipo_logradouro").equals("null")) {
                cep.setTipoLogradouro("");
            } else {
                cep.setTipoLogradouro(item.getString("tipo_logradouro"));
            }
            if (item.getString("uf").equals("null")) {
                cep.setUf("");
            } else {
                cep.setUf(item.getString("uf"));
            }
            // Envia os dados do CEP
            this.dispatchMessage(OPERATION_CEP_SEARCH, cep);
        } catch (Exception e) {
            // The stack trace is only printed; the handler gets the error message with a fixed
            // text.
            e.printStackTrace();
            // Executa o tratamento de erro
            this.dispatchMessage(OPERATION_CEP_ERROR, "Registros carregados.");
        }
    }
}
