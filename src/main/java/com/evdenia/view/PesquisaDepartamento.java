/*
 * Search panel for departments: a name field, a search button and a single-choice ImageList of
 * matches. The button hides the soft keyboard and calls buscaDepartamento with the typed text, or
 * with "%" when nothing was typed, so it never shows an empty-field message. Callers read the
 * chosen item and its code key through the public lista field.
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

import com.evdenia.controller.DepartamentoController;
import com.evdenia.model.identidade.Departamento;

import java.util.ArrayList;

public class PesquisaDepartamento extends LinearLayout {

	/**
	 * Public so a caller can read the selection after a search.
	 */
	public ImageList lista;
	private LinearLayout owner;
	private DepartamentoController control;
	private Context ctx;

	public PesquisaDepartamento(Context context) {
		super(context);
		ctx = context;
		
		/* Inflate the owner */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.pesquisaitem, null);

		lista = new ImageList(ctx, new ImageItem[0]);
		owner.addView(lista);

		owner.setPadding(10, 10, 10, 10);

		control = new DepartamentoController();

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
					buscaDepartamento(ctx, nome.getText().toString());
				} else {
					/*Lista tudo do departamento*/
					buscaDepartamento(ctx, "%");
				}
			}
		});

		// Raw pixel size 700 by 500 with weight 1.
		addView(owner, new LinearLayout.LayoutParams(700, 500, 1));

	}

	/**
	 * Replaces the list contents with the departments listarPorNome returns for texto; no results
	 * leave the list empty.
	 */
	public void buscaDepartamento(Context ctx, String texto) {
		ArrayList<Departamento> departamentos = control
				.listarPorNome(texto);
		ImageItem itens[] = new ImageItem[departamentos.size()];

		for (int i = 0; i < departamentos.size(); i++) {
			/*
			 * Sem imagem: o texto leva a descrição e o código vai como
			 * valor chave do item
			 */
			itens[i] = new ImageItem(null, departamentos.get(i).getNome(), String
					.valueOf(departamentos.get(i).getCodigo()));
		}

		lista.setImages(itens);

	}
}
