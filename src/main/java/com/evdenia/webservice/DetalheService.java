/*
 * Synchronises standardisation details incrementally, and applies each downloaded record at once:
 * a record flagged removed is deleted, any other is saved. Each request carries the last update
 * date kept by the details controller. run first requests detalhesperiodo and goes on only if it
 * returns a body. It then counts the matching records and calls readPack one record at a time
 * until read reaches records. After a run with records and no error, it fetches the server's sync
 * date and stores it, and the next run's getUpdateDate sends that date.
 */
package com.evdenia.webservice;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.PadronizacaoDetalheController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.PadronizacaoDetalhe;
import com.evdenia.model.identidade.Referencia;
import com.evdenia.model.identidade.UpdateTime;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta os dados dos detalhes de padronização baixados do WS
public class DetalheService extends WebService{

	private PadronizacaoDetalheController control = new PadronizacaoDetalheController();
	/**
	 * Holds the detalhesperiodo response; run checks it only against null.
	 */
	private String dets;
	private boolean erro = false;
	
	
	public DetalheService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try
		{
			String url = Application.fabrica.getWebserviceUtilizar()+"detalhes/listar?pageSize="+recordsPack+"&offset="+read;
			
			// An empty stored date still sends the data parameter, with no value.
			String data = control.getUpdateDate();
			if (data.length()>0)
				url+="&data="+data;
			else
				url+="&data=";
			
			url+="&bloqueados=false";
			
			String texto = getURLData(url);
			if (texto!=null)
			{
				PadronizacaoDetalhe detalhe;
				
				JSONArray jDetalhes = new JSONArray(texto);
				for (int i=0;i<jDetalhes.length();i++)
				{
					detalhe = new PadronizacaoDetalhe();
					JSONObject jDetalhe = (JSONObject)jDetalhes.get(i);

					detalhe.setCodigo(jDetalhe.getInt("COD_DT"));
					// A removed record is deleted by its code alone; none of its other fields is
					// read.
					if (jDetalhe.getBoolean("REMOVIDO"))
						control.deletar(detalhe.getCodigo());
					else
					{
						detalhe.setDescricao(jDetalhe.getString("DESCRICAO_DT"));
						PadronizacaoController padronControl = new PadronizacaoController();
						Padronizacao padron=null;
						// The lookup uses the product and standardisation codes, and its result is
						// stored as returned, null included.
						padron = padronControl.buscarPadronizacao(jDetalhe.getString("PROD_DT"), jDetalhe.getString("PADRONIZ_DT"));
						detalhe.setPadronizacao(padron);
						Referencia referencia = new Referencia();
						referencia.setReferencia(jDetalhe.getString("PROD_DT"));
						detalhe.setReferencia(referencia);
						detalhe.setTodasPadronizacoes(jDetalhe.getBoolean("TODAS_PADRONIZACOES_DT"));
						
						String strImage = jDetalhe.getString("IMAGEM_DT");
						if (strImage.length()>0)
						{
							// The image arrives as hex text, two characters per byte: "ff" parses
							// to 255 and the cast makes it byte -1. length/2 drops a trailing odd
							// character.
							byte[] dados = new byte[strImage.length()/2];
							for(int x=0;x<dados.length;x++)
								dados[x]=(byte)Integer.parseInt(strImage.substring(2*x, 2*x+2),16);
							
							ByteArrayInputStream dadosStream = new ByteArrayInputStream(dados);
							Drawable image = Drawable.createFromStream(dadosStream, "DETALHE"+detalhe.getCodigo());
							detalhe.setImagem(image);
						}
						
						// Each record is saved at once rather than buffered, so records written
						// before a later failure stay stored.
						control.salvar(detalhe);
					}
				}
				
				// read also counts removed records, so the next offset follows the server's list.
				read+=jDetalhes.length();
				if (jDetalhes.length() == 0)
					read = records;
				dispatchMessage(OPERATION_PACK_LOADED,read);
			}
		}catch (Exception e) {
			if (attempts<ATTEMPTS)
			{
				attempts++;
				readPack();
			}
			else
			{
				dispatchMessage(OPERATION_PACK_FAILED,0);
				read=records;
				erro = true;
			}
		}
		
	}
	
	public void run() {
		// One record per request.
		recordsPack = 1;
		erro = false;
		Log.w("TEMPO ATUALIZACAO","detalhe Ini: ".concat(String.valueOf(System.currentTimeMillis())));
		String url = Application.fabrica.getWebserviceUtilizar()+"detalhes/contar";
		
		String data = control.getUpdateDate();
		String urlData;
		if (data.length()>0)
			urlData = "?data="+data;
		else
			urlData = "?data=";
		url+=urlData+"&bloqueados=false";
		String urlDets = Application.fabrica.getWebserviceUtilizar()+"detalhes/detalhesperiodo"+urlData+"&bloqueados=false";
		dets = getURLData(urlDets);
		if (dets!=null)
		{
			if (count(url)) {
				while (read<records)
					readPack();
				// With nothing to download, the stored date is left unchanged.
				if (records==0)
					dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
				else if (!erro)
				{
					url = Application.fabrica.getWebserviceUtilizar()+"services/datasincronia";
					UpdateTime atualizacao = updateTime(url);
					// The date is stored only when updateTime marks it valid. Otherwise failure is
					// dispatched and the next run sends the old date again.
					if (atualizacao.isValid()) {
						control.dataAtualizacao(atualizacao.getData());
						dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
					}
					else
						dispatchMessage(OPERATION_FAILED,"Registros carregados.");
				}
			}
		}
		Log.w("TEMPO ATUALIZACAO","detalhe fim: ".concat(String.valueOf(System.currentTimeMillis())));
	}
}
