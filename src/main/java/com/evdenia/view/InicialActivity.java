/*
 * Runs the home screen of a sales app: a login dialog, then the choice of a represented factory,
 * then a grid of icons that open the order, customer, visit, catalogue and query screens. Almost
 * every step is asynchronous. Controllers and service threads report back through the Handler
 * fields, each switching on msg.arg1, and these handlers choose the next step. A full update walks
 * a fixed chain of table imports inside webImportHandle, tracked by importacao and
 * tabelaImportacao, while monitoring starts the order, customer, visit and protocol services once
 * a session exists. State is shared through static fields of Application and through the reused
 * progress dialogs, and limparMemoria resets the order-related part after each launched screen
 * returns.
 */
package com.evdenia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.modelo.components.CheckItem;
import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.FabricaController;
import com.evdenia.controller.LoginController;
import com.evdenia.controller.MonitoramentoController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.RepresentanteFabricaController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.Conexao;
import com.evdenia.model.Connectivity;
import com.evdenia.model.SQLiteHelper;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cep;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteEndereco;
import com.evdenia.model.identidade.Envio;
import com.evdenia.model.identidade.Fabrica;
import com.evdenia.model.identidade.Icone;
import com.evdenia.model.identidade.Notificacao;
import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.Preposto;
import com.evdenia.model.identidade.Representante;
import com.evdenia.model.identidade.ResultadoSincronia;
import com.evdenia.view.adapter.IconAdapter;
import com.evdenia.view.adapter.MessageAdapter;
import com.evdenia.webservice.CaixaService;
import com.evdenia.webservice.CidadeService;
import com.evdenia.webservice.ClienteAtualizarService;
import com.evdenia.webservice.ClienteEnvioService;
import com.evdenia.webservice.ClienteGrupoService;
import com.evdenia.webservice.ClienteService;
import com.evdenia.webservice.ConfigService;
import com.evdenia.webservice.ConsultaLocalService;
import com.evdenia.webservice.DepartamentoService;
import com.evdenia.webservice.DetalheService;
import com.evdenia.webservice.FabricaListarService;
import com.evdenia.webservice.LinhaService;
import com.evdenia.webservice.ManutencaoBanco;
import com.evdenia.webservice.MarcaService;
import com.evdenia.webservice.PadronizacaoBloqueadoService;
import com.evdenia.webservice.PadronizacaoService;
import com.evdenia.webservice.PaisService;
import com.evdenia.webservice.PedidoService;
import com.evdenia.webservice.PrazoPagamentoService;
import com.evdenia.webservice.PrepostoService;
import com.evdenia.webservice.ProtocoloService;
import com.evdenia.webservice.ReferenciaBloqueadaService;
import com.evdenia.webservice.ReferenciaService;
import com.evdenia.webservice.RegiaoService;
import com.evdenia.webservice.RepresAtivoFabricaService;
import com.evdenia.webservice.RepresentanteService;
import com.evdenia.webservice.SessaoService;
import com.evdenia.webservice.SubregiaoService;
import com.evdenia.webservice.TabelaPrazoService;
import com.evdenia.webservice.TabelaPrecoService;
import com.evdenia.webservice.TipoClienteService;
import com.evdenia.webservice.TipoPedidoService;
import com.evdenia.webservice.TipoVisitaService;
import com.evdenia.webservice.UpdateApp;
import com.evdenia.webservice.VisitaEnvioService;
import com.evdenia.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every Handler below is an anonymous inner class created while the activity is constructed on the
 * main thread, so each message is handled on that thread, one at a time, after the code that
 * started the service has returned.
 */
@SuppressLint("HandlerLeak")
public class InicialActivity extends Activity {

	/**
	 * Factory currently shown. Its notification list is the one atualizarNotificacoes renders and
	 * every handler appends to. Only exibirFabrica sets it, and it copies the same object into
	 * Application.fabrica.
	 */
	private Fabrica fabrica;
	/**
	 * Both controllers are recreated by each importarRepresServidor call and reused later, by the
	 * import chain and the representative picker, to reload records after a server fetch.
	 */
	private RepresentanteFabricaController represControl;
	private PrepostoController prepControl;

	/**
	 * Lists behind the two picker dialogs. The index chosen in the ImageList is looked up in them,
	 * so they must not change while a picker is open.
	 */
	private ArrayList<Fabrica> fabricas;
	private ArrayList<Representante> representantes;
	/**
	 * Selections made in the search dialogs: one client, several checked clients when an order is
	 * copied, and the chosen order.
	 */
	public ImageItem clienteSelecionado = null;
	public ArrayList<CheckItem> clientesSelecionados = new ArrayList<>();
	public ImageItem pedidoSelecionado = null;

	private PesquisaCliente pesquisaCliente;
	private PesquisaPedido pesquisaPedido;

	/**
	 * Order loaded by the order search. It is the source when copying and becomes
	 * Application.pedido when altering. limparMemoria sets it back to null.
	 */
	public Pedido pedidoPesquisado;

    /**
     * Positive buttons of the search dialogs, captured in onShow so their click handling can be
     * replaced.
     */
    private Button bOKCliente;
	private Button bOKPedido;
	/**
	 * prgs belongs to the import chain and is reused by criarProgresso. progressDlg is reassigned
	 * by login, factory sync, the app update check and maintenance, so each handler dismisses
	 * whichever instance was created last.
	 */
	private ProgressDialog prgs;
    private ProgressDialog progressDlg;
	/**
	 * Message for the step being imported. It is applied to prgs only when the service reports its
	 * record count.
	 */
	private String currentMessage = "";

	/**
	 * Last launched intent, cleared again in onActivityResult.
	 */
	private Intent myIntent;
	private UpdateApp task;

	/**
	 * Monitoring services, kept so that finalizarThreadSincronia can reach them. Each one is
	 * replaced when monitoring starts again.
	 */
	private PedidoService pedidoService;
	private ClienteEnvioService clienteService;
	private ProtocoloService protocoloService;
	private VisitaEnvioService visitaService;
	private LinearLayout layPrincipal;

	/**
	 * When true, each finished import step adds its own line through addNotificacao. Otherwise
	 * finalizarImportacao adds a single summary line.
	 */
	private boolean detalharSincronia = false;
	/**
	 * somenteRepres and somentePreposto shorten the import chain when only the representative, or
	 * only the prepostos, are missing locally. They are set in importarRepresServidor and read in
	 * webImportHandle.
	 */
	private boolean somenteRepres = false;
	private boolean somentePreposto = false;
	/**
	 * importacao holds the WebService code of the step in flight, and webImportHandle uses it to
	 * pick the next step. tabelaImportacao is that step's label in failure notifications, and the
	 * literal "RepresAtivoFabrica" marks the permission check.
	 */
	private int importacao;
	private String tabelaImportacao;
	/**
	 * atualizando blocks a second full update while one runs, and is cleared on completion or
	 * failure. monitorando keeps monitoramento from opening another session once monitoring has
	 * started. msgSinc lets the no-internet warning appear once after a manual sync.
	 */
	private boolean atualizando = false;
	private boolean monitorando = false;
	private boolean msgSinc = false;

	private Context ctx;

	//arquivo de som notificação
	private int SOUND_NOTIFY;
	//arquivos de som ao mudar cor
	private int SOUND_CHANGE;

	/**
	 * Pool holding the notify and change sounds. It is released in onDestroy.
	 */
	private SoundPool soundPool;

	//itens do menu para abrir atividades
	public final static int PEDIDO = 0;
	/**
	 * These values are both the request codes given to startActivityForResult and the tipo
	 * argument the search dialogs switch on. onActivityResult only reports on PEDIDO,
	 * ALTERARPEDIDO and CLIENTE.
	 */
	public final static int VISITA = 1;
	public final static int ALTERARPEDIDO = 2;
	public final static int CLIENTE = 3;
	public final static int ALTERARCLIENTE = 4;
	public final static int RANKINGVENDAS = 5;
	public final static int CONSULTAONLINE = 6;

	public final static int CATALOGO = 7;
	public final static int PRONTAENTREGA = 8;
	public final static int COPIARPEDIDO = 9;

