/*
 * Replaces the local list of representatives tied to one representative code and type. run calls
 * count with repres and tipo, reads one record per request through readPack until read reaches
 * records, and keeps them in memory. Only if no page failed does it clear the table through
 * RepresentanteFabricaController, save the records and send OPERATION_COMPLETED.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.RepresentanteFabricaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Representante;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepresentanteService extends WebService
{
	public RepresentanteService(Handler handle, int representante, String tipo)
    {
        super(handle);
        this.representante = representante;
        this.tipo = tipo;
    }
    
    private RepresentanteFabricaController control = new RepresentanteFabricaController();
    private boolean erro = false;
    private ArrayList<Representante> registros;
    private int representante;
    private String tipo;

    public void readPack()
    {
        try
        {
        	String url = Application.fabrica.getWebserviceUtilizar()+"representante/listarrepres?pageSize=" + recordsPack + "&offset=" + read 
        			+ "&repres="+representante+"&tipo=" + tipo;
            String texto = getURLData(url);
            if (texto != null)
            {                
                JSONArray jarray = new JSONArray(texto);
                for (int i = 0; i < jarray.length(); i++)
                {
                	Representante registro = new Representante();
                    JSONObject jitem = (JSONObject) jarray.get(i);

                    registro.setCodigo(jitem.getInt("COD_RE"));
                    registro.setNome(jitem.getString("NOME_RE"));
                    registro.setCnpj(jitem.getString("CNPJ_RE"));
                    // The commissions arrive as strings and are parsed with Double.parseDouble. A
                    // value that is not a number throws, and the page is retried like a failed
                    // request.
                    registro.setComissFat(Double.parseDouble(jitem.getString("COMISSFAT_RE")));
                    registro.setComissRec(Double.parseDouble(jitem.getString("COMISSREC_RE")));
                    
                    registros.add(registro);
                }
                read = read + jarray.length();
                if (jarray.length() == 0)
                    read = records;
                dispatchMessage(OPERATION_PACK_LOADED, read);
            }

        }
        catch (Exception e)
        {
            // Retries the same offset until ATTEMPTS. It then reports OPERATION_PACK_FAILED,
            // forces read to records and sets erro, so nothing is replaced.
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
    	// A page size of 1 means one request per representative: with records at 3, requests use
    	// offsets 0, 1 and 2.
    	recordsPack = 1;
        erro = false;
        
        if (count(Application.fabrica.getWebserviceUtilizar()+"representante/contarrepres?repres="+representante+"&tipo="+tipo))
        {
        	registros = new ArrayList<Representante>();
            while (read < records)
            {
              readPack();   
            }
            if (erro == false)
            {
                // The table is cleared only if records arrived or the server counted none;
                // otherwise the old rows stay.
                if ((registros.size() > 0)||(records == 0))
                	control.limpar();

            	for (Representante r : registros)
            		control.salvar(r);
            	
            	registros = null;
                dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            }
        }
    }
}
