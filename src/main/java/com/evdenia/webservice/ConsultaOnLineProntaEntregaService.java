/*
 * Looks up ready-delivery stock on the server for a reference, standardization, brand and line.
 * Each row is resolved against local reference, standardization and size data, and only rows whose
 * reference the logged-in seller may offer are kept. run loads that seller's reference list first,
 * then readPack fetches the rows, builds each entry and filters it through referenciaValida. The
 * kept entries are sent with OPERATION_COMPLETED. A body of "disabled" is reported as
 * OPERATION_DISABLED instead of a failure.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.ReferenciaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ConsultaOnLineProntaEntrega;
import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Referencia;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaOnLineProntaEntregaService extends WebService {
	/**
	 * Filled in run before readPack, because referenciaValida scans it for every row.
	 */
	private ArrayList<Referencia> refsRepres;
	private ArrayList<ConsultaOnLineProntaEntrega> registros;

	private String ref;
	private String padroniz;
	private String marca;
	private String linha;
	
	public ConsultaOnLineProntaEntregaService(Handler handle, String ref, String padroniz, String marca, String linha) {
		super(handle);
		this.ref = ref;	
		this.padroniz = padroniz;
		this.marca = marca;	
		this.linha = linha;	
	}

	@Override
	public void run() {
		registros = new ArrayList<ConsultaOnLineProntaEntrega>();
		
		ReferenciaController refControl = new ReferenciaController();				
		refsRepres = new ArrayList<Referencia>();
		int repLogado; 
		// A tipo of "P" uses the preposto code, and every other tipo uses the representante code.
		if (Application.fabrica.getTipo().equals("P"))
			repLogado = Application.preposto.getCodigo();
		else 
			repLogado = Application.representante.getCodigo();
		
		// Replaces the list created just above with the references returned for the current date
		// and the chosen code.
		refsRepres = refControl.listarReferenciaRepres(new Date(), repLogado, false);
		
		readPack();
		dispatchMessage(OPERATION_COMPLETED, registros);
	}
	
	public void readPack() {
		// Starts as "" rather than null, so the catch block can compare it even when an exception
		// happens before getURLData returns.
		String texto = "";
		try {
			texto = getURLData(Application.fabrica
					.getWebserviceUtilizar()
					+ "prontaentrega/consultar?"					
					+ "ref=" + URLEncoder.encode(String.valueOf(ref), "UTF-8") 
					+ "&padroniz=" + URLEncoder.encode(String.valueOf(padroniz), "UTF-8")
					+ "&marca=" + URLEncoder.encode(String.valueOf(marca), "UTF-8")
					+ "&linha=" + URLEncoder.encode(String.valueOf(linha), "UTF-8"));
			if (texto != null) {
				JSONArray jArray = new JSONArray(texto);
				
				ConsultaOnLineProntaEntrega registro;
				for (int i = 0; i < jArray.length(); i++) {
					registro = new ConsultaOnLineProntaEntrega();
					JSONObject json_data = (JSONObject)jArray.get(i);
					PadronizacaoController padControl = new PadronizacaoController();
					ReferenciaController refControl = new ReferenciaController();
					registro.setMarca(json_data.getString("DESCMARCA"));
					registro.setDocto(json_data.getString("DOCTO"));
					registro.setTotalPares(json_data.getInt("TOTAL_PARES"));
					registro.setCaixas(json_data.getInt("CAIXAS"));
					// The reference and the standardization are both looked up locally by PROD. A
					// lookup that finds nothing is filtered out below.
					registro.setReferencia(refControl.buscarReferencia(json_data.getString("PROD"), false));
					registro.setPadronizacao(padControl.buscarPadronizacao(json_data.getString("PROD"), json_data.getString("PADRON")));
					// Only a non-empty NUMERACAO gets a Grade built here from NUMERACAO and GRADE.
					if (!json_data.getString("NUMERACAO").equals("")) {
						Grade grade = new Grade();
						grade.importaGrade(json_data.getString("NUMERACAO"), json_data.getString("GRADE"));					
						registro.setGrade(grade);
					}
					// A row is kept only when the reference, standardization and grade are all
					// present and the reference is allowed for the seller. Other rows are dropped
					// without any message.
					if (registro.getReferencia() != null && registro.getPadronizacao() != null && registro.getGrade() != null) {
						if (referenciaValida(registro.getReferencia()))						
							registros.add(registro);
					}
				}
			}
		} catch (Exception e) {						
			// A body equal to the JSON string "disabled" cannot parse as an array and gets
			// OPERATION_DISABLED. Other failures get OPERATION_FAILED, and run still sends the rows
			// gathered so far.
			if (texto.equals("\"disabled\"")) 
				dispatchMessage(OPERATION_DISABLED, "Este recurso não está disponível");	
			else
				dispatchMessage(OPERATION_FAILED, 0);
		}
	}

	/**
	 * Scans refsRepres linearly, comparing getReferencia strings. With 200 rows and 1,000 allowed
	 * references, this can take up to 200,000 comparisons in one query.
	 */
	public boolean referenciaValida(Referencia ref) {
		for (Referencia r : refsRepres) 
			if (ref.getReferencia().equals(r.getReferencia())) 
				return true;

		return false;
	}

}
