/*
 * Downloads the full country list into memory in pages of 50, then replaces the stored countries
 * through PaisController, but only when every page arrived. run calls count, allocates registros,
 * and calls readPack until read reaches records. readPack appends each page and retries itself on
 * exceptions while attempts is below ATTEMPTS. After the last failed attempt it ends the loop and
 * sets erro, and erro prevents any change to stored data.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PaisController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Pais;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementa a leitura dos paises gerando um pack.
 */
public class PaisService extends WebService
{
  private ArrayList<Pais> registros;
  private PaisController control;
  private boolean erro;
  
  public PaisService(Handler handle)
  {
    super(handle);
    
    control = new PaisController();
    erro = false;
  }
  
  public void readPack()
  {
    try
    {
      String urlbase = Application.fabrica.getWebserviceUtilizar() +
          "paises/listar?pageSize=" + recordsPack + "&offset=" + read;
      String texto = getURLData(urlbase);
      if (texto != null)
      {
        JSONArray obj = new JSONArray(texto);
        for (int i = 0; i < obj.length(); i++)
        {
          Pais pais = new Pais();
          JSONObject item = (JSONObject)obj.get(i);
          pais.setCodigo(item.getString("COD_PA"));
          pais.setNome(item.getString("NOME_PA"));
          // registros must be allocated by run before readPack is called.
          registros.add(pais);
        }
        read+= obj.length();
        // An empty page ends run's loop even if fewer rows arrived than were counted.
        if (obj.length() == 0)
          read = records;
        dispatchMessage(OPERATION_PACK_LOADED, read);
      }
    }
    catch (Exception e)
    {
      // Each retry re-reads the same offset. attempts is never reset here, so retries are counted
      // across pages.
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
    recordsPack = 50;
    erro = false;
    Log.w("TEMPO ATUALIZACAO", "pais Ini: " + System.currentTimeMillis());
    String urlbase = Application.fabrica.getWebserviceUtilizar() +
        "paises/contar";
    if (count(urlbase))
    {
      registros = new ArrayList<>();
      while (read < records)
        readPack();
      if (!erro)
      {
        // The table is cleared only when there is something to replace it with, or when the server
        // counts zero countries. For example, records = 0 empties the table, while 5 counted but 0
        // delivered keeps the old rows.
        if ((registros.size() > 0) || (records == 0))
          control.limpar();
        for (Pais r : registros)
          control.salvar(r);
        registros = null;
        dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
      }
    }
    Log.w("TEMPO ATUALIZACAO", "pais fim: " + System.currentTimeMillis());
  }
}
