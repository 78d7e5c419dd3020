/*
 * Synchronizes price tables, with their products, regions, discounts, clients and representatives,
 * from the web service into local storage. readPack saves each table through the controller as
 * soon as it is parsed, with no buffer and nothing cleared first. The count and list requests both
 * carry the user code, chosen by factory type ("G" manager, "R" representative, anything else the
 * preposto). When the controller has a stored update date, they also carry a data parameter so
 * that only tables changed since then are requested. When every page arrives with no final
 * failure, run fetches the server's sync date and stores it as the next update date.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.TabelaPrecoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.TabelaPreco;
import com.evdenia.model.identidade.TabelaPrecoClientes;
import com.evdenia.model.identidade.TabelaPrecoDescontos;
import com.evdenia.model.identidade.TabelaPrecoProds;
import com.evdenia.model.identidade.TabelaPrecoRepres;
import com.evdenia.model.identidade.TabelaPrecoUFReg;
import com.evdenia.model.identidade.UpdateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabelaPrecoService extends WebService{

	/**
	 * Used both to save tables and to read and write the update date between runs.
	 */
	private TabelaPrecoController control = new TabelaPrecoController();
	/**
	 * Set when a page fails after all retries; run then stores no new sync date, so the next run
	 * asks again from the old date.
	 */
	private boolean erro = false;
	
	public TabelaPrecoService(Handler handle) {
		super(handle);
	}

	public void readPack(){		
		try{			
			int rep = 0;
			
			if (Application.fabrica.getTipo().equals("G")){
				rep = Application.gerente.getCodigo();
			}else if (Application.fabrica.getTipo().equals("R")){
				rep = Application.representante.getCodigo();
			}else{
				rep = Application.preposto.getCodigo();
			}
			String url = Application.fabrica.getWebserviceUtilizar() + "tabelaprecos/listar?pageSize=" + this.recordsPack + "&offset=" + this.read  + "&repres=" + rep + "&tipo=" + Application.fabrica.getTipo();
			String data = control.getUpdateDate();
			// When no date is stored, no filter is added and every table for the user is
			// requested; the same rule in run keeps the count and the pages in agreement.
			if (data.length() > 0){
				url += ("&data=" + data);
			}
			String texto = this.getURLData(url);
			if(texto != null){
				JSONArray items = new JSONArray(texto);
				
				for(int i = 0; i < items.length(); i++) {
					TabelaPreco tabela = new TabelaPreco();
					JSONObject item = (JSONObject)items.get(i);
					
					tabela.setId(item.getInt("ID_TP"));
					tabela.setCodigo(item.getString("COD_TP"));
					tabela.setDescricao(item.getString("DESC_TP"));
					tabela.setDescontoPromocional(item.getDouble("PDESCTO_PROM_TP"));
					tabela.setAlterarComissao(item.getBoolean("ALTERAR_COMIS_TP"));
					tabela.setDiminuirComissDesc(item.getBoolean("ABAT_COMIS_PROP_DESCTO_TP"));
					tabela.setDiminuirComissDescPrep(item.getBoolean("ABAT_COMIS_PROP_DESCTO_PREP_TP"));
					tabela.setpDescDiminuirComiss(item.getDouble("PERC_DESCTO_ABAT_COMIS_TP"));
					tabela.setVigenciaInicio(this.convertDate(item.getString("VIGENCIA_INI_TP")));
					tabela.setVigenciaFim(this.convertDate(item.getString("VIGENCIA_FIM_TP")));
					tabela.setBloqueada(item.getBoolean("BLOQUEADA_TP"));
					
					// Each child list arrives as JSON text inside a string field, so it is parsed
					// a second time into an array.
					JSONArray produtos = new JSONArray(item.getString("PRODUTOS_TP"));
					for(int p = 0; p < produtos.length(); p++){
						TabelaPrecoProds produto = new TabelaPrecoProds();
						JSONObject jproduto = (JSONObject)produtos.get(p);
						
						// An empty PADRON_TP means the product carries no standardization;
						// otherwise the local record is looked up by product reference and that
						// code, and whatever the lookup returns is stored.
						if (jproduto.getString("PADRON_TP").equals("")){
							produto.setPadroniz(null);
						}else{
							PadronizacaoController padroncontrol = new PadronizacaoController();
							Padronizacao padron = padroncontrol.buscarPadronizacao(jproduto.getString("PROD_TP"), jproduto.getString("PADRON_TP"));
							produto.setPadroniz(padron);
						}
						produto.setpComis(jproduto.getDouble("PCOMIS_TP"));
						produto.setpDescto(jproduto.getDouble("PDESCTO_TP"));
						produto.setPreco(jproduto.getDouble("PRECO_TP"));
						produto.setReferencia(jproduto.getString("PROD_TP"));
						produto.setProdCli(jproduto.getString("PRODCLI_TP"));
						produto.setVrAbatimento(jproduto.getDouble("VRABATIMENTO_TP"));
						produto.setVrComis(jproduto.getDouble("VRCOMIS_TP"));
						produto.setVrDesconto(jproduto.getDouble("VRDESCTO_MAX_TP"));
						produto.setTpComis(jproduto.getString("TPCOMIS_TP"));
						
						tabela.getProdutos().add(produto);
					}
					
					JSONArray regioes = new JSONArray(item.getString("REGIOES_TP"));
					for(int r = 0; r < regioes.length(); r++){
						JSONObject jregiao = (JSONObject)regioes.get(r);
						
						TabelaPrecoUFReg regiao = new TabelaPrecoUFReg();
						regiao.setCodigo(jregiao.getInt("ID_UR"));
						regiao.setCodRegiao(jregiao.getString("COD_UR"));
						// Child rows take the parent's id from ID_TP read above, so that id must
						// be set before these loops.
						regiao.setCodTabelaPreco(tabela.getId());
						regiao.setTipo(jregiao.getString("TIPO_UR"));
						
						tabela.getRegioes().add(regiao);
					}

					JSONArray descontos = new JSONArray(item.getString("DESCONTOS_TP"));
					for(int r = 0; r < descontos.length(); r++){
						JSONObject jdesconto = (JSONObject)descontos.get(r);
						
						TabelaPrecoDescontos desconto = new TabelaPrecoDescontos();
						desconto.setCodigo(jdesconto.getInt("ID_TD"));
						desconto.setComissFat(jdesconto.getDouble("COMIS_FAT_TD"));
						desconto.setComissRec(jdesconto.getDouble("COMIS_REC_TD"));
						desconto.setComissFatP(jdesconto.getDouble("COMIS_FAT_PREP_TD"));
						desconto.setComissRecP(jdesconto.getDouble("COMIS_REC_PREP_TD"));
						desconto.setQtdeMin(jdesconto.getInt("QTDE_MIN_TD"));
						desconto.setValorMin(jdesconto.getDouble("VALOR_MIN_TD"));
						desconto.setDesconto(jdesconto.getDouble("PDESCTO_TD"));
						
						tabela.getDescontos().add(desconto);
					}
					
					JSONArray clientes = new JSONArray(item.getString("CLIENTES_TP"));
					for(int r = 0; r < clientes.length(); r++){
						JSONObject jcliente = (JSONObject)clientes.get(r);
						
						TabelaPrecoClientes cliente = new TabelaPrecoClientes();
						cliente.setCodigo(jcliente.getInt("ID_TC"));
						cliente.setCodCliente(jcliente.getInt("CLIENTE_TC"));
						cliente.setCodTabelaPreco(tabela.getId());
						
						tabela.getClientes().add(cliente);
					}			

					JSONArray representantes = new JSONArray(item.getString("REPRESENTANTES_TP"));
					for(int r = 0; r < representantes.length(); r++){
						JSONObject jrepres = (JSONObject)representantes.get(r);
						
						TabelaPrecoRepres representante = new TabelaPrecoRepres();
						representante.setCodigo(jrepres.getInt("ID_TR"));
						representante.setCodRepres(jrepres.getInt("REPRES_TR"));
						representante.setCodTabelaPreco(tabela.getId());
						
						tabela.getRepresentantes().add(representante);
					}									
					
					// Saved per table, not per page: if a later item fails, the tables before it
					// stay saved, and the retry requests the same offset again, so they go through
					// salvar a second time.
					control.salvar(tabela);
				}
				
				this.read = this.read + items.length();
				// An empty page ends the loop in run even if fewer rows than counted have arrived.
				if (items.length() == 0)
					this.read = this.records;
				this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
			}
		}catch(Exception e){
			// Retries by recursion while attempts is below ATTEMPTS; after that, read is set to
			// records to stop run's loop, and erro keeps the sync date from moving.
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
		Log.w("TEMPO ATUALIZACAO", "tab preco Ini: " + System.currentTimeMillis());
		int rep = 0;
		
		// Must pick the user the same way readPack does, or the count and pages would refer to
		// different data.
		if (Application.fabrica.getTipo().equals("G")){
			rep = Application.gerente.getCodigo();
		}else if (Application.fabrica.getTipo().equals("R")){
			rep = Application.representante.getCodigo();
		}else{
			rep = Application.preposto.getCodigo();
		}
			
		String url = Application.fabrica.getWebserviceUtilizar() + "tabelaprecos/contar?repres=" + rep + "&tipo=" + Application.fabrica.getTipo();
		String data = control.getUpdateDate();
		if (data.length() > 0){
			url += ("&data=" + data);
		}
		
		if(this.count(url))
		{			
			while (this.read < this.records)
				this.readPack();
			
			// With nothing changed on the server, completion is reported without asking for a new
			// sync date.
			if (this.records == 0){
				this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");	
			}else{
				if (!this.erro){
					// The new date comes from the server rather than the device clock, and it is
					// stored only when the returned update time is valid; otherwise failure is
					// reported and the old date stays.
					String url1 = Application.fabrica.getWebserviceUtilizar() + "services/datasincronia";
					UpdateTime atualizacao = this.updateTime(url1);
					if (atualizacao.isValid()){
						control.dataAtualizacao(atualizacao.getData());
						this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
					}else
						this.dispatchMessage(OPERATION_FAILED, "Registros carregados.");
				}
			}					
		}
		
		Log.w("TEMPO ATUALIZACAO", "tab preco fim: " + System.currentTimeMillis());
	}

}
