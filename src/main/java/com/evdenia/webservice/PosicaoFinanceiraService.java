/*
 * Fetches one client's financial position and hands it to the handler. run resets dadosRecebidos,
 * creates a fresh PosicaoFinanceiraItem and calls readPack once. It then dispatches the item with
 * OPERATION_COMPLETED or OPERATION_FAILED. readPack loads the local client whose code is in
 * cliente and queries clientes/situacao with that client's factory code. It fills registro from
 * local client data plus the first element of the returned JSON array. Nothing is retried.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.ClienteController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.PosicaoFinanceiraItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosicaoFinanceiraService extends WebService
{
  /**
   * Holds the local client code as text; Long.valueOf throws on non-numeric input, and the catch
   * turns that into a failure.
   */
  private String cliente;
  /**
   * Tells whether the server returned data.
   */
  private boolean dadosRecebidos;
  private PosicaoFinanceiraItem registro;
  
  public PosicaoFinanceiraService(Handler handle, String cliente)
  {
    super(handle);
    
    this.cliente = cliente;
  }

  public void readPack()
  {
    try
    {
      ClienteController control = new ClienteController();
      Cliente dados = control.buscarCodigo(Long.valueOf(cliente));
      String urlbase = Application.fabrica.getWebserviceUtilizar() +
          "clientes/situacao?cliente=" + dados.getCodigoFabrica();
      String texto = getURLData(urlbase);
      // A null or empty body, or one that fails to parse, leaves dadosRecebidos false, so run
      // reports OPERATION_FAILED.
      if ((texto != null) && (!texto.equals("")))
      {
        // The flag is set before parsing, so a later exception must reset it in the catch. Fields
        // filled before the exception remain in registro and are sent with OPERATION_FAILED.
        dadosRecebidos = true;
        JSONArray obj = new JSONArray(texto);
        // Only the first element is used; an empty array throws and so counts as failure.
        JSONObject item = (JSONObject)obj.get(0);
        registro.setNomeCliente(dados.getNome());
        registro.setCnpj(dados.getCnpj());
        // City and state come from the client's first address, so a client with no address ends as
        // a failure.
        registro.setCidade(dados.getEnderecos().get(0).getCidade());
        registro.setUf(dados.getEnderecos().get(0).getUf());
        registro.setFone(dados.getFone());
        registro.setNumeroCompras(item.getInt("NUMCOMP"));
        registro.setLimiteCredito(item.getDouble("LCRED"));
        registro.setMaiorCompra(item.getDouble("MAIORCOMP"));
        registro.setChequesVencer(item.getDouble("CHEQUES"));
        registro.setDataMaiorCompra(getDate(item.getString("DTMAIORCOMP")));
        registro.setChequesDevolvidos(item.getDouble("CHEQUES_DEV"));
        registro.setDataUltimaCompra(getDate(item.getString("DTULTNF")));
        registro.setDuplicatasVencer(item.getDouble("DUP_AVENC"));
        registro.setNumeroAtrasos(item.getInt("NUMATRASOS"));
        registro.setDuplicatasVencidas(item.getDouble("DUP_VENCIDAS"));
        registro.setMaiorAtraso(item.getInt("MAIORATRASO"));
        registro.setPedidos(item.getDouble("PEDIDOS"));
        registro.setDebitoTotal(item.getDouble("TOTDEBITO"));
        registro.setMaiorDebitoAcumulado(item.getDouble("MAIACUMU_CL"));
        registro.setNumeroPagtoCartorio(item.getInt("NUM_PAGCART"));
        registro.setNumeroProtestosDevolvidos(item.getInt("NUM_PROT"));
        registro.setEnviadoRepresentante(item.getInt("NUM_CARTAREP"));
        registro.setNumeroPedidosCancelados(item.getInt("PED_CANC"));
        registro.setIndenizacoes(item.getInt("INDENIZACOES"));
        registro.setDevolucoes(item.getInt("DEVOLUCOES"));
        registro.setDataCadastro(dados.getDataCadastro());
        registro.setLimiteCreditoDisponivel(item.getDouble("LCRED_DISP"));
      }
    }
    catch(Exception e){
      dadosRecebidos = false;
    }
  }

  @Override
  public void run()
  {
    dadosRecebidos = false;
    // A new item per run keeps values from an earlier run of the same instance out of this result.
    registro = new PosicaoFinanceiraItem();
    readPack();
    if (dadosRecebidos)
      dispatchMessage(OPERATION_COMPLETED, registro);
    else
      dispatchMessage(OPERATION_FAILED, registro);
  }
}
