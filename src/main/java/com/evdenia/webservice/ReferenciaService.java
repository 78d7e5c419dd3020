/*
 * Downloads the product catalogue in pages of 50 and saves each product locally. run takes the
 * last stored catalogue sync date as a filter and requires a non-null reply from the
 * produtosperiodo endpoint. It then calls count with the contar URL and loops readPack until read
 * reaches records. readPack turns each JSON row into a Referencia with an empty Grade, saves it
 * through ReferenciaController, and advances read by the rows received. After a run with records
 * and no failed page, the server sync time is stored as the new catalogue date.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ReferenciaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Referencia;
import com.evdenia.model.identidade.UpdateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferenciaService extends WebService
{
    public ReferenciaService(Handler handle)
    {
        super(handle);
    }
    
    private ReferenciaController control = new ReferenciaController();
    /**
     * Set once retries are spent; it prevents the new sync date from being stored.
     */
    private boolean erro = false;
    
    public void readPack()
    {
        try
        {
            // The offset is read, the count of rows already received, so pages follow one another.
            // With records at 120, requests use offsets 0, 50 and 100, and read becomes 50, 100,
            // then 120, which ends the loop.
            String url = Application.fabrica.getWebserviceUtilizar()+"produtos/listar?pageSize=" + recordsPack + "&offset=" + read;
            String data = control.getUpdateDate();
            if (data.length()>0)
                url+="&data="+data;
            else
                url+="&data=";
            String texto = getURLData(url);
            
            if (texto != null)
            {                
                JSONArray jarray = new JSONArray(texto);
                for (int i = 0; i < jarray.length(); i++)
                {
                    Referencia ref = new Referencia();
                    JSONObject jitem = (JSONObject) jarray.get(i);

                    ref.setBloqueado(jitem.getBoolean("BLOQUEIO_PR"));
                    ref.setCxColet(jitem.getString("CXCOLET_PR"));
                    ref.setEmLinha(jitem.getString("EMLINHA_PR"));
                    ref.setMarca(jitem.getString("MARCA_PR"));
                    ref.setReferencia(jitem.getString("COD_PR"));
                    ref.setUn(jitem.getString("UN_PR"));
                    ref.setTamInicial(jitem.getString("TAM_INI_PR"));
                    ref.setTamFinal(jitem.getString("TAM_FIM_PR"));
                    ref.setTamanho(jitem.getString("TAMANHO_PR"));
                    ref.setLinha(jitem.getString("LINHA_PR"));

                    // Every product is saved with a new empty Grade; this reply holds no size grid
                    // data.
                    Grade grade = new Grade();
                    ref.setGrade(grade);

                    // Saved row by row, so a failure partway leaves the earlier rows of the page
                    // saved, and the retry requests the same page again.
                    control.salvar(ref);
                }
                read = read + jarray.length();
                if (jarray.length() == 0)
                    read = records;
                dispatchMessage(OPERATION_PACK_LOADED, read);
            }

        }
        catch (Exception e)
        {
            // Same retry rule as the blocked-products sync: same offset until ATTEMPTS, then
            // OPERATION_PACK_FAILED, read forced to records, and erro set.
            if (attempts < ATTEMPTS)
            {
                attempts++;
                readPack();
            }
            else
            {
                dispatchMessage(OPERATION_PACK_FAILED,0);
                read = records;
                erro = true;
            }
            
        }

    }
    
    private String refs;
    
    @Override
    public void run()
    {
        // Set before count and the first readPack, as it fixes the page size in every listar
        // request.
        recordsPack = 50;
        erro = false;
        
        Log.w("TEMPO ATUALIZACAO", "ref Ini: "+ System.currentTimeMillis());
        
        String url = Application.fabrica.getWebserviceUtilizar()+"produtos/contar";
        String data = control.getUpdateDate();
        if (data.length()>0)
            data = "?data="+data;
        else
            data = "?data=";
        url+=data;
        
        // bloqueados=false sets this call apart from the blocked-products sync. A null reply ends
        // run with no message.
        String urlProdutos = Application.fabrica.getWebserviceUtilizar()+"produtos/produtosperiodo"+data+"&bloqueados=false";
        refs = getURLData(urlProdutos);
        if (refs != null)
        {        
            if (count(url))
            {
                while (read < records)
                {
                  readPack();   
                }
                
                // No records leaves the catalogue date unchanged. A failed page sends nothing
                // further from here.
                if (records == 0)
                    dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                else
                    if (erro == false)
                    {
                        url = Application.fabrica.getWebserviceUtilizar()+"services/datasincronia";
                        UpdateTime ut = updateTime(url);
                        if (ut.isValid())
                        {
                            control.dataAtualizacao(ut.getData());
                            dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                        }
                        else
                            dispatchMessage(OPERATION_FAILED, "Registros carregados.");
                    }
            }
        }
        Log.w("TEMPO ATUALIZACAO", "ref fim: "+ System.currentTimeMillis());
    }
}
