/*
 * Brand search panel: it inflates the shared pesquisaitem layout, appends an empty ImageList, and
 * on each button press hides the keyboard and calls buscaMarca with the typed text. buscaMarca
 * asks MarcaController for brands by description and replaces the list with one item per brand,
 * labeled with its description and keyed by its code as a string.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.MarcaController;
import com.evdenia.model.identidade.Marca;

import java.util.ArrayList;

public class PesquisaMarca extends LinearLayout {
	private Context ctx;
	private LinearLayout owner;
	
	public ImageList lista;
	
	private MarcaController control;
	
	public PesquisaMarca(Context context) {
		super(context);
		
		ctx = context;
		
		//Carrega o XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.pesquisaitem, null);
		
		lista = new ImageList(ctx, new ImageItem[]{});
		owner.addView(lista);
		
		owner.setPadding(10, 10, 10, 10);
		
		control = new MarcaController();
		
		Button btPesquisar = (Button )owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				EditText nome = (EditText )owner.findViewById(R.id.nomePesquisa);
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				
				if (!nome.getText().toString().equals("")) {
					buscaMarca(ctx, nome.getText().toString());
				}
				else {
					// Unlike the other search panels, empty input is not rejected; the literal "%"
					// is sent to listarPorDescricao in place of the empty text.
					buscaMarca(ctx, "%");
				}
			}
		});
				
		// Explicit size of 700 by 500 pixels, weight 1, since the layout was inflated without a
		// parent.
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));
	}	
	
	public void buscaMarca(Context ctx, String texto) {
		ArrayList<Marca> marcas = control.listarPorDescricao(texto);
		ImageItem[] itens = new ImageItem[marcas.size()];
		
		for (int i=0;i<marcas.size();i++) {
			itens[i] = new ImageItem (null, marcas.get(i).getDescricao(), String.valueOf(marcas.get(i).getCodigo()));
		}
		
		lista.setImages(itens);
	}	
}
