/*
 * Search panel for cities: a name field, a search button and a single-choice ImageList filled with
 * the matches. The button hides the soft keyboard, then calls buscaCidade with the typed text, or
 * shows a toast when the field is empty. Callers such as PesquisaCliente's city dialog read the
 * chosen item through the public lista field.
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

import com.evdenia.controller.CidadeController;
import com.evdenia.model.identidade.Cidade;

import java.util.ArrayList;

public class PesquisaCidade extends LinearLayout {

	/**
	 * Public so a hosting dialog can read the selected item after a search.
	 */
	public ImageList lista;
	private final LinearLayout owner;
	private final CidadeController control;
	private final Context ctx;

	public PesquisaCidade(Context context) {
		super(context);
		ctx = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.pesquisaitem, null);

		lista = new ImageList(ctx, new ImageItem[0]);
		owner.addView(lista);

		owner.setPadding(10, 10, 10, 10);

		control = new CidadeController();

		Button btPesquisar = (Button) owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText nome = (EditText) owner
						.findViewById(R.id.nomePesquisa);

				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nome.getWindowToken(), 0);

				if (!nome.getText().toString().equals("")) {
					buscaCidade(ctx, nome.getText().toString());
				} else {
					Toast.makeText(ctx, "Informe um valor para a pesquisa",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// 700 by 500 are raw pixels, not dp, with weight 1.
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));

	}

	/**
	 * Replaces the list contents with one item per city returned by listarPorNome; an empty result
	 * leaves the list empty.
	 */
	public void buscaCidade(Context ctx, String texto) {
		ArrayList<Cidade> cidades = control.listarPorNome(texto);
		ImageItem itens[] = new ImageItem[cidades.size()];

		// Item text joins the city name and state with " - ", and the key is the city code as a
		// string.
		for (int i = 0; i < cidades.size(); i++) {
			/*
			 * Sem imagem: o texto leva a descrição e o código vai como
			 * valor chave do item
			 */
			itens[i] = new ImageItem(null, cidades.get(i).getNome() + " - "
					+ cidades.get(i).getUf(), String.valueOf(cidades.get(i)
					.getCodigo()));
		}

		lista.setImages(itens);

	}
}
