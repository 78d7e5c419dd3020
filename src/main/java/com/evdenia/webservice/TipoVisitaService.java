/*
 * Loads visit types from the web service page by page into a buffer, then replaces the local
 * visit-type table. run reads the total from the count endpoint and calls readPack while read is
 * below records; each page adds TipoVisita objects with an integer code and a description.
 * Clearing and saving wait until paging ends and are skipped if any page failed after all retries.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.TipoVisitaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.TipoVisita;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipoVisitaService extends WebService{
	private TipoVisitaController control = new TipoVisitaController();
	private ArrayList<TipoVisita> registros;
	private boolean erro = false;
	
	public TipoVisitaService(Handler handle) {
		super(handle);
	}
	
	public void readPack(){
		try{
			String url = Application.fabrica.getWebserviceUtilizar() + "tiposvisita/listar?pageSize=" + this.recordsPack + "&offset=" + this.read;
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					TipoVisita tipo = new TipoVisita();
					JSONObject item = (JSONObject)items.get(i);
					
					// The code is read as an int here, while the subregion, client-type and
					// order-type services read theirs as a string.
					tipo.setCodigo(item.getInt("COD_VT"));
					tipo.setDescricao(item.getString("DESC_VT"));
					
					this.registros.add(tipo);
				}
				
				this.read = this.read + items.length();
				// An empty page sets read to records so that run's loop ends.
				if (items.length() == 0){
					this.read = this.records;
				}
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// Retries the same offset while attempts is below ATTEMPTS; afterwards read is forced
			// to records and erro stops the table from being replaced.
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
		Log.w("TEMPO ATUALIZACAO", "tipo visita Ini: " + System.currentTimeMillis());
		
		String url = Application.fabrica.getWebserviceUtilizar() + "tiposvisita/contar";
		if(this.count(url)){
			this.registros = new ArrayList<TipoVisita>();
			
			while (this.read < this.records)
				this.readPack();
			
			if (!this.erro){
				// An empty download for a non-zero count keeps the old rows; rows received or a
				// zero count lead to clearing.
				if(this.registros.size() > 0 || this.records == 0){
					control.limpar();
				}
				
				for(TipoVisita r : this.registros){
					control.salvar(r);
				}
				// The buffer is dropped after saving; completion is reported only on this path, so
				// a failed download sends PACK_FAILED and no completion message.
				this.registros = null;
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "tipo visita fim: " + System.currentTimeMillis());
	}
}
