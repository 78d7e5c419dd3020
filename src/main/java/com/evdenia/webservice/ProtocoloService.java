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
     * run keeps polling while this is true; set it to false to stop the loop after the current
     * pass.
     */
    public volatile boolean continuar;
    public int responsavel;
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
     * client "R" with the factory code and sends message 11.
     */
    public void consultarCliente(int cliente , int protocolo)
    {
    	try
		{
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"clientes/consultarprotocolo?repres="+representante+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
    		
			JSONObject obj = new JSONObject(texto);

			Envio ait = new Envio();
			ClienteController cc = new ClienteController();
			if (obj.getInt("codErro") == 0)
			{
			    cc.atualizarSituacao(cliente, "R");
			    cc.atualizarCodigoFabrica(cliente, obj.getInt("COD_CL"));
			    
			    ait.setCodigo(0);
			    ait.setChave(obj.getInt("CHAVE"));
			    ait.setMensagem("O cliente " + cliente + " foi recebido. O código do cliente na fábrica é " + obj.getInt("COD_CL"));
			    dispatchMessage(11, ait);
			}
			else
			{
			    // Code 120 still marks the client "R", with the client and representative codes
			    // the server returned. Any other code sets it back to "A". Both send message 13.
			    if (obj.getInt("codErro") == 120)
			    {
			        cc.atualizarSituacao(cliente, "R");
			        cc.atualizarCodigoFabrica(cliente, obj.getInt("CLIENTE"), obj.getInt("REPRES"));
			    }
			    else
			        cc.atualizarSituacao(cliente, "A");
			    
			    ait.setCodigo(obj.getInt("codErro"));
			    ait.setMensagem(obj.getString("erro"));
			    ait.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(13, ait);
			}
			// The raw reply is stored on the protocol whatever the outcome. A JSONException skips
			// this step, so the protocol keeps its previous reply.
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
     * Same flow for orders. Success stores NUM_PV and sends 8; any error code sets the order back
     * to "A" and sends 10.
     */
    public void consultarPedido(int pedido , int protocolo)
    {
    	try
		{
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"pedidos/consultarprotocolo?repres="+representante+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
			JSONObject obj = new JSONObject(texto);

			Envio ait = new Envio();
			PedidoController pc = new PedidoController();
			if (obj.getInt("codErro") == 0)
			{
			    pc.atualizarSituacao(pedido, "R");
			    pc.atualizarNumero(pedido, obj.getString("NUM_PV"));
			    
			    ait.setCodigo(0);
			    ait.setChave(obj.getInt("CHAVE"));
			    ait.setMensagem("O pedido " + obj.getString("NUMPEDCLI") + " foi recebido. O número do pedido é " + obj.getString("NUM_PV"));
			    dispatchMessage(8, ait);
			}
			else
			{
			    pc.atualizarSituacao(pedido, "A");
			    ait.setCodigo(obj.getInt("codErro"));
			    ait.setMensagem(obj.getString("erro"));
			    ait.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(10, ait);
			}
			ProtocoloController pc2 = new ProtocoloController();
			Protocolo p = pc2.buscarProtocolo(protocolo);
			p.setMsg_retorno(texto);
			pc2.atualizar(p);
		}
		catch (JSONException e)
		{
			Log.e("ProtocoloService", e.getMessage());
		}   
    }
    
    public void consultarVisita(int visita , int protocolo)
    {
    	try
		{
    		// Visits are queried with responsavel, not representante, as the repres parameter.
    		// Success sends 17 and an error sends 19.
    		String urlbase = Application.fabrica.getWebserviceUtilizar()+"visitas/consultarprotocolo?repres="+responsavel+"&protocolo="+protocolo;
    		String texto = getURLData(urlbase);
			JSONObject obj = new JSONObject(texto);

			Envio ait = new Envio();
			VisitaController vc = new VisitaController();
			if (obj.getInt("codErro") == 0)
			{
			    vc.atualizarSituacao(visita, "R");
			    vc.atualizarCodigoFabrica(visita, obj.getInt("ID_CV"));
			    
			    ait.setCodigo(0);
			    ait.setChave(obj.getInt("CHAVE"));
			    ait.setMensagem("A visita " + visita + " foi recebida. O código da visita na fábrica é " + obj.getInt("ID_CV"));
			    dispatchMessage(17, ait);
			}
			else
			{
			    vc.atualizarSituacao(visita, "A");
			    ait.setCodigo(obj.getInt("codErro"));
			    ait.setMensagem(obj.getString("erro"));
			    ait.setChave(obj.getInt("CHAVE"));
			    dispatchMessage(19, ait);
			}
			ProtocoloController pc2 = new ProtocoloController();
			Protocolo p = pc2.buscarProtocolo(protocolo);
			p.setMsg_retorno(texto);
			pc2.atualizar(p);
		}
		catch (JSONException e)
		{
			Log.e("ProtocoloService", e.getMessage());
		}   
    }
    
    @Override
    public void run()
    {
        ProtocoloController pc = new ProtocoloController();

        while (continuar)
        {
            try
            {
                // Waits 10 seconds (1000 * 10 * 1 ms) before every pass, including the first.
                Thread.sleep(1000 * 10 * 1);
                ArrayList<Protocolo> protocolos  = pc.listarProtocolos();
                for (int i = 0; i < protocolos.size();i++)
                {
                    Protocolo protocolo = protocolos.get(i);
                    
                    // chave is the local record and codigo the protocol number. Other operations
                    // are skipped. Any exception, including an interrupt, ends only this pass.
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
