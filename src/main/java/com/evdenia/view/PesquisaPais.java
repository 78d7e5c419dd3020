/*
 * Country search panel built the same way as the other pesquisaitem screens: the constructor
 * inflates the layout, adds an empty ImageList and hooks the search button. A press hides the soft
 * keyboard, shows a long toast if the name box is empty, and otherwise calls buscaPais, which
 * fetches countries by name from PaisController and rebuilds the list items from each country's
 * name and code.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.PaisController;
import com.evdenia.model.identidade.Pais;

import java.util.ArrayList;

public class PesquisaPais extends LinearLayout {
	private Context ctx;
	private LinearLayout owner;
	
	public ImageList lista;
	private PaisController control;
	
	public PesquisaPais(Context context) {
		super(context);
		
		ctx = context;
		
		//Carrega o XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.pesquisaitem, null);
		
		lista = new ImageList(ctx, new ImageItem[]{});
		owner.addView(lista);
		
		owner.setPadding(10, 10, 10, 10);
		
		control = new PaisController();
		
		Button btPesquisar = (Button )owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				EditText nome = (EditText )owner.findViewById(R.id.nomePesquisa);
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the empty check, so it closes even when the search is
				// refused.
				mgr.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				
				if (!nome.getText().toString().equals("")) {
					buscaPais(ctx, nome.getText().toString());
				}
				else {
					Toast.makeText(ctx, "Informe um valor para a pesquisa", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));
	}	
	
	public void buscaPais(Context ctx, String texto) {
		ArrayList<Pais> paises = control.listarPorNome(texto);
		// Array sized to the result count, so an empty result replaces the list contents with a
		// zero-length array.
		ImageItem[] itens = new ImageItem[paises.size()];
		
		for (int i=0;i<paises.size();i++) {
			itens[i] = new ImageItem (null, paises.get(i).getNome(), String.valueOf(paises.get(i).getCodigo()));
		}
		
		lista.setImages(itens);
	}	
}
