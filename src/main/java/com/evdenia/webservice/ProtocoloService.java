/*
 * Polls the server for the outcome of sent orders, clients and visits. run wakes every ten
 * seconds, lists the pending protocols from ProtocoloController and, by each protocol's operation,
 * calls consultarPedido, consultarCliente or consultarVisita with the local record key and the
 * protocol number. Each query parses a JSON reply and sets the local record to "R" on success or
 * back to "A" on error. It then reports the result to the Handler as an Envio and stores the raw
 * reply on the protocol record.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.ProtocoloController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Envio;
import com.evdenia.model.identidade.Protocolo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Classe ProtocoloService <br>
 * Classe de interface para o webservice de protocolos de pedidos, clientes e visitas. 
 */
public class ProtocoloService extends WebService
{
    /**
     * Loop flag for run. It is volatile so that a false written from another thread is seen by the
     * polling thread, which then exits once its current sleep and pass end.
     */
    public volatile boolean continuar;
    /**
     * Sent as the repres parameter only by consultarVisita.
     */
    public int responsavel;
    /**
     * Sent as the repres parameter by consultarCliente and consultarPedido.
     */
    public int representante;
    
    public ProtocoloService(Handler handle,int representante,int responsavel)
    {
        super(handle);
        this.representante = representante;
        this.responsavel = responsavel;
        this.continuar = true;
    }
    
    /**
     * Asks the server for the outcome of a client sent under the given protocol. Success marks the
     * client "R" with the factory code and sends OPERATION_CUSTOMER_SENT.
     */
    public void consultarCliente(int cliente , int protocolo)
    {
    	try
		{
    		// The consultarprotocolo endpoint identifies the submission by representative and
    		// protocol number; the local client code is not sent.
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"clientes/consultarprotocolo?repres="+representante+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
    		
			// A reply that is not a JSON object throws JSONException, which skips every update
			// below, including the stored reply.
			JSONObject obj = new JSONObject(texto);

			Envio envio = new Envio();
			ClienteController cc = new ClienteController();
			if (obj.getInt("codErro") == 0)
			{
			    cc.atualizarSituacao(cliente, "R");
			    cc.atualizarCodigoFabrica(cliente, obj.getInt("COD_CL"));
			    
			    envio.setCodigo(0);
			    envio.setChave(obj.getInt("CHAVE"));
			    envio.setMensagem("O cliente " + cliente + " foi recebido. O código do cliente na fábrica é " + obj.getInt("COD_CL"));
			    dispatchMessage(OPERATION_CUSTOMER_SENT, envio);
			}
			else
			{
			    // Code 120 still marks the client "R", with the client and representative codes
			    // the server returned. Any other code sets it back to "A". Both send
			    // OPERATION_CUSTOMER_ERROR.
			    if (obj.getInt("codErro") == 120)
			    {
			        cc.atualizarSituacao(cliente, "R");
			        cc.atualizarCodigoFabrica(cliente, obj.getInt("CLIENTE"), obj.getInt("REPRES"));
			    }
			    else
			        cc.atualizarSituacao(cliente, "A");
			    
			    envio.setCodigo(obj.getInt("codErro"));
			    envio.setMensagem(obj.getString("erro"));
			    envio.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(OPERATION_CUSTOMER_ERROR, envio);
			}
			// Runs after both branches, so the raw reply text is kept on the protocol whatever the
			// outcome. A JSONException from a missing key above skips this step.
			ProtocoloController pc = new ProtocoloController();
			Protocolo p = pc.buscarProtocolo(protocolo);
			p.setMsg_retorno(texto);
			pc.atualizar(p);
		}
		catch (JSONException e)
		{
			Log.e("ProtocoloService", e.getMessage());
		}   
    }
    
