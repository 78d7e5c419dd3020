/*
 * Drives a tabbed query screen that asks a remote service for three things: a customer's financial
 * position, a filtered list of orders with details for each order, and, when the VENDAS_MOBILE /
 * PRONTA_ENTREGA_CONSULTA_ONLINE setting is on, ready-delivery stock. Every query from the menu
 * starts at menu_visualizar, which opens a session through buscarSessao. filtroHandler then calls
 * the visualizar method of the current tab. That method starts a background service and shows a
 * modal progress dialog, which the matching result Handler dismisses after filling the views.
 * Filter choices are resolved through local controllers. The first two tabs share one selected
 * customer and copy it to each other on a tab switch.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import br.modelo.components.ButtonEdit;
import br.modelo.components.DateEdit;
import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.LinhaController;
import com.evdenia.controller.MarcaController;
import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.ReferenciaController;
import com.evdenia.model.SQLiteHelper;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ConsultaOnLinePedido;
import com.evdenia.model.identidade.ConsultaOnLineProntaEntrega;
import com.evdenia.model.identidade.Linha;
import com.evdenia.model.identidade.Marca;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.PosicaoFinanceiraItem;
import com.evdenia.model.identidade.Referencia;
import com.evdenia.view.adapter.ConsultaOnLinePedidoAdapter;
import com.evdenia.view.adapter.ConsultaOnLineProntaEntregaAdapter;
import com.evdenia.view.adapter.ConsultaOnlinePedidoDetalheItemAdapter;
import com.evdenia.webservice.ConsultaLocalService;
import com.evdenia.webservice.ConsultaOnLinePedidoDetalheService;
import com.evdenia.webservice.ConsultaOnLinePedidoService;
import com.evdenia.webservice.ConsultaOnLineProntaEntregaService;
import com.evdenia.webservice.PosicaoFinanceiraService;
import com.evdenia.webservice.SessaoService;
import com.evdenia.webservice.WebService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Views are looked up once in onCreate and kept in fields, so every method below assumes onCreate
 * has run. The ready-delivery views stay null when that tab is not created.
 */
public class ConsultaOnLineActivity extends Activity {
	// objetos principais da tela
	public Menu menu;

	// layouts para os modais
	private LinearLayout layoutLegenda;
	/**
	 * Reused for both the legend dialog and the order-details dialog; each of those menu actions
	 * builds a new dialog and overwrites the previous reference.
	 */
	private AlertDialog adbPreco;
	/**
	 * Inflated again on every details call, so the detail TextView fields always point into the
	 * dialog built last.
	 */
	private LinearLayout layoutDetalhes;

	// objetos utilizados para criar abas para consulta de cliente e pedidos
	public TabHost tabHost;
	/**
	 * Containers for tabs 0, 1 and 2, in that order; onCreate inflates each tab's layout into its
	 * container.
	 */
	public LinearLayout dadosLayout;
	public LinearLayout consultapedido;
	public LinearLayout prontaentrega;

	// objetos do activity consultaonlinecliente.xml
	public TextView txtNomeCliente;
	public TextView txtCNPJ;
	public TextView txtCidade;
	public TextView txtUF;
	public TextView txtFone;
	public TextView txtNumeroCompras;
	public TextView txtLimiteCredito;
	public TextView txtMaiorCompra;
	public TextView txtChequesVencer;
	public TextView txtDataUltimaCompra;
	public TextView txtDataMaiorCompra;
	public TextView txtChequesDevolvidos;
	public TextView txtDuplicatasVencer;
	public TextView txtNumeroAtrasos;
	public TextView txtDuplicatasVencidas;
	public TextView txtMaiorAtraso;
	public TextView txtPedidos;
	public TextView txtDebitoTotal;
	public TextView txtMaiorDebitoAcumulado;
	public TextView txtNumeroPagtoCartorio;
	public TextView txtNumeroProtestosDevolvidos;
	public TextView txtEnviadoRepresentante;
	public TextView txtNumeroPedidosCancelados;
	public TextView txtIndenizacoes;
	public TextView txtDevolucoes;
	public TextView txtDataCadastro;
	public TextView txtLimiteCreditoDisponivel;

	// objetos do activity consultaonlinepedido.xml
	public ButtonEdit edtClientePedido;
	public EditText edtNumeroPedido;
	public EditText edtPedidoCliente;
	public Spinner spnSituacao;
	public DateEdit edtEmissaoInicio;
	public DateEdit edtEmissaoFim;
	public DateEdit edtFaturamentoInicio;
	public DateEdit edtFaturamentoFim;
	public DateEdit edtEntregaInicio;
	public DateEdit edtEntregaFim;
	public ListView listRelatorio;
	public TextView txtQtdRegistros;
	public TextView txtTotalPares;
	public TextView txtValorTotal;

	// objetos do activity consultaonlinepedidodetalhes.xml
	public ListView listItens;

	/**
	 * Bound in carregaDetalhesPedido to the freshly inflated details layout, not in onCreate.
	 */
	public TextView txtNumPedidoDetalhe;
	public TextView txtPreposto;
	public TextView txtNomeClienteDetalhe;
	public TextView txtPedidoCliente;
	public TextView txtTransportadora;
	public TextView txtTabelaPrazo;
	public TextView txtTabelaPreco;
	public TextView txtDigitacao;
	public TextView txtEmissao;
	public TextView txtPares;
	public TextView txtTotal;
	public TextView txtValorAcrescimo;
	public TextView txtAcrescimo;
	public TextView txtValorDesconto;
	public TextView txtDesconto;

	// objetos do activity consultaonlineprontaentrega.xml
	public ButtonEdit edtProdutoProntaEntrega;
	public ButtonEdit edtPadronizProntaEntrega;
	public ButtonEdit edtMarcaProntaEntrega;
	public ButtonEdit edtLinhaProntaEntrega;
	public ListView listProntaEntrega;

	// tela de pesquisa de clientes
	public ButtonEdit edtCliente;
	/**
	 * Rebuilt on every customer search; the dialog's OK listener reads the selection from its
	 * list.
	 */
	public PesquisaCliente pesquisaCliente;
	/**
	 * The single customer choice for both the financial and order tabs. Null means none is chosen:
	 * the financial query then refuses to run and the order query sends "null" as its customer
	 * filter.
	 */
	private ImageItem clienteSelecionado = null;

	// objetos para utilizar nos webservices
	public ConsultaOnLinePedido pedidoDetalhe;
	/**
	 * Last order list received; menu_detalhe checks that it is non-null and non-empty before
	 * reading the adapter's selected row.
	 */
	private ArrayList<ConsultaOnLinePedido> pedidos = null;

	// objetos para pesquisar marca
	private PesquisaMarca pesquisaMarca;
	/**
	 * Chosen brand item; its key is looked up again through MarcaController when the
	 * ready-delivery query runs.
	 */
	public ImageItem marcaSelecionada = null;

	// objetos para pesquisar linha
	public ArrayList<Linha> linhas;

	// objetos para pesquisar produto
	public ArrayList<Referencia> produtos;

	// objetos para pesquisar padronização
	public ArrayList<Padronizacao> padronizacoes;

	/**
	 * Last ready-delivery result, stored as the service returned it.
	 */
	private ArrayList<ConsultaOnLineProntaEntrega> prontaEntregas = null;

