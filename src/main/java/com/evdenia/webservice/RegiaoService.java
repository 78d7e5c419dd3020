/*
 * Replaces the local region table with the server's list. run calls count, then readPack until
 * read reaches records, collecting every region in memory. Only when no page failed does it clear
 * the table through RegiaoController, save the collected regions and send OPERATION_COMPLETED. No
 * date filter is sent, so every run loads the full list.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.RegiaoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Regiao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegiaoService extends WebService
{
    public RegiaoService(Handler handle)
    {
        super(handle);
    }
    
    private RegiaoController control = new RegiaoController();
    private boolean erro = false;
    /**
     * Holds regions until all pages are read, so a failed run leaves the stored table untouched.
     */
    private ArrayList<Regiao> registros;

    public void readPack()
    {
        try
        {
            // recordsPack is not set in this class, so the page size is whatever value it holds
            // when run starts.
            String url = Application.fabrica.getWebserviceUtilizar()+"regioes/listar?pageSize=" + recordsPack + "&offset=" + read;
            String texto = getURLData(url);
            if (texto != null)
            {                
                JSONArray jarray = new JSONArray(texto);
                for (int i = 0; i < jarray.length(); i++)
                {
                    Regiao regiao = new Regiao();
                    JSONObject jitem = (JSONObject) jarray.get(i);

                    regiao.setCodigo(jitem.getString("COD_RE"));
                    regiao.setNome(jitem.getString("NOME_RE"));
                    registros.add(regiao);
                }
                read = read + jarray.length();
                if (jarray.length() == 0)
                    read = records;
                dispatchMessage(OPERATION_PACK_LOADED, read);
            }

        }
        catch (Exception e)
        {
            // Retries the same offset until ATTEMPTS. It then reports OPERATION_PACK_FAILED, ends
            // the loop and sets erro, which skips the table replacement.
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

    @Override
    public void run()
    {
        erro = false;
        Log.w("TEMPO ATUALIZACAO", "regiao Ini: "+ System.currentTimeMillis());
        if (count(Application.fabrica.getWebserviceUtilizar()+"regioes/contar"))
        {
        	registros = new ArrayList<Regiao>();
            while (read < records)
            {
              readPack();   
            }
            if (erro == false)
            {
                // The table is cleared when regions arrived or the server counted none. A nonzero
                // count answered by an empty first page keeps the old rows.
                if ((registros.size() > 0)||(records == 0))
                    control.limpar();

            	for (Regiao r : registros)
            		control.salvar(r);
            	
            	// Released after saving, as the list is not needed past this run.
            	registros = null;
                dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            }
        }
        Log.w("TEMPO ATUALIZACAO", "regiao fim: "+ System.currentTimeMillis());
    }
}