	/**
	 * The new notification's code is the list size plus one, so with three entries it gets 4. Kind
	 * 1 is drawn with the ok icon.
	 */
	private void addNotificacao(String item) {
		if (this.detalharSincronia) {
			this.fabrica.getNotificacoes().add(new Notificacao(this.fabrica.getNotificacoes().size() + 1, 1, item, ""));
		}
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Returning without calling super keeps the back key away from Activity's default
		// handling, so back does not close the home screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {return false;} 
		return super.onKeyDown(keyCode, event); 
	}	

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			// The menu follows Application.tipo, which onCreate sets to 3, so menu_inicial_new is
			// inflated.
			if (Application.tipo != 3) {
				inflater.inflate(R.menu.menu_inicial, menu);
			} else {
				inflater.inflate(R.menu.menu_inicial_new, menu);
			}
			return true;
		}

	@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			// Locking hides the main area, checks again for an app update, stops the monitoring
			// services and reopens the login dialog. Application.fabrica keeps the last factory
			// until another one is picked. True is returned for every item.
			switch (item.getItemId()) {
				case R.id.menu_bloquear: 
					layPrincipal.setVisibility(View.GONE);
					verificaAtualizacaoApp();
					finalizarThreadSincronia();
					showLogin();
					break;
			}
			return true;
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SQLiteHelper gets its context before any controller opens the database, and every later
		// controller call depends on it.
		super.onCreate(savedInstanceState);
		
		ctx = this;
        
        //repassa o contexto para a calsse de acesso ao banco
        SQLiteHelper.ctx = this;	
		
		// The theme is fixed to 3 here, so each tipo != 3 test in this class takes the _new
		// layouts and drawables. screenSize keeps only the size bits of screenLayout.
		Application.tipo = 3;	
		Application.screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        if (Application.tipo != 3) {
        	setContentView(R.layout.inicial);
        } else {
        	setContentView(R.layout.inicial_new);
        }

		layPrincipal = (LinearLayout) findViewById(R.id.layPrincipal);
		// Stays hidden until exibirFabrica has a factory to show.
		layPrincipal.setVisibility(View.GONE);

		this.initSounds();

		this.configureActionBar();

		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Monitoring is stopped and monitorando is reset before another factory is picked,
				// so the next factory can start its own services.
				finalizarThreadSincronia();
				selecionarFabrica();
			}
		});

		this.configureVersao();

		// The login dialog opens first and the update wait dialog right after, so the update check
		// runs while the login waits.
		this.showLogin();

		this.verificaAtualizacaoApp();

	}

	/**
	 * Each theme sets the action bar drawable, the text colour and the background together. A tipo
	 * outside 1 to 3 keeps the layout's defaults, and only the home icon and title are hidden.
	 */
	private void configureActionBar() {
		LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.linearPrincipal);
		if (Application.tipo == 1) {
			this.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
	    	changeColors(linearPrincipal, "black");
    		linearPrincipal.setBackgroundResource(R.drawable.background);
		} else if (Application.tipo == 2) {
			this.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
	    	changeColors(linearPrincipal, "white");
    		linearPrincipal.setBackgroundResource(R.drawable.background_blue);
		} else if (Application.tipo == 3) {
			this.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
	    	changeColors(linearPrincipal, "black");
    		linearPrincipal.setBackgroundResource(R.drawable.background_new);
		}

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
	}

	private void configureVersao() {
		TextView edtVersao = (TextView) findViewById(R.id.edtVersao);
		// A long press swaps themes 1 and 2. With tipo 3 neither branch matches.
		edtVersao.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.linearPrincipal);
				if (Application.tipo == 1) {
					Application.tipo = 2;
					linearPrincipal.setBackgroundResource(R.drawable.background_blue);
					getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
					changeColors(linearPrincipal, "white");
				} else if (Application.tipo == 2) {
					Application.tipo = 1;
					linearPrincipal.setBackgroundResource(R.drawable.background);
					getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
					changeColors(linearPrincipal, "black");
				}
				// The sound and Conexao.backup run on every long press, including when tipo is 3
				// and no theme changes. Returning false leaves the long click unconsumed.
				playSound(SOUND_CHANGE);
				Conexao.backup(ctx);
				return false;
			}
		});
		if (Application.tipo != 3) {
			edtVersao.setText("Vendas Mobile - Versão " + this.getProgramVersion());
		} else {
			edtVersao.setText("versão " + this.getProgramVersion());
			TextView edtVersaoLogin = (TextView) findViewById(R.id.edtVersaoLogin);
			edtVersaoLogin.setText("versão " + this.getProgramVersion());
		}
	}

	/**
	 * Returns the installed versionName, or an empty string if the package is not found.
	 * abrirAtualizacoes compares this value with the stored and server versions, and
	 * finalizarImportacao stores it.
	 */
	private String getProgramVersion() {
		String versao = "";
		PackageInfo infoPrograma;
		try {
			infoPrograma = getPackageManager().getPackageInfo(getPackageName(), 0);
			versao = infoPrograma.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versao;
	}

	/**
	 * Creates prgs once and reuses it for every step. The dialog is not shown here. It appears
	 * only when a service posts OPERATION_COUNT, which switches it to a horizontal bar and applies
	 * currentMessage. Because it is not cancelable, it cannot be closed while an import runs.
	 */
	private void criarProgresso(String titulo, String mensagem) {
		if (this.prgs == null) {
			this.prgs = new ProgressDialog(this);
		}
        this.prgs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.prgs.setTitle(titulo);
        this.currentMessage = mensagem;
        this.prgs.setCancelable(false);				
	}

	/**
	 * The dialog cannot be cancelled, so the only ways out are its buttons. OK validates the
	 * credentials and continues through webLoginHandle to factory selection. Atualizar requests a
	 * token and continues through webLoginHandleToken to a fresh factory list.
	 */
	private void showLogin() {
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout owner = (LinearLayout) li.inflate(R.layout.login, null);
        
        AlertDialog builder = new AlertDialog.Builder(this)
        		.setTitle("Efetuar login")
        		.setView(owner)
        		.setCancelable(false)
        		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					LoginController control = new LoginController();
    					EditText edtUsuario = (EditText) owner.findViewById(R.id.edtUsuario);
    					EditText edtSenha = (EditText) owner.findViewById(R.id.edtSenha);
    					
    			        progressDlg = new ProgressDialog(ctx);
    			        progressDlg.setMessage("Efetuando o login");
    			        progressDlg.setTitle("Aguarde");
    			        progressDlg.setCancelable(false);
    			        progressDlg.show();
    					
    					// The wait dialog above is dismissed by webLoginHandle, whatever the
    					// result.
    					control.validateLogin(webLoginHandle, edtUsuario.getText().toString(), edtSenha.getText().toString());
    				}
    			})
    			.setNeutralButton("Atualizar", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					EditText edtUsuario = (EditText) owner.findViewById(R.id.edtUsuario);
    					EditText edtSenha = (EditText) owner.findViewById(R.id.edtSenha);
    					
    					LoginController control = new LoginController();
    					control.getLoginToken(webLoginHandleToken, edtUsuario.getText().toString(), edtSenha.getText().toString());
    				}
    			})
				.create();
        
        builder.show();
		
	}
	
	/**
	 * Shows the failure text. Confirming reopens a newly inflated login dialog, so every failed
	 * login ends back at an empty login form.
	 */
	private void loginFailed(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Efetuar login");
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLogin();
			}
		});
		builder.show();
	}
	
	/**
	 * msg.arg1 carries the result. On failure msg.obj is the text shown to the user.
	 */
	private Handler webLoginHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
					case WebService.OPERATION_COMPLETED:
						progressDlg.dismiss();
						selecionarFabrica();
						break;
					case WebService.OPERATION_FAILED:
						progressDlg.dismiss();
						loginFailed((String)msg.obj);
						break;
				}
			}
		}
    };
	
	/**
	 * Uses the same outcome codes as webLoginHandle, but success fetches the factory list again
	 * instead of opening the picker.
	 */
	private Handler webLoginHandleToken = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
					case WebService.OPERATION_COMPLETED:
						progressDlg.dismiss();
						sincronizarFabricas();
						break;
					case WebService.OPERATION_FAILED:
						progressDlg.dismiss();
						loginFailed((String)msg.obj);
						break;
				}
			}
		}
	};
	
	private void sincronizarFabricas() {
		FabricaController control = new FabricaController();
		// The local factory list is cleared before the new one is fetched. webHandle then reopens
		// the selection, or returns to login when the list is still empty.
		control.limparFabricas();
		
    	// Starting the service before the dialog exists is harmless, because its result reaches
    	// webHandle on the main thread, which cannot run until this method has returned.
    	FabricaListarService fabricasService = new FabricaListarService(this.webHandle, Application.token);
    	fabricasService.start();

		// INICIA PROGRESS DE SINCRONIZACAO
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage("Sincronizando as fábricas representandas.");
        progressDlg.setTitle("Aguarde");
        progressDlg.setCancelable(false);
        progressDlg.show();
	}
		
	/**
	 * Result of the factory list fetch. When the fetch succeeds but the local list is still empty,
	 * control goes back to login with a message, because selecionarFabrica would start yet another
	 * fetch.
	 */
	private Handler webHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
					case WebService.OPERATION_COMPLETED:
						progressDlg.dismiss();
						if (new FabricaController().listarFabrica().size() != 0) {
							selecionarFabrica();
						} else {
							loginFailed("Nenhuma representada foi encontrada para este usuário.");
						}
						break;
					case WebService.OPERATION_FAILED:
						progressDlg.dismiss();
						loginFailed((String)msg.obj);
						break;
				}
			}
		}
    };
	
    /**
     * Builds one logo-only ImageItem per stored factory and shows them in a picker, where the
     * selected index maps straight into fabricas. With no stored factory it fetches the list
     * instead of showing an empty picker.
     */
    private void selecionarFabrica() {
    	FabricaController control = new FabricaController();
    	this.fabricas = control.listarFabrica();

		if (this.fabricas.size() != 0) {
        	ImageItem itens[] = new ImageItem[this.fabricas.size()];
        	for (int i = 0; i < this.fabricas.size(); i++) {
        		itens[i] = new ImageItem(this.fabricas.get(i).getLogo(), "", "");
        	}
    		
        	AlertDialog.Builder selFabrica = new AlertDialog.Builder(this);	

    		final ImageList imageList = new ImageList(this, itens);
    		
    		// 500 dp becomes 1000 px at a density of 2.0, and the 15 dp padding becomes 30 px
    		// there.
    		int w =convertDPinPX(500);
    		imageList.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
    		
    		int p =convertDPinPX(15);
    		imageList.setPadding(p, p, p, p);
    		selFabrica.setView(imageList);
    		
    		selFabrica.setTitle("Selecione a representada");
    		
        	selFabrica.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// getSelected is used directly as an index into fabricas. Cancel returns to
                	// the login dialog.
                	exibirFabrica(fabricas.get(imageList.getSelected()));
                }
            });
        	
    		selFabrica.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	showLogin();
                }
            });
        	
            selFabrica.show();        
            
            imageList.setImages(itens);
		} else {
			this.sincronizarFabricas();
		}
    }
	
	/**
	 * Starts the UpdateApp task together with a wait dialog that cannot be cancelled. appHandle
	 * dismisses the dialog when the check or the download reports back.
	 */
	private void verificaAtualizacaoApp() {
		this.task = new UpdateApp(this.appHandle);
		this.task.execute(InicialActivity.this);
    	
        this.progressDlg = new ProgressDialog(this);
        this.progressDlg.setMessage("Procurando atualizações para o sistema.");
        this.progressDlg.setTitle("Aguarde");
        this.progressDlg.setCancelable(false);
        this.progressDlg.show();
	}

	/**
	 * Found and not-found both store the server version in Application.versaoAppServer, which
	 * Sincronizar compares with the installed one. A found update replaces the wait dialog with an
	 * "Atualizando" dialog, which the download result dismisses.
	 */
	private Handler appHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
					case UpdateApp.UPDATE_FOUND:
						Application.versaoAppServer = (String)msg.obj;
						progressDlg.dismiss();
						progressDlg = new ProgressDialog(ctx);
				        progressDlg.setMessage("Atualizando sistema.");
				        progressDlg.setTitle("Aguarde");
				        progressDlg.show();
						break;
					case UpdateApp.UPDATE_NOT_FOUND:
						progressDlg.dismiss();
						Application.versaoAppServer = (String)msg.obj;
						break;
					case UpdateApp.DOWNLOAD_COMPLETED:
						progressDlg.dismiss();
						break;
					case UpdateApp.DOWNLOAD_ERROR:
						progressDlg.dismiss();
						telaMensagem("Atualização", "Ocorreu um erro ao tentar atualizar o aplicativo.");
						break;
				}
			}
		}
	};
		
	/**
	 * Builds the icon grid for the theme and one click listener that dispatches on the icon
	 * caption, so the captions here must match the strings tested below. Pronta Entrega takes its
	 * enabled state from the PRONTA_ENTREGA_CONSULTA_ONLINE setting and has a separate disabled
	 * drawable.
	 */
	private void createIcons() {
		ArrayList<Icone> icones = new ArrayList<>();
		boolean exibirProntaEntrega = new ConfiguracoesController().getBoolean("VENDAS_MOBILE", "PRONTA_ENTREGA_CONSULTA_ONLINE");

		if (Application.tipo != 3) {
			icones.add(new Icone(R.drawable.order, "Pedidos"));
			icones.add(new Icone(R.drawable.change_order, "Alterar Pedidos"));
			icones.add(new Icone(R.drawable.sales_report, "Ranking de Vendas"));
			icones.add(new Icone(R.drawable.order_query, "Consulta On-line"));
			icones.add(new Icone(R.drawable.customers, "Clientes"));
			icones.add(new Icone(R.drawable.edit_customers, "Alterar Clientes"));
			icones.add(new Icone(R.drawable.update, "Atualizar"));
			icones.add(new Icone(R.drawable.sync, "Sincronizar"));
			icones.add(new Icone(R.drawable.visitas, "Registrar visita"));			
			icones.add(new Icone(R.drawable.config, "Manutenção"));
		}  else {
			icones.add(new Icone(R.drawable.order_new, "Pedidos"));
			icones.add(new Icone(R.drawable.change_order_new, "Alterar Pedidos"));
			icones.add(new Icone(R.drawable.gallery_new, "Catálogo"));
			icones.add(new Icone(R.drawable.copy_order_new, "Copiar Pedidos"));
			icones.add(new Icone(R.drawable.customers_new, "Clientes"));
			icones.add(new Icone(R.drawable.edit_customers_new, "Alterar Clientes"));
			icones.add(new Icone(R.drawable.order_query_new, "Consulta On-line"));
			icones.add(new Icone(R.drawable.sales_report_new, "Ranking de Vendas"));
			icones.add(new Icone(R.drawable.visitas_new, "Registrar visita"));
			icones.add(new Icone(R.drawable.pronta_entrega_new, "Pronta Entrega", exibirProntaEntrega, R.drawable.pronta_entrega_disabled));			
			icones.add(new Icone(R.drawable.atualizacoes, "Atualizações"));
		}
		
		IconAdapter iconAdapter = new IconAdapter(this, icones);
        GridView gridIcons = (GridView) findViewById(R.id.gridIcons);
        gridIcons.setAdapter(iconAdapter);
        
        gridIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				IconView icon = (IconView) v;
				
				// Atualizações opens the maintenance menu even when no representative is loaded.
				if (icon.getItem().getText().equals("Atualizações")) {
					abrirAtualizacoes();
					return;
				} 
				
				// Type P uses the preposto code and every other type uses the representative code.
				// The other code stays 0.
				int representante = 0, preposto = 0;
				if (Application.fabrica.getTipo().equals("P") && Application.preposto != null) {
					preposto = Application.preposto.getCodigo();
				} else if (!Application.fabrica.getTipo().equals("P") && Application.representante != null) {
					representante = Application.representante.getCodigo();
				}
				
				// With both codes at 0, the click only starts a new fetch of the representative
				// and opens nothing.
				if (preposto == 0 && representante == 0) {
					Toast.makeText(ctx, "Buscando informações do representante no servidor", Toast.LENGTH_LONG).show();
					importarRepresServidor();
				} else {
					
					ConfiguracoesController confControl = new ConfiguracoesController();
					// Every action needs DATABASE/ATUALIZADO. Orders, customers and the catalogue
					// also need VALIDAR_RESOLUCAO to be null or 0, while visits, ranking and both
					// online queries check only the database flag.
					boolean bancoAtualizado = confControl.getBoolean("DATABASE", "ATUALIZADO");
					Integer resolucao = confControl.getInteger("VENDAS_MOBILE", "VALIDAR_RESOLUCAO");
					boolean resolucaoValida = false;
            	
            		//"0" = Sistema OK
		        	//"1" = Sistema Bloqueado

					if (resolucao == null || resolucao == 0) {
						resolucaoValida = true;
					}
					
					if (icon.getItem().getText().equals("Pedidos")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida) {
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
		                	// New orders use single selection, with listarBloqueados false.
		                	pesquisarCliente(PEDIDO, false, representante, preposto, false);
		                }
					} else if (icon.getItem().getText().equals("Alterar Pedidos")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida){
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
		                	// Alteration searches with situation "A", and copying searches with an
		                	// empty situation.
		                	pesquisarPedido(ALTERARPEDIDO, representante, preposto, "A");
		                }
					} else if (icon.getItem().getText().equals("Copiar Pedidos")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida){
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
		                	pesquisarPedido(COPIARPEDIDO, representante, preposto, "");
		                }
					} else if (icon.getItem().getText().equals("Registrar visita")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else {
			                pesquisarCliente(VISITA, false, representante, preposto, false);
						}
					} else if (icon.getItem().getText().equals("Clientes")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida){
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
			                // A new customer starts from a CPF/CNPJ check, not from a search.
			                verificaCNPJ();
						}
					} else if (icon.getItem().getText().equals("Alterar Clientes")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida){
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
			                // For alteration, blocked clients are listed too.
			                pesquisarCliente(ALTERARCLIENTE, true, representante, preposto, false);
		                }
					} else if (icon.getItem().getText().equals("Ranking de Vendas")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
		                } else {
							myIntent = new Intent(v.getContext(), RankingVendasActivity.class);
							startActivityForResult(myIntent, RANKINGVENDAS);
		                }
					} else if (icon.getItem().getText().equals("Consulta On-line")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
		                } else {
							myIntent = new Intent(v.getContext(), ConsultaOnLineActivity.class);
							startActivityForResult(myIntent, CONSULTAONLINE);
		                }
					} else if (icon.getItem().getText().equals("Catálogo")) {
						if (!bancoAtualizado) {
		            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
						} else if (!resolucaoValida){
		            		telaMensagem("Atualização", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
		                } else {
			                abrirCatalogo(ctx);
		                }
					} else if (icon.getItem().getText().equals("Pronta Entrega")) {
						// A disabled Pronta Entrega icon only shows an unavailable message.
						if (icon.getItem().getAtivo()) {
							if (!bancoAtualizado) {
			            		telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
			                } else {
								myIntent = new Intent(v.getContext(), ConsultaOnLineActivity.class);
								// Pronta Entrega opens the same online query screen with the
								// prontaentrega flag and its own request code.
								myIntent.putExtra("prontaentrega", true);
								startActivityForResult(myIntent, PRONTAENTREGA);
			                }
						} else {
							telaMensagem("Pronta Entrega", "Este recurso não está disponível.");
						}
					} 
				}
				
        	}
        });
		
	}
	
	/**
	 * Stores "S" or "N" under DATABASE/ATUALIZADO. Atualizar writes "N" before the chain starts
	 * and finalizarImportacao writes "S", so an import that fails midway leaves the menu gates
	 * closed.
	 */
	public void changeAtualizado(boolean atualizado) {
		ConfiguracoesController confControl = new ConfiguracoesController();
		String novoValor = "N";
		if (atualizado) {
			novoValor = "S";
		}
		confControl.atualizaConfiguracoes("DATABASE", "ATUALIZADO", novoValor);
	}
	
	/**
	 * VERSAO_APP holds the app version of the last finished import. Sincronizar requires it to
	 * equal the installed version.
	 */
	public void changeVersaoConfig(String versao) {
		ConfiguracoesController confControl = new ConfiguracoesController();
		confControl.atualizaConfiguracoes("DATABASE", "VERSAO_APP", versao);
	}

	/**
	 * Same local-or-web choice as buscarSessao, but the full update then continues with
	 * representative validation (WEBREPRESATIVO).
	 */
	public void verificaFuncionamentoLocal() {
		// An empty local address skips the probe and goes straight to the permission check through
		// the web service.
		if (Application.fabrica.getWebserviceLocal().length() > 0) {
			ConsultaLocalService service = new ConsultaLocalService(
					this.webLocalServiceHandle,
					Application.fabrica.getCnpj(),
					Application.fabrica.getWebserviceLocal(),
					this.webImportHandle);
			service.start();
		} else {
			Application.fabrica.setLocal(false);
			validaRepresAtivo(this.webImportHandle);
		}
	}
	
	private void exibirFabrica(Fabrica fabrica) {
		this.fabrica = fabrica;
		Application.fabrica = fabrica;
		Application.fabrica.setLocal(false);
		
		// The open connection is closed and the path switched before any controller query, because
		// the calls below read from the new factory's database path.
		Conexao.fechar();
		Conexao.caminhoBanco = Application.fabrica.getCaminhoBanco();

		// This may start a session fetch. In that case the representative data arrives later,
		// through webImportHandle.
		importarRepresServidor();	
		
		atualizarNotificacoes();
		
		GridView gridIcons = (GridView) findViewById(R.id.gridIcons);
		// Icons are built only once. Later factory changes only refresh the Pronta Entrega state
		// from the new database.
		if (gridIcons.getChildCount() == 0) {
			createIcons();			
		} else {
			boolean exibirProntaEntrega = new ConfiguracoesController().getBoolean("VENDAS_MOBILE", "PRONTA_ENTREGA_CONSULTA_ONLINE");
			this.changeAtivoBotao("Pronta Entrega", exibirProntaEntrega);
		}
		
		layPrincipal.setVisibility(View.VISIBLE);
		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setImageDrawable(Application.fabrica.getLogo());

		// Monitoring starts here only when a representative was found locally and the factory is
		// not of type G. Otherwise it starts after a representative is chosen or imported.
		if (Application.representante != null && !Application.fabrica.getTipo().equals("G")) {
			this.monitoramento();	
		}
		
	}
	
	/**
	 * Resolves the working preposto or representative from the local tables and, when a record is
	 * missing, fetches it through a shortened import chain. Both globals are first set to empty
	 * objects and then overwritten by the lookups, so a failed lookup leaves null.
	 */
	public void importarRepresServidor() {
		this.prepControl = new PrepostoController();
		this.represControl = new RepresentanteFabricaController();
		this.somenteRepres = false;
		this.somentePreposto = false;
		Application.preposto = new Preposto();
		Application.representante = new Representante();

		if (Application.fabrica.getTipo().equals("P")) { // SE FOR PREPOSTO, ENTÃO BUSCA-SE O PREPOSTO LOCALMENTE
			// For type P the factory's CodRepresFabrica is the preposto code, and the
			// representative comes from the preposto's record.
			Application.preposto = this.prepControl.buscarCodigo((long)Application.fabrica.getCodRepresFabrica());
			if (Application.preposto != null) {
				Application.representante = this.represControl.buscarCodigo((long)Application.preposto.getRepresentante());
				if (Application.representante == null) { // SE O PREPOSTO EXISTIA, MAS O REPRES NAO
					// These flags are cleared when this method starts and when a full Atualizar starts.
					this.somenteRepres = true;
					buscarSessao(this.webImportHandle);
				}
			} else { // NÃO TEM PREPOSTO, LOGO NÃO TEM REPRESENTANTE AINDA
				Application.representante = null;
				this.somentePreposto = true;
				buscarSessao(this.webImportHandle);
				
			}
		} else if (Application.fabrica.getTipo().equals("R")) { // SE FOR REPRESENTANTE, ENTÃO BUSCA-SE O REPRESENTANTE LOCALMENTE
			Application.representante = this.represControl.buscarCodigo((long)Application.fabrica.getCodRepresFabrica());
			if (Application.representante == null) { // SE O REPRES NAO EXISTIA LOCALMENTE
				this.somenteRepres = true;
				buscarSessao(this.webImportHandle);
			} 
		} else { // GERENTE: ESCOLHE ENTRE OS REPRESENTANTES
			// Any other type is treated as a manager, and the same code becomes
			// Application.gerente.
			Application.gerente = new Representante();
			Application.gerente.setCodigo(Application.fabrica.getCodRepresFabrica());
			// If any representative is stored, the picker opens. If none is stored, they are
			// imported first.
			if (this.represControl.listarPorNome("").size() > 0) {
				exibirRepresentantes();
			} else {
				this.somenteRepres = true;
				buscarSessao(this.webImportHandle);
			}
		}
	}
	
	/**
	 * Lists the representatives by name, with no logo. OK reloads the chosen record by code and
	 * starts monitoring, and Cancel goes back to factory selection.
	 */
	public void exibirRepresentantes(){
    	this.representantes = this.represControl.listarPorNome("");
    	ImageItem itens[] = new ImageItem[this.representantes.size()];
    	for (int i = 0; i < this.representantes.size(); i++) {
    		itens[i] = new ImageItem(null, this.representantes.get(i).getNome(), "");
    	}
		
    	AlertDialog.Builder selFabrica = new AlertDialog.Builder(this);	

		final ImageList imageList = new ImageList(this, itens);
		int w = convertDPinPX(500);
		imageList.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		selFabrica.setView(imageList);
		
		selFabrica.setTitle("Selecione o representante");
		
    	selFabrica.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selected index maps into representantes, and the record is read again
                // through represControl.
                Application.representante = represControl.buscarCodigo((long)representantes.get(imageList.getSelected()).getCodigo());
                monitoramento();
            }
        });
    	
		selFabrica.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	selecionarFabrica();
            }
        });
    	
        selFabrica.show();        
        
        imageList.setImages(itens);
	}

	/**
	 * Rebuilds the whole list on every call from this.fabrica's notifications. Kind 1 gets the ok
	 * icon, kind 2 a warning icon carrying the item code and screen, and any other kind the info
	 * icon.
	 */
	void atualizarNotificacoes() {
		ArrayList<ResultadoSincronia> resultadoSincronias = new ArrayList<>();
		  
		for (int i = 0; i < this.fabrica.getNotificacoes().size(); i++) {
			if (Application.tipo != 3) {
				if (this.fabrica.getNotificacoes().get(i).getTipo() == 1) {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.ok, this.fabrica.getNotificacoes().get(i).getTitulo()));
				} else if (this.fabrica.getNotificacoes().get(i).getTipo() == 2) {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.aviso, this.fabrica.getNotificacoes().get(i).getTitulo(), this.fabrica.getNotificacoes().get(i).getCodigoItem(), this.fabrica.getNotificacoes().get(i).getTela()));
				} else {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.info, this.fabrica.getNotificacoes().get(i).getTitulo()));
				}				
			} else {
				if (this.fabrica.getNotificacoes().get(i).getTipo() == 1) {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.ok_new, this.fabrica.getNotificacoes().get(i).getTitulo()));
				} else if (this.fabrica.getNotificacoes().get(i).getTipo() == 2) {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.aviso_new, this.fabrica.getNotificacoes().get(i).getTitulo(), this.fabrica.getNotificacoes().get(i).getCodigoItem(), this.fabrica.getNotificacoes().get(i).getTela()));
				} else {
					resultadoSincronias.add(new ResultadoSincronia(R.drawable.info, this.fabrica.getNotificacoes().get(i).getTitulo()));
				}								
			}
		}
		
		MessageAdapter msgAdapter = new MessageAdapter(this, resultadoSincronias);
		ListView listMessages = (ListView) findViewById(R.id.listSinc);
		listMessages.setAdapter(msgAdapter);
		// Positions the list at its end, where new notifications are appended.
		listMessages.setSelectionFromTop(resultadoSincronias.size(), 0);
	}

	/**
	 * tipo is one of the request codes. listarBloqueados includes blocked clients, and checklist
	 * switches to multi-select, used when copying an order. In that mode the price table of
	 * pedidoPesquisado (0 when there is none) is passed to the search.
	 */
	private void pesquisarCliente(final int tipo, final boolean listarBloqueados, final int representante, final int preposto, final boolean checklist) {
		int codTabPreco = 0;
		if (checklist && this.pedidoPesquisado != null) {
			codTabPreco = pedidoPesquisado.getTabelaPreco().getId();
		}
		this.pesquisaCliente = new PesquisaCliente(this, listarBloqueados, representante, preposto, checklist, codTabPreco);
		
		final AlertDialog selecao = new AlertDialog.Builder(this)
		.setTitle("Pesquisar cliente")
		.setView(this.pesquisaCliente)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		}).create();
		
		selecao.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				// The OK listener is replaced after the dialog is shown, so the dialog stays open
				// until a valid choice calls dismiss. With only the builder's listener, every tap
				// would close it.
				bOKCliente = selecao.getButton(AlertDialog.BUTTON_POSITIVE);
				bOKCliente.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!checklist) {
							// A value of -1 means nothing is selected in the result list.
							if (pesquisaCliente.lista.getSelected() > -1) {
								
								clienteSelecionado = pesquisaCliente.lista.getSelectedItem();
								// The keyvalue of the list item is the client code.
								Cliente cliente = new ClienteController().buscarCodigo(Long.valueOf(clienteSelecionado.getKeyvalue()));
								selecao.dismiss();
								
								if (tipo == PEDIDO) {
									
									if (Application.pedido == null) {
										Application.pedido = new Pedido();
									}
									
									Application.pedido.setCliente(cliente);
									// A blocked client only triggers a warning, and the order
									// still goes ahead.
									if (cliente.getBloqueado()) {
										Toast.makeText(ctx, "Este cliente está bloqueado.", Toast.LENGTH_LONG).show();
									}
									// Commission rates are copied from the representative, and for
									// type P from the preposto as well.
									Application.pedido.setCodRepresentante(Application.representante.getCodigo());
									Application.pedido.setComissFat(Application.representante.getComissFat());
									Application.pedido.setComissRec(Application.representante.getComissRec());
									Application.pedido.setEmissao(new Date());
									
									if (Application.fabrica.getTipo().equals("P")) {
										Application.pedido.setPreposto(Application.preposto);
										Application.pedido.setComisFatp(Application.preposto.getComissFat());
										Application.pedido.setComisRecp(Application.preposto.getComissRec());
									}
									
									ConfiguracoesController confControl = new ConfiguracoesController();
									Integer diasPrevEntrega = confControl.getInteger("PEDVENDA", "DTENTREGA_NDIAS_EMISSAO");					
									String tipoPedidoPadrao = confControl.getString("PEDVENDA", "TIPOPEDIDOPADRAO");
									boolean descontoAprovado = confControl.getBoolean("PEDVENDA", "DESCTO_APROVADO");
									
									// A missing setting or "-1" leaves the order type as it was.
									if (tipoPedidoPadrao != null && !tipoPedidoPadrao.equals("-1")) {
										Application.pedido.setTipo(tipoPedidoPadrao);
									}
									Application.pedido.setDescontoAprovado(descontoAprovado);
									
									// An offset of 0 gives the emission day, and a missing or
									// negative one leaves the forecast unset. setDate is lenient,
									// so day 28 plus 5 rolls over into the following month.
									if (diasPrevEntrega != null && diasPrevEntrega > -1) {
										Date novaData = new Date();
										novaData.setDate(Application.pedido.getEmissao().getDate() + diasPrevEntrega);
										Application.pedido.setPrevisaoEntrega(novaData);
									}
	
									// A new order opens the gallery with alteracao false, and its
									// result returns to onActivityResult under PEDIDO.
									myIntent = new Intent(ctx, GaleriaActivity.class);
									myIntent.putExtra("alteracao", false);
									startActivityForResult(myIntent, PEDIDO);
								} else if (tipo == VISITA) {
									myIntent = new Intent(ctx, RegistroVisitaActivity.class);
									myIntent.putExtra("cliente", cliente.getCodigo());
									startActivityForResult(myIntent, VISITA);
								}  else if (tipo == ALTERARCLIENTE) {
									Application.cliente = cliente;
									myIntent = new Intent(ctx, ClienteActivity.class);
									myIntent.putExtra("alteracao", true);
									startActivityForResult(myIntent, ALTERARCLIENTE);
								}
							} else {
								telaMensagem("Selecionar cliente","Nenhum cliente pesquisado.");
							}
						} else {
							// In checklist mode at least one checked client is required.
							if (pesquisaCliente.cLista.getSelected().size() > 0) {
								clientesSelecionados.clear();
								clientesSelecionados.addAll(pesquisaCliente.cLista.getSelected());
								selecao.dismiss();
								
								if (tipo == COPIARPEDIDO) {
									for (int i = 0; i < clientesSelecionados.size(); i++) {
										Cliente cliente = new ClienteController().buscarCodigo(Long.valueOf(clientesSelecionados.get(i).getKeyvalue()));
										if (cliente.getBloqueado()) {
											Toast.makeText(ctx, "" + cliente.getNome() + " está bloqueado.", Toast.LENGTH_LONG).show();
										}
										
										// Each client gets its own copy of the searched order,
										// with code, number, date, client and situation reset.
										// Item codes are set to 0 as well, so the copy carries
										// none of the source's codes.
										Application.pedido = new Pedido();
										Application.pedido.copy(pedidoPesquisado);
										Application.pedido.setCodigo(0);
										Application.pedido.setNumero("");
										Application.pedido.setEmissao(new Date());
										Application.pedido.setCliente(cliente);
										Application.pedido.setSituacao("A");
										for (int j = 0; j < Application.pedido.getItens().size(); j++) {
											Application.pedido.getItens().get(j).setCodigo(0);
										}
		
										PedidoController pedControl = new PedidoController();								
										// salvar returns the new internal code, or one of the
										// negative values below. Each result is reported, and the
										// loop moves on to the next client either way.
										long codigointerno = pedControl.salvar(Application.pedido);
										
										if (codigointerno > -1) {
											Application.pedido.setCodigo((int)codigointerno);
											Toast.makeText(ctx, "Pedido " + codigointerno + " concluído", Toast.LENGTH_LONG).show();
										} else if (codigointerno == -1) { // ERRO AO FAZER UPDATE NA TABELA PEDIDO
											telaMensagem("Erro", "Ocorreu um erro ao salvar o pedido.");
										} else if (codigointerno == -2) { // ERRO AO FAZER UPDATE NA TABELA PEDIDOITEM
											telaMensagem("Erro", "Ocorreu um erro ao salvar o item do pedido.");
										} else if (codigointerno == -3) { // ERRO AO FAZER UPDATE NA TABELA PEDIDOITEMFORMA
											telaMensagem("Erro", "Ocorreu um erro ao salvar a grade do item pedido.");
										} else if (codigointerno == -4) { // PEDIDO SEM ITENS
											telaMensagem("Erro","O pedido selecionado não possui itens.");
										}
										
									}
									// no activity result follows a copy: the next order must not start from its state
									limparMemoria();
								}
								
							} else {
								telaMensagem("Selecionar cliente","Nenhum cliente selecionado.");
							}							
						}
					}
				});	
			}
		});
		
		selecao.show();	
	}

	/**
	 * Asks for a CPF/CNPJ. An existing client shows its name. A valid new number opens an empty
	 * client form. An empty or invalid entry keeps the dialog open and shows a message.
	 */
	private void verificaCNPJ() {
		final EditText edtCnpj = new EditText(this);
		edtCnpj.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		final AlertDialog selecao = new AlertDialog.Builder(this)
		.setTitle("Informe o CPF/CNPJ do cliente")
		.setView(edtCnpj)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		}).create();
		
		selecao.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				bOKCliente = selecao.getButton(AlertDialog.BUTTON_POSITIVE);
				bOKCliente.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (edtCnpj.getText().length() > 0) {
							Cliente cliente = new ClienteController().buscarCnpj(edtCnpj.getText().toString());
							if (cliente == null) {
								if (validaCnpj(edtCnpj.getText().toString())) {
									selecao.dismiss();
									//^não existe, abre tela para inclusão
									Application.cliente = new Cliente();
									Application.cliente.setLcred(0);
									Application.cliente.setBloqueado(true);
									Application.cliente.setTipo("");
									Application.cliente.setRepresentante(Application.representante.getCodigo());
									Application.cliente.setTipoFrete("");
									Application.cliente.setPreposto(Application.preposto);
									ArrayList<ClienteEndereco> enderecos = new ArrayList<>();
									for (int i = 0; i < 4; i++) {
										enderecos.add(new ClienteEndereco());
									}
									Application.cliente.setEnderecos(enderecos);
									Application.cliente.setCnpj(edtCnpj.getText().toString());
									myIntent = new Intent(ctx, ClienteActivity.class);
									myIntent.putExtra("alteracao", false);
									startActivityForResult(myIntent, CLIENTE);
								} else {
									telaMensagem("CPF/CNPJ Inválido", "O valor informado não é um CPF/CNPJ válido.");
								}
							} else {
								//^já existe

								telaMensagem("CPF/CNPJ Existente", "Já exite um cliente cadastrado com este CPF/CNPJ. \nCliente: " + cliente.getNome());
							}
						} else {
							telaMensagem("CPF/CNPJ Inválido", "Informe um valor para o CPF/CNPJ.");
							
						}
					}
				});	
			}
		});
		
		selecao.show();		
	}

	/**
	 * Computes a weighted sum modulo 11. Weights are aligned to the right end of peso, so nine
	 * digits use the last nine CPF weights (10 down to 2) and ten digits use all of them. A sum of
	 * 162 gives 162 % 11 = 8 and 11 - 8 = 3. Remainders 0 and 1 give 11 and 10, which both become
	 * 0. A non-digit character makes Integer.parseInt throw NumberFormatException.
	 */
	private int calcularDigito(String numero, int[] peso){ 
		 int soma = 0;
		 for (int indice = numero.length() - 1, digito; indice >= 0; indice--) {
		  digito = Integer.parseInt(numero.substring(indice, indice +1));
		  soma += peso[peso.length - numero.length() + indice] * digito;
		 }
		 soma = 11 - soma % 11;  
		 return soma > 9 ? 0 : soma;  
	}  
	
	/**
	 * Only lengths 11 (CPF) and 14 (CNPJ) can pass. The first check digit comes from the base
	 * digits and the second from the base plus the first, and the input must equal the base
	 * followed by both. The input is expected to be digits only.
	 */
	public boolean validaCnpj(String cnpj) {
		boolean valido = false;
		
		int[] pesoCPF = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };  
	    // The CNPJ weights work the same way: twelve digits use the last twelve weights, starting
	    // at 5, and thirteen digits use all of them.
	    int[] pesoCNPJ = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };  
		
		if (cnpj.length() == 11) {
			Integer digito1 = calcularDigito(cnpj.substring(0, 9), pesoCPF);
			Integer digito2 = calcularDigito(cnpj.substring(0, 9) + digito1, pesoCPF);			
			valido = cnpj.equals(cnpj.substring(0, 9) + digito1.toString() + digito2.toString());
		} else if (cnpj.length() == 14) {
			Integer digito1 = calcularDigito(cnpj.substring(0, 12), pesoCNPJ);
			Integer digito2 = calcularDigito(cnpj.substring(0, 12) + digito1, pesoCNPJ);			
			valido = cnpj.equals(cnpj.substring(0, 12) + digito1.toString() + digito2.toString());
		}
		return valido;
	}
	
	/**
	 * Uses the same dialog pattern as pesquisarCliente. The chosen order is loaded into
	 * pedidoPesquisado. Alteration hands it to the gallery, and copying opens the client search in
	 * checklist mode with it as the source.
	 */
	private void pesquisarPedido(final int tipo, final int representante, final int preposto, final String sit) {
		this.pesquisaPedido = new PesquisaPedido(this, representante, preposto, sit);  
		final AlertDialog selecaoPedido = new AlertDialog.Builder(this)
		.setTitle("Pesquisar Pedido")
		.setView(this.pesquisaPedido)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		}).create();
		
		selecaoPedido.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				bOKPedido = selecaoPedido.getButton(AlertDialog.BUTTON_POSITIVE);
				bOKPedido.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (pesquisaPedido.lista.getSelected() > -1) {
							pedidoSelecionado = pesquisaPedido.lista.getSelectedItem();
							pedidoPesquisado = new PedidoController().buscarCodigo(Long.valueOf(pedidoSelecionado.getKeyvalue()), true);
							selecaoPedido.dismiss();
							
							// The search panel and its selection are released once the order is
							// loaded.
							pesquisaPedido = null;
							pedidoSelecionado = null;
							
							if (tipo == ALTERARPEDIDO) {
								Application.pedido = pedidoPesquisado;
								myIntent = new Intent(ctx, GaleriaActivity.class);
								myIntent.putExtra("alteracao", true);
								startActivityForResult(myIntent, ALTERARPEDIDO);
							} else if (tipo == COPIARPEDIDO) {
								pesquisarCliente(COPIARPEDIDO, false, representante, preposto, true);
							}
						} else {
							telaMensagem("Selecionar pedido","Nenhum pedido pesquisado.");
						}
					}
				});	
			}
		});
		
		selecaoPedido.show();
	}

	/**
	 * Reports finished orders and new clients, then always clears the order, client and gallery
	 * globals, whichever screen returned and however it ended.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pedido;
        
		if ((resultCode == RESULT_OK) && (requestCode == PEDIDO || requestCode == ALTERARPEDIDO)) {
        	// The client's own order number is preferred. Without one, the internal code is shown.
        	if (Application.pedido.getNumeroCliente() != null && !Application.pedido.getNumeroCliente().equals("")) {
        		pedido = Application.pedido.getNumeroCliente();
        	} else {
        		pedido = String.valueOf(Application.pedido.getCodigo());
        	}
        	
        	if (requestCode == PEDIDO) {
        		telaMensagem("Pedido concluído", "Pedido " + pedido + " concluído.");
        	} else {
        		telaMensagem("Pedido concluído", "Pedido " + pedido + " alterado.");
        	}
        } else if (resultCode == RESULT_OK && requestCode == CLIENTE) {
			telaMensagem("Cliente cadastrado", "Cliente " + Application.cliente.getNome() + " cadastrado.");
        } else if (resultCode == RESULT_CANCELED && requestCode == PEDIDO) {
        	// A cancelled new order with an empty gallery is reported as having no references for
        	// that client.
        	if (Application.galeria.getReferencias().size() == 0) {
            	telaMensagem("Referências", "Nenhuma referência disponível para este cliente.");
        	}
        }
        
        limparMemoria();

        myIntent = null;        
        System.gc();
	}
	
	/**
	 * The responsible code follows the factory type: manager, representative or preposto. The
	 * representative code is passed in every case, so Application.representante must be loaded.
	 * Results arrive on webImportHandle.
	 */
	private void pesquisarProtocolos() {
        int responsavel = 0;
        
        if (Application.fabrica.getTipo().equals("G")) {
	        responsavel = Application.gerente.getCodigo();
        } else if (Application.fabrica.getTipo().equals("R")) {
	        responsavel = Application.representante.getCodigo();
        } else if (Application.fabrica.getTipo().equals("P")) {
        	responsavel = Application.preposto.getCodigo();
        }
		this.protocoloService = new ProtocoloService(this.webImportHandle, Application.representante.getCodigo(), responsavel);
		this.protocoloService.start();
	}
	
	/**
	 * Sends the representative code and the installed version. Outcomes arrive on webImportHandle
	 * as the CUSTOMER cases.
	 */
	private void monitorarClientes() {
		this.clienteService = new ClienteEnvioService(this.webImportHandle, Application.representante.getCodigo(), getProgramVersion());
		this.clienteService.start();
	}
	
	/**
	 * Sends the representative code and the installed version. Outcomes arrive on webImportHandle
	 * as the ORDER cases.
	 */
	private void monitorarPedidos() {
		this.pedidoService = new PedidoService(this.webImportHandle, Application.representante.getCodigo(), getProgramVersion());
		this.pedidoService.start();
	}
	
	/**
	 * Only the responsible code and the version are sent. Outcomes arrive on webImportHandle as
	 * the VISIT cases.
	 */
	private void monitorarVisitas() {
        int responsavel = 0;
        
        if (Application.fabrica.getTipo().equals("G")) {
	        responsavel = Application.gerente.getCodigo();
        } else if (Application.fabrica.getTipo().equals("R")) {
	        responsavel = Application.representante.getCodigo();
        } else if (Application.fabrica.getTipo().equals("P")) {
        	responsavel = Application.preposto.getCodigo();
        }
		this.visitaService = new VisitaEnvioService(this.webImportHandle, responsavel, getProgramVersion());
		this.visitaService.start();
	}
	
	/**
	 * The three enviar methods run together after a passed permission check. enviarPedidos and
	 * enviarVisitas also clear the factory's notifications first, while enviarClientes does not.
	 */
	private void enviarClientes() {
		ClienteController control = new ClienteController();
		control.prepararEnvio();
	}
	
	private void enviarPedidos() {
		this.fabrica.getNotificacoes().clear();
		PedidoController control = new PedidoController();
		control.prepararPedidosEnvio();
	}
	
	private void enviarVisitas() {
		this.fabrica.getNotificacoes().clear();
		VisitaController control = new VisitaController();
		control.prepararVisitasEnvio();
	}

	/**
	 * The WEBREPRESATIVO step of the chain. The device id, model, manufacturer and Android version are sent along
	 * with the factory and representative codes.
	 */
	private void validaRepresAtivo(Handler handle) {
		this.importacao = WebService.WEBREPRESATIVO;
		this.tabelaImportacao = "RepresAtivoFabrica";
		// The device details are also kept in Application, so they stay available after this call.
		String android_id = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		Application.serialDispositivo = android_id;
		// The emulator's model name is reported as google_sdk.
		if (Build.MODEL.equals("Android SDK built for x86")) {
			Application.modeloDispositivo = "google_sdk";
		} else {
			Application.modeloDispositivo = Build.MODEL;
		}
		Application.fabricanteDispositivo = Build.MANUFACTURER;
		Application.versaoDispositivo = Build.VERSION.RELEASE;
		
		RepresAtivoFabricaService service = new RepresAtivoFabricaService(handle, Application.fabrica.getCodigo(), Application.fabrica.getCodRepresFabrica(), Application.serialDispositivo, Application.modeloDispositivo, Application.fabricanteDispositivo, Application.versaoDispositivo);
		service.start();
	}
	
	/**
	 * Every importar step follows the same pattern. It sets importacao so webImportHandle knows
	 * which step finished, sets the label used in error notifications, prepares prgs and starts
	 * its service with webImportHandle as the callback. The order of the steps lives in that
	 * handler, not here.
	 */
	private void importarSubRegioes() {
		this.importacao = WebService.WEBSUBREGIOES;
		this.tabelaImportacao = "Sub regiões";
		criarProgresso("Aguarde", "Carregando as sub-regiões");
		SubregiaoService service = new SubregiaoService(this.webImportHandle);
		service.start();
	}
	
	private void importarRegioes() {
		this.importacao = WebService.WEBREGIOES;
		this.tabelaImportacao = "Regiões";
		criarProgresso("Aguarde", "Carregando as regiões");
		RegiaoService service = new RegiaoService(this.webImportHandle);
		service.start();
	}

	private void importarPaises() {
		this.importacao = WebService.WEBPAISES;
		this.tabelaImportacao = "Países";
		criarProgresso("Aguarde", "Carregando os países");
		PaisService service = new PaisService(this.webImportHandle);
		service.start();
	}
	
	private void importarRepresentante() {
		this.importacao = WebService.WEBREPRESENTANTE;
		this.tabelaImportacao = "Representante";
		criarProgresso("Aguarde", "Carregando o representante");
		int repres;
		// For type P the representative is found through the preposto, and otherwise through the
		// factory's code.
		if (Application.fabrica.getTipo().equals("P")) {
			repres = Application.preposto.getRepresentante();
		} else {
			repres = Application.fabrica.getCodRepresFabrica();
		}
		RepresentanteService service = new RepresentanteService(this.webImportHandle, repres, Application.fabrica.getTipo());
		service.start();
	}
	
	private void importarDepartamentos() {
		this.importacao = WebService.WEBDEPARTAMENTO;
		this.tabelaImportacao = "Departamentos";
		criarProgresso("Aguarde", "Carregando os departamentos");
		DepartamentoService service = new DepartamentoService(this.webImportHandle);
		service.start();
	}

	private void importarMarcas() {
		this.importacao = WebService.WEBMARCA;
		this.tabelaImportacao = "Marcas";
		criarProgresso("Aguarde", "Carregando as marcas");
		MarcaService service = new MarcaService(this.webImportHandle);
		service.start();
	}
	
	private void importarLinhas() {
		this.importacao = WebService.WEBLINHAS;
		this.tabelaImportacao = "Linhas";
		criarProgresso("Aguarde", "Carregando as linhas");
		LinhaService service = new LinhaService(this.webImportHandle);
		service.start();
	}

	private void importarClienteGrupo() {
		this.importacao = WebService.WEBCLIENTEGRUPO;
		this.tabelaImportacao = "Grupos de Clientes";
		criarProgresso("Aguarde", "Carregando os grupos de cliente");
		ClienteGrupoService service = new ClienteGrupoService(this.webImportHandle);
		service.start();
	}

	private void importarPadronizacaoBloqueada() {
		this.importacao = WebService.WEBPADRONIZACAOBLOQUEADA;
		this.tabelaImportacao = "Bloqueio de padronização";
		criarProgresso("Aguarde", "Carregando as padronizações bloqueadas");
		PadronizacaoBloqueadoService service = new PadronizacaoBloqueadoService(this.webImportHandle);
		service.start();
	}
	
	private void importarConfig() {
		this.importacao = WebService.WEBCONFIG;
		this.tabelaImportacao = "Configurações";
		criarProgresso("Aguarde", "Carregando as configurações");
		ConfigService service = new ConfigService(this.webImportHandle);
		service.start();
	}
	
	private void importarCidades() {
		this.importacao = WebService.WEBCIDADES;
		this.tabelaImportacao = "Cidades";
		criarProgresso("Aguarde", "Carregando as cidades");
		CidadeService service = new CidadeService(this.webImportHandle);
		service.start();
	}

	private void importarClientes() {
		this.importacao = WebService.WEBCLIENTES;
		this.tabelaImportacao = "Clientes";
		criarProgresso("Aguarde", "Carregando os clientes");
		ClienteService service = new ClienteService(this.webImportHandle);
		service.start();
	}
	
	private void atualizarClientes() {
		this.importacao = WebService.WEBCLIENTESATUALIZAR;
		this.tabelaImportacao = "Atualização de Clientes";
		criarProgresso("Aguarde", "Atualizando os clientes");
		int representante = 0, preposto = 0;
		// For type P the update is filtered by preposto, and otherwise by representative. The
		// unused code stays 0.
		if (Application.fabrica.getTipo().equals("P")) {
			preposto = Application.preposto.getCodigo();
		} else {
			representante = Application.representante.getCodigo();
		}
		ClienteAtualizarService service = new ClienteAtualizarService(this.webImportHandle, representante, preposto);
		service.start();
	}
	
	private void importarPrepostos() {
		this.importacao = WebService.WEBPREPOSTO;
		this.tabelaImportacao = "Prepostos";
		criarProgresso("Aguarde", "Carregando os prepostos");
		// The factory's own code is always sent, together with its type.
		int repres = Application.fabrica.getCodRepresFabrica();
		PrepostoService service = new PrepostoService(this.webImportHandle, repres, Application.fabrica.getTipo());
		service.start();
	}

	private void importarReferencias() {
		// Application.galeria is dropped, so no screen keeps using references loaded before this
		// import.
		Application.galeria = null;
		
		this.importacao = WebService.WEBREFERENCIA;
		this.tabelaImportacao = "Referências";
		criarProgresso("Aguarde", "Carregando as referências");
		ReferenciaService service = new ReferenciaService(this.webImportHandle);
		service.start();
	}

	private void bloquearReferencias() {
		Application.galeria = null;
		
		this.importacao = WebService.WEBREFERENCIABLOQ;
		this.tabelaImportacao = "Referências";
		criarProgresso("Aguarde", "Atualizando as referências bloqueadas");
		ReferenciaBloqueadaService service = new ReferenciaBloqueadaService(this.webImportHandle);
		service.start();
	}
	
	private void importarCaixas() {
		this.importacao = WebService.WEBCAIXAS;
		this.tabelaImportacao = "Grades";
		criarProgresso("Aguarde", "Carregando as grades");
		CaixaService service = new CaixaService(this.webImportHandle);
		service.start();
	}

	private void importarDetalhes() {
		this.importacao = WebService.WEBDETALHE;
		this.tabelaImportacao = "Detalhes";
		criarProgresso("Aguarde", "Carregando os detalhes");
		DetalheService service = new DetalheService(this.webImportHandle);
		service.start();
	}

	private void importarTabelaPrecos() {
		this.importacao = WebService.WEBTABELAPRECO;
		this.tabelaImportacao = "Tabela de preços";
		criarProgresso("Aguarde", "Carregando as tabelas de preços");
		TabelaPrecoService service = new TabelaPrecoService(this.webImportHandle);
		service.start();
	}

	private void importarTabelaPrazos() {
		this.importacao = WebService.WEBTABELAPRAZOS;
		this.tabelaImportacao = "Tabela de prazos";
		criarProgresso("Aguarde", "Carregando as tabelas de prazos");
		TabelaPrazoService service = new TabelaPrazoService(this.webImportHandle);
		service.start();
	}
	
	private void importarPrazosPagamento() {
		this.importacao = WebService.WEBPRAZOSPAGAMENTO;
		this.tabelaImportacao = "Prazos de pagamento";
		criarProgresso("Aguarde", "Carregando os prazos de pagamento");
		PrazoPagamentoService service = new PrazoPagamentoService(this.webImportHandle);
		service.start();
	}

	private void importarPadronizacao() {
		this.importacao = WebService.WEBPADRONIZACAO;
		this.tabelaImportacao = "Padronização";
		criarProgresso("Aguarde", "Carregando as padronizações");
		PadronizacaoService service = new PadronizacaoService(this.webImportHandle);
		service.start();
	}
	
	private void importarTipoPedido() {
		this.importacao = WebService.WEBTIPOPEDIDO;
		this.tabelaImportacao = "Tipos de Pedido";
		criarProgresso("Aguarde", "Carregando os tipos de pedido");
		TipoPedidoService service = new TipoPedidoService(this.webImportHandle);
		service.start();
	}

	private void importarTipoVisita() {
		this.importacao = WebService.WEBTIPOVISITA;
		this.tabelaImportacao = "Tipos de Visita";
		criarProgresso("Aguarde", "Carregando os tipos de visita");
		TipoVisitaService service = new TipoVisitaService(this.webImportHandle);
		service.start();
	}

	private void importarTipoCliente() {
		this.importacao = WebService.WEBTIPOCLIENTE;
		this.tabelaImportacao = "Tipos de Cliente";
		criarProgresso("Aguarde", "Carregando os tipos de cliente");
		TipoClienteService service = new TipoClienteService(this.webImportHandle);
		service.start();
	}
	
	/**
	 * With a local address, the probe reports to sessionHandler, which receives the final handler
	 * back in msg.obj and starts the session there. Otherwise the session service reports straight
	 * to handle. Both paths write importacao, even when called for monitoring.
	 */
	private void buscarSessao(Handler handle) {
		if (Application.fabrica.getWebserviceLocal().length() > 0) {
			ConsultaLocalService service = new ConsultaLocalService(
					this.sessionHandler,
					Application.fabrica.getCnpj(), 
					Application.fabrica.getWebserviceLocal(),
					handle);
			service.start();
		} else {
			Application.fabrica.setLocal(false);
			this.importacao = WebService.WEBSESSAO;
			this.tabelaImportacao = "Sessão";
			SessaoService service = new SessaoService(handle);
			service.start();
		}
	}
	
	/**
	 * Closes the chain. It hides prgs, releases the atualizando lock, marks the database as
	 * updated and stores the installed version, which Sincronizar later requires. It also runs
	 * when the chain stops early because the version is blocked.
	 */
	private void finalizarImportacao() {
		this.prgs.dismiss();
		Log.w("TEMPO ATUALIZACAO", "Final: " + System.currentTimeMillis());
		
		this.atualizando = false;
		this.changeAtualizado(true);
		this.changeVersaoConfig(this.getProgramVersion());
		
		boolean exibirProntaEntrega = new ConfiguracoesController().getBoolean("VENDAS_MOBILE", "PRONTA_ENTREGA_CONSULTA_ONLINE");
		this.changeAtivoBotao("Pronta Entrega", exibirProntaEntrega);

		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// Without detailed sync messages, one summary line with the date and time is added, and
		// the update time is recorded under "atualizacao".
		if (!this.detalharSincronia) {
			this.fabrica.getNotificacoes().add(new Notificacao(this.fabrica.getNotificacoes().size() + 1, 1, "Atualização concluída em " + formato.format(new Date()), ""));
			
			MonitoramentoController monitControl = new MonitoramentoController();
			monitControl.atualizaDataMonitoramentoTipo("atualizacao", new Date());
		}
	}
	
	/**
	 * A plain dialog with a single OK button that takes no action.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.create();	
		builder.show();
	}
	
	/**
	 * Drives the import chain. Each importarX step sets importacao and tabelaImportacao and then
	 * starts a service. On OPERATION_COMPLETED the value of importacao picks the next step. The
	 * monitoring services also post to this handler, which is why it handles the notification codes
	 * as well.
	 */
	private Handler webImportHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
				case WebService.OPERATION_COMPLETED:
						// Full order of the chain (WebService.WEB*): REPRESATIVO → SESSAO → CONFIG →
						// SUBREGIOES → REGIOES → PAISES → REPRESENTANTE → CLIENTEGRUPO → TIPOPEDIDO →
						// TIPOVISITA → TIPOCLIENTE → DEPARTAMENTO → PREPOSTO → CIDADES → CLIENTES →
						// CLIENTESATUALIZAR → LINHAS → MARCA → REFERENCIA → REFERENCIABLOQ →
						// PADRONIZACAO → PADRONIZACAOBLOQUEADA → CAIXAS → DETALHE → TABELAPRECO →
						// PRAZOSPAGAMENTO → TABELAPRAZOS → finalizarImportacao. After the session step,
						// somenteRepres jumps straight to REPRESENTANTE and somentePreposto jumps
						// straight to PREPOSTO.
						if (importacao == WebService.WEBREPRESATIVO) {
							//^Validar se o representante está ativo
							buscarSessao(webImportHandle);
						} else if (importacao == WebService.WEBSESSAO) {
							//^Obter Sessão
							if (somenteRepres) {
								importarRepresentante();
							} else if (somentePreposto) {
								importarPrepostos();
							} else {
								importarConfig();
							}
						} else if (importacao == WebService.WEBCONFIG) {
							//^Importar Configurações
							addNotificacao("Configurações sincronizadas.");
							ConfiguracoesController confControl = new ConfiguracoesController();
							Integer resolucao = confControl.getInteger("VENDAS_MOBILE", "VALIDAR_RESOLUCAO");
							
							// The configuration just imported decides whether to go on. A blocked
							// version ends the chain early through finalizarImportacao.
							if (resolucao == null || resolucao == 0) {
								importarSubRegioes();
							} else {
			            		telaMensagem("Atualizar", "Esta versão do aplicativo foi inativada. Para continuar utilizando este sistema, uma nova versão deverá ser ativada. Entre em contato com o suporte técnico para atualização.");
			            		finalizarImportacao();
							}
						} else if (importacao == WebService.WEBSUBREGIOES){
							addNotificacao("Sub regiões sincronizadas.");
							importarRegioes();
						} else if (importacao == WebService.WEBREGIOES){
							addNotificacao("Regiões sincronizadas.");
							importarPaises();
						} else if (importacao == WebService.WEBPAISES) {
							addNotificacao("Países sincronizados.");
							importarRepresentante();
						} else if (importacao == WebService.WEBREPRESENTANTE) {
							addNotificacao("Representante sincronizado.");
							// When only the representative was needed, the chain stops after REPRESENTANTE.
							// The gerente then picks a representative, while R and P reload theirs
							// from the just-imported table and start monitoring.
							if (somenteRepres) {
								prgs.dismiss();
								if (Application.fabrica.getTipo().equals("G")) {
									exibirRepresentantes();
								} else {
									if (Application.fabrica.getTipo().equals("P")) {
										Application.representante = represControl.buscarCodigo((long)Application.preposto.getRepresentante());
									} else if (Application.fabrica.getTipo().equals("R")) {
										Application.representante = represControl.buscarCodigo((long)Application.fabrica.getCodRepresFabrica());
									}
									monitoramento();
								}
							} else {
								importarClienteGrupo();
							}
						} else if (importacao == WebService.WEBCLIENTEGRUPO){
							addNotificacao("Grupos de clientes sincronizados.");
							importarTipoPedido();
						} else if (importacao == WebService.WEBTIPOPEDIDO){
							addNotificacao("Tipos de pedido sincronizados.");
							importarTipoVisita();
						} else if (importacao == WebService.WEBTIPOVISITA){
							addNotificacao("Tipos de visita sincronizados.");
							importarTipoCliente();
						}else if (importacao == WebService.WEBTIPOCLIENTE){
							addNotificacao("Tipos de cliente sincronizados.");
							importarDepartamentos();
						}else if (importacao == WebService.WEBDEPARTAMENTO){
							addNotificacao("Departamentos sincronizados.");
							importarPrepostos();
						}else if (importacao == WebService.WEBPREPOSTO){
							addNotificacao("Prepostos sincronizados.");
							// When only the prepostos were needed, the chain stops after PREPOSTO. If
							// the representative is still missing, it goes back to REPRESENTANTE with
							// somenteRepres set, and that step then ends the chain.
							if (somentePreposto) {
								prgs.dismiss();
								Application.preposto = prepControl.buscarCodigo((long)Application.fabrica.getCodRepresFabrica());
								if (Application.representante == null) {
									somenteRepres = true;
									importarRepresentante();
								}
							} else {
								importarCidades();
							}
						}else if (importacao == WebService.WEBCIDADES) {
							addNotificacao("Cidades sincronizadas.");
							importarClientes();
						} else if (importacao == WebService.WEBCLIENTES) {
							addNotificacao("Clientes sincronizados.");
							atualizarClientes();
						} else if (importacao == WebService.WEBCLIENTESATUALIZAR) {
							addNotificacao("Clientes atualizados.");
							importarLinhas();
						} else if (importacao == WebService.WEBLINHAS) {
							addNotificacao("Linhas sincronizadas.");
							importarMarcas();
						} else if (importacao == WebService.WEBMARCA) {
							addNotificacao("Marcas sincronizadas.");
							importarReferencias();
						} else if (importacao == WebService.WEBREFERENCIA) {
							addNotificacao("Referências sincronizadas.");
							bloquearReferencias();
						} else if (importacao == WebService.WEBREFERENCIABLOQ) {
							addNotificacao("Referências bloqueadas sincronizadas.");
							importarPadronizacao();
						} else if (importacao == WebService.WEBPADRONIZACAO) {
							addNotificacao("Padronizações sincronizadas.");
							importarPadronizacaoBloqueada();
						} else if (importacao == WebService.WEBPADRONIZACAOBLOQUEADA) {
							addNotificacao("Padronizações bloqueadas sincronizadas.");
							importarCaixas();
						} else if (importacao == WebService.WEBCAIXAS) {
							addNotificacao("Caixas sincronizadas.");
							importarDetalhes();
						} else if (importacao == WebService.WEBDETALHE) {
							addNotificacao("Detalhes sincronizadas.");
							importarTabelaPrecos();
						} else if (importacao == WebService.WEBTABELAPRECO) {
							addNotificacao("Tabelas de preço sincronizadas.");
							importarPrazosPagamento();
						} else if (importacao == WebService.WEBPRAZOSPAGAMENTO) {
							addNotificacao("Prazos de pagamento sincronizados.");
							importarTabelaPrazos();
						} else if (importacao == WebService.WEBTABELAPRAZOS) {
							addNotificacao("Tabelas de prazo sincronizados.");
							finalizarImportacao();
						}
						break;
					case WebService.OPERATION_FAILED:
						// The permission step never created a progress dialog, so only the other
						// failures dismiss prgs. Every failure releases the atualizando lock, so
						// Atualizar can be tapped again.
						if ("RepresAtivoFabrica".equals(tabelaImportacao)) {
							//^Falha ao validar o representante
							fabrica.getNotificacoes().add(new Notificacao(1, 2, "Você não possui permissão para atualizar.", "", -1, -1));
						} else {
							fabrica.getNotificacoes().add(new Notificacao(1, 2, "Ocorreu um erro durante a sincronização de " + tabelaImportacao, "", -1, -1));
							prgs.dismiss();
						}
						atualizando = false;
						break;
					// msg.obj is the record total, for example 250. PACK_LOADED then reports the
					// count loaded so far, so 100 fills 40 percent of the bar.
					case WebService.OPERATION_COUNT:
						prgs.setMax((Integer)msg.obj);
						prgs.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        prgs.setMessage(currentMessage);					
						prgs.show();
						break;
					case WebService.OPERATION_PACK_LOADED:
						prgs.setProgress((Integer)msg.obj);
						break;
					case WebService.OPERATION_PACK_FAILED:
						// The record number in the message is read from the bar's current
						// progress.
						fabrica.getNotificacoes().add(new Notificacao(1, 2, "Ocorreu um erro durante a sincronização de " + tabelaImportacao + ". Registro " + prgs.getProgress() + ". ", "", -1, -1));
						prgs.dismiss();
						atualizando = false;
						break;	
					// Send outcomes from the monitoring services. Success adds an ok notification
					// with a toast and the notify sound, and the errors add warnings. The ERROR
					// cases also carry the record key and a number that differs by kind: 0 for
					// orders, 3 for customers, 1 for visits.
					case WebService.OPERATION_ORDER_SENT:
						fabrica.getNotificacoes().add(new Notificacao(1, 1, ((Envio)msg.obj).getMensagem(), ""));
						Toast.makeText(ctx,((Envio)msg.obj).getMensagem(), Toast.LENGTH_LONG).show();
						playSound(SOUND_NOTIFY);
						break;
					case WebService.OPERATION_ORDER_SEND_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), ""));
						break;
					case WebService.OPERATION_ORDER_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), "", ((Envio)msg.obj).getChave(), 0));
						break;
					case WebService.OPERATION_CUSTOMER_SENT:
						fabrica.getNotificacoes().add(new Notificacao(1, 1, ((Envio)msg.obj).getMensagem(), ""));
						Toast.makeText(ctx,((Envio)msg.obj).getMensagem(), Toast.LENGTH_LONG).show();
						playSound(SOUND_NOTIFY);
						break;
					case WebService.OPERATION_CUSTOMER_SEND_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), ""));
						break;
					case WebService.OPERATION_CUSTOMER_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), "",((Envio)msg.obj).getChave(), 3));
						break;
					// A postal code lookup result only shows its city in a toast.
					case WebService.OPERATION_CEP_SEARCH:
						Cep cep = (Cep)msg.obj;
						Toast.makeText(ctx, cep.getCidade(), Toast.LENGTH_LONG).show();
						break;
					case WebService.OPERATION_VISIT_SENT:
						fabrica.getNotificacoes().add(new Notificacao(1, 1, ((Envio)msg.obj).getMensagem(), ""));
						Toast.makeText(ctx,((Envio)msg.obj).getMensagem(), Toast.LENGTH_LONG).show();
						playSound(SOUND_NOTIFY);
						break;
					case WebService.OPERATION_VISIT_SEND_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), ""));
						break;
					case WebService.OPERATION_VISIT_ERROR:
						fabrica.getNotificacoes().add(new Notificacao(1, 2, ((Envio)msg.obj).getMensagem(), "",((Envio)msg.obj).getChave(), 1));
						break;
					// Shows a toast and releases the lock. The progress dialog is left as it is.
					case WebService.OPERATION_SERVICE_OFF:
						Toast.makeText(ctx,"Não foi possível conectar ao servidor", Toast.LENGTH_LONG).show();
						atualizando = false;
						break;
				}
				// Runs after every message, so each outcome shows in the list at once.
				atualizarNotificacoes();
			}
		}
    };
	
    /**
     * Updates the Icone in the adapter and, if its view is on screen, binds it again. The first
     * caption match ends the search, and nothing changes when no icon has that caption.
     */
    private void changeAtivoBotao(String caption, boolean ativo) {
		GridView gridIcons = (GridView) findViewById(R.id.gridIcons);
    		
    		for (int i = 0; i < gridIcons.getAdapter().getCount(); i++) {
    			Icone item = (Icone)gridIcons.getItemAtPosition(i);
    			
    				if (item.getText().equals(caption)) {
    					item.setAtivo(ativo);
    					// Child indexes start at the first visible position; an icon off screen
    					// has no child view here.
    					IconView v = (IconView) gridIcons.getChildAt(i - gridIcons.getFirstVisiblePosition());
    					if (v != null) {
    						v.setItem(item);
    					}
    					break;
    				}
    		}
		
    }
    
	/**
	 * Result of the permission check started by Sincronizar. Success queues clients, orders and
	 * visits, records the sync time and shows a confirmation, and failure only shows a message.
	 */
	private Handler webRepresAtivoFabrica = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
				case WebService.OPERATION_COMPLETED:
						enviarClientes();
						enviarPedidos();
						enviarVisitas();
						
				        MonitoramentoController monitControl = new MonitoramentoController();
				        monitControl.atualizaDataMonitoramentoTipo("sincronia", new Date());
						
						// Lets sessaoHandler warn once if the next session attempt finds no
						// internet.
						msgSinc = true;
						telaMensagem("Sincronizar", "Os pedidos e clientes foram adicionados na fila para envio.");
					break;
				case WebService.OPERATION_FAILED:
					telaMensagem("Sincronizar", "Você não possui permissão para sincronizar os pedidos.");
					break;
				}
			}
		}
	};
	
	/**
	 * Both probe results lead to the permission check, and only the local flag differs, so an
	 * unreachable local service falls back to the web.
	 */
	private Handler webLocalServiceHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
				case WebService.OPERATION_LOCAL_SERVICE_OK:
					//^Utilizar local
					Application.fabrica.setLocal(true);
					validaRepresAtivo(webImportHandle);
					break;
				case WebService.OPERATION_LOCAL_SERVICE_OFF:
					//^Não utilizar
					Application.fabrica.setLocal(false);
					validaRepresAtivo(webImportHandle);
					break;
				}
			}
		}
    };	
	
	private Handler sessionHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				importacao = WebService.WEBSESSAO;
				tabelaImportacao = "Sessão";
				switch (msg.arg1) {
				case WebService.OPERATION_LOCAL_SERVICE_OK:
					//^Utilizar local
					Application.fabrica.setLocal(true);
					SessaoService localService = new SessaoService((Handler)msg.obj);
					localService.start();			
					break;
				case WebService.OPERATION_LOCAL_SERVICE_OFF:
					//^Não utilizar
					Application.fabrica.setLocal(false);
					SessaoService webService = new SessaoService((Handler)msg.obj);
					webService.start();			
					break;
				// Any other code ends the attempt and releases the atualizando lock without
				// starting a session.
				default:
					atualizando = false;
					break;
				}
			}
		}
    };
	
	/**
	 * Volume is the music stream's current level over its maximum, so 5 of 15 gives about 0.33 on
	 * both channels. The sound plays with priority 1, no loop and normal rate.
	 */
	public void playSound(int sound) {
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
	
		soundPool.play(sound, volume, volume, 1, 0, 1f);

	}

	private void initSounds() {
		// Up to four sounds can play at once, on the music stream. The returned ids are what
		// playSound expects.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		SOUND_NOTIFY = soundPool.load(this, R.raw.notify, 1);
		SOUND_CHANGE = soundPool.load(this, R.raw.change, 2);
	}

	@Override
	protected void onDestroy() {
		// The pool is released before the activity is destroyed.
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Exposes startActivityForResult, so code holding this activity can launch screens whose
	 * results come back to onActivityResult.
	 */
	public void lancaActivity(Intent i, int code) {
		startActivityForResult(i, code);
	}

	/**
	 * Entries are set to null before the lists are dropped, so any other holder of the same list
	 * no longer reaches the items. It resets the order, the searched order, the gallery, the
	 * current colour and reference, and the client.
	 */
	public void limparMemoria() {
        int i;

        if (Application.pedido != null) {
        	for (i = 0; i < Application.pedido.getItens().size(); i++) {
        		Application.pedido.getItens().set(i, null);
        	}
        	Application.pedido = null;
        }

        pedidoPesquisado = null;
        
        if (Application.galeria != null) {
            for (i = 0; i < Application.galeria.getReferencias().size(); i++) {
                Application.galeria.getReferencias().set(i, null);
            }
            Application.galeria = null;
        }

        Application.currentCor = null;
        Application.currentRef = null;
        Application.cliente = null;
	}

    /**
     * Only shows the wait dialog. The maintenance itself runs in ManutencaoBanco, which posts
     * VACUUM_INICIAR and VACUUM_FINALIZAR to manutencaoHandle.
     */
    public void manutencaoBanco() {
    	//Executada quando o evento de manutencao do banco é chamado
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage("Realizando manutenção no banco de dados.");
        progressDlg.setTitle("Aguarde");
        progressDlg.setCancelable(false);
        progressDlg.show();	
        
	}
    
    private Handler manutencaoHandle = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {
				switch (msg.arg1) {
				case ManutencaoBanco.VACUUM_INICIAR:
					manutencaoBanco();
					break;
				case ManutencaoBanco.VACUUM_FINALIZAR:
					progressDlg.dismiss();
					break;
				}
			}
		}
    };
    
    /**
     * Session for monitoring. Success sets monitorando and starts the order, customer, visit and
     * protocol services, and missing internet only warns after a manual sync.
     */
    private Handler sessaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized(msg) {			
				switch (msg.arg1) {
				case WebService.OPERATION_COMPLETED:
					monitorando = true;
					monitorarPedidos();				
					monitorarClientes();
					monitorarVisitas();
					pesquisarProtocolos();					
					break;
				case WebService.OPERATION_NO_INTERNET:
					if (msgSinc) {
						telaMensagem("Sessão", "Não foi possível conectar ao servidor de dados. Verifique se a conexão com a internet está ativada.");
						msgSinc = false;
					}
					break;
				}
			}
		}
    };
    
	/**
	 * Walks the view tree depth first and recolours every TextView leaf, which also covers buttons
	 * and edit fields. The colour can be any name or hex string that Color.parseColor accepts.
	 */
	public static void changeColors(View view, String color) {
        if (view != null){
        	if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    changeColors(((ViewGroup)view).getChildAt(i), color);
                }
            } else if (view instanceof TextView) {
                    ((TextView)view).setTextColor(Color.parseColor(color));
        	}
        	
        }
	}

	/**
	 * monitorando only becomes true once the session succeeds in sessaoHandler.
	 */
	private void monitoramento() {
		if (!this.monitorando) {
			//^Monitoramento
			this.buscarSessao(this.sessaoHandler);
		}
	}
	
	/**
	 * Clears the continuar flag of every service created so far and resets monitorando, so
	 * monitoramento can start again.
	 */
	private void finalizarThreadSincronia() {
		if (this.pedidoService != null) {
			this.pedidoService.continuar = false;
		}
		if (this.clienteService != null) {
			this.clienteService.continuar = false;
		}
		if (this.protocoloService != null) {
			this.protocoloService.continuar = false;
		}
		if (this.visitaService != null) {
			this.visitaService.continuar = false;
		}
		this.monitorando = false;
	}

	/**
	 * The int cast truncates, so 15 dp at a density of 1.5 gives 22 px.
	 */
	private int convertDPinPX(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Opens the gallery in catalogue mode with no order set up. Its return still goes through the
	 * cleanup in onActivityResult.
	 */
	private void abrirCatalogo(Context ctx) {
		myIntent = new Intent(ctx, GaleriaActivity.class);
		myIntent.putExtra("catalogo", true);
		startActivityForResult(myIntent, CATALOGO);
	}

	/**
	 * Shows the four maintenance actions in a dialog grid. Each tap reads the stored, installed
	 * and server versions again.
	 */
	private void abrirAtualizacoes() {
		ArrayList<Icone> icones = new ArrayList<>();
		
		icones.add(new Icone(R.drawable.update_new, "Atualizar"));		
		icones.add(new Icone(R.drawable.sync_new, "Sincronizar"));
		icones.add(new Icone(R.drawable.config_new, "Manutenção"));
		icones.add(new Icone(R.drawable.update_app_new, "Atualizar Aplicativo"));				
		
		IconAdapter iconAdapter = new IconAdapter(this, icones);
		LayoutInflater li = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout owner = (LinearLayout) li.inflate(R.layout.grid_botoes, null);
        GridView gridIcons = (GridView) owner.findViewById(R.id.gridBotoes);
        gridIcons.setAdapter(iconAdapter);
        
        gridIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				IconView icon = (IconView) v;

				String versaoAppBanco = new ConfiguracoesController().getString("DATABASE", "VERSAO_APP");
				String versaoAppServer = Application.versaoAppServer;
				String versaoApp = getProgramVersion();

				// For example, installed 2.1 with 2.0 stored blocks Sincronizar until Atualizar
				// stores 2.1, and a server version of 2.2 blocks it too, asking for an app update.
				boolean versaoAppValida = versaoApp.equals(versaoAppBanco);
				boolean versaoServerValida = false;

				if (versaoAppServer != null) {
					versaoServerValida = versaoAppServer.equals(versaoApp);
				}
				
				if (icon.getItem().getText().equals("Atualizar")) {
					// Emulators skip the Wi-Fi requirement, while devices must be on Wi-Fi.
					if (!Build.MODEL.equals("google_sdk") && !Build.MODEL.equals("Android SDK built for x86")) {
						if (Connectivity.isConnectedWifi(ctx)) {
							// The shortcut flags are cleared so the full chain runs, and the
							// atualizando lock ignores taps while a chain is running.
							if (!atualizando) {
								atualizando = true;
								somenteRepres = false;
								somentePreposto = false;
								
								Log.w("TEMPO ATUALIZACAO", "Inicio: " + System.currentTimeMillis());
								
								changeAtualizado(false);
								verificaFuncionamentoLocal();
							}
	                	} else {
	                		telaMensagem("Atualização", "É recomendável que este dispositivo esteja conectado a uma rede Wi-Fi para realizar esta operação.");
	                	}
					} else {
						if (!atualizando) {
							atualizando = true;
							somenteRepres = false;
							somentePreposto = false;
							
							Log.w("TEMPO ATUALIZACAO", "Inicio: " + System.currentTimeMillis());
							
							changeAtualizado(false);
							verificaFuncionamentoLocal();
						}
					}
				} else if (icon.getItem().getText().equals("Sincronizar")) {
					// A missing or empty server version gets its own message. Any other mismatch
					// means the installed app is out of date.
					if (!versaoServerValida){
						if (versaoAppServer == null || (versaoAppServer != null && versaoAppServer.equals(""))) {
							telaMensagem("Atualização", "Não foi possível verificar a versão do servidor.");
						} else {
							telaMensagem("Atualização", "O aplicativo está desatualizado. Atualize antes de continuar.");
						}
					} else if (!versaoAppValida){
						telaMensagem("Atualização", "A base de dados não está atualizada. Atualize para continuar.");
					} else {
						// The version checks passed, so the permission check runs and
						// webRepresAtivoFabrica queues the records.
						validaRepresAtivo(webRepresAtivoFabrica);
					}
				} else if (icon.getItem().getText().equals("Manutenção")) {
					// The maintenance thread reports to manutencaoHandle, which shows and hides
					// the wait dialog.
					ManutencaoBanco manut = new ManutencaoBanco(manutencaoHandle);
					manut.start();
				} else if (icon.getItem().getText().equals("Atualizar Aplicativo")) {
					verificaAtualizacaoApp();
				}
				
        	}
        });

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(owner);
		builder.setTitle("Atualizações");
		builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();

	}

}