	/**
	 * This activity, used as the context of the progress dialogs that the query methods build.
	 */
	private Context ctx;

	// itens selecionados nos filtros da aba pronta entrega
	private ImageItem produtoSelecionado;
	/**
	 * Each holds the ImageList item last confirmed in its picker. produtoSelecionado gates the
	 * padronização picker and supplies the reference key for its list.
	 */
	private ImageItem padronizacaoSelecionada;
	private ImageItem linhaSelecionada;

	// formatadores
	DecimalFormat doublef = new DecimalFormat("#,##0.00");
	/**
	 * Display format for dates. The order query sends dates as dd.MM.yyyy instead, using a
	 * separate formatter in visualizarPedido.
	 */
	SimpleDateFormat datef = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Pair counts are shown without decimals, so 36.0 becomes "36"; perc shows percentages with
	 * two decimals.
	 */
	DecimalFormat intf = new DecimalFormat("##0");
	DecimalFormat perc = new DecimalFormat("##0.00");

	// controle de mensagem
	private ProgressDialog progressDlg;

	// handles que servem para interceptar o retorno dos webservices
	private Handler pedidoHandle;
	private Handler clienteHandle;
	/**
	 * filtroHandler receives the session result and starts the query of the current tab.
	 * sessionHandler sits between the local-service check and SessaoService.
	 */
	private Handler filtroHandler;
	private Handler sessionHandler;
	private Handler detalheHandle;
	private Handler prontaEntregaHandle;
	
	/**
	 * Read once in onCreate; when false, the third tab and all of its views are never created.
	 */
	private boolean exibirAbaProntaEntrega;

