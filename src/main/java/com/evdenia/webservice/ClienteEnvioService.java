/*
 * Runs a background loop that, every five seconds, sends the clients waiting locally for this
 * representative to the server. For each client it asks the server for a protocol number. With a
 * protocol of -1 or more, it posts the client's compressed JSON together with the app version. A
 * codErro of 0 marks the client "E" and stores the protocol. A protocol below -1 reports that the
 * representative is blocked and clears continuar, so the loop stops after the current batch.
 * Failures are sent to the handler as OPERATION_CUSTOMER_SEND_ERROR messages.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.ProtocoloController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.Envio;
import com.evdenia.model.identidade.Protocolo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClienteEnvioService extends WebService {
    public int representante;
    public String versao;
    /**
     * volatile lets another thread clear the flag and have this loop see it; the loop stops only
     * at its next check, after the current sleep and batch.
     */
    public volatile boolean continuar;

    public ClienteEnvioService(Handler handle, int representante, String versao) {
        super(handle);
        this.representante = representante;
        this.continuar = true;
        this.versao = versao;
    }

    @Override
    public void run() {
        ClienteController controlClientes = new ClienteController();
        Cliente cliente;
        Envio envio;
        ArrayList<Cliente> clientes;
        while (this.continuar) {
            // Any exception drops the rest of the current batch and is reported as
            // OPERATION_CUSTOMER_SEND_ERROR.
            // The loop carries on after the next sleep.
            try {
                // The wait comes before each batch, so the first send happens five seconds after
                // start; an interrupt lands in the catch and is reported as a send error.
                sleep(5000);
                // Enviar cliente
                clientes = controlClientes.listarClientesEnvio(this.representante);
                for (int i = 0; i < clientes.size(); i++) {
                    cliente = clientes.get(i);
                    String urlbase = Application.fabrica.getWebserviceUtilizar() + "protocolo/gerarprotocolo?repres=" + this.representante + "&operacao=INCLUIRCLIENTE";
                    String texto = this.getURLData(urlbase);
                    // An empty response skips this client with no message, and it is tried again
                    // on a later pass.
                    if (!texto.isEmpty()) {
                        JSONObject item = new JSONObject(texto);
                        int protocolo = item.getInt("PROTOCOLO");
                        // A protocol of -1 or more allows the send; a lower value means the
                        // representative is blocked.
                        if (protocolo > -1) {
                            String data = cliente.toJSon();
                            urlbase = Application.fabrica.getWebserviceUtilizar() + "clientes/inserirprotocolo";
                            // The client JSON is compressed with WebService.compress, and the
                            // version goes with it.
                            String params = "repres=" + this.representante + "&protocolo=" + protocolo + "&cliente=" + WebService.compress(data) + "&versao=" + this.versao;
                            texto = postURLData(urlbase, params);
                            item = new JSONObject(texto);
                            envio = new Envio();
                            envio.setCodigo(item.getInt("codErro"));
                            envio.setMensagem(item.getString("erro"));
                            // Only code 0 marks the client "E" and records the protocol, keyed by
                            // the local client code. Any other code leaves the client as it was
                            // and sends OPERATION_CUSTOMER_SEND_ERROR.
                            if (envio.getCodigo() == 0) {
                                Protocolo protocol = new Protocolo();
                                protocol.setCodigo(protocolo);
                                protocol.setOperacao("INCLUIR_CLIENTE");
                                // The protocol is keyed by the local client code so it can be
                                // matched to this client later.
                                protocol.setChave(cliente.getCodigo());
                                this.dispatchMessage(OPERATION_CUSTOMER_SENT, envio);
                                controlClientes.atualizarSituacao(cliente.getCodigo(), "E");
                                ProtocoloController control = new ProtocoloController();
                                control.inserir(protocol);
                            } else {
                                this.dispatchMessage(OPERATION_CUSTOMER_SEND_ERROR, envio);
                            }
                        } else {
                            envio = new Envio();
                            envio.setCodigo(-1);
                            envio.setMensagem("Erro ao enviar o cliente. O representante está bloqueado pela empresa.");
                            this.dispatchMessage(OPERATION_CUSTOMER_SEND_ERROR, envio);
                            // Clearing the flag does not stop the for loop, so the other clients
                            // in this batch are still processed before the while loop ends.
                            this.continuar = false;
                        }
                    }
                }
            } catch (Exception e) {
                // The exception's message is added to the fixed error text and sent with code -1.
                envio = new Envio();
                envio.setCodigo(-1);
                envio.setMensagem("Erro ao enviar o cliente. " + e.getMessage());
                this.dispatchMessage(OPERATION_CUSTOMER_SEND_ERROR, envio);
            }
        }
    }
}