    /**
     * Same flow as consultarCliente for orders. Code 0 sets the order to "R", stores the factory
     * number NUM_PV and sends OPERATION_ORDER_SENT. Any other code sets it back to "A" and sends
     * OPERATION_ORDER_ERROR with the server's error text.
     */
    public void consultarPedido(int pedido , int protocolo)
    {
    	try
		{
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"pedidos/consultarprotocolo?repres="+representante+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
			JSONObject obj = new JSONObject(texto);

			Envio envio = new Envio();
			PedidoController pedidoControl = new PedidoController();
			if (obj.getInt("codErro") == 0)
			{
			    pedidoControl.atualizarSituacao(pedido, "R");
			    // NUM_PV is read as a string, so the factory order number is stored as text. The
			    // message shows the client-side number NUMPEDCLI next to it.
			    pedidoControl.atualizarNumero(pedido, obj.getString("NUM_PV"));
			    
			    envio.setCodigo(0);
			    envio.setChave(obj.getInt("CHAVE"));
			    envio.setMensagem("O pedido " + obj.getString("NUMPEDCLI") + " foi recebido. O número do pedido é " + obj.getString("NUM_PV"));
			    dispatchMessage(OPERATION_ORDER_SENT, envio);
			}
			else
			{
			    pedidoControl.atualizarSituacao(pedido, "A");
			    envio.setCodigo(obj.getInt("codErro"));
			    envio.setMensagem(obj.getString("erro"));
			    envio.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(OPERATION_ORDER_ERROR, envio);
			}
			// The reply is stored here too, only after the branch above finished without a JSON
			// error.
			ProtocoloController pc = new ProtocoloController();
			Protocolo p = pc.buscarProtocolo(protocolo);
			p.setMsg_retorno(texto);
			pc.atualizar(p);
		}
		catch (JSONException e)
		{
			Log.e("ProtocoloService", e.getMessage());
		}   
    }
    
    /**
     * Same flow for visits, but the repres parameter carries responsavel rather than
     * representante. Code 0 stores ID_CV as the factory code and sends OPERATION_VISIT_SENT. Any
     * other code sets the visit back to "A" and sends OPERATION_VISIT_ERROR.
     */
    public void consultarVisita(int visita , int protocolo)
    {
    	try
		{
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"visitas/consultarprotocolo?repres="+responsavel+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
			JSONObject obj = new JSONObject(texto);

			Envio envio = new Envio();
			VisitaController vc = new VisitaController();
			if (obj.getInt("codErro") == 0)
			{
			    vc.atualizarSituacao(visita, "R");
			    vc.atualizarCodigoFabrica(visita, obj.getInt("ID_CV"));
			    
			    envio.setCodigo(0);
			    envio.setChave(obj.getInt("CHAVE"));
			    envio.setMensagem("A visita " + visita + " foi recebida. O código da visita na fábrica é " + obj.getInt("ID_CV"));
			    dispatchMessage(OPERATION_VISIT_SENT, envio);
			}
			else
			{
			    vc.atualizarSituacao(visita, "A");
			    envio.setCodigo(obj.getInt("codErro"));
			    envio.setMensagem(obj.getString("erro"));
			    envio.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(OPERATION_VISIT_ERROR, envio);
			}
			ProtocoloController pc = new ProtocoloController();
			Protocolo p = pc.buscarProtocolo(protocolo);
			p.setMsg_retorno(texto);
			pc.atualizar(p);
		}
		catch (JSONException e)
		{
			Log.e("ProtocoloService", e.getMessage());
		}   
    }
    
    @Override
    public void run()
    {
        // Each pass rereads the protocol list, so protocols added or removed between passes are
        // picked up on the next pass.
        ProtocoloController pc = new ProtocoloController();

        while (continuar)
        {
            // Any exception in a pass, including an interrupted sleep or a failure inside a query,
            // is dropped, and the loop goes on while continuar is true.
            try
            {
                // 1000 * 10 * 1 ms is 10 000 ms, ten seconds. The wait comes before the first pass
                // as well, so the first query runs ten seconds after start.
                Thread.sleep(1000 * 10 * 1);
                ArrayList<Protocolo> protocolos  = pc.listarProtocolos();
                for (int i = 0; i < protocolos.size();i++)
                {
                    Protocolo protocolo = protocolos.get(i);
                    
                    // getChave is passed as the local record code and getCodigo as the protocol
                    // number. An operation other than the three named ones is skipped.
                    if (protocolo.getOperacao().equals("INCLUIR_PEDIDO"))
                        consultarPedido(protocolo.getChave(), protocolo.getCodigo());
                    else
                        if (protocolo.getOperacao().equals("INCLUIR_CLIENTE"))
                            consultarCliente(protocolo.getChave(), protocolo.getCodigo());
                        else
                            if (protocolo.getOperacao().equals("INCLUIR_VISITA"))
                                consultarVisita(protocolo.getChave(), protocolo.getCodigo());
                        
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
