/*
 * Downloads all payment terms into memory page by page, then replaces the stored terms through
 * PrazoPagamentoController, but only when no page failed for good. run calls count, allocates
 * registros, and calls readPack until read reaches records. Each readPack call maps one JSON page
 * into PrazoPagamento objects and advances read. On exceptions it retries itself while attempts is
 * below ATTEMPTS, then sets erro and ends the loop.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PrazoPagamentoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.PrazoPagamento;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrazoPagamentoService extends WebService
{
  private PrazoPagamentoController control;
  private ArrayList<PrazoPagamento> registros;
  private boolean erro;
  
  public PrazoPagamentoService(Handler handle)
  {
    super(handle);
    
    control = new PrazoPagamentoController();
    erro = false;
  }
  
  public void readPack()
  {
    try
    {
      // The page size is whatever recordsPack already holds, because run does not set it.
      String urlbase = Application.fabrica.getWebserviceUtilizar() +
          "prazos/listar?pageSize=" + recordsPack + "&offset=" + read;
      String texto = getURLData(urlbase);
      if (texto != null)
      {
        JSONArray obj = new JSONArray(texto);
        for (int i = 0; i < obj.length(); i++)
        {
          PrazoPagamento prazo = new PrazoPagamento();
          JSONObject item = (JSONObject)obj.get(i);
          prazo.setId(item.getInt("ID_PP"));
          prazo.setCodigo(item.getString("COD_PP"));
          prazo.setDescontoMax(item.getDouble("DESCTO_MAX_PP"));
          prazo.setDescricao(item.getString("DESC_PP"));
          prazo.setQtdeMin(item.getInt("QTDE_MIN_PP"));
          prazo.setStatus(item.getString("STATUS_PP"));
          prazo.setValorMin(item.getDouble("VALOR_MIN_PP"));
          prazo.setValorMinParc(item.getDouble("VALOR_MIN_PARCELA_PP"));
          prazo.setQtdParcelas(item.getInt("QTDPARCELAS"));
          // registros must be allocated by run before readPack is called.
          registros.add(prazo);
        }
        // An empty page sets read to records, so the loop stops even when the counted total was
        // not delivered.
        read+= obj.length();
        if (obj.length() == 0)
          read = records;
        dispatchMessage(OPERATION_PACK_LOADED, read);
      }
    }
    catch (Exception e)
    {
      // A retry repeats the same offset; attempts is never reset here, so one budget covers every
      // page.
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
    erro = false;
    Log.w("TEMPO ATUALIZACAO", "prazo pagto Ini: " + System.currentTimeMillis());
    String urlbase = Application.fabrica.getWebserviceUtilizar() +
       "prazos/contar";
    if (count(urlbase))
    {
      registros = new ArrayList<>();
      while (read < records)
        readPack();
      if (!erro)
      {
        // The table is cleared only when there are new terms, or when the count is zero. For
        // example, a count of 3 with nothing delivered keeps the old terms.
        if ((registros.size() > 0) || (records == 0))
          control.limpar();
        for (PrazoPagamento r : registros)
          control.salvar(r);
        // Dropping the list after saving releases the downloaded records.
        registros = null;
        dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
      }
    }
    Log.w("TEMPO ATUALIZACAO", "prazo pagto fim: " + System.currentTimeMillis());
  }
}
