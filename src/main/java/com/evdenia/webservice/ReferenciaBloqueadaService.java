/*
 * Syncs the blocked status of products from the server in pages of 50. run builds a date filter
 * from the last stored blocked-list sync date and requires a non-null reply from the
 * produtosperiodo endpoint. It then calls count and calls readPack until read reaches records.
 * Each page updates the block and line flags of products through ReferenciaController. When there
 * were records and no page failed, the server sync time is saved as the new date, which the next
 * run sends.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ReferenciaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.UpdateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferenciaBloqueadaService extends WebService
{
    public ReferenciaBloqueadaService(Handler handle)
    {
        super(handle);
    }
    
    private ReferenciaController control = new ReferenciaController();
    /**
     * Set by readPack when retries run out; it keeps run from saving a new sync date.
     */
    private boolean erro = false;
    
    public void readPack()
    {
        try
        {
            String url = Application.fabrica.getWebserviceUtilizar()+"produtos/listarbloqueados?pageSize=" + recordsPack + "&offset=" + read;
            String data = control.getUpdateDateBloq();
            // An empty stored date still sends data, with no value.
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
                    JSONObject jitem = (JSONObject) jarray.get(i);
                    control.atualizarBloqueados(jitem.getString("COD_PR"), jitem.getBoolean("BLOQUEIO_PR"), jitem.getString("EMLINHA_PR"));
                }
                read = read + jarray.length();
                // An empty page sets read to records, so the loop in run stops even if fewer rows
                // came than were counted.
                if (jarray.length() == 0)
                    read = records;
                dispatchMessage(OPERATION_PACK_LOADED, read);
            }

        }
        catch (Exception e)
        {
            // Retries the same offset, since read was not advanced. Once attempts reaches
            // ATTEMPTS, it reports OPERATION_PACK_FAILED, forces read to records to end the loop,
            // and sets erro.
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
        recordsPack = 50;
        erro = false;
        
        Log.w("TEMPO ATUALIZACAO", "ref bloq Ini: "+ System.currentTimeMillis());
        
        String url = Application.fabrica.getWebserviceUtilizar()+"produtos/contarbloqueados";
        String data = control.getUpdateDateBloq();
        if (data.length()>0)
            data = "?data="+data;
        else
            data = "?data=";
        url+=data;
        
        String urlProdutos = Application.fabrica.getWebserviceUtilizar()+"produtos/produtosperiodo"+data+"&bloqueados=true";
        // Only whether this reply is null is used here. A null reply ends run with no message
        // sent.
        refs = getURLData(urlProdutos);
        if (refs != null)
        {        
            if (count(url))
            {
                while (read < records)
                {
                  readPack();   
                }
                
                // With nothing to sync, the stored date is left as it was. When erro is set, run
                // sends nothing more, since readPack has already sent OPERATION_PACK_FAILED.
                if (records == 0)
                    dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                else
                    if (erro == false)
                    {
                        url = Application.fabrica.getWebserviceUtilizar()+"services/datasincronia";
                        UpdateTime ut = updateTime(url);
                        if (ut.isValid())
                        {
                            control.dataAtualizacaoBloq(ut.getData());
                            dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                        }
                        else
                            dispatchMessage(OPERATION_FAILED, "Registros carregados.");
                    }
            }
        }
        Log.w("TEMPO ATUALIZACAO", "ref bloq fim: "+ System.currentTimeMillis());
    }
}
