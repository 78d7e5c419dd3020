/*
 * Search panel for Preposto records by name, limited to one representante: the constructor
 * inflates pesquisaitem, adds an empty ImageList and wires the search button. A press hides the
 * keyboard, refuses empty text with a long toast, and otherwise calls buscaPreposto with the code
 * of the static Application.representante. buscaPreposto queries PrepostoController and refills
 * the list with each record's name and code as a string.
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

import com.evdenia.controller.PrepostoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Preposto;

import java.util.ArrayList;

public class PesquisaPreposto extends LinearLayout {
	private Context ctx;
	private LinearLayout owner;
	
	public ImageList lista;
	
	private PrepostoController control;
	
	public PesquisaPreposto(Context context) {
		super(context);
		
		ctx = context;
		
		//Carrega o XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.pesquisaitem, null);
		
		lista = new ImageList(ctx, new ImageItem[]{});
		owner.addView(lista);
		
		owner.setPadding(10, 10, 10, 10);
		
		control = new PrepostoController();
		
		Button btPesquisar = (Button )owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				EditText nome = (EditText )owner.findViewById(R.id.nomePesquisa);
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				
				if (!nome.getText().toString().equals("")) {
					// Reads the shared static Application.representante at click time, so it must
					// be set before a search runs or getCodigo throws a NullPointerException.
					buscaPreposto(ctx, nome.getText().toString(), Application.representante.getCodigo());
				}
				else {
					Toast.makeText(ctx, "Informe um valor para a pesquisa", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));
	}	
	
	/**
	 * Public, so a caller can run a search for any representante code directly, without the
	 * button's empty-text check.
	 */
	public void buscaPreposto(Context ctx, String texto, int representante) {
		ArrayList<Preposto> prepostos = control.listarPorNome(texto, representante);
		ImageItem[] itens = new ImageItem[prepostos.size()];
		
		for (int i=0;i<prepostos.size();i++) {
			itens[i] = new ImageItem (null, prepostos.get(i).getNome(), String.valueOf(prepostos.get(i).getCodigo()));
		}
		
		lista.setImages(itens);
	}	
}
