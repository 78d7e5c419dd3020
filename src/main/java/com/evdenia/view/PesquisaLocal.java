/*
 * Search panel for places: the user types a name, presses the search button, and the matches of
 * one kind, fixed once by tipoPesquisa, fill an ImageList added under the inflated pesquisaitem
 * layout. The constructor builds the view tree and wires the click handler. The handler hides the
 * keyboard, rejects empty text with a toast, and otherwise calls buscaLocal. buscaLocal asks the
 * region, subregion or city repository for names matching the text and replaces the list contents
 * with one item per result.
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

import com.evdenia.model.RepositorioCidade;
import com.evdenia.model.RepositorioRegiao;
import com.evdenia.model.RepositorioSubregiao;
import com.evdenia.model.identidade.Cidade;
import com.evdenia.model.identidade.Regiao;
import com.evdenia.model.identidade.Subregiao;

import java.util.ArrayList;

public class PesquisaLocal extends LinearLayout {
	private Context ctx;
	private LinearLayout owner;
	
	public ImageList lista;
	/**
	 * Holds a view id, one of R.id.radioRegiao, R.id.radioSubregiao or R.id.radioCidade, that
	 * buscaLocal compares against to pick the repository; it is set only in the constructor.
	 */
	private int tipoPesquisa;
	
	private RepositorioRegiao repRegiao;
	private RepositorioSubregiao repSubregiao;
	private RepositorioCidade repCidade;
	
	public PesquisaLocal (Context context, int tipoPesquisa) {
		super(context);
		
		ctx = context;
		this.tipoPesquisa = tipoPesquisa;
		
		//Carrega o XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout's own root layout attributes are not applied;
		// the explicit LayoutParams passed to addView at the end set its size instead.
		owner = (LinearLayout)inflater.inflate(R.layout.pesquisaitem, null);
		
		lista = new ImageList(ctx, new ImageItem[]{});
		owner.addView(lista);

		
		owner.setPadding(10, 10, 10, 10);
		
		repRegiao = new RepositorioRegiao();
		repSubregiao = new RepositorioSubregiao();
		repCidade = new RepositorioCidade();
		
		Button btPesquisar = (Button )owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				EditText nome = (EditText )owner.findViewById(R.id.nomePesquisa);
				InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				
				if (!nome.getText().toString().equals("")) {
					buscaLocal(ctx, nome.getText().toString());
				}
				else {
					Toast.makeText(ctx, "Informe um valor para a pesquisa", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Fixed size of 700 by 500 pixels with weight 1 inside this LinearLayout.
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));
	}	
	
	public void buscaLocal(Context ctx, String texto) {
		ImageItem[] itens = null;
		
		switch (tipoPesquisa) {
		  case (R.id.radioRegiao) :
			  ArrayList<Regiao> regioes = repRegiao.listarRegioesPorNome(texto);
			  itens = new ImageItem[regioes.size()];
			  
			  for (int i=0;i<regioes.size();i++) {
				  itens[i] = new ImageItem (null, regioes.get(i).getNome(), regioes.get(i).getCodigo());
			  }

			  break;
		  case (R.id.radioSubregiao) :
			  ArrayList<Subregiao> subregioes = repSubregiao.listarSubregioesPorNome(texto);
			  itens = new ImageItem[subregioes.size()];
			  
			  for (int i=0;i<subregioes.size();i++) {
				  itens[i] = new ImageItem (null, subregioes.get(i).getNome(), subregioes.get(i).getCodigo());
			  }
			  
			break;
		  case (R.id.radioCidade) :
			  ArrayList<Cidade> cidades = repCidade.listarCidadesPorNome(texto);
			  itens = new ImageItem[cidades.size()];
			  
			  for (int i=0;i<cidades.size();i++) {
				  // City labels append the uf after a dash, so a city named X with uf SP shows "X
				  // - SP", and the code is converted with String.valueOf.
				  itens[i] = new ImageItem (null, cidades.get(i).getNome() + " - " + cidades.get(i).getUf(), String.valueOf(cidades.get(i).getCodigo()));
			  }
			break;
		}

		lista.setImages(itens);
	}	
}
