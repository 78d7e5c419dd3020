package com.evdenia.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenia.controller.PadronizacaoDetalheController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.PadronizacaoDetalhe;
import com.evdenia.view.adapter.ImageAdapterDetalhes;

/**
 * Mostra os detalhes da padronização que a galeria carregou em Application.currentCor: as
 * miniaturas numa grade e, do detalhe escolhido, a imagem grande e a descrição. Sem detalhes,
 * mostra só uma mensagem. "Voltar" fecha a tela com RESULT_CANCELED e "Zoom" amplia a imagem
 * grande em ZoomActivity.
 */
public class DetalhesActivity extends Activity {
	private static final int ZOOM = 4;
	private ImageView viewDetalhes;
	private TextView lblDescricao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalhes);
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		GridView gridDetalhes = (GridView) findViewById(R.id.detalhes);
		viewDetalhes = (ImageView) findViewById(R.id.viewDetalhes);
		lblDescricao = (TextView) findViewById(R.id.lblDescricao);

		if (Application.currentCor == null || Application.currentCor.getDetalhes() == null
				|| Application.currentCor.getDetalhes().size() == 0) {
			gridDetalhes.setVisibility(View.GONE);
			lblDescricao.setText("Esta padronização não possui detalhes cadastrados.");
			return;
		}

		// Miniaturas do mesmo tamanho das cores na galeria.
		int w, h, p;
		if (Application.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			w = convertDPinPX(100);
			h = convertDPinPX(80);
			p = convertDPinPX(3);
		} else {
			w = convertDPinPX(128);
			h = convertDPinPX(100);
			p = convertDPinPX(5);
		}
		gridDetalhes.setAdapter(new ImageAdapterDetalhes(this, new AbsListView.LayoutParams(w, h), p));
		gridDetalhes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				exibirDetalhe(position);
			}
		});
		exibirDetalhe(0);
	}

	/**
	 * A imagem grande é lida de novo do banco, em resolução maior que a da miniatura.
	 */
	private void exibirDetalhe(int index) {
		PadronizacaoDetalhe detalhe = Application.currentCor.getDetalhes().get(index);
		viewDetalhes.setImageDrawable(new PadronizacaoDetalheController().buscaImagemDetalhe(detalhe.getCodigo()));
		lblDescricao.setText(detalhe.getDescricao());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		if (Application.tipo != 3)
			inflater.inflate(R.menu.menu_detalhes, menu);
		else
			inflater.inflate(R.menu.menu_detalhes_new, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_voltar:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.menu_zoom:
			// Só amplia quando há uma imagem de detalhe na tela.
			if (viewDetalhes.getDrawable() != null) {
				Application.currentImage = viewDetalhes.getDrawable();
				startActivityForResult(new Intent(this, ZoomActivity.class), ZOOM);
			}
			break;
		}
		return true;
	}

	private int convertDPinPX(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
