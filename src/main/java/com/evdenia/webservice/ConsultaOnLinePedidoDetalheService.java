/*
 * Fetches the full detail of one order by its factory code: the header fields plus its ITENS array
 * of items. run creates an empty order, calls readPack once, and always sends OPERATION_COMPLETED
 * with whatever registro holds afterwards. No retries or paging are done here.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ConsultaOnLinePedido;
import com.evdenia.model.identidade.ConsultaOnLinePedidoItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaOnLinePedidoDetalheService extends WebService {
	private ConsultaOnLinePedido registro;
	private String codigoPedidoFabrica;	

	public ConsultaOnLinePedidoDetalheService(Handler handle, String codigoPedidoFabrica) {
		super(handle);
		this.codigoPedidoFabrica = codigoPedidoFabrica;
	}

	@Override
	public void run() {
		// This empty object is what gets sent when the body is null or parsing fails, because
		// registro is replaced only after a complete parse.
		registro = new ConsultaOnLinePedido();
		readPack();
		dispatchMessage(OPERATION_COMPLETED, registro);
	}
	
	public void readPack() {
		try {
			String texto = getURLData(Application.fabrica
					.getWebserviceUtilizar()
					+ "pedidos/detalhes?codigo=" + codigoPedidoFabrica);
			if (texto != null) {
				JSONObject json_data = new JSONObject(texto);
				
				// The order is built in a separate variable so that a parse error partway through
				// never leaves a half-filled order in registro.
				ConsultaOnLinePedido pedido = new ConsultaOnLinePedido();
				pedido.setNumeroPedido(json_data.getString("NUM_PV"));
				pedido.setNome(json_data.getString("NOME_CL"));
				pedido.setPedidoCliente(json_data.getString("NUMPEDCLI_PV"));
				pedido.setPreposto(json_data.getString("PREPOSTO"));
				pedido.setTransportadora(json_data.getString("TRANSPORTADORA"));
				pedido.setValorDesconto(json_data.getDouble("VRDESCTO_PV"));
				pedido.setAcrescimo(json_data.getDouble("ACRESC_PV"));
				pedido.setTabelaPreco(json_data.getString("TABELA_PRECO"));
				pedido.setTabelaPrazo(json_data.getString("TABELA_PRAZO"));
				pedido.setDataDigitacao(getDate(json_data.getString("DTDIGIT_PV")));
				pedido.setDataEmissao(getDate(json_data.getString("EMISSAO_PV")));
				pedido.setDesconto(json_data.getDouble("DESCTO_PV"));
				pedido.setValorAcrescimo(json_data.getDouble("VRACRES_PV"));
				pedido.setPares(json_data.getDouble("PARES"));
				pedido.setTotal(json_data.getDouble("TOTAL"));
				
				ConsultaOnLinePedidoItem item;
				// Each item's DETALHES is kept as a raw string. The pares and total values are
				// taken as sent, not summed from the items.
				JSONArray jArrayItens = json_data.getJSONArray("ITENS");
				for (int t = 0; t < jArrayItens.length(); t++) {
					JSONObject json_data2 = jArrayItens.getJSONObject(t);
					item = new ConsultaOnLinePedidoItem();
					item.setItem(json_data2.getString("ITEM_IT"));
					item.setProduto(json_data2.getString("PROD_IT"));
					item.setDescricao(json_data2.getString("DESC_PR"));
					item.setPadronizacao(json_data2.getString("PADRON_IT"));
					item.setDescricaoPadronizacao(json_data2.getString("DESC_PA"));
					item.setPreco(json_data2.getDouble("PRECO_IT"));
					item.setSituacao(json_data2.getString("SIT_IT"));
					item.setPares(json_data2.getDouble("PARES"));
					item.setTotal(json_data2.getDouble("TOTAL"));
					item.setDetalhes(json_data2.getString("DETALHES"));
					pedido.getItens().add(item);
					
				}
				
				// Reached only after the header and every item have parsed.
				registro = pedido;
			}
		} catch (Exception e) {
			// Errors are only logged, so the caller still receives OPERATION_COMPLETED with the
			// empty order.
			Log.i("ITEM PEDIDO", e.getMessage());
		}
	}
}
