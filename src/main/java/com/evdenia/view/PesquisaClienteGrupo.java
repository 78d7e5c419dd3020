/*
 * Search panel for client groups: a name field, a search button and a single-choice ImageList of
 * matches, which PesquisaCliente's group dialog reads through the public lista field. The button
 * hides the soft keyboard and calls buscaClienteGrupo with the typed text, or with "%" when the
 * field is empty. Because of that, an empty search still runs a query instead of showing a
 * message, unlike the city search.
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

import com.evdenia.controller.ClienteGrupoController;
import com.evdenia.model.identidade.ClienteGrupo;

import java.util.ArrayList;

public class PesquisaClienteGrupo extends LinearLayout {

	/**
	 * Public so the hosting dialog can read the selection after OK.
	 */
	public ImageList lista;
	private LinearLayout owner;
	private ClienteGrupoController control;
	private Context ctx;

	public PesquisaClienteGrupo(Context context) {
		super(context);
		ctx = context;
		
		/* Inflate the owner */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.pesquisaitem, null);

		lista = new ImageList(ctx, new ImageItem[0]);
		owner.addView(lista);

		owner.setPadding(10, 10, 10, 10);

		control = new ClienteGrupoController();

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
					buscaClienteGrupo(ctx, nome.getText().toString());
				} else{
					/* Sem filtro: lista todos os grupos */
					buscaClienteGrupo(ctx, "%");
				}
			}
		});

		// Raw pixel size 700 by 500 with weight 1.
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));

	}

	/**
	 * Replaces the list contents with the groups listarPorNome returns for texto; no results leave
	 * the list empty.
	 */
	public void buscaClienteGrupo(Context ctx, String texto) {
		ArrayList<ClienteGrupo> clienteGrupos = control.listarPorNome(texto);
		ImageItem itens[] = new ImageItem[clienteGrupos.size()];

		for (int i = 0; i < clienteGrupos.size(); i++) {
			/*
			 * Sem imagem: o texto leva a descrição e o código vai como
			 * valor chave do item
			 */
			itens[i] = new ImageItem(null, clienteGrupos.get(i).getNome(), String
					.valueOf(clienteGrupos.get(i).getCodigo()));
		}

		lista.setImages(itens);

	}
}
