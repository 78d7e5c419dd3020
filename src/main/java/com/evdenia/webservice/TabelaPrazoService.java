/*
 * Downloads payment-term tables for the current user from the web service in pages of 50 and
 * replaces the local copy. The user code sent as repres comes from the manager when the factory
 * type is "G" and from the representative otherwise, and the same type goes out as tipo, so the
 * count and list requests use the same filter. Rows are buffered in registros and saved only after
 * all pages arrived with no final failure. The linked payment term and price table are stored as
 * objects that carry only their ids.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.TabelaPrazoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.PrazoPagamento;
import com.evdenia.model.identidade.TabelaPrazo;
import com.evdenia.model.identidade.TabelaPreco;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabelaPrazoService extends WebService{
	private TabelaPrazoController control = new TabelaPrazoController();
	private ArrayList<TabelaPrazo> registros;
	private boolean erro = false;
	
	public TabelaPrazoService(Handler handle) {
		super(handle);
	}
	
	public void readPack(){
		try{
			int rep = 0;
			
			// Must choose the same user as run does, or the pages would not match the counted
			// total.
			if (Application.fabrica.getTipo().equals("G")){
				rep = Application.gerente.getCodigo();
			}else{
				rep = Application.representante.getCodigo();
			}
			String url = Application.fabrica.getWebserviceUtilizar() + "tabelaprazos/listar?pageSize=" + this.recordsPack + "&offset=" + this.read  + "&repres=" + rep + "&tipo=" + Application.fabrica.getTipo();
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					TabelaPrazo prazo = new TabelaPrazo();
					JSONObject item = (JSONObject)items.get(i);
					
					prazo.setCodigo(item.getInt("ID_TP"));
					prazo.setDescontoMax(item.getDouble("DESCTO_MAX_TP"));
					prazo.setPercAcrescimo(item.getDouble("PERC_ACRESC_TP"));
					prazo.setQtdeMin(item.getInt("QTDE_MIN_TP"));
					prazo.setValorMin(item.getDouble("VALOR_MIN_TP"));
					
					// Only the id is filled; the payment term itself is not loaded here.
					PrazoPagamento prazopag = new PrazoPagamento();
					prazopag.setId(item.getInt("ID_PRAZOPAGTO_TP"));
					prazo.setPrazoPagamento(prazopag);
					
					TabelaPreco tabela = new TabelaPreco();
					tabela.setId(item.getInt("ID_TABELA_PRECOS_TP"));
					prazo.setTabelaPreco(tabela);
					
					this.registros.add(prazo);
				}
				
				this.read = this.read + items.length();
				if (items.length() == 0)
					this.read = this.records;
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// On a parse or network error the same offset is requested again, up to ATTEMPTS
			// times; after that the loop in run is ended through read, and erro stops the save.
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
		// Fixes the page size before counting and paging, so offsets advance by 50: 0, 50, 100.
		this.recordsPack = 50;
		this.erro = false;
		Log.w("TEMPO ATUALIZACAO", "tab prazo Ini: " + System.currentTimeMillis());
		
		int rep = 0;
		
		if (Application.fabrica.getTipo().equals("G")){
			rep = Application.gerente.getCodigo();
		}else{
			rep = Application.representante.getCodigo();
		}
		
		String url = Application.fabrica.getWebserviceUtilizar() + "tabelaprazos/contar?repres=" + rep + "&tipo=" + Application.fabrica.getTipo();
		if(this.count(url)){
			this.registros = new ArrayList<TabelaPrazo>();
			
			while (this.read < this.records){
				this.readPack();
			}
			
			// When the server reports no rows, completion is reported and the local table is kept
			// as it is.
			if (this.records == 0){
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			}else{
				if (!this.erro){
					// Clears only if at least one row arrived, so a count above zero with nothing
					// received keeps the stored rows.
					if(this.registros.size() > 0 || this.records == 0){
						control.limpar();
					}
					
					for(TabelaPrazo r : this.registros){
						control.salvar(r);
					}
					
					this.registros = null;
					this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
				}
			}
		}
		
		Log.w("TEMPO ATUALIZACAO", "tab pagto fim: " + System.currentTimeMillis());
	}
}
