/*
 * Runs an online order search on the server using the filters given to the constructor and returns
 * the matching orders as summary rows. run starts a fresh list, lets readPack fill it from a
 * single JSON array response, and then sends it with OPERATION_COMPLETED. Every string filter is
 * URL-encoded through encode, while the numeric representante code is appended as it is.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ConsultaOnLinePedido;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaOnLinePedidoService extends WebService {
	/**
	 * Recreated on each run, so results from an earlier search are never mixed in.
	 */
	private ArrayList<ConsultaOnLinePedido> registros;
	private int representante;
	private String preposto;
	private String situacao;
	private String numero;
	private String numeroCliente;	
	private String cliente;
	private String emissaoInicio;
	private String emissaoFim;
	private String faturamentoInicio;
	private String faturamentoFim;
	private String entregaInicio;
	private String entregaFim;

	public ConsultaOnLinePedidoService(Handler handle, 
			int representante, 
			String preposto, 
			String situacao, 
			String numero,
			String numeroCliente,
			String cliente, 
			String emissaoInicio, 
			String emissaoFim,
			String faturamentoInicio,
			String faturamentoFim,
			String entregaInicio,
			String entregaFim) {
		
		super(handle);
		this.representante = representante;
		this.preposto = preposto;
		this.situacao = situacao;
		this.numero = numero;
		this.numeroCliente = numeroCliente;		
		this.cliente = cliente;
		this.emissaoInicio = emissaoInicio;
		this.emissaoFim = emissaoFim;
		this.faturamentoInicio = faturamentoInicio;
		this.faturamentoFim = faturamentoFim;
		this.entregaInicio = entregaInicio;
		this.entregaFim = entregaFim;		
	}

	@Override
	public void run() {
		registros = new ArrayList<ConsultaOnLinePedido>();
			// readPack runs synchronously, so the list is complete, or partial after a failure,
			// before it is sent.
			readPack();
		dispatchMessage(OPERATION_COMPLETED, registros);
	}
	
	public void readPack() {
		// One request with no paging. A failure sends OPERATION_FAILED, and run still sends the rows
		// parsed before it.
		try {
			String texto = getURLData(Application.fabrica
					.getWebserviceUtilizar()
					+ "pedidos/consultar?"									 	 
					+ "representante=" + representante 
					+ "&preposto=" + encode(preposto) 
					+ "&situacao=" + encode(situacao)
					+ "&numero=" + encode(numero)
					+ "&numeroCliente=" + encode(numeroCliente)					
					+ "&cliente=" + encode(cliente)
					+ "&emissaoInicio=" + encode(emissaoInicio)
					+ "&emissaoFim=" + encode(emissaoFim)
					+ "&faturamentoInicio=" + encode(faturamentoInicio)
					+ "&faturamentoFim=" + encode(faturamentoFim)
					+ "&entregaInicio=" + encode(entregaInicio)
					+ "&entregaFim=" + encode(entregaFim));
			
			if (texto != null) {
				JSONArray jArray = new JSONArray(texto);
	
				ConsultaOnLinePedido registro;
				for (int i = 0; i < jArray.length(); i++) {
					registro = new ConsultaOnLinePedido();
					JSONObject json_data = (JSONObject) jArray.get(i);
					// Summary rows take the customer name from CLIENTE_PV, while the detail
					// service reads NOME_CL. Header fields beyond these stay unset.
					registro.setNumeroPedido(json_data.getString("NUM_PV"));
					registro.setNome(json_data.getString("CLIENTE_PV"));
					registro.setPedidoCliente(json_data.getString("NUMPEDCLI_PV"));
					registro.setDataEmissao(getDate(json_data.getString("EMISSAO_PV")));
					registro.setPares(json_data.getDouble("PARES"));
					registro.setTotal(json_data.getDouble("TOTAL"));
					registro.setSituacao(json_data.getString("SIT"));					

					registros.add(registro);
				}
			}
		} catch (Exception e) {
			// The payload is 0. Rows already added stay in registros and are still sent by run.
			dispatchMessage(OPERATION_FAILED, 0);
		}
	}

	/**
	 * String.valueOf turns a null filter into the text "null", which is then sent to the server.
	 * UTF-8 form encoding turns "12/05" into "12%2F05" and a space into "+".
	 */
	private static String encode(String valor) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(valor), "UTF-8");
	}


}
