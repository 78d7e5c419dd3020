/*
 * Background loop that sends a representative's pending orders every 5 seconds until continuar
 * becomes false. Each pass lists the pending orders and skips those whose client has a zero
 * factory code. For each remaining order it requests a protocol number, then posts the compressed
 * order JSON with that protocol and versao. When codErro is 0, the order is marked "E" and the
 * protocol is stored for later checking. continuar is volatile so another thread can stop the
 * loop; the loop also stops itself when the server returns a negative protocol.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.PedidoController;
import com.evdenia.controller.ProtocoloController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Envio;
import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.Protocolo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Thread de controle de envio dos pedidos.
 */
public class PedidoService extends WebService
{
  public int representante;
  public String versao;
  public volatile boolean continuar;
  
  public PedidoService(Handler handle, int representante, String versao)
  {
    super(handle);
    this.representante = representante;
    continuar = true;
    this.versao = versao;
  }
  
  @Override
  public void run()
  {
	  while (continuar)
	  {
	    try
	    {
	      // The sleep comes first, so even the first pass waits 5 seconds.
	      sleep(5000);
	      PedidoController controlPedidos = new PedidoController();
	      ArrayList<Pedido> pedidos = controlPedidos.listarPedidosEnvio(representante);
	      for (int i=0; i<pedidos.size(); i++)
	      {
	        Pedido pedido = pedidos.get(i);
	        // Orders whose client has factory code 0 are skipped here and stay pending.
	        if (pedido.getCliente().getCodigoFabrica() != 0)
	        {
            String urlbase = Application.fabrica.getWebserviceUtilizar() +
                "protocolo/gerarprotocolo";
            String params = "repres=" + representante + "&operacao=INCLUIRPEDIDO";
            String texto = postURLData(urlbase, params);
            // An empty reply skips only this order; the next pass lists the orders again.
            if (!texto.isEmpty())
            {
              JSONObject item = new JSONObject(texto);
              int protocolo = item.getInt("PROTOCOLO");
              // A negative protocol is treated as the representative being blocked by the company.
              if (protocolo > -1)
              {
                //monta o array de pedidos
                String data = pedido.toJSon(Application.fabrica.getTipo().equals("G"));
                urlbase = Application.fabrica.getWebserviceUtilizar() +
                    "pedidos/inserirprotocolo";
                params = "repres=" + representante + "&protocolo=" + protocolo +
                    "&pedido=" + compress(data) +
                    "&versao=" + versao;
                texto = postURLData(urlbase, params);
                item = new JSONObject(texto);
                Envio envio = new Envio();
                envio.setCodigo(item.getInt("codErro"));
                envio.setMensagem(item.getString("erro"));
                // codErro 0 is success; any other code is forwarded in envio with the server's
                // error text.
                if (envio.getCodigo() == 0)
                {
                  //inclui o protocolo no banco para verificacao posterior
                  Protocolo protocol = new Protocolo();
                  protocol.setCodigo(protocolo);
                  protocol.setOperacao("INCLUIR_PEDIDO");
                  protocol.setChave(pedido.getCodigo());
                  // The success message is dispatched before the order situation and protocol are
                  // written locally.
                  dispatchMessage(OPERATION_ORDER_SENT, envio);
                  //atualiza a situacao do pedido
                  PedidoController control = new PedidoController();
                  control.atualizarSituacao(pedido.getCodigo(), "E");
                  ProtocoloController protocoloControl = new ProtocoloController();
                  protocoloControl.inserir(protocol);
                }
                else
                  dispatchMessage(OPERATION_ORDER_SEND_ERROR, envio);
              }
              else
              {
                Envio envio = new Envio();
                envio.setCodigo(-1);
                envio.setMensagem("Erro ao enviar o pedido. O representante est\u00e1 bloqueado pela empresa.");
                dispatchMessage(OPERATION_ORDER_SEND_ERROR, envio);
                // The for loop is not broken, so the remaining orders in this pass are still tried
                // before the while loop ends.
                continuar = false;
              }
            }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      // Any exception abandons the rest of the current pass; those orders are retried on the
	      // next pass while continuar holds.
	      Envio envio = new Envio();
	      envio.setCodigo(-1);
	      envio.setMensagem("Erro ao enviar o pedido. " + e.getMessage());
	      dispatchMessage(OPERATION_ORDER_SEND_ERROR, envio);
	    }
	  }
  }
}