	/**
	 * Builds the result handlers first, then the tabs, then the theme and the filter widgets. Each
	 * tab layout is inflated into its container before any of its views are looked up by id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultaonline);
		ctx = this;
		// Static context for the model layer, set before the configuration controller below is
		// used.
		SQLiteHelper.ctx = this;
		
		// Verifica se a aba pronta entrega deve ser exibida
		exibirAbaProntaEntrega = new ConfiguracoesController().getBoolean("VENDAS_MOBILE", "PRONTA_ENTREGA_CONSULTA_ONLINE");

		// Result codes shared by the query handlers: OPERATION_COMPLETED carries the data in obj,
		// OPERATION_FAILED is a server error and OPERATION_NO_INTERNET a connection failure. Each
		// case dismisses progressDlg, the dialog opened by the method that started the service. An
		// unknown code leaves that dialog on screen. On failure the result area is set to GONE.
		pedidoHandle = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				// A Handler created with no Looper argument in onCreate binds to the main thread,
				// so handleMessage may touch views. The lock is taken on the message object
				// itself.
				synchronized (mensagem) {
					LinearLayout info = (LinearLayout) consultapedido.findViewById(R.id.layoutPedidos);
					switch (mensagem.arg1) {
						case WebService.OPERATION_COMPLETED: {
							pedidos = (ArrayList<ConsultaOnLinePedido>) mensagem.obj;
							// carregarInformacoes fills the list and the totals before the result
							// area is made visible.
							carregarInformacoes(pedidos);
							info.setVisibility(View.VISIBLE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_FAILED: {
							telaMensagem("Consulta pedidos", "Ocorreu um erro ao tentar buscar as informações no servidor.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_NO_INTERNET: {
							telaMensagem("Consulta pedidos",
									"Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
					}
				}
			}
		};

		clienteHandle = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				synchronized (mensagem) {
					// Same result-code handling as pedidoHandle, applied to the financial-position
					// area of tab 0.
					LinearLayout info = (LinearLayout) dadosLayout.findViewById(R.id.layoutDados);
					switch (mensagem.arg1) {
						case WebService.OPERATION_COMPLETED: {
							PosicaoFinanceiraItem registro = (PosicaoFinanceiraItem) mensagem.obj;
							carregarPosicaoFinanceira(registro);
							info.setVisibility(View.VISIBLE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_FAILED: {
							telaMensagem("Posição financeira", "Ocorreu um erro ao tentar buscar as informações no servidor.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_NO_INTERNET: {
							telaMensagem("Posição financeira",
									"Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
					}
				}
			}
		};

		// Has no result area to hide: success opens the details dialog, and failures only show a
		// message.
		detalheHandle = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				synchronized (mensagem) {
					switch (mensagem.arg1) {
						case WebService.OPERATION_COMPLETED: {
							ConsultaOnLinePedido registro = (ConsultaOnLinePedido) mensagem.obj;
							carregaDetalhesPedido(registro);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_FAILED: {
							telaMensagem("Detalhar pedido", "Ocorreu um erro ao tentar buscar as informações no servidor.");
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_NO_INTERNET: {
							telaMensagem("Detalhar pedido",
									"Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
							progressDlg.dismiss();
							break;
						}
					}
				}
			}
		};

		// Receives the result of the SessaoService started by buscarSessao and runs the query for
		// whichever tab is showing when the result arrives. A tab switch during the session call
		// therefore changes which query runs.
		filtroHandler = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				synchronized (mensagem) {
					switch (mensagem.arg1) {
						case WebService.OPERATION_COMPLETED: {
							if (tabHost.getCurrentTab() == 0) {
								visualizarPosicaoFinanceira();
							} else if (tabHost.getCurrentTab() == 1) {
								visualizarPedido();
							} else if (tabHost.getCurrentTab() == 2) {
								visualizarProntaEntrega();
							}
							break;
						}
						// Only completion and no-internet are handled here; other codes do
						// nothing. No progress dialog is open yet at this point, so none needs
						// dismissing.
						case WebService.OPERATION_NO_INTERNET: {
							telaMensagem("Sessão",
									"Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
							break;
						}
					}
				}
			}
		};

		// Fed by ConsultaLocalService. The result code sets the factory's local flag, and obj
		// carries the handler that buscarSessao passed in, which SessaoService then reports to.
		sessionHandler = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				synchronized (mensagem) {
					switch (mensagem.arg1) {
						case WebService.OPERATION_LOCAL_SERVICE_OK: {
							Application.fabrica.setLocal(true);
							SessaoService service = new SessaoService((Handler) mensagem.obj);
							service.start();
							break;
						}
						case WebService.OPERATION_LOCAL_SERVICE_OFF: {
							Application.fabrica.setLocal(false);
							SessaoService service = new SessaoService((Handler) mensagem.obj);
							service.start();
							break;
						}
					}
				}
			}
		};

		// Like pedidoHandle, plus OPERATION_DISABLED, whose obj is the message text shown to the
		// user.
		prontaEntregaHandle = new Handler() {
			@Override
			public void handleMessage(Message mensagem) {
				synchronized (mensagem) {
					LinearLayout info = (LinearLayout) prontaentrega.findViewById(R.id.layoutProdutosProntaEntrega);
					switch (mensagem.arg1) {
						case WebService.OPERATION_COMPLETED: {
							prontaEntregas = (ArrayList<ConsultaOnLineProntaEntrega>) mensagem.obj;
							carregarInformacoesProntaEntrega(prontaEntregas);
							info.setVisibility(View.VISIBLE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_FAILED: {
							telaMensagem("Consulta pronta entrega", "Ocorreu um erro ao tentar buscar as informações no servidor.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_NO_INTERNET: {
							telaMensagem("Consulta pronta entrega",
									"Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
						case WebService.OPERATION_DISABLED: {
							telaMensagem("Consulta pronta entrega", (String) mensagem.obj);
							info.setVisibility(View.GONE);
							progressDlg.dismiss();
							break;
						}
					}
				}
			}
		};

		// A TabHost found with findViewById needs setup() before any addTab call.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dadosLayout = (LinearLayout) findViewById(R.id.dadosclientes);
		inflater.inflate(R.layout.consultaonlinecliente, dadosLayout);

		// The order in which tabs are added fixes the indexes used throughout: 0 cliente, 1
		// pedido, 2 prontaentrega.
		TabSpec spec = tabHost.newTabSpec("cliente").setIndicator("Posição financeira", null).setContent(R.id.dadosclientes);
		tabHost.addTab(spec);

		consultapedido = (LinearLayout) findViewById(R.id.consultapedido);
		inflater.inflate(R.layout.consultaonlinepedido, consultapedido);

		spec = tabHost.newTabSpec("pedido").setIndicator("Pedidos", null).setContent(R.id.consultapedido);
		tabHost.addTab(spec);
		
		// The container is looked up even when the tab is hidden; it only receives content when
		// the setting is on.
		prontaentrega = (LinearLayout) findViewById(R.id.prontaentrega);
		
		if (exibirAbaProntaEntrega) {
			inflater.inflate(R.layout.consultaonlineprontaentrega, prontaentrega);
			
			spec = tabHost.newTabSpec("prontaentrega").setIndicator("Pronta Entrega", null).setContent(R.id.prontaentrega);
			tabHost.addTab(spec);
		}
		
		// A true "prontaentrega" intent extra opens the third tab directly; otherwise the
		// financial tab comes first.
		if (getIntent().getBooleanExtra("prontaentrega", false)) {
			tabHost.setCurrentTab(2);
		} else {
			tabHost.setCurrentTab(0);
		}

		// Keeps the menu items and the shared customer in step with the tab. Detail and legend are
		// visible on tab 1 only.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				if (tabHost.getCurrentTab() == 0) {
					menu.findItem(R.id.menu_detalhe).setVisible(false);
					menu.findItem(R.id.menu_legenda).setVisible(false);

					// When the other tab picked a different customer, its name and key are copied
					// into this tab's field and this tab's query reruns. Example: choose a
					// customer on Pedidos and switch to Posição financeira. edtCliente's key no
					// longer equals clienteSelecionado's, so the fields are copied and the
					// financial query starts directly, without the session step of
					// menu_visualizar.
					if (clienteSelecionado != null) {
						if (!edtCliente.getKeyValue().equals(clienteSelecionado.getKeyvalue())) {
							edtCliente.setText(edtClientePedido.getText().toString());
							edtCliente.setKeyValue(edtClientePedido.getKeyValue());
							visualizarPosicaoFinanceira();
						}
					}
				} else if (tabHost.getCurrentTab() == 1) {
					menu.findItem(R.id.menu_detalhe).setVisible(true);
					menu.findItem(R.id.menu_legenda).setVisible(true);

					// Mirror of the tab 0 branch: the financial tab's customer is copied over and
					// the order query reruns.
					if (clienteSelecionado != null) {
						if (!edtClientePedido.getKeyValue().equals(clienteSelecionado.getKeyvalue())) {
							edtClientePedido.setText(edtCliente.getText().toString());
							edtClientePedido.setKeyValue(edtCliente.getKeyValue());
							visualizarPedido();
						}
					}
				} else if (tabHost.getCurrentTab() == 2) {
					menu.findItem(R.id.menu_detalhe).setVisible(false);
					menu.findItem(R.id.menu_legenda).setVisible(false);
				}
			}
		});

		LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.linearPrincipal);
		LinearLayout linearFiltroCliente = (LinearLayout) dadosLayout.findViewById(R.id.layoutFiltro);
		// Each tab layout has its own view with id layoutFiltro, so the lookup is scoped to the
		// tab container to get the right one.
		LinearLayout linearFiltroPedido = (LinearLayout) consultapedido.findViewById(R.id.layoutFiltro);
		
		// Stays null when the third tab is hidden, which is why every use below is guarded.
		LinearLayout linearFiltroProntaEntrega = null;
		if (exibirAbaProntaEntrega)
			linearFiltroProntaEntrega = (LinearLayout) prontaentrega.findViewById(R.id.layoutFiltro);
		
		LinearLayout rodape = (LinearLayout) linearPrincipal.findViewById(R.id.layoutRodape);

		// Application.tipo chooses one of three color themes for the action bar, backgrounds and
		// footer; any other value keeps the layout defaults.
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
			linearPrincipal.setBackgroundResource(R.color.greenbg);
			linearFiltroCliente.setBackgroundResource(R.color.greenfilter);
			linearFiltroPedido.setBackgroundResource(R.color.greenfilter);

			if (exibirAbaProntaEntrega)
				linearFiltroProntaEntrega.setBackgroundResource(R.color.greenfilter);
			rodape.setBackgroundResource(R.drawable.bottom_bar);
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
			linearPrincipal.setBackgroundResource(R.color.bluebg);
			linearFiltroCliente.setBackgroundResource(R.color.bluefilter);
			linearFiltroPedido.setBackgroundResource(R.color.bluefilter);

			if (exibirAbaProntaEntrega)
				linearFiltroProntaEntrega.setBackgroundResource(R.color.bluefilter);
			rodape.setBackgroundResource(R.drawable.bottom_bar_blue);
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
			linearPrincipal.setBackgroundResource(R.color.graybg);
			linearFiltroCliente.setBackgroundResource(R.color.grayfilter);
			linearFiltroPedido.setBackgroundResource(R.color.grayfilter);

			if (exibirAbaProntaEntrega)
				linearFiltroProntaEntrega.setBackgroundResource(R.color.grayfilter);

			rodape.setBackgroundResource(R.drawable.bottom_bar_gray);
		}

		// Hides the icon and title so the action bar shows only the menu items.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		// The customer field is read-only. A click opens the search dialog, which sets both the
		// text and the key.
		edtCliente = (ButtonEdit) dadosLayout.findViewById(R.id.edtCliente);
		edtCliente.setTextEnabled(false);
		edtCliente.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tab index 0 tells the dialog's OK handler to fill edtCliente.
				pesquisarCliente(0, false);
			}
		});
		edtCliente.setTextColor(Color.BLACK);

		txtNomeCliente = (TextView) dadosLayout.findViewById(R.id.txtNomeCliente);
		txtCNPJ = (TextView) dadosLayout.findViewById(R.id.txtCNPJ);
		txtCidade = (TextView) dadosLayout.findViewById(R.id.txtCidade);
		txtUF = (TextView) dadosLayout.findViewById(R.id.txtUF);
		txtFone = (TextView) dadosLayout.findViewById(R.id.txtFone);
		txtNumeroCompras = (TextView) dadosLayout.findViewById(R.id.txtNumeroCompras);
		txtLimiteCredito = (TextView) dadosLayout.findViewById(R.id.txtLimiteCredito);
		txtMaiorCompra = (TextView) dadosLayout.findViewById(R.id.txtMaiorCompra);
		txtChequesVencer = (TextView) dadosLayout.findViewById(R.id.txtChequesVencer);
		txtDataMaiorCompra = (TextView) dadosLayout.findViewById(R.id.txtDataMaiorCompra);
		txtChequesDevolvidos = (TextView) dadosLayout.findViewById(R.id.txtChequesDevolvidos);
		txtDataUltimaCompra = (TextView) dadosLayout.findViewById(R.id.txtDataUltimaCompra);
		txtDuplicatasVencer = (TextView) dadosLayout.findViewById(R.id.txtDuplicatasVencer);
		txtNumeroAtrasos = (TextView) dadosLayout.findViewById(R.id.txtNumeroAtrasos);
		txtDuplicatasVencidas = (TextView) dadosLayout.findViewById(R.id.txtDuplicatasVencidas);
		txtMaiorAtraso = (TextView) dadosLayout.findViewById(R.id.txtMaiorAtraso);
		txtPedidos = (TextView) dadosLayout.findViewById(R.id.txtPedidos);
		txtDebitoTotal = (TextView) dadosLayout.findViewById(R.id.txtDebitoTotal);
		txtMaiorDebitoAcumulado = (TextView) dadosLayout.findViewById(R.id.txtMaiorDebitoAcumulado);
		txtNumeroPagtoCartorio = (TextView) dadosLayout.findViewById(R.id.txtNumeroPagtoCartorio);
		txtNumeroProtestosDevolvidos = (TextView) dadosLayout.findViewById(R.id.txtNumeroProtestosDevolvidos);
		txtEnviadoRepresentante = (TextView) dadosLayout.findViewById(R.id.txtEnviadoRepresentante);
		txtNumeroPedidosCancelados = (TextView) dadosLayout.findViewById(R.id.txtNumeroPedidosCancelados);
		txtIndenizacoes = (TextView) dadosLayout.findViewById(R.id.txtIndenizacoes);
		txtDevolucoes = (TextView) dadosLayout.findViewById(R.id.txtDevolucoes);
		txtDataCadastro = (TextView) dadosLayout.findViewById(R.id.txtDataCadastro);
		txtLimiteCreditoDisponivel = (TextView) dadosLayout.findViewById(R.id.txtLimiteCreditoDisponivel);

		edtClientePedido = (ButtonEdit) consultapedido.findViewById(R.id.edtCliente);
		edtClientePedido.setTextEnabled(false);
		// Tab index 1 routes the chosen customer to edtClientePedido.
		edtClientePedido.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pesquisarCliente(1, false);
			}
		});
		edtClientePedido.setTextColor(Color.BLACK);

		edtNumeroPedido = (EditText) consultapedido.findViewById(R.id.edtNumeroPedido);
		edtPedidoCliente = (EditText) consultapedido.findViewById(R.id.edtPedidoCliente);
		spnSituacao = (Spinner) consultapedido.findViewById(R.id.spnSituacao);

		// visualizarPedido matches these labels by exact text to build the situation code. A label
		// changed here must also change there, or it falls back to "T".
		ArrayAdapter<String> adapterSituacao = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] { "Todos",
			"Faturado", "Parcialmente Faturado", "Em produção", "Parcialmente Programado", "Bloqueado", "Devolvido", "Cancelado",
			"Desbloqueado", "Estocado", "Parcialmente Estocado" });
		adapterSituacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSituacao.setAdapter(adapterSituacao);
		// The default filter is index 1, "Faturado"; limparFiltrosPedido restores the same index.
		spnSituacao.setSelection(1);

		edtEmissaoInicio = (DateEdit) consultapedido.findViewById(R.id.edtEmissaoInicio);
		edtEmissaoFim = (DateEdit) consultapedido.findViewById(R.id.edtEmissaoFim);
		edtFaturamentoInicio = (DateEdit) consultapedido.findViewById(R.id.edtFaturamentoInicio);
		edtFaturamentoFim = (DateEdit) consultapedido.findViewById(R.id.edtFaturamentoFim);
		edtEntregaInicio = (DateEdit) consultapedido.findViewById(R.id.edtEntregaInicio);
		edtEntregaFim = (DateEdit) consultapedido.findViewById(R.id.edtEntregaFim);

		txtQtdRegistros = (TextView) consultapedido.findViewById(R.id.txtQtdRegistros);
		txtTotalPares = (TextView) consultapedido.findViewById(R.id.txtTotalPares);
		txtValorTotal = (TextView) consultapedido.findViewById(R.id.txtValorTotal);

		listRelatorio = (ListView) consultapedido.findViewById(R.id.listRelatorio);

		// Ready-delivery filters are only wired when the tab exists; their fields stay null
		// otherwise.
		if (exibirAbaProntaEntrega) {
			edtProdutoProntaEntrega = (ButtonEdit) prontaentrega.findViewById(R.id.edtRefProntaEntrega);
			edtProdutoProntaEntrega.setTextEnabled(false);
			edtProdutoProntaEntrega.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pesquisarProduto();
				}
			});
			edtProdutoProntaEntrega.setTextColor(Color.BLACK);

			edtMarcaProntaEntrega = (ButtonEdit) prontaentrega.findViewById(R.id.edtMarcaProntaEntrega);
			edtMarcaProntaEntrega.setTextEnabled(false);
			edtMarcaProntaEntrega.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pesquisarMarca();
				}
			});
			edtMarcaProntaEntrega.setTextColor(Color.BLACK);

			edtLinhaProntaEntrega = (ButtonEdit) prontaentrega.findViewById(R.id.edtLinhaProntaEntrega);
			edtLinhaProntaEntrega.setTextEnabled(false);
			edtLinhaProntaEntrega.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pesquisarLinha();
				}
			});
			edtLinhaProntaEntrega.setTextColor(Color.BLACK);

			edtPadronizProntaEntrega = (ButtonEdit) prontaentrega.findViewById(R.id.edtPadProntaEntrega);
			edtPadronizProntaEntrega.setTextEnabled(false);
			edtPadronizProntaEntrega.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The padronização list depends on the chosen reference, so the picker shows a
					// message instead of opening when no reference is chosen.
					if (produtoSelecionado != null)
						pesquisarPadronizacao();
					else
						telaMensagem("Selecionar padronização",
								"É necessário informa uma referência antes de escolher a padronização.");
				}
			});
			edtPadronizProntaEntrega.setTextColor(Color.BLACK);

			listProntaEntrega = (ListView) prontaentrega.findViewById(R.id.listRelatProntaEntrega);
		}
	}

	/**
	 * Sets detail and legend visibility for the current tab and stores the menu. The tab listener
	 * uses that stored reference to change the same items later.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (tabHost.getCurrentTab() == 0) {
			menu.findItem(R.id.menu_detalhe).setVisible(false);
			menu.findItem(R.id.menu_legenda).setVisible(false);
		} else if (tabHost.getCurrentTab() == 1) {
			menu.findItem(R.id.menu_detalhe).setVisible(true);
			menu.findItem(R.id.menu_legenda).setVisible(true);
		} else if (tabHost.getCurrentTab() == 2) {
			menu.findItem(R.id.menu_detalhe).setVisible(false);
			menu.findItem(R.id.menu_legenda).setVisible(false);
		}

		this.menu = menu;
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Back returns false without calling super, so the default back handling never starts and the
	 * screen is left through menu_voltar.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tipo 3 inflates a separate menu resource; the item ids used below are looked up in whichever
	 * menu was inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		if (Application.tipo != 3) {
			inflater.inflate(R.menu.menu_consulta_online, menu);
		} else {
			inflater.inflate(R.menu.menu_consulta_online_new, menu);
		}
		return true;
	}

	/**
	 * Handles every item and always returns true.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_voltar: {
				finish();
				break;
			}
			case R.id.menu_legenda: {
				// Inflated fresh on each tap and shown in a new dialog whose OK button only closes
				// it.
				layoutLegenda = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.legenda, null);
				adbPreco = new AlertDialog.Builder(this).setView(layoutLegenda).setTitle("Legenda das situações")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
				adbPreco.show();
				break;
			}
			case R.id.menu_detalhe: {
				// Details need a loaded, non-empty list and a row chosen in the adapter. A value
				// of -1 means no row is chosen, and then nothing happens.
				if (pedidos != null && pedidos.size() > 0) {
					int pedidoSelecionado = ((ConsultaOnLinePedidoAdapter) listRelatorio.getAdapter()).getPedidoSelecionado();
					if (pedidoSelecionado > -1) {
						pedidoDetalhe = (ConsultaOnLinePedido) ((ConsultaOnLinePedidoAdapter) listRelatorio.getAdapter())
							.getItem(pedidoSelecionado);
						// The details service is asked for the order number of the chosen row.
						detalharPedido(pedidoDetalhe.getNumeroPedido());
					}
				}
				break;
			}
			case R.id.menu_limpar: {
				if (tabHost.getCurrentTab() == 0) {
					limparFiltrosPosicaoFinanceira();
				} else if (tabHost.getCurrentTab() == 1) {
					limparFiltrosPedido();
				} else if (tabHost.getCurrentTab() == 2) {
					limparFiltrosProntaEntrega();
				}
				break;
			}
			case R.id.menu_visualizar: {
				// Every query goes through a session first; filtroHandler picks the tab's query
				// once the session is ready.
				buscarSessao(filtroHandler);
				break;
			}
		}
		return true;
	}

	/**
	 * Needs a chosen customer. The service starts before the dialog is built, and this works
	 * because clienteHandle runs on this same main thread. It cannot run until this method
	 * returns, by which time progressDlg is already assigned and shown.
	 */
	public void visualizarPosicaoFinanceira() {
		if (clienteSelecionado != null) {
			PosicaoFinanceiraService service = new PosicaoFinanceiraService(clienteHandle, clienteSelecionado.getKeyvalue());
			service.start();
			progressDlg = new ProgressDialog(ctx);
			progressDlg.setMessage("Buscando informações no servidor.");
			progressDlg.setTitle("Aguarde");
			progressDlg.setCancelable(false);
			progressDlg.show();
		} else {
			telaMensagem("Posição financeira", "Informe o nome do cliente que deseja pesquisar.");
		}
	}

