/*
 * A background thread sends this representative's pending visits to the server, making one pass
 * every five seconds. For each visit it first requests a protocol number, then posts the
 * compressed visit JSON with that protocol and the app version. On codErro 0 it notifies the
 * handler, marks the visit "E" locally and stores the protocol. Other outcomes send
 * OPERATION_VISIT_SEND_ERROR. The loop runs until continuar is cleared, either from outside or
 * when the server returns a negative protocol.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.ProtocoloController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Envio;
import com.evdenia.model.identidade.Protocolo;
import com.evdenia.model.identidade.Visita;

import java.util.ArrayList;

import org.json.JSONObject;

public class VisitaEnvioService extends WebService {
	public int representante;
	/**
	 * Marked volatile so that a stop request from another thread is seen by the loop.
	 */
	public volatile boolean continuar;
	public String versao;
	
	public VisitaEnvioService(Handler handle, int representante, String versao) {
		super(handle); 
		this.representante = representante;
		this.continuar = true;
		this.versao = versao;
	}
	
	@Override
	public void run() {
		Visita visita;
		String texto;
		VisitaController controlVisitas = new VisitaController();

		while (this.continuar) {
			try {
				// The pause comes before each pass, so the first send waits five seconds; an
				// interrupt here lands in the catch below, is reported as an error, and the loop
				// goes on while continuar is true.
				sleep(5000);

				ArrayList<Visita> visitas = controlVisitas.listarVisitasEnvio(this.representante);
				for (int i = 0; i < visitas.size(); i++) { 
					visita = visitas.get(i);
					
					texto = Application.fabrica.getWebserviceUtilizar() + "protocolo/gerarprotocolo?repres=" + this.representante + "&operacao=INCLUIRVISITA";//$NON-NLS-1$
					texto = getURLData(texto);

					// getURLData returns "" on failure; that visit is then skipped with no
					// message.
					if (!texto.isEmpty()) {
						JSONObject json = new JSONObject(texto);

						int protocolo = json.getInt("PROTOCOLO"); //$NON-NLS-1$
						if (protocolo > -1) {

							String data = visita.toJSon();
							texto = "";
							
							texto = Application.fabrica.getWebserviceUtilizar() + "visitas/inserirprotocolo";
							
							String params = "";	
									
							params += "repres=" + this.representante; //$NON-NLS-1$
							params += "&protocolo=" + protocolo; //$NON-NLS-1$
							// compress turns the JSON into hex digits only, so the value needs no
							// further escaping in the form body.
							params += "&visita=" + compress(data); //$NON-NLS-1$
							params += "&versao=" + versao; //$NON-NLS-1$
							
							texto = postURLData(texto, params);
							
							json = new JSONObject(texto);

							Envio envio = new Envio();

							envio.setCodigo(json.getInt("codErro")); //$NON-NLS-1$
							envio.setMensagem(json.getString("erro")); //$NON-NLS-1$

							if (envio.getCodigo() == 0) {
								Protocolo protocol = new Protocolo();
								protocol.setCodigo(protocolo);
								protocol.setOperacao("INCLUIR_VISITA");
								protocol.setChave(visita.getCodigo());

								dispatchMessage(VisitaEnvioService.OPERATION_VISIT_SENT, envio);

								// Status "E" is set only when the server reports codErro 0; on any
								// other code the local status is left as it was.
								controlVisitas.atualizarSituacao(visita.getCodigo(), "E"); //$NON-NLS-1$

								ProtocoloController control = new ProtocoloController();
								control.inserir(protocol);

							} else {
								dispatchMessage(VisitaEnvioService.OPERATION_VISIT_SEND_ERROR, envio);
							}

						} else {
							Envio envio = new Envio();
							envio.setCodigo(-1);
							envio.setMensagem("Erro ao enviar a visita. O representante está bloqueado pela empresa.");

							dispatchMessage(VisitaEnvioService.OPERATION_VISIT_SEND_ERROR, envio);
							
							// This stops later passes only; the remaining visits of the current
							// list are still processed.
							this.continuar = false;
						}
					}
				}

			} catch (Exception e) {
				// Any exception, such as bad JSON, a network error or an interrupt, ends the
				// current pass; the loop then waits and tries again.
				Envio envio = new Envio();
				envio.setCodigo(-1);
				envio.setMensagem("Erro ao enviar a visita. " + e.getMessage());

				dispatchMessage(VisitaEnvioService.OPERATION_VISIT_SEND_ERROR, envio);
			}
		}	
	}
}
