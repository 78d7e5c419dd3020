/*
 * Order search panel: on each press of the search button it reads the nomePesquisa, edtCodigo and
 * edtNumero text boxes and the two DateEdit emission fields from the pesquisapedido layout and
 * runs buscaPedido. The representante, preposto and sit values given to the constructor are
 * captured by the click handler and passed unchanged on every search. buscaPedido forwards all
 * filters to PedidoController.listarPesquisa and shows each order as a three-line item keyed by
 * its code.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.modelo.components.DateEdit;
import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.PedidoController;
import com.evdenia.model.identidade.Pedido;

import java.util.ArrayList;
import java.util.Date;

public class PesquisaPedido extends LinearLayout {
	private Context ctx;
	private LinearLayout owner;
	
	public ImageList lista;
	
	private PedidoController control;
	
	public PesquisaPedido(Context context, int representante, int preposto, String sit) {
		super(context);
		
		ctx = context;
		
		//Carrega o XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.pesquisapedido, null);
		
		lista = new ImageList(ctx, new ImageItem[]{});
		owner.addView(lista);
		
		owner.setPadding(10, 10, 10, 10);
		
		control = new PedidoController();
		
		Button btPesquisar = (Button )owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				EditText nome = (EditText )owner.findViewById(R.id.nomePesquisa);
				EditText codigo = (EditText )owner.findViewById(R.id.edtCodigo);
				EditText numero = (EditText )owner.findViewById(R.id.edtNumero);
				DateEdit edtDataInicio = (DateEdit )owner.findViewById(R.id.edtEmissaoInicio);
				DateEdit edtDataFim = (DateEdit )owner.findViewById(R.id.edtEmissaoFim);
				
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				
				// A date that fails validaData is sent as null rather than blocking the search; no
				// field is required here, unlike the single-name panels.
				Date dataInicio = null;
				if (edtDataInicio.validaData()) {
					dataInicio = edtDataInicio.getData();
				}
				
				Date dataFim = null;
				if (edtDataFim.validaData()) {
					dataFim = edtDataFim.getData();
				}
				
				buscaPedido(ctx, codigo.getText().toString(), numero.getText().toString(), dataInicio, dataFim, nome.getText().toString(), representante, preposto, sit);
			}
		});
		
		// Wider than the other search panels: 900 by 500 pixels, weight 1.
		addView(owner, new LinearLayout.LayoutParams(900, 500, 1));
	}	
	
	public void buscaPedido(Context ctx, String codigo, String numero, Date dataInicio, Date dataFim, String nome, int representante, int preposto, String sit) {
		ArrayList<Pedido> pedidos = control.listarPesquisa(codigo, numero, dataInicio, dataFim, nome, false, representante, preposto, sit);
		ImageItem[] itens = new ImageItem[pedidos.size()];
		
		for (int i=0;i<pedidos.size();i++) {
			String numCliente = "";
			// A null customer number becomes an empty string, so the label reads "Número: " with
			// nothing after it instead of "null".
			if (pedidos.get(i).getNumeroCliente() != null) {
				numCliente = pedidos.get(i).getNumeroCliente();
			}
			
			// Label lines are joined with \r\n; getCliente() must return non-null or building the
			// label throws.
			itens[i] = new ImageItem (null, "Código: " + pedidos.get(i).getCodigo() + "\r\nNúmero: " + numCliente + "\r\nCliente: " + pedidos.get(i).getCliente().getNome(), String.valueOf(pedidos.get(i).getCodigo()));
		}
		
		lista.setImages(itens);
	}	
}
