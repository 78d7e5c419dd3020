/*
 * Screen for the sales ranking report. The user picks a report type in the spinner, ticks
 * order-status boxes, and can fill emission and typing date ranges and a comma list of group
 * codes. The menu's visualize item turns these filters into strings and starts a
 * RankingVendasService. The service answers through reportHandle, which fills listRelatorio with
 * the adapter for the current spinner position and closes the progress dialog. Filters left empty
 * are sent as the text null. Spinner positions 1 to 3 are tied to the report codes in visualizar
 * and to the adapters in carregarInformacoes, so all three must change together.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.modelo.components.ButtonEdit;
import br.modelo.components.DateEdit;
import br.modelo.components.ImageItem;

import com.evdenia.controller.ClienteGrupoController;
import com.evdenia.model.SQLiteHelper;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ClienteGrupo;
import com.evdenia.model.identidade.RankingVendasItem;
import com.evdenia.view.adapter.RankingVendasClienteAdapter;
import com.evdenia.view.adapter.RankingVendasPadronizacaoAdapter;
import com.evdenia.view.adapter.RankingVendasProdutoAdapter;
import com.evdenia.webservice.RankingVendasService;
import com.evdenia.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RankingVendasActivity extends Activity {
	private CheckBox chkBloqueado, chkFaturado, chkCancelado, chkDevolvido, chkParcialmente, chkProducao, chkDesbloqueado;
	private ButtonEdit edtGrupo;
	private DateEdit edtEmissaoInicio, edtEmissaoFim, edtDigitacaoInicio, edtDigitacaoFim;
	private ListView listRelatorio;
	private Context ctx;
	private Spinner spnTipoRelatorio;
	private LinearLayout layoutTitulo, layoutCliente, layoutProduto, layoutPadronizacao;
	private TextView txtTituloRelatorio;
	/**
	 * Last item picked in the group search dialog. Only its key is used, to look up the group
	 * whose code is appended to edtGrupo.
	 */
	private ImageItem grupoSelecionado = null;
	/**
	 * Kept as a field so the OK listener built in pesquisarGrupo can read the dialog's list after
	 * the user confirms.
	 */
	private PesquisaClienteGrupo pesquisaGrupo;
	/**
	 * Created by visualizar for each request and dismissed by reportHandle when one of its three
	 * known results arrives.
	 */
	private ProgressDialog progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		ctx = this;

		LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.layoutRanking);
		LinearLayout linearFiltro = (LinearLayout) findViewById(R.id.layoutFiltro);

		// Application.tipo picks the colours of the action bar and backgrounds. Values other than
		// 1, 2 or 3 leave the layout's own colours.
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
			linearPrincipal.setBackgroundResource(R.color.greenbg);
			linearFiltro.setBackgroundResource(R.color.greenfilter);
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
			linearPrincipal.setBackgroundResource(R.color.bluebg);
			linearFiltro.setBackgroundResource(R.color.bluefilter);
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
			linearPrincipal.setBackgroundResource(R.color.graybg);
			linearFiltro.setBackgroundResource(R.color.grayfilter);
		}

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		SQLiteHelper.ctx = this;

		spnTipoRelatorio = (Spinner) findViewById(R.id.tipoRelatorio);
		// Position 0 is a blank entry meaning no report chosen. Positions 1, 2 and 3 map to the
		// rankcliente, rankproduto and rankpadronizacao codes in visualizar.
		ArrayAdapter<String> adapterRelatorio = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] { "", "Cliente", "Produto sem cor", "Produto com cor" });
		adapterRelatorio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoRelatorio.setAdapter(adapterRelatorio);
		// The listener does nothing, so a new type only takes effect when visualizar runs.
		spnTipoRelatorio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spnTipoRelatorio.setSelection(0);

		layoutTitulo = (LinearLayout) findViewById(R.id.layoutTitulo);
		txtTituloRelatorio = (TextView) findViewById(R.id.txtTituloRelatorio);

		layoutCliente = (LinearLayout) findViewById(R.id.layoutCliente);
		layoutProduto = (LinearLayout) findViewById(R.id.layoutProduto);
		layoutPadronizacao = (LinearLayout) findViewById(R.id.layoutPadronizacao);

		chkBloqueado = (CheckBox) findViewById(R.id.chkBloqueado);
		chkCancelado = (CheckBox) findViewById(R.id.chkCancelado);
		chkDesbloqueado = (CheckBox) findViewById(R.id.chkDesbloqueado);
		chkDevolvido = (CheckBox) findViewById(R.id.chkDevolvido);
		chkProducao = (CheckBox) findViewById(R.id.chkProducao);
		chkFaturado = (CheckBox) findViewById(R.id.chkFaturado);
		chkParcialmente = (CheckBox) findViewById(R.id.chkParcialmente);
		edtEmissaoInicio = (DateEdit) findViewById(R.id.edtEmissaoInicio);
		edtEmissaoFim = (DateEdit) findViewById(R.id.edtEmissaoFim);
		edtDigitacaoInicio = (DateEdit) findViewById(R.id.edtDigitacaoInicio);
		edtDigitacaoFim = (DateEdit) findViewById(R.id.edtDigitacaoFim);

		listRelatorio = (ListView) findViewById(R.id.listRelatorio);

		edtGrupo = (ButtonEdit) findViewById(R.id.edtGrupo);
		edtGrupo.setTextColor(Color.BLACK);
		// Tapping the group field opens the search dialog instead of editing the text. Each
		// confirmed pick appends one more code.
		edtGrupo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pesquisarGrupo();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's default back handling, so the
		// back key does not close this screen. The menu_voltar item calls finish instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Type 3 uses its own menu resource. onMenuItemSelected reacts to the menu_voltar,
		// menu_limpar and menu_visualizar ids from whichever menu was inflated.
		if (Application.tipo != 3) {
			inflater.inflate(R.menu.menu_ranking, menu);
		} else {
			inflater.inflate(R.menu.menu_ranking_new, menu);
		}

		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_voltar:
			finish();
			break;
		case R.id.menu_limpar:
			limparFiltros();
			break;
		case R.id.menu_visualizar:
			visualizar();
			break;
		}
		// Every item is reported as handled, including ids not listed above.
		return true;
	}

	public void visualizar() {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		String relatorioSelecionado = "";
		// Only the chosen report's header layout is made visible. Position 0 changes no layout and
		// leaves relatorioSelecionado empty, which later shows a message instead of sending a
		// request.
		switch (spnTipoRelatorio.getSelectedItemPosition()) {
		case 0:
			relatorioSelecionado = "";
			break;
		case 1:
			layoutTitulo.setVisibility(View.VISIBLE);
			layoutCliente.setVisibility(View.VISIBLE);
			layoutProduto.setVisibility(View.GONE);
			layoutPadronizacao.setVisibility(View.GONE);
			txtTituloRelatorio.setText("Cliente");
			relatorioSelecionado = "rankcliente";
			break;
		case 2:
			layoutTitulo.setVisibility(View.VISIBLE);
			layoutCliente.setVisibility(View.GONE);
			layoutProduto.setVisibility(View.VISIBLE);
			layoutPadronizacao.setVisibility(View.GONE);
			txtTituloRelatorio.setText("Produto sem cor");
			relatorioSelecionado = "rankproduto";
			break;
		case 3:
			layoutTitulo.setVisibility(View.VISIBLE);
			layoutCliente.setVisibility(View.GONE);
			layoutProduto.setVisibility(View.GONE);
			layoutPadronizacao.setVisibility(View.VISIBLE);
			txtTituloRelatorio.setText("Produto com cor");
			relatorioSelecionado = "rankpadronizacao";
			break;
		}

		// Each ticked status adds its quoted letter and a comma, always in the order B, F, C, D,
		// I, P, N, whatever order the boxes were clicked in. With Bloqueado and Devolvido ticked
		// the text becomes 'B','D', and the final comma is cut off below, giving 'B','D'.
		String situacao = "";
		if (chkBloqueado.isChecked()) {
			situacao += "'B',";
		}
		if (chkFaturado.isChecked()) {
			situacao += "'F',";
		}
		if (chkCancelado.isChecked()) {
			situacao += "'C',";
		}
		if (chkDevolvido.isChecked()) {
			situacao += "'D',";
		}
		if (chkParcialmente.isChecked()) {
			situacao += "'I',";
		}
		if (chkProducao.isChecked()) {
			situacao += "'P',";
		}
		if (chkDesbloqueado.isChecked()) {
			situacao += "'N',";
		}
		// With no box ticked, the word null is sent rather than an empty list.
		if (situacao.equals("")) {
			situacao = "null";
		} else {
			// Copies every character but the last, which removes the comma left by the final
			// append.
			situacao = String.valueOf(situacao.toCharArray(), 0, (situacao.length() - 1));
		}

		String emissaoInicio, emissaoFim, digitacaoInicio, digitacaoFim, grupo;

		// An untouched DateEdit still shows its mask text, which means no date and is sent as
		// null. Otherwise the date is formatted as a two-digit day, a two-digit month and a
		// four-digit year, separated by dots.
		if (edtEmissaoInicio.getText().equals("  /  /    "))
			emissaoInicio = "null";
		else
			emissaoInicio = format.format(edtEmissaoInicio.getData());
		if (edtEmissaoFim.getText().equals("  /  /    "))
			emissaoFim = "null";
		else
			emissaoFim = format.format(edtEmissaoFim.getData());
		if (edtDigitacaoInicio.getText().equals("  /  /    "))
			digitacaoInicio = "null";
		else
			digitacaoInicio = format.format(edtDigitacaoInicio.getData());
		if (edtDigitacaoFim.getText().equals("  /  /    "))
			digitacaoFim = "null";
		else
			digitacaoFim = format.format(edtDigitacaoFim.getData());

		// edtGrupo holds the comma-separated group codes collected by pesquisarGrupo and is sent
		// as it stands. An empty field sends null.
		if (edtGrupo.getText().toString().equals(""))
			grupo = "null";
		else
			grupo = "" + edtGrupo.getText().toString();

		// preposto stays 0 unless the factory type is P. The representative code is sent in both
		// cases.
		int preposto = 0, representante;
		if (Application.fabrica.getTipo().equals("P")) {
			preposto = Application.preposto.getCodigo();
			representante = Application.representante.getCodigo();
		} else {
			representante = Application.representante.getCodigo();
		}

		// reportHandle was created on the UI thread, which is also running this method. Any
		// message it receives is therefore handled only after visualizar returns, so progressDlg
		// is already assigned when handleMessage dismisses it.
		if (!relatorioSelecionado.equals("")) {
			RankingVendasService service = new RankingVendasService(reportHandle, relatorioSelecionado, representante, grupo, situacao, emissaoInicio, emissaoFim, digitacaoInicio, digitacaoFim, preposto);
			service.start();
			progressDlg = new ProgressDialog(ctx);
			progressDlg.setMessage("Buscando informações no servidor.");
			progressDlg.setTitle("Aguarde");
			// Because the dialog cannot be cancelled, it stays up until reportHandle gets one of
			// its three known results.
			progressDlg.setCancelable(false);
			progressDlg.show();
		} else {
			telaMensagem("Ranking de vendas", "Informe o tipo de relatório que deseja visualizar.");
		}
	}

	private void pesquisarGrupo() {
		ctx = this;

		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar grupo");

		// A new search view is built for every dialog, so results from an earlier search are not
		// kept.
		pesquisaGrupo = new PesquisaClienteGrupo(this);
		selecao.setView(pesquisaGrupo);

		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// getSelected() returns -1 when nothing in the list was picked. In that case a
				// message is shown and the field is left unchanged.
				if (pesquisaGrupo.lista.getSelected() > -1) {
					grupoSelecionado = pesquisaGrupo.lista.getSelectedItem();
					ClienteGrupoController grupoController = new ClienteGrupoController();
					ClienteGrupo grupo = grupoController.buscarCodigo(grupoSelecionado.getKeyvalue());

					// If no group matches the key, edtGrupo stays as it was. Codes are appended
					// without a duplicate check, so picking group 4 and then group 9 gives 4,9,
					// and picking 4 twice gives 4,4.
					if (grupo != null) {
						if (!edtGrupo.getText().toString().equals("")) {
							edtGrupo.setText(edtGrupo.getText().toString() + "," + grupo.getCodigo());
						} else {
							edtGrupo.setText(grupo.getCodigo());
						}
					}
				} else {
					telaMensagem("Selecionar grupo", "Nenhum grupo pesquisado.");
				}

			}
		});

		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		selecao.show();
	}

	/**
	 * Shows a message dialog with one button. The OK listener adds nothing to the dialog closing
	 * itself.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();

		builder.show();
	}

	/**
	 * Created in a field initializer, so it is bound to the UI thread's looper and handleMessage
	 * runs on that thread.
	 */
	private Handler reportHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (msg) {
				// OPERATION_COMPLETED carries the result list in obj, OPERATION_FAILED is a server
				// error and OPERATION_NO_INTERNET a connection failure. Any other value leaves the
				// progress dialog open.
				switch (msg.arg1) {
				case WebService.OPERATION_COMPLETED:
					// Unchecked cast: for a completed operation the service must put an ArrayList
					// of RankingVendasItem in obj.
					ArrayList<RankingVendasItem> registros = (ArrayList<RankingVendasItem>) msg.obj;
					carregarInformacoes(registros);
					progressDlg.dismiss();
					break;
				case WebService.OPERATION_FAILED:
					telaMensagem("Ranking de vendas", "Ocorreu um erro ao tentar buscar as informações no servidor.");
					progressDlg.dismiss();
					break;
				case WebService.OPERATION_NO_INTERNET:
					telaMensagem("Ranking de vendas", "Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
					progressDlg.dismiss();
					break;
				}
			}
		}
	};

	/**
	 * The adapter is chosen from the spinner position when the reply arrives, not when the request
	 * was made. At position 0 the list is shown but its adapter is not replaced.
	 */
	public void carregarInformacoes(ArrayList<RankingVendasItem> registros) {
		listRelatorio.setVisibility(View.VISIBLE);

		switch (spnTipoRelatorio.getSelectedItemPosition()) {
		case 1:
			listRelatorio.setAdapter(new RankingVendasClienteAdapter(this, registros));
			break;
		case 2:
			listRelatorio.setAdapter(new RankingVendasProdutoAdapter(this, registros));
			break;
		case 3:
			listRelatorio.setAdapter(new RankingVendasPadronizacaoAdapter(this, registros));
			break;
		}		
	}

	/**
	 * Resets every filter and hides the result. The title and client headers become INVISIBLE and
	 * keep their space, the product and colour headers become GONE, and the list becomes
	 * INVISIBLE.
	 */
	public void limparFiltros() {
		spnTipoRelatorio.setSelection(0);
		chkBloqueado.setChecked(false);
		chkFaturado.setChecked(false);
		chkCancelado.setChecked(false);
		chkDevolvido.setChecked(false);
		chkParcialmente.setChecked(false);
		chkProducao.setChecked(false);
		chkDesbloqueado.setChecked(false);
		edtEmissaoInicio.setData(null);
		edtEmissaoFim.setData(null);
		edtDigitacaoInicio.setData(null);
		edtDigitacaoFim.setData(null);
		edtGrupo.setText("");
		layoutTitulo.setVisibility(View.INVISIBLE);
		layoutCliente.setVisibility(View.INVISIBLE);
		layoutProduto.setVisibility(View.GONE);
		layoutPadronizacao.setVisibility(View.GONE);
		listRelatorio.setVisibility(View.INVISIBLE);
	}
}
