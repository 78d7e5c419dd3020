/*
 * Pulls client types from the web service page by page and replaces the local client-type table
 * with them. run calls the count endpoint, then calls readPack in a loop until read reaches
 * records, collecting TipoCliente objects with code and name in registros. Only when no page
 * failed after its retries does run clear the table and save the buffered rows.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.TipoClienteController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.TipoCliente;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipoClienteService extends WebService{
	private TipoClienteController control = new TipoClienteController();
	/**
	 * Filled by readPack and emptied to null after saving; run must create it before paging
	 * starts.
	 */
	private ArrayList<TipoCliente> registros;
	private boolean erro = false;
	
	public TipoClienteService(Handler handle) {
		super(handle);
	}
	
	public void readPack(){
		try{
			// No user filter here: every client type is requested, page by page from offset read.
			String url = Application.fabrica.getWebserviceUtilizar() + "tiposcliente/listar?pageSize=" + this.recordsPack + "&offset=" + this.read;
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					TipoCliente tipo = new TipoCliente();
					JSONObject item = (JSONObject)items.get(i);
					
					tipo.setCodigo(item.getString("COD_TC"));
					tipo.setDescricao(item.getString("NOME_TC"));
					
					this.registros.add(tipo);
				}
				
				this.read = this.read + items.length();
				// Stops paging when the server returns an empty array, even if the count said
				// more.
				if (items.length() == 0)
					this.read = this.records;
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// The same page is requested again until attempts reaches ATTEMPTS; then read jumps to
			// records and erro blocks the replace.
			if (this.attempts < ATTEMPTS){
				this.attempts = this.attempts + 1;
				this.readPack();
			}else{
				this.dispatchMessage(OPERATION_PACK_FAILED, 0);

				this.read = this.records;
				erro = true;
			}
		}
	}
	
	@Override
	public void run(){
		this.erro = false;
		Log.w("TEMPO ATUALIZACAO", "tipo cli Ini: " + System.currentTimeMillis());
		
		String url = Application.fabrica.getWebserviceUtilizar() + "tiposcliente/contar";
		if(this.count(url)){
			this.registros = new ArrayList<TipoCliente>();
			
			while (this.read < this.records)
				this.readPack();
			
			if (!this.erro){
				// Keeps the old rows when the count was above zero but nothing arrived; clears
				// when rows arrived or the count was zero.
				if(this.registros.size() > 0 || this.records == 0){
					control.limpar();
				}
				
				for(TipoCliente r : this.registros){
					control.salvar(r);
				}
				this.registros = null;
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "tipo cli fim: " + System.currentTimeMillis());
	}
}