	/**
	 * Turns the filter widgets into the string arguments of ConsultaOnLinePedidoService; any
	 * filter left empty is sent as the text "null".
	 */
	public void visualizarPedido() {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

		// Maps the spinner label to a one-letter code, and a label not listed keeps "T". Example:
		// "Parcialmente Programado" gives "M" and "Desbloqueado" gives "N".
		String situacao = "T";

		if (spnSituacao.getSelectedItem().toString().equals("Todos")) {
			situacao = "T";
		} else if (spnSituacao.getSelectedItem().toString().equals("Faturado")) {
			situacao = "F";
		} else if (spnSituacao.getSelectedItem().toString().equals("Parcialmente Faturado")) {
			situacao = "I";
		} else if (spnSituacao.getSelectedItem().toString().equals("Em produção")) {
			situacao = "P";
		} else if (spnSituacao.getSelectedItem().toString().equals("Bloqueado")) {
			situacao = "B";
		} else if (spnSituacao.getSelectedItem().toString().equals("Devolvido")) {
			situacao = "D";
		} else if (spnSituacao.getSelectedItem().toString().equals("Cancelado")) {
			situacao = "C";
		} else if (spnSituacao.getSelectedItem().toString().equals("Desbloqueado")) {
			situacao = "N";
		} else if (spnSituacao.getSelectedItem().toString().equals("Estocado")) {
			situacao = "E";
		} else if (spnSituacao.getSelectedItem().toString().equals("Parcialmente Estocado")) {
			situacao = "S";
		} else if (spnSituacao.getSelectedItem().toString().equals("Parcialmente Programado")) {
			situacao = "M";
		}

		String emissaoInicio;
		// A date field whose text still shows only separators and spaces counts as empty.
		// Otherwise its date goes out in the dd.MM.yyyy format. The same rule applies to all six
		// date filters.
		if (edtEmissaoInicio.getText().equals("  /  /    ")) {
			emissaoInicio = "null";
		} else {
			emissaoInicio = format.format(edtEmissaoInicio.getData());
		}

		String emissaoFim;
		if (edtEmissaoFim.getText().equals("  /  /    ")) {
			emissaoFim = "null";
		} else {
			emissaoFim = format.format(edtEmissaoFim.getData());
		}

		String faturamentoInicio;
		if (edtFaturamentoInicio.getText().equals("  /  /    ")) {
			faturamentoInicio = "null";
		} else {
			faturamentoInicio = format.format(edtFaturamentoInicio.getData());
		}

		String faturamentoFim;
		if (edtFaturamentoFim.getText().equals("  /  /    ")) {
			faturamentoFim = "null";
		} else {
			faturamentoFim = format.format(edtFaturamentoFim.getData());
		}

		String entregaInicio;
		if (edtEntregaInicio.getText().equals("  /  /    ")) {
			entregaInicio = "null";
		} else {
			entregaInicio = format.format(edtEntregaInicio.getData());
		}

		String entregaFim;
		if (edtEntregaFim.getText().equals("  /  /    ")) {
			entregaFim = "null";
		} else {
			entregaFim = format.format(edtEntregaFim.getData());
		}

		String numero;
		// An empty order number becomes "null"; any typed text is sent as is. The client order
		// number below follows the same rule.
		if (edtNumeroPedido.getText().toString().equals("")) {
			numero = "null";
		} else {
			numero = edtNumeroPedido.getText().toString();
		}

		String numeroCliente;
		if (edtPedidoCliente.getText().toString().equals("")) {
			numeroCliente = "null";
		} else {
			numeroCliente = edtPedidoCliente.getText().toString();
		}

		// The customer filter is the factory code of the local record found by the chosen key, not
		// the key itself; when no record is found it stays "null".
		String cliente = "null";
		if (clienteSelecionado != null) {
			ClienteController control = new ClienteController();
			Cliente dados = control.buscarCodigo(Long.valueOf(clienteSelecionado.getKeyvalue()));

			if (dados == null)
				cliente = "null";
			else
				cliente = String.valueOf(dados.getCodigoFabrica());
		}

		String pre;
		int rep;
		// Under factory type "P" the preposto code is sent too; otherwise pre is "null". rep is
		// the representante code in both cases.
		if (Application.fabrica.getTipo().equals("P")) {
			pre = Integer.toString(Application.preposto.getCodigo());
			rep = Application.representante.getCodigo();
		} else {
			pre = "null";
			rep = Application.representante.getCodigo();
		}

		// Arguments follow the order of the service constructor, and pedidoHandle receives the
		// result.
		ConsultaOnLinePedidoService service = new ConsultaOnLinePedidoService(pedidoHandle, rep, pre, situacao, numero,
			numeroCliente, cliente, emissaoInicio, emissaoFim, faturamentoInicio, faturamentoFim, entregaInicio, entregaFim);
		service.start();
		progressDlg = new ProgressDialog(ctx);
		progressDlg.setMessage("Buscando informações no servidor.");
		progressDlg.setTitle("Aguarde");
		progressDlg.setCancelable(false);
		progressDlg.show();
	}

