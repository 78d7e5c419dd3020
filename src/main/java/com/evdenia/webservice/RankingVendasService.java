/*
 * Fetches one sales ranking report and hands it to the Handler. The constructor stores the report
 * type and the filters. run creates an empty list, and readPack sends one GET whose path ends in
 * the report type and whose query holds the filters. readPack turns each entry of the reply's
 * registros array into a RankingVendasItem, then run dispatches the list with OPERATION_COMPLETED.
 * The three report types differ only in which text fields each row carries.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.RankingVendasItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingVendasService  extends WebService
{
	/**
	 * Used both as the last path segment of the request and to choose which fields are read from
	 * each row.
	 */
	private String tipoRelatorio;
	private String grupoCliente;
	private int representante;
	private String situacoes;
	private String emissaoInicio;
	private String emissaoFim;
	private String cadastroInicio;
	private String cadastroFim;
	/**
	 * Boxed, so it may be null; string concatenation then puts the text null in the query.
	 */
	private Integer preposto;
	
	
	public RankingVendasService(Handler handle,String tipoRelatorio,int representante,String grupoCliente,String situacoes,String emissaoInicio,String emissaoFim,String cadastroInicio,String cadastroFim,Integer preposto)
    {
        super(handle);
        this.representante = representante;
        this.tipoRelatorio = tipoRelatorio;
        this.situacoes = situacoes;
        this.emissaoInicio = emissaoInicio;
        this.emissaoFim = emissaoFim;
        this.cadastroInicio = cadastroInicio;
        this.cadastroFim = cadastroFim;
        this.grupoCliente = grupoCliente;
        this.preposto = preposto;
    }
	
	/**
	 * Filled by readPack. It is null until run creates it, so readPack must be called through run.
	 */
	private ArrayList<RankingVendasItem> registros;
	
	public void readPack()
    {
        try
        {
        	// Each filter is concatenated into the query as given, so dates and situation codes
        	// must already be in the form the server expects.
        	String urlbase = Application.fabrica.getWebserviceUtilizar()+"rankingvendas/"+tipoRelatorio+"?repres="+representante+"&grupo="+grupoCliente
        			+"&situacao="+situacoes+"&emissaoInicio="+emissaoInicio+"&emissaoFim="+emissaoFim+"&digitacaoInicio="+cadastroInicio
        			+"&digitacaoFim="+cadastroFim+"&preposto="+preposto;

            String texto = getURLData(urlbase);
            
            // A null reply adds no rows, and run dispatches the empty list.
            if (texto != null)
            {                
                JSONObject obj = new JSONObject(texto);
                // The reply is an object whose registros array holds one entry per ranked row. A
                // missing key throws, which ends parsing.
                JSONArray objRegistros = obj.getJSONArray("registros");
                for (int i = 0; i < objRegistros.length(); i++)
                {
                    RankingVendasItem registro = new RankingVendasItem();
                    JSONObject jitem = (JSONObject) objRegistros.get(i);

                    // rankcliente rows carry a client name, rankproduto rows a product code and
                    // description, and rankpadronizacao rows a product code and padroniz. All
                    // three read the same four numeric columns. Any other type still adds one
                    // RankingVendasItem per row with no fields set.
                    if (tipoRelatorio.equals("rankcliente"))
                    {
                    	registro.setItem(jitem.getString("item"));
                    	registro.setNome(jitem.getString("nome"));
                    	registro.setQuant(jitem.getDouble("quant"));
                    	registro.setQuantPerc(jitem.getDouble("quant_perc"));
                    	registro.setAcumul(jitem.getDouble("acumul"));
                    	registro.setAcumulPerc(jitem.getDouble("acumul_perc"));
                    }
                    else
                        if (tipoRelatorio.equals("rankproduto"))
                        {
                        	registro.setItem(jitem.getString("item"));
                        	registro.setProd(jitem.getString("prod"));
                        	registro.setDescricao(jitem.getString("descricao"));
                        	registro.setQuant(jitem.getDouble("quant"));
                        	registro.setQuantPerc(jitem.getDouble("quant_perc"));
                        	registro.setAcumul(jitem.getDouble("acumul"));
                        	registro.setAcumulPerc(jitem.getDouble("acumul_perc"));                        	
                        }
                        else
                            if (tipoRelatorio.equals("rankpadronizacao"))
                            {
                            	registro.setItem(jitem.getString("item"));
                            	registro.setProd(jitem.getString("prod"));
                            	registro.setPadroniz(jitem.getString("padroniz"));
                            	registro.setQuant(jitem.getDouble("quant"));
                            	registro.setQuantPerc(jitem.getDouble("quant_perc"));
                            	registro.setAcumul(jitem.getDouble("acumul"));
                            	registro.setAcumulPerc(jitem.getDouble("acumul_perc"));                            	
                            }

                    // Added inside the loop, so an exception on row n keeps rows 0 to n-1 in the
                    // list, because the catch below swallows it.
                    registros.add(registro);
                }
            } 
        }
        catch (Exception e)
        {
        }

    }
    
	
    @Override
    public void run()
    {
    	// A new list on every run, so OPERATION_COMPLETED always carries a list. It is empty if the
    	// request or the parsing failed.
    	registros = new ArrayList<RankingVendasItem>();
        readPack();
        dispatchMessage(OPERATION_COMPLETED, registros); 
    }
    
}
