/*
 * Fetches order types from the web service in pages and swaps them into the local order-type
 * table. run gets the total from the count endpoint and calls readPack until read reaches records.
 * readPack appends TipoPedido objects to registros and advances read by the page length. The table
 * is cleared and refilled only after the loop, and only if no page used up its retries.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.TipoPedidoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.TipoPedido;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipoPedidoService extends WebService{
	private TipoPedidoController control = new TipoPedidoController();
	private ArrayList<TipoPedido> registros;
	/**
	 * Tells run that paging stopped through failure rather than completion, so the stored types
	 * must not be replaced.
	 */
	private boolean erro = false;
	
	public TipoPedidoService(Handler handle) {
		super(handle);
	}
	
	public void readPack(){
		try{
			// The offset is read, the number of rows received so far; e.g. 30 rows at 20 per page
			// give offsets 0 and 20.
			String url = Application.fabrica.getWebserviceUtilizar() + "tipospedido/listar?pageSize=" + this.recordsPack + "&offset=" + this.read;
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					TipoPedido tipo = new TipoPedido();
					JSONObject item = (JSONObject)items.get(i);
					
					tipo.setCodigo(item.getString("COD_TP"));
					tipo.setDescricao(item.getString("NOME_TP"));
					
					this.registros.add(tipo);
				}
				
				this.read = this.read + items.length();
				// An empty page means no more rows, so read is moved to records to end run's loop.
				if (items.length() == 0)
					this.read = this.records;
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// On error the same page is requested again by recursion; when retries run out, read
			// jumps to records and erro prevents the replace.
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
		Log.w("TEMPO ATUALIZACAO", "tipo ped Ini: " + System.currentTimeMillis());
		
		String url = Application.fabrica.getWebserviceUtilizar() + "tipospedido/contar";
		if(this.count(url)){
			this.registros = new ArrayList<TipoPedido>();
			
			while (this.read < this.records)
				this.readPack();
			
			if (!this.erro){
				// Clearing depends on having data or a zero count, so an empty result for a
				// non-zero count keeps the stored types.
				if(this.registros.size() > 0 || this.records == 0){
					control.limpar();
				}
				
				for(TipoPedido r : this.registros){
					control.salvar(r);
				}
				this.registros = null;
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "tipo ped fim: " + System.currentTimeMillis());
	}
}