	/**
	 * Asks the details service for one order by its number; on success, detalheHandle opens the
	 * details dialog.
	 */
	public void detalharPedido(String codigoPedidoFabrica) {
		ConsultaOnLinePedidoDetalheService service = new ConsultaOnLinePedidoDetalheService(detalheHandle, codigoPedidoFabrica);
		service.start();
		progressDlg = new ProgressDialog(ctx);
		progressDlg.setMessage("Buscando informações no servidor.");
		progressDlg.setTitle("Aguarde");
		progressDlg.setCancelable(false);
		progressDlg.show();
	}

	/**
	 * Also clears the shared customer, so the order tab loses its customer filter too. The data
	 * area becomes INVISIBLE and keeps its space, whereas failures set GONE.
	 */
	public void limparFiltrosPosicaoFinanceira() {
		edtCliente.setText("");
		edtCliente.setKeyValue("");

		clienteSelecionado = null;

		LinearLayout info = (LinearLayout) dadosLayout.findViewById(R.id.layoutDados);
		info.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets every order filter, including the shared customer and the spinner's default index 1;
	 * setData(null) empties the date fields.
	 */
	public void limparFiltrosPedido() {
		edtClientePedido.setText("");
		edtClientePedido.setKeyValue("");

		clienteSelecionado = null;

		edtNumeroPedido.setText("");
		edtPedidoCliente.setText("");
		spnSituacao.setSelection(1);

		edtEmissaoInicio.setData(null);
		edtEmissaoFim.setData(null);
		edtFaturamentoInicio.setData(null);
		edtFaturamentoFim.setData(null);
		edtEntregaInicio.setData(null);
		edtEntregaFim.setData(null);

		LinearLayout info = (LinearLayout) consultapedido.findViewById(R.id.layoutPedidos);
		info.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drops all four ready-delivery selections; the padronização picker then refuses to open until
	 * a reference is chosen again.
	 */
	public void limparFiltrosProntaEntrega() {
		edtProdutoProntaEntrega.setText("");
		edtProdutoProntaEntrega.setKeyValue("");
		produtoSelecionado = null;
		edtPadronizProntaEntrega.setText("");
		edtPadronizProntaEntrega.setKeyValue("");
		padronizacaoSelecionada = null;
		edtMarcaProntaEntrega.setText("");
		edtMarcaProntaEntrega.setKeyValue("");
		marcaSelecionada = null;
		edtLinhaProntaEntrega.setText("");
		edtLinhaProntaEntrega.setKeyValue("");
		linhaSelecionada = null;

		LinearLayout spProdutosProntaEntrega = (LinearLayout) prontaentrega.findViewById(R.id.layoutProdutosProntaEntrega);
		spProdutosProntaEntrega.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the customer search for the given tab (0 financial, 1 orders), scoped by the user's
	 * role. Under factory type "P" the preposto code is passed and rep stays 0; otherwise the
	 * representante code is passed with pre at 0.
	 */
	private void pesquisarCliente(final int tab, final boolean checklist) {
		int rep = 0;
		int pre = 0;

		if (Application.fabrica.getTipo().equals("P")) {
			pre = Application.preposto.getCodigo();
		} else {
			rep = Application.representante.getCodigo();
		}

		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar cliente");

		pesquisaCliente = new PesquisaCliente(this, false, rep, pre, checklist);
		selecao.setView(pesquisaCliente);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With checklist true, OK does nothing here; both callers in this class pass
				// false.
				if (!checklist) {
					if (pesquisaCliente.lista.getSelected() > -1) {
						// The selection is stored before the local lookup. It therefore changes
						// even when the lookup finds no record, in which case the field text stays
						// as it was.
						clienteSelecionado = pesquisaCliente.lista.getSelectedItem();

						ClienteController control = new ClienteController();
						Cliente cliente = control.buscarCodigo(Long.valueOf(clienteSelecionado.getKeyvalue()));

						if (cliente != null) {
							// Only the calling tab's field is filled; the other tab picks up the
							// customer through the tab listener.
							if (tab == 0) {
								edtCliente.setText(cliente.getNome());
								edtCliente.setKeyValue(String.valueOf(cliente.getCodigo()));
							} else if (tab == 1) {
								edtClientePedido.setText(cliente.getNome());
								edtClientePedido.setKeyValue(String.valueOf(cliente.getCodigo()));
							}
						}
					} else {
						telaMensagem("Selecionar cliente", "Nenhum cliente pesquisado.");
					}
				}
			}
		});
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		});
		selecao.show();
	}

	/**
	 * Plain dialog with a title, a message and an OK button that only closes it; every error and
	 * warning here goes through it.
	 */
	private final void telaMensagem(String titulo, String msg) {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(titulo).setMessage(msg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
		dlg.show();
	}

	/**
	 * With a local web service address configured, ConsultaLocalService checks it and reports to
	 * sessionHandler. That handler records the result in the local flag and then starts
	 * SessaoService with the given handler. Without an address, the flag is cleared and
	 * SessaoService starts at once. Either way, the given handler gets the session result.
	 */
	private void buscarSessao(Handler handler) {
		if (Application.fabrica.getWebserviceLocal().length() > 0) {
			ConsultaLocalService service = new ConsultaLocalService(sessionHandler, Application.fabrica.getCnpj(),
				Application.fabrica.getWebserviceLocal(), handler);
			service.start();
		} else {
			Application.fabrica.setLocal(false);
			SessaoService service = new SessaoService(handler);
			service.start();
		}
	}

	/**
	 * Fills tab 0 from one record, and a null record leaves the previous values in place. Money
	 * values use two decimals with grouping, counts use String.valueOf, and a null date shows as
	 * empty text.
	 */
	public void carregarPosicaoFinanceira(PosicaoFinanceiraItem registro) {
		if (registro != null) {
			txtNomeCliente.setText(registro.getNomeCliente());
			txtCNPJ.setText(registro.getCnpj());
			txtCidade.setText(registro.getCidade());
			txtUF.setText(registro.getUf());
			txtFone.setText(registro.getFone());
			txtNumeroCompras.setText(String.valueOf(registro.getNumeroCompras()));
			txtLimiteCredito.setText(doublef.format(registro.getLimiteCredito()));
			txtMaiorCompra.setText(doublef.format(registro.getMaiorCompra()));
			txtChequesVencer.setText(doublef.format(registro.getChequesVencer()));
			if (registro.getDataMaiorCompra() != null) {
				txtDataMaiorCompra.setText(datef.format(registro.getDataMaiorCompra()));
			} else {
				txtDataMaiorCompra.setText("");
			}
			txtChequesDevolvidos.setText(doublef.format(registro.getChequesDevolvidos()));
			if (registro.getDataUltimaCompra() != null) {
				txtDataUltimaCompra.setText(datef.format(registro.getDataUltimaCompra()));
			} else {
				txtDataUltimaCompra.setText("");
			}
			txtDuplicatasVencer.setText(doublef.format(registro.getDuplicatasVencer()));
			txtNumeroAtrasos.setText(String.valueOf(registro.getNumeroAtrasos()));
			txtDuplicatasVencidas.setText(doublef.format(registro.getDuplicatasVencidas()));
			txtMaiorAtraso.setText(String.valueOf(registro.getMaiorAtraso()));
			txtPedidos.setText(doublef.format(registro.getPedidos()));
			txtDebitoTotal.setText(doublef.format(registro.getDebitoTotal()));
			txtMaiorDebitoAcumulado.setText(doublef.format(registro.getMaiorDebitoAcumulado()));
			txtNumeroPagtoCartorio.setText(String.valueOf(registro.getNumeroPagtoCartorio()));
			txtNumeroProtestosDevolvidos.setText(String.valueOf(registro.getNumeroProtestosDevolvidos()));
			txtEnviadoRepresentante.setText(String.valueOf(registro.getEnviadoRepresentante()));
			txtNumeroPedidosCancelados.setText(String.valueOf(registro.getNumeroPedidosCancelados()));
			txtIndenizacoes.setText(String.valueOf(registro.getIndenizacoes()));
			txtDevolucoes.setText(String.valueOf(registro.getDevolucoes()));
			if (registro.getDataCadastro() != null) {
				txtDataCadastro.setText(datef.format(registro.getDataCadastro()));
			} else {
				txtDataCadastro.setText("");
			}
			txtLimiteCreditoDisponivel.setText(doublef.format(registro.getLimiteCreditoDisponivel()));
		}
	}

	/**
	 * Sets the list adapter and sums pairs and totals over all rows. Example: two orders of 12 and
	 * 24 pairs, worth 100.5 and 200, show "Pedidos: 2", "Pares: 36" and a total of 300.50 with the
	 * locale's separators. An empty list gives zero for all three.
	 */
	public void carregarInformacoes(ArrayList<ConsultaOnLinePedido> registros) {
		listRelatorio.setAdapter(new ConsultaOnLinePedidoAdapter(this, registros));

		Double pares = 0.0;
		Double total = 0.0;

		for (int i = 0; i < registros.size(); i++) {
			pares += registros.get(i).getPares();
			total += registros.get(i).getTotal();
		}

		txtQtdRegistros.setText("Pedidos: " + registros.size());
		txtTotalPares.setText("Pares: " + intf.format(pares));
		txtValorTotal.setText("Total: " + doublef.format(total));
	}

	/**
	 * Builds a new details dialog for each order. It inflates the layout, binds the field
	 * references to it, shows it, then fills it from registro and lists its items. Both registro
	 * dates go straight to datef with no null check, so the service has to supply them.
	 */
	public void carregaDetalhesPedido(ConsultaOnLinePedido registro) {
		layoutDetalhes = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.consultaonlinepedidodetalhes, null);
		layoutDetalhes.setPadding(10, 10, 10, 10);
		adbPreco = new AlertDialog.Builder(this).setView(layoutDetalhes).setTitle("Detalhes do pedido")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();

		txtNumPedidoDetalhe = (TextView) layoutDetalhes.findViewById(R.id.txtNumPedido);
		txtPreposto = (TextView) layoutDetalhes.findViewById(R.id.txtPreposto);
		txtNomeClienteDetalhe = (TextView) layoutDetalhes.findViewById(R.id.txtNomeCliente);
		txtPedidoCliente = (TextView) layoutDetalhes.findViewById(R.id.txtPedidoCliente);
		txtTransportadora = (TextView) layoutDetalhes.findViewById(R.id.txtTransportadora);
		txtTabelaPrazo = (TextView) layoutDetalhes.findViewById(R.id.txtTabelaPrazo);
		txtTabelaPreco = (TextView) layoutDetalhes.findViewById(R.id.txtTabelaPreco);
		txtDigitacao = (TextView) layoutDetalhes.findViewById(R.id.txtDigitacao);
		txtEmissao = (TextView) layoutDetalhes.findViewById(R.id.txtEmissao);
		txtPares = (TextView) layoutDetalhes.findViewById(R.id.txtPares);
		txtTotal = (TextView) layoutDetalhes.findViewById(R.id.txtTotal);
		txtValorAcrescimo = (TextView) layoutDetalhes.findViewById(R.id.txtValorAcrescimo);
		txtAcrescimo = (TextView) layoutDetalhes.findViewById(R.id.txtAcrescimo);
		txtValorDesconto = (TextView) layoutDetalhes.findViewById(R.id.txtValorDesconto);
		txtDesconto = (TextView) layoutDetalhes.findViewById(R.id.txtDesconto);
		listItens = (ListView) layoutDetalhes.findViewById(R.id.listItens);

		// Shown before the texts are set; the views are already bound, so filling them afterwards
		// still updates the visible dialog.
		adbPreco.show();

		txtNumPedidoDetalhe.setText(registro.getNumeroPedido());
		txtPreposto.setText(registro.getPreposto());
		txtNomeClienteDetalhe.setText(registro.getNome());
		txtPedidoCliente.setText(registro.getPedidoCliente());
		txtTransportadora.setText(registro.getTransportadora());
		txtTabelaPrazo.setText(registro.getTabelaPrazo());
		txtTabelaPreco.setText(registro.getTabelaPreco());
		txtDigitacao.setText(datef.format(registro.getDataDigitacao()));
		txtEmissao.setText(datef.format(registro.getDataEmissao()));
		txtPares.setText(intf.format(registro.getPares()));
		txtTotal.setText(doublef.format(registro.getTotal()));
		txtValorAcrescimo.setText(doublef.format(registro.getValorAcrescimo()));
		// Percentages use perc, and their matching amounts use doublef.
		txtAcrescimo.setText(perc.format(registro.getAcrescimo()));
		txtValorDesconto.setText(doublef.format(registro.getValorDesconto()));
		txtDesconto.setText(perc.format(registro.getDesconto()));

		listItens.setAdapter(new ConsultaOnlinePedidoDetalheItemAdapter(this, registro.getItens()));
	}

	/**
	 * Only rebinds the list; unlike the order tab, there are no totals.
	 */
	public void carregarInformacoesProntaEntrega(ArrayList<ConsultaOnLineProntaEntrega> registros) {
		listProntaEntrega.setAdapter(new ConsultaOnLineProntaEntregaAdapter(this, registros));
	}

	/**
	 * Opens PesquisaMarca in a dialog. OK stores the chosen item and, when MarcaController finds
	 * its key, shows the brand's description and code in the field.
	 */
	private void pesquisarMarca() {
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar marca");
		pesquisaMarca = new PesquisaMarca(this);
		selecao.setView(pesquisaMarca);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaMarca.lista.getSelected() > -1) {
					marcaSelecionada = pesquisaMarca.lista.getSelectedItem();

					MarcaController control = new MarcaController();
					Marca marca = control.buscarCodigo(marcaSelecionada.getKeyvalue());

					if (marca != null) {
						edtMarcaProntaEntrega.setText(marca.getDescricao());
						edtMarcaProntaEntrega.setKeyValue((String.valueOf(marca.getCodigo())));
					}
				} else {
					telaMensagem("Selecionar marca", "Nenhuma marca pesquisada.");
				}
			}
		});
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		});
		selecao.show();
	}

	/**
	 * Lists every line from LinhaController in a single-choice ImageList keyed by line code. The
	 * list is kept in a field, and the confirmed item in linhaSelecionada.
	 */
	private void pesquisarLinha() {
		LinhaController control = new LinhaController();
		linhas = control.listar();

		// Sized to the list, with one item per line in the same order; an empty list gives an
		// empty dialog.
		ImageItem[] itens = new ImageItem[linhas.size()];

		for (int i = 0; i < linhas.size(); i++) {
			itens[i] = new ImageItem(null, linhas.get(i).getDescricao(), linhas.get(i).getCodigo());
		}

		AlertDialog.Builder selTabela = new AlertDialog.Builder(this);
		final ImageList listaLinha = new ImageList(this, itens);
		selTabela.setView(listaLinha);
		selTabela.setTitle("Selecione uma linha");

		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listaLinha.getSelected() > -1) {
					linhaSelecionada = listaLinha.getSelectedItem();

					LinhaController control = new LinhaController();
					Linha linha = control.buscarCodigo(linhaSelecionada.getKeyvalue());

					if (linha != null) {
						edtLinhaProntaEntrega.setText(linha.getDescricao());
						edtLinhaProntaEntrega.setKeyValue(String.valueOf(linha.getCodigo()));
					}
				} else {
					telaMensagem("Selecionar linha", "Nenhuma linha pesquisada.");
				}
			}
		});
		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		selTabela.show();
	}

	/**
	 * Offers references from ReferenciaController for the current date and the user's code:
	 * preposto under factory type "P", representante otherwise. Each ImageItem uses the reference
	 * as both caption and key, so the key goes straight to buscarReferencia.
	 */
	private void pesquisarProduto() {
		Date data = new Date();
		int rep;

		if (Application.fabrica.getTipo().equals("P")) {
			rep = Application.preposto.getCodigo();
		} else {
			rep = Application.representante.getCodigo();
		}
		ReferenciaController control = new ReferenciaController();
		produtos = control.listarReferenciaRepres(data, rep, false);
		ImageItem[] itens = new ImageItem[produtos.size()];

		for (int i = 0; i < produtos.size(); i++) {
			itens[i] = new ImageItem(null, produtos.get(i).getReferencia(), produtos.get(i).getReferencia());
		}

		AlertDialog.Builder selTabela = new AlertDialog.Builder(this);
		final ImageList listaProduto = new ImageList(this, itens);
		selTabela.setView(listaProduto);
		selTabela.setTitle("Selecione uma referência");

		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listaProduto.getSelected() > -1) {
					produtoSelecionado = listaProduto.getSelectedItem();

					ReferenciaController control = new ReferenciaController();
					Referencia referencia = control.buscarReferencia(produtoSelecionado.getKeyvalue(), false);

					if (referencia != null) {
						edtProdutoProntaEntrega.setText(referencia.getReferencia());
						edtProdutoProntaEntrega.setKeyValue(String.valueOf(referencia.getReferencia()));
					}

				} else {
					telaMensagem("Selecionar referência", "Nenhuma referência pesquisada.");
				}
			}
		});
		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		selTabela.show();
	}

	/**
	 * Builds the ready-delivery filters. The reference comes from the field text, the padronização
	 * from the field key, and brand and line from the local record of each stored selection. Any
	 * missing filter is sent as "null".
	 */
	public void visualizarProntaEntrega() {
		String referencia;
		if (edtProdutoProntaEntrega.getText().toString().equals("")) {
			referencia = "null";
		} else {
			referencia = edtProdutoProntaEntrega.getText().toString();
		}

		String padroniz;
		if (edtPadronizProntaEntrega.getText().toString().equals("")) {
			padroniz = "null";
		} else {
			// Uses the key, not the caption: the text shows the description, while the service
			// takes the padroniz code.
			padroniz = edtPadronizProntaEntrega.getKeyValue();
		}

		String marca = "null";
		if (marcaSelecionada != null) {
			MarcaController control = new MarcaController();
			Marca dados = control.buscarCodigo(marcaSelecionada.getKeyvalue());

			if (dados == null) {
				marca = "null";
			} else {
				marca = dados.getCodigo();
			}
		}

		String linha = "null";
		if (linhaSelecionada != null) {
			LinhaController control = new LinhaController();
			Linha dados = control.buscarCodigo(linhaSelecionada.getKeyvalue());

			if (dados == null) {
				linha = "null";
			} else {
				linha = dados.getCodigo();
			}
		}

		// prontaEntregaHandle receives the result, including the disabled case with its server
		// message.
		ConsultaOnLineProntaEntregaService service = new ConsultaOnLineProntaEntregaService(prontaEntregaHandle, referencia,
			padroniz, marca, linha);
		service.start();
		progressDlg = new ProgressDialog(ctx);
		progressDlg.setMessage("Buscando informações no servidor.");
		progressDlg.setTitle("Aguarde");
		progressDlg.setCancelable(false);
		progressDlg.show();
	}

	/**
	 * Lists the padronizações of the chosen reference; the click listener ensures
	 * produtoSelecionado is set. OK looks up the reference and padronização key together, shows
	 * the description and keeps the code as the field key.
	 */
	private void pesquisarPadronizacao() {
		PadronizacaoController control = new PadronizacaoController();
		padronizacoes = control.listarPadronizacaoReferencia(produtoSelecionado.getKeyvalue(), false, false);

		ImageItem[] itens = new ImageItem[padronizacoes.size()];

		for (int i = 0; i < padronizacoes.size(); i++) {
			itens[i] = new ImageItem(null, padronizacoes.get(i).getDescricao(), padronizacoes.get(i).getPadroniz());
		}

		AlertDialog.Builder selTabela = new AlertDialog.Builder(this);
		final ImageList listaPadroniz = new ImageList(this, itens);
		selTabela.setView(listaPadroniz);
		selTabela.setTitle("Selecione uma padronização");

		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listaPadroniz.getSelected() > -1) {
					padronizacaoSelecionada = listaPadroniz.getSelectedItem();

					PadronizacaoController control = new PadronizacaoController();
					Padronizacao padronizacao = control.buscarPadronizacao(produtoSelecionado.getKeyvalue(),
						padronizacaoSelecionada.getKeyvalue());

					if (padronizacao != null) {
						edtPadronizProntaEntrega.setText(padronizacao.getDescricao());
						edtPadronizProntaEntrega.setKeyValue(padronizacao.getPadroniz());
					}
				} else {
					telaMensagem("Selecionar padronização", "Nenhuma padronização pesquisada.");
				}
			}
		});
		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		selTabela.show();
	}
}
