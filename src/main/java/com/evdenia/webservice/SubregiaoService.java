/*
 * Downloads subregions from the web service in pages and replaces the local subregion table with
 * them. run asks the count endpoint, then calls readPack until read reaches records, and each page
 * is parsed into Subregiao objects held in registros. Clearing and saving happen only after the
 * whole loop, and only if no page failed for good, so a broken download leaves the stored rows as
 * they were.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.SubregiaoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Subregiao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubregiaoService extends WebService{
	private SubregiaoController control = new SubregiaoController();
	/**
	 * Holds the whole download; run creates it before the first readPack, so readPack depends on
	 * run having started.
	 */
	private ArrayList<Subregiao> registros;
	private boolean erro = false;
	
	public SubregiaoService(Handler handle) {
		super(handle);
	}
	
	public void readPack(){
		try{
			// The offset is the number of rows already received, so pages follow on without gaps;
			// e.g. with records 120 and 50 per page, offsets go 0, 50, 100.
			String url = Application.fabrica.getWebserviceUtilizar() + "subregioes/listar?pageSize=" + this.recordsPack + "&offset=" + this.read;
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					Subregiao regiao = new Subregiao();
					JSONObject item = (JSONObject)items.get(i);
					
					regiao.setCodigo(item.getString("COD_RE"));
					regiao.setNome(item.getString("NOME_RE"));
					
					registros.add(regiao);
				}
				
				this.read = this.read + items.length();
				// An empty page ends the loop in run at once, even if fewer rows than counted have
				// arrived.
				if (items.length() == 0)
					this.read = this.records;
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// Retries the same offset by recursion, since read was not advanced; once attempts
			// reaches ATTEMPTS, read is forced to records to stop run's loop and erro blocks
			// saving.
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
		Log.w("TEMPO ATUALIZACAO", "subreg Ini: " + System.currentTimeMillis());
		
		String url = Application.fabrica.getWebserviceUtilizar() + "subregioes/contar";
		if(this.count(url)){
			this.registros = new ArrayList<Subregiao>();
			
			while (this.read < this.records){
				this.readPack();
			}
			
			if (!this.erro){
				// The table is cleared only when something arrived or the server counted zero
				// rows; if records is 5 but no row came back, the old rows stay.
				if(this.registros.size() > 0 || this.records == 0){
					control.limpar();
				}
								
				for(Subregiao r : this.registros){
					control.salvar(r);
				}
				
				this.registros = null;
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "subreg fim: " + System.currentTimeMillis());
	}
}
