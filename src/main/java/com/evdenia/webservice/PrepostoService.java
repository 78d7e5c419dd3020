/*
 * Downloads the prepostos for one representative and tipo, one record per page, and replaces the
 * stored ones through PrepostoController. The replacement happens only if no page failed for good.
 * run counts with the same repres and tipo filters, allocates registros, and calls readPack until
 * read reaches records. readPack appends each parsed Preposto and advances read. On exceptions it
 * retries itself while attempts is below ATTEMPTS, then sets erro and stops the loop.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PrepostoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Preposto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementa a leitura de Prepostos gerando um pack.
 */
public class PrepostoService extends WebService
{
  private PrepostoController control;
  private ArrayList<Preposto> registros;
  private boolean erro;
  private int representante;
  private String tipo;
  
  public PrepostoService(Handler handle, int representante, String tipo)
  {
    super(handle);
    
    this.representante = representante;
    this.tipo = tipo;
    control = new PrepostoController();
    erro = false;
  }
  
  public void readPack()
  {
    try
    {
      // Paging and filtering share one URL: offset is read, and repres and tipo must match the
      // ones used by run's count.
      String urlbase = Application.fabrica.getWebserviceUtilizar() +
          "prepostos/listar?pageSize=" + recordsPack + "&offset=" + read +
          "&repres=" + representante + "&tipo=" + tipo;
      String texto = getURLData(urlbase);
      if (texto != null)
      {
        JSONArray obj = new JSONArray(texto);
        for (int i = 0; i < obj.length(); i++)
        {
          Preposto preposto = new Preposto();
          JSONObject item = (JSONObject)obj.get(i);
          preposto.setCodigo(item.getInt("COD_RE"));
          preposto.setNome(item.getString("NOME_RE"));
          preposto.setCnpj(item.getString("CNPJ_RE"));
          // The commission values arrive as strings; a non-numeric value throws
          // NumberFormatException, which triggers the retry path.
          preposto.setComissFat(Double.parseDouble(item.getString("COMISSFAT_RE")));
          preposto.setComissRec(Double.parseDouble(item.getString("COMISSREC_RE")));
          preposto.setRepresentante(item.getInt("CODIDENTIFIC_RE"));
          registros.add(preposto);
        }
        // An empty page sets read to records, which ends run's loop.
        read+= obj.length();
        if (obj.length() == 0)
          read = records;
        dispatchMessage(OPERATION_PACK_LOADED, read);
      }
    }
    catch (Exception e)
    {
      // A retry repeats the same page, and attempts is never reset here, so failures add up across
      // the run.
      if (attempts < ATTEMPTS)
      {
        attempts++;
        readPack();
      }
      else
      {
        //erro no download do pack
        dispatchMessage(OPERATION_PACK_FAILED, 0);
        read = records;
        erro = true;
      }
    }
  }

  public void run()
  {
    // One record per page means one request per preposto.
    recordsPack = 1;
    erro = false;
    Log.w("TEMPO ATUALIZACAO", "preposto Ini: " + System.currentTimeMillis());
    String urlbase = Application.fabrica.getWebserviceUtilizar() +
       "prepostos/contar?repres=" + representante + "&tipo=" + tipo;
    if (count(urlbase))
    {
      registros = new ArrayList<>();
      while (read < records)
        readPack();
      if (!erro)
      {
        // Old rows are cleared only when replacements exist or the server counts none. With
        // records = 0 the table is emptied.
        if ((registros.size() > 0) || (records == 0))
          control.limpar();
        for (Preposto r : registros)
          control.salvar(r);
        registros = null;
        dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
      }
    }
    Log.w("TEMPO ATUALIZACAO", "preposto fim: " + System.currentTimeMillis());
  }
}
