/*
 * Edits the client held in the shared Application.cliente across four tabs: general data, four
 * addresses, contacts, and representative notes. Nearly every field has a TextWatcher or listener
 * that writes each change straight into that shared model, so no separate read-back step runs
 * before saving. The confirm menu item runs validaCliente, then saves through ClienteController
 * and finishes with RESULT_OK. While an address's alterado flag is false, edits to the principal
 * address are copied into it; typing on a secondary tab sets the flag and stops the copying.
 * Lookups for group, region, preposto, city, country and department open search dialogs, and CEP
 * lookups run on a CepService thread that replies through a Handler.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.modelo.components.ButtonEdit;
import br.modelo.components.DateEdit;
import br.modelo.components.ImageItem;
import br.modelo.components.MaskedEditText;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.ClienteGrupoController;
import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.DepartamentoController;
import com.evdenia.controller.PaisController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.RegiaoController;
import com.evdenia.controller.TipoClienteController;
import com.evdenia.model.MyLocation;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cep;
import com.evdenia.model.identidade.ClienteContato;
import com.evdenia.model.identidade.ClienteEndereco;
import com.evdenia.model.identidade.ClienteGrupo;
import com.evdenia.model.identidade.Departamento;
import com.evdenia.model.identidade.Pais;
import com.evdenia.model.identidade.Preposto;
import com.evdenia.model.identidade.Regiao;
import com.evdenia.model.identidade.TipoCliente;
import com.evdenia.view.adapter.ClienteContatoAdapter;
import com.evdenia.webservice.CepService;
import com.evdenia.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClienteActivity extends Activity {
						
	/**
	 * Read from the "alteracao" intent extra in onCreate. It controls whether the delete menu item
	 * is shown, so the Excluir option is only available when the screen was opened with that extra
	 * set to true.
	 */
	private boolean alteracao = false;	

	/**
	 * Types loaded from TipoClienteController in onCreate. Their descriptions fill the type
	 * spinner, and their codes fill itemsTipoCliente in the same order, shifted by one position.
	 */
	private ArrayList<TipoCliente> tiposCliente;
	
	// Tab principal
	public TabHost tabHost;
	
	// Tab enderecos 
	public TabHost endTabHost;	
	
	// Tab contatos
	public LinearLayout contatosLayout;				
	
	/**
	 * Set to this in onCreate and again at the start of each search method. The contact dialog
	 * builder uses it as its context.
	 */
	public Context ctx;

	/**
	 * Created fresh by each pesquisaCep call and dismissed by cepHandle when the reply arrives,
	 * whether it is a result or an error.
	 */
	private ProgressDialog progressDlg;

	private EditText edtNomeClienteDados;
	private TextView edtDataCadastro;
	private EditText edtFantasia;	
	private DateEdit edtFundacao;	
	private TextView edtCNPJ;
	private EditText edtInsc;
	private Spinner spnRegime;
	private EditText edtFone;
	private EditText edtFax;
	private Spinner spnTipo;
	public TextView edtPreposto;
	private TextView edtGrupo;
	private TextView edtRegiao;	
	private EditText edtSuframa;
	private DateEdit edtValidade;
	private EditText edtHomepage;
	private EditText edtEmail;
	
	// Grid enderecos 
	private ButtonEdit edtCepPrincipal;
	private EditText edtEnderecoPrincipal;
	private EditText edtNumeroPrincipal;
	private EditText edtComplementoPrincipal;
	private EditText edtBairroPrincipal;
	private TextView edtPaisPrincipal;
	private TextView edtCidadePrincipal;
	private TextView edtUfPrincipal;
	
	private ButtonEdit edtCepComercial;
	private EditText edtEnderecoComercial;
	private EditText edtNumeroComercial;
	private EditText edtComplementoComercial;
	private EditText edtBairroComercial;
	private TextView edtPaisComercial;
	private TextView edtCidadeComercial;
	private TextView edtUfComercial;
	
	private ButtonEdit edtCepCobranca;
	private EditText edtEnderecoCobranca;
	private EditText edtNumeroCobranca;
	private EditText edtComplementoCobranca;
	private EditText edtBairroCobranca;
	private TextView edtPaisCobranca;
	private TextView edtCidadeCobranca;
	private TextView edtUfCobranca;
	
	private ButtonEdit edtCepEntrega;
	private EditText edtEnderecoEntrega;
	private EditText edtNumeroEntrega;
	private EditText edtComplementoEntrega;
	private EditText edtBairroEntrega;
	private TextView edtPaisEntrega;	
	private TextView edtCidadeEntrega;
	private TextView edtUfEntrega;
	
	/**
	 * Configuration flag CADASTRO_CLIENTE/PESQUISAR_CEP, read once in onCreate. It both shows the
	 * search button on each CEP field and guards the click handlers, so a lookup needs the flag on
	 * and a non-empty CEP.
	 */
	boolean pesquisarCEP;
		
	// Grid contatos
	public ArrayList<ClienteContato> contatos;
	/**
	 * The contact fields below live in layoutCadastro, the view of the one dialog used both to add
	 * and to edit contacts. Their watchers write into contatoCadastro.
	 */
	private EditText edtContato;
	private MaskedEditText edtFoneContato;
	private EditText edtEmailContato;
	private TextView edtDepartamento;
	private CheckBox ckEnviarNFe;
	
	public LinearLayout dadosLayout;
	public LinearLayout enderecosLayout;
	
	private EditText edtObsRepresCliente;
	
	public LinearLayout layoutCadastro;
	
	public ListView listaContatos;
	
	public LinearLayout enderecos;
	
	public LinearLayout obsLayout;
		
	private ConfiguracoesController confControl;				
	
	/**
	 * The contact currently shown in the contact dialog. The add and edit buttons assign a new
	 * instance before the dialog shows, and the contact watchers and pesquisarDepartamento write
	 * into it. The contact watchers assume it is non-null whenever their field text changes.
	 */
	private ClienteContato contatoCadastro;
	
	/**
	 * Started by buscaLocalizacao in onCreate. onDestroy removes its GPS listener, so it must be
	 * assigned before the activity can be destroyed.
	 */
	private MyLocation myLocation;
	
	private ClienteController control;
	
	/**
	 * Parallel to the type spinner's entries. Index 0 holds "" for the blank first entry, and
	 * index i+1 holds the code of tiposCliente item i. For example, three types give an array of
	 * length 4 whose last three slots are their codes.
	 */
	public String[] itemsTipoCliente; 
	
	/**
	 * Formats the registration date shown on screen as two-digit day, two-digit month and
	 * four-digit year, separated by slashes.
	 */
	public SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	
	// Dialog de pesquisa
	private PesquisaClienteGrupo pesquisaGrupo;
	/**
	 * The search dialogs keep their view and the last item picked in these fields. Each search
	 * method creates a fresh view every time it opens.
	 */
	private ImageItem grupoSelecionado = null;
	
	private PesquisaRegiao pesquisaRegiao;
	private ImageItem regiaoSelecionada = null;
	
	private PesquisaPreposto pesquisa;
	public ImageItem prepostoSelecionado = null;
	
	private PesquisaPais pesquisaPais;
	public ImageItem paisSelecionado = null;
		
	private PesquisaDepartamento pesquisaDepartamento;
	public ImageItem departamentoSelecionado = null;
	
	private PesquisaCidade pesquisaCidade;
	public ImageItem cidadeSelecionada = null;
	
	
	/**
	 * Handles the back key here and does not pass it to the default handling. Leaving the screen
	 * then goes through the menu's Voltar, confirm or delete actions, each of which sets a result
	 * before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Only KEYCODE_BACK is intercepted; every other key goes to the superclass as usual.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}
	
	// Criacao do menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        // Application.tipo 3 uses a different menu resource. Both resources need an item with id
        // menu_excluir, because onPrepareOptionsMenu looks it up without a null check.
        if (Application.tipo != 3)
        	inflater.inflate(R.menu.menu_clientes, menu);
        else
        	inflater.inflate(R.menu.menu_clientes_new, menu);
        return true;
	}
	
	/**
	 * Runs before the menu is shown. It hides the delete item when the screen is registering a new
	 * client, that is, when alteracao is false.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);		
		menu.findItem(R.id.menu_excluir).setVisible(alteracao);
		return true;
	}	
	
	/**
	 * Dispatches the three menu actions. Voltar cancels, Excluir asks for confirmation and
	 * deletes, and confirm validates and saves. Each branch that finishes the activity sets its
	 * result code first.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_voltar: 
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.menu_excluir:
				// The positive button's own listener is empty. The real handler is installed in
				// onShow, so clicking Sim does not close the dialog on its own, and each branch
				// dismisses it explicitly.
				AlertDialog adb = new AlertDialog.Builder(this).setMessage("Esta operação irá excluir o cliente atual. Deseja continuar?")
						.setTitle("Excluir cliente")
						.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {								
							}
						})
						.setNegativeButton("Não", null).create();
				// The button only exists once the dialog is shown, which is why its click listener
				// is replaced inside onShow and not on the builder.
				adb.setOnShowListener(new DialogInterface.OnShowListener() {					
					@Override
					public void onShow(DialogInterface dialog) {
						Button bOKExcluir = adb.getButton(DialogInterface.BUTTON_POSITIVE);
						bOKExcluir.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// Deletes only when listaPedidosCliente returns an empty list for
								// the client's code. Otherwise the client stays and the user is
								// told to delete the orders first.
								if (new PedidoController().listaPedidosCliente(Application.cliente.getCodigo(), false).size() == 0) {
									ClienteController control = new ClienteController();
									control.excluir((long) Application.cliente.getCodigo());								
									adb.dismiss();
									// A deleted client also returns RESULT_CANCELED, the same
									// result as Voltar.
									setResult(RESULT_CANCELED);
									finish();
								} else {
									telaMensagem("Excluir cliente", "Este cliente possui pedidos cadastrados. Exclua os pedidos antes de excluir o cliente.");
									adb.dismiss();									
								}
							}
						});
						
					}
				});
				adb.show();
				break;
			case R.id.menu_confirmar:
				// validaCliente shows its own message and moves to the failing field, so nothing
				// else happens here when it returns false.
				if (validaCliente()) {
					// salvar reports success as a code of zero or more and failure as -1, -2 or
					// -3, each of which gets its own message. Any other negative value closes
					// nothing and shows no message.
					long codigointerno = control.salvar(Application.cliente);
					
					// For example, a result of 57 becomes the client's codigo (narrowed to int)
					// and the activity finishes with RESULT_OK. A result of -2 keeps the screen
					// open with the address error.
					if (codigointerno > -1){
						//Atualiza o codigo interno do cliente
						Application.cliente.setCodigo((int)codigointerno);
						
						setResult(RESULT_OK);
						finish();
					}
					else if (codigointerno == -1) {
						telaMensagem("Erro", "Ocorreu um erro ao salvar o cliente.");
					}
					else if (codigointerno == -2) {
						telaMensagem("Erro", "Ocorreu um erro ao salvar o endereço.");
					}
					else if (codigointerno == -3) {
						telaMensagem("Erro", "Ocorreu um erro ao salvar o contato.");
					}
				}
				break;			
		}
		return true;
	}
	
	/**
	 * Builds the screen and binds every field to Application.cliente. The client must already be
	 * set and hold at least four addresses, because indexes 0 to 3 are read and written without
	 * checks. Tabs are built first, then each field is filled from the model before its watcher is
	 * attached.
	 */
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cliente);		
		ctx = this;
		
		// Defaults to false when the extra is missing, which treats the screen as registering a
		// new client.
		alteracao = getIntent().getBooleanExtra("alteracao", false);
		
		confControl = new ConfiguracoesController();
		
		// Read once here. Changing the setting while this screen is open has no effect until it is
		// recreated.
		pesquisarCEP = confControl.getBoolean("CADASTRO_CLIENTE", "PESQUISAR_CEP");
		
		control = new ClienteController();
		
		LinearLayout linearPrincipal = (LinearLayout) findViewById(R.id.linearPrincipal);
		
		// Altera as cores da ActionBar e do layout de acordo com o tipo da aplicacao
		
        if (Application.tipo == 1){
        	// Tipo 1, 2 and 3 each pick an ActionBar drawable and a background colour. Any other
        	// value keeps the layout's defaults.
        	getActionBar().setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.top));
        	
        	linearPrincipal.setBackgroundResource(R.color.greenbg);       	
        }        
        else if (Application.tipo == 2){        	
            getActionBar().setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.top_blue));        	
        	
        	linearPrincipal.setBackgroundResource(R.color.bluebg);        	        		
        }
        else if (Application.tipo == 3){        	
            getActionBar().setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.top_new));
            
            linearPrincipal.setBackgroundResource(R.color.graybg);        	
        }
		
		getActionBar().setDisplayShowHomeEnabled(false);  
		getActionBar().setDisplayShowTitleEnabled(false);
        
        // Prepara a tabela com as tabs principais
 		tabHost = (TabHost) findViewById(R.id.tabhost);
 		// setup() must run before addTab when the TabHost is found with findViewById and not
 		// hosted by a TabActivity.
 		tabHost.setup();
 		
 		// This date is used only when the client has no registration date yet. A client being
 		// edited keeps the date it already has.
 		Date data = new Date();
		// A new client is registered today. An existing client keeps its registration date.
		if (Application.cliente.getDataCadastro() == null)
			Application.cliente.setDataCadastro(data);
		
		// The date shown comes from the model after the default above is applied, so it is never
		// formatted from a null date.
		TextView dataCadastro = (TextView)findViewById(R.id.edtData);
	    dataCadastro.setText(formato.format(Application.cliente.getDataCadastro()));
 		
 		// Define o tipo de cada endereco
 		Application.cliente.getEnderecos().get(0).setTipo("00");
 		// Each list index gets a fixed address type code. Indexes 0 to 3 line up with the address
 		// tabs Principal, Comercial, Cobrança and Entrega, and the same indexes are used
 		// throughout the watchers, the validation and the CEP handler.
 		Application.cliente.getEnderecos().get(1).setTipo("03");
 		Application.cliente.getEnderecos().get(2).setTipo("01");
 		Application.cliente.getEnderecos().get(3).setTipo("02");
 		
 		// Each inflate below passes a null parent, and the result is added by hand to the
 		// container that the tab's content id refers to.
 		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		
 		// Carrega dados do cliente
 		LinearLayout dadosCliente = (LinearLayout) inflater.inflate(R.layout.dadoscliente, null);
 		
 		// Makes every EditText inside the inflated layout black, including those inside nested
 		// groups.
 		changeColors(dadosCliente, "black");
 		
 		dadosLayout = (LinearLayout) findViewById(R.id.dadosclientes);     			
 		dadosLayout.addView(dadosCliente);
 		    		
   		TabHost.TabSpec spec = tabHost.newTabSpec("dados").setIndicator("Dados gerais", null).setContent(R.id.dadosclientes);    		
   		tabHost.addTab(spec);    
   		
   		// Carrega enderecos do cliente
 		LinearLayout endCliente = (LinearLayout) inflater.inflate(R.layout.enderecoscliente, null);     			
 		enderecosLayout = (LinearLayout) findViewById(R.id.endclientes);
 		enderecosLayout.addView(endCliente);   		
 		    		  
   		spec = tabHost.newTabSpec("enderecos").setIndicator("Endereços", null).setContent(R.id.endclientes);    		
   		tabHost.addTab(spec);
   		
   		// Prepara a tabela com as tabs de enderecos
   		endTabHost = (TabHost) enderecosLayout.findViewById(R.id.tabhostendereco);
   		// The inner address TabHost also needs setup(). Its current tab index (0 to 3) is what the
   		// secondary address watchers test before they write to the model.
   		endTabHost.setup();   
   		   		
   		// Carrega o endereco principal
   		LinearLayout endPrincipal = (LinearLayout) inflater.inflate(R.layout.enderecoitem, null);
   		
   		changeColors(endPrincipal, "black");
   		
   		// enderecos is reused for each of the four address containers and ends up pointing at the
   		// delivery container.
   		enderecos = (LinearLayout) enderecosLayout.findViewById(R.id.endprincipal);
   		enderecos.addView(endPrincipal);
 		    		
   		// The same enderecoitem layout is inflated four times. The fields are later found inside
   		// each inflated copy (endPrincipal, endComercial, and so on), because they share the same
   		// ids.
   		TabHost.TabSpec endSpec = endTabHost.newTabSpec("principal").setIndicator("Principal", null).setContent(R.id.endprincipal);    		
   		endTabHost.addTab(endSpec);
   		
   		// Carrega o endereco comercial
   		LinearLayout endComercial = (LinearLayout) inflater.inflate(R.layout.enderecoitem, null);
   		
   		changeColors(endComercial, "black");
   		
   		enderecos = (LinearLayout) enderecosLayout.findViewById(R.id.endcomercial);
   		enderecos.addView(endComercial);   		   		
 		    		
   		endSpec = endTabHost.newTabSpec("comercial").setIndicator("Comercial", null).setContent(R.id.endcomercial);
   		endTabHost.addTab(endSpec); 
   		
   		// Carrega o endereco de cobranca
   		LinearLayout endCobranca = (LinearLayout) inflater.inflate(R.layout.enderecoitem, null);
   		
   		changeColors(endCobranca, "black");
   		
   		enderecos = (LinearLayout) enderecosLayout.findViewById(R.id.endcobranca);
   		enderecos.addView(endCobranca);
 		    		
   		endSpec = endTabHost.newTabSpec("cobranca").setIndicator("Cobrança", null).setContent(R.id.endcobranca);
   		endTabHost.addTab(endSpec);   
   		
   		// Carrega o endereco de entrega
   		LinearLayout endEntrega = (LinearLayout) inflater.inflate(R.layout.enderecoitem, null);
   		
   		changeColors(endEntrega, "black");
   		
   		enderecos = (LinearLayout) enderecosLayout.findViewById(R.id.endentrega);
   		enderecos.addView(endEntrega);   		 
		    		
   		endSpec = endTabHost.newTabSpec("entrega").setIndicator("Entrega", null).setContent(R.id.endentrega);
   		endTabHost.addTab(endSpec);   
  		
  		// Carrega contatos do cliente
 		contatosLayout = (LinearLayout) findViewById(R.id.contatosclientes);     			
 		    		  
   		spec = tabHost.newTabSpec("contatos").setIndicator("Contatos", null).setContent(R.id.contatosclientes);    		
   		tabHost.addTab(spec);  
   		
   		// Carrega observacoes do representante
 		obsLayout = (LinearLayout) findViewById(R.id.obsrepres);
 		// Here the layout is inflated straight into obsLayout as its parent, unlike the other
 		// tabs, which add the inflated view afterwards.
 		inflater.inflate(R.layout.obsreprescliente, obsLayout);     			
 		    		  
   		spec = tabHost.newTabSpec("obs").setIndicator("Obs. Repres.", null).setContent(R.id.obsrepres);    		
   		tabHost.addTab(spec);        		    		  
   		
   		// Opens on the general data tab. Validation failures later switch tabs themselves.
   		tabHost.setCurrentTab(0);			

		// The callback ignores the location it receives. The call only starts the listener that
		// onDestroy removes.
		buscaLocalizacao();				//Obtem a localizacao atual			
		
		// Obtem todos os componentes da tela		
		edtNomeClienteDados = (EditText) dadosLayout.findViewById(R.id.edtNomeClienteDados);
		// Each field below is filled before its watcher is attached, so this initial load does not
		// write back into the model or trigger the copying between addresses.
		edtNomeClienteDados.setText(Application.cliente.getNome());
		// Along with the model, the watcher updates the name header outside the tabs, so both
		// always show the same text.
		edtNomeClienteDados.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setNome(s.toString());
				
				TextView edtNomeCliente = (TextView) findViewById(R.id.edtNomeCliente);
				edtNomeCliente.setText(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Fills the header once at load. Afterwards the name watcher keeps it current.
		TextView edtNomeCliente = (TextView) findViewById(R.id.edtNomeCliente);
		edtNomeCliente.setText(Application.cliente.getNome());
		
		// Both branches below format a date, so this label always shows the registration date or
		// today's date.
		edtDataCadastro = (TextView) dadosLayout.findViewById(R.id.edtData);
		
		if (Application.cliente.getDataCadastro() != null)
			edtDataCadastro.setText(formato.format(Application.cliente.getDataCadastro()));
		else
			edtDataCadastro.setText(formato.format(data));
		
		edtFantasia = (EditText) dadosLayout.findViewById(R.id.edtFantasia);
		edtFantasia.setText(Application.cliente.getFantasia());
		edtFantasia.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setFantasia(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// DateEdit is searched for in the whole activity with findViewById, not in dadosLayout.
		// Its watcher stores the parsed date from getData() and not the raw text.
		edtFundacao = (DateEdit) findViewById(R.id.edtDataEmissao);
		
		// setData(null) leaves the field empty when the client has no foundation date.
		if (Application.cliente.getDataFundacao() != null)
			edtFundacao.setData(Application.cliente.getDataFundacao());
		else
			edtFundacao.setData(null);
		
		edtFundacao.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the parsed date on every text change, so whatever getData() returns for
				// partly typed text is also written to the model.
				Application.cliente.setDataFundacao(edtFundacao.getData());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// CNPJ is shown as a read-only TextView with no watcher, so this screen cannot change it.
		edtCNPJ = (TextView) dadosLayout.findViewById(R.id.edtCNPJ);
		edtCNPJ.setText(Application.cliente.getCnpj());
		
		edtInsc = (EditText) dadosLayout.findViewById(R.id.edtInsc);
		edtInsc.setText(Application.cliente.getIe());
		edtInsc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setIe(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});  		 		
		
		// The regime entries come from a string array resource. Positions 0 to 3 must match the
		// switch below: blank, LR, LP and SI.
		ArrayAdapter<String> regAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.regimeCliente));
		regAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnRegime = (Spinner) dadosLayout.findViewById(R.id.spnRegime);
		spnRegime.setAdapter(regAdapter);		
		// Maps the spinner position to the stored regime code. Position 0 stores null, so a
		// cleared regime is saved as null and not as an empty string.
		spnRegime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// Positions beyond 3 fall through the switch and leave the stored value unchanged.
				switch(pos) {
					case 0:
						Application.cliente.setRegimeTributario(null);
						break;
					case 1:
						Application.cliente.setRegimeTributario("LR");
						break;
					case 2:
						Application.cliente.setRegimeTributario("LP");
						break;
					case 3:
						Application.cliente.setRegimeTributario("SI");
						break;

				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// This is the reverse mapping, from stored code to position. For example, "LP" selects
		// position 2, and an unknown code or null selects the blank position 0.
		if (Application.cliente.getRegimeTributario() != null) {
			if (Application.cliente.getRegimeTributario().equals("LR"))
				spnRegime.setSelection(1);
			else if (Application.cliente.getRegimeTributario().equals("LP"))
				spnRegime.setSelection(2);
			else if (Application.cliente.getRegimeTributario().equals("SI"))
				spnRegime.setSelection(3);
			else
				spnRegime.setSelection(0);
		}
		else
			spnRegime.setSelection(0);
		
		edtFone = (EditText) dadosLayout.findViewById(R.id.edtFone);
		edtFone.setText(Application.cliente.getFone());
		edtFone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setFone(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtFax = (EditText) dadosLayout.findViewById(R.id.edtFax);
		edtFax.setText(Application.cliente.getFax());
		edtFax.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setFax(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		spnTipo = (Spinner) dadosLayout.findViewById(R.id.spnTipo);		
		// The spinner gets one more entry than there are types, because a blank entry is added
		// first. The selected position therefore indexes itemsTipoCliente directly.
		tiposCliente = new TipoClienteController().listar();
		itemsTipoCliente = new String[tiposCliente.size() + 1];  
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		
		// The blank first entry maps to "". validaCliente rejects that value, so a client cannot
		// be saved without choosing a type.
		adapter.add("");
		itemsTipoCliente[0] = "";
		
		// For example, types A and B give spinner entries "", A, B and itemsTipoCliente ["",
		// codeA, codeB].
		for (int i = 0; i<tiposCliente.size(); i++) {
			adapter.add(tiposCliente.get(i).getDescricao());	
			itemsTipoCliente[i + 1] = tiposCliente.get(i).getCodigo();	
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipo.setAdapter(adapter);		
		spnTipo.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Stores the code at the selected position, so position 0 stores "".
				Application.cliente.setTipo(itemsTipoCliente[pos]);				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The loop has no break, so if two entries share the stored code, the last one is
		// selected. A code that matches nothing leaves the spinner at its default selection.
		if (Application.cliente.getTipo() != null) {
			for (int i = 0; i<itemsTipoCliente.length; i++) {
				if (itemsTipoCliente[i].equals(Application.cliente.getTipo()))							
					spnTipo.setSelection(i);
			}
		}				
		else
			spnTipo.setSelection(0);
		
		// Group, region and preposto are read-only labels. Tapping one opens a search dialog, and
		// the result is written to the model there.
		edtGrupo = (TextView) dadosLayout.findViewById(R.id.edtGrupo);
		
		if (Application.cliente.getGrupo() != null)
			edtGrupo.setText(Application.cliente.getGrupo().getNome());
		
		edtGrupo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarGrupo();	
			}
		});
		
		edtRegiao = (TextView) dadosLayout.findViewById(R.id.edtRegiao);
		
		// The model stores only the region code, so its name is looked up here to fill the label.
		// The returned Regiao is used without a null check.
		if (Application.cliente.getRegiao() != null) {
			Regiao regiao = new RegiaoController().buscarCodigo(Application.cliente.getRegiao());
			edtRegiao.setText(regiao.getNome());
		}
		
		edtRegiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarRegiao();	
			}
		});
		
		edtPreposto = (TextView) dadosLayout.findViewById(R.id.edtNomePreposto);
		if (Application.cliente.getPreposto() != null)
			edtPreposto.setText(Application.cliente.getPreposto().getNome());
		
		// When the factory's tipo is "P", the preposto label is greyed out and gets no click
		// listener, so the preposto cannot be changed from this screen.
		if (Application.fabrica.getTipo().equals("P"))
			edtPreposto.setTextColor(Color.parseColor("#83a5af"));
		else
			edtPreposto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pesquisarPreposto();	
				}
			});
		
		edtSuframa = (EditText) dadosLayout.findViewById(R.id.edtSuframa);
		edtSuframa.setText(Application.cliente.getSuframaInscricao());
		edtSuframa.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setSuframaInscricao(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Same pattern as the foundation date: the parsed date from getData() is stored, not the
		// text.
		edtValidade = (DateEdit) findViewById(R.id.edtValidadeSuframa);
		
		if (Application.cliente.getSuframaValidade() != null)
			edtValidade.setData(Application.cliente.getSuframaValidade());
		else
			edtValidade.setData(null);
		
		edtValidade.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setSuframaValidade(edtValidade.getData());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});  
		
		edtHomepage = (EditText) dadosLayout.findViewById(R.id.edtHomepage);
		edtHomepage.setText(Application.cliente.getHomepage());
		edtHomepage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setHomepage(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtEmail = (EditText) dadosLayout.findViewById(R.id.edtEmail);
		edtEmail.setText(Application.cliente.getEmail());
		edtEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setEmail(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The principal CEP is limited to 8 characters. Its watcher copies the value to every
		// address whose alterado flag is still false and then refreshes those three CEP fields.
		edtCepPrincipal = (ButtonEdit) endPrincipal.findViewById(R.id.edtCep);
		edtCepPrincipal.setTextMaxLength(8);		
		// Set before the watcher is attached. At this point the other CEP fields are still null,
		// so the copying in the watcher must not run yet.
		edtCepPrincipal.setText(Application.cliente.getEnderecos().get(0).getCep());
		// Runs while the user types on the Principal tab, and also when the CEP handler fills tab
		// 0. The setText calls below fire the secondary fields' watchers, but those only write
		// while their own tab is current, so the copy does not mark those addresses as altered.
		edtCepPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setCep(s.toString());		
				
				// Indexes 1 to 3 are the commercial, billing and delivery addresses. Only those
				// with alterado false follow the principal address.
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setCep(s.toString());
				}
				
				// Every secondary field is refreshed, including edited ones. Those simply
				// redisplay their own unchanged value.
				edtCepComercial.setText(Application.cliente.getEnderecos().get(1).getCep());
				edtCepCobranca.setText(Application.cliente.getEnderecos().get(2).getCep());
				edtCepEntrega.setText(Application.cliente.getEnderecos().get(3).getCep());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Shows the search button on each CEP field only when PESQUISAR_CEP is on. The click
		// handler checks the same flag again.
		edtCepPrincipal.setButtonVisibility(pesquisarCEP);
		// An empty CEP is not sent to the service. This check runs on the text at the moment of
		// the click.
		edtCepPrincipal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!edtCepPrincipal.getText().toString().equals("") && pesquisarCEP) {
					pesquisaCep(edtCepPrincipal.getText().toString());	
				}
			}
		});
		
		// The street, number, complement, district, city and UF watchers on the Principal tab
		// repeat the CEP pattern: write address 0, copy to addresses not yet altered, and refresh
		// the three secondary fields.
		edtEnderecoPrincipal = (EditText) endPrincipal.findViewById(R.id.edtEndereco);
		edtEnderecoPrincipal.setText(Application.cliente.getEnderecos().get(0).getRua());
		edtEnderecoPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setRua(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setRua(s.toString());
				}
				
				edtEnderecoComercial.setText(Application.cliente.getEnderecos().get(1).getRua());
				edtEnderecoCobranca.setText(Application.cliente.getEnderecos().get(2).getRua());
				edtEnderecoEntrega.setText(Application.cliente.getEnderecos().get(3).getRua());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtNumeroPrincipal = (EditText) endPrincipal.findViewById(R.id.edtNumero);
		edtNumeroPrincipal.setText(Application.cliente.getEnderecos().get(0).getNumero());
		edtNumeroPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setNumero(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setNumero(s.toString());
				}
				
				edtNumeroComercial.setText(Application.cliente.getEnderecos().get(1).getNumero());
				edtNumeroCobranca.setText(Application.cliente.getEnderecos().get(2).getNumero());
				edtNumeroEntrega.setText(Application.cliente.getEnderecos().get(3).getNumero());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtComplementoPrincipal = (EditText) endPrincipal.findViewById(R.id.edtComplemento);
		edtComplementoPrincipal.setText(Application.cliente.getEnderecos().get(0).getComplemento());
		edtComplementoPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setComplemento(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setComplemento(s.toString());
				}
				
				edtComplementoComercial.setText(Application.cliente.getEnderecos().get(1).getComplemento());
				edtComplementoCobranca.setText(Application.cliente.getEnderecos().get(2).getComplemento());
				edtComplementoEntrega.setText(Application.cliente.getEnderecos().get(3).getComplemento());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtBairroPrincipal = (EditText) endPrincipal.findViewById(R.id.edtBairro);
		edtBairroPrincipal.setText(Application.cliente.getEnderecos().get(0).getBairro());
		edtBairroPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setBairro(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setBairro(s.toString());
				}
				
				edtBairroComercial.setText(Application.cliente.getEnderecos().get(1).getBairro());
				edtBairroCobranca.setText(Application.cliente.getEnderecos().get(2).getBairro());
				edtBairroEntrega.setText(Application.cliente.getEnderecos().get(3).getBairro());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// City is a read-only label. Tapping it opens pesquisarCidade for address 0, and the text
		// that search sets fires this label's watcher, which copies the city to the unedited
		// addresses.
		edtCidadePrincipal = (TextView) endPrincipal.findViewById(R.id.edtCidade);
		edtCidadePrincipal.setText(Application.cliente.getEnderecos().get(0).getCidade());
		edtCidadePrincipal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarCidade(0, edtCidadePrincipal, edtUfPrincipal);
			}
		});		
		edtCidadePrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setCidade(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setCidade(s.toString());
				}
				
				edtCidadeComercial.setText(Application.cliente.getEnderecos().get(1).getCidade());
				edtCidadeCobranca.setText(Application.cliente.getEnderecos().get(2).getCidade());
				edtCidadeEntrega.setText(Application.cliente.getEnderecos().get(3).getCidade());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// UF has no click listener of its own. It changes through pesquisarCidade or the CEP
		// handler, and this watcher then copies it to the unedited addresses.
		edtUfPrincipal = (TextView) endPrincipal.findViewById(R.id.edtUf);
		edtUfPrincipal.setText(Application.cliente.getEnderecos().get(0).getUf());
		edtUfPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.getEnderecos().get(0).setUf(s.toString());		
				
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setUf(s.toString());
				}
				
				edtUfComercial.setText(Application.cliente.getEnderecos().get(1).getUf());
				edtUfCobranca.setText(Application.cliente.getEnderecos().get(2).getUf());
				edtUfEntrega.setText(Application.cliente.getEnderecos().get(3).getUf());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		}); 
		
		// Country is stored as a Pais object, not as text. pesquisarPais sets the object on
		// address 0 before setting this label's text, so by the time the watcher runs, the new
		// object is already there to copy.
		edtPaisPrincipal = (TextView) endPrincipal.findViewById(R.id.edtPais);
		if (Application.cliente.getEnderecos().get(0).getPais() != null)
			edtPaisPrincipal.setText(Application.cliente.getEnderecos().get(0).getPais().getNome());
		edtPaisPrincipal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarPais(0, edtPaisPrincipal);
			}
		});
		// Copies address 0's Pais object, not the label text, to each address whose alterado flag
		// is false. Only non-null countries are written to the secondary labels.
		edtPaisPrincipal.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				for (int i = 1; i<4; i++) {
					if (Application.cliente.getEnderecos().get(i).getAlterado() == false)
						Application.cliente.getEnderecos().get(i).setPais(Application.cliente.getEnderecos().get(0).getPais());
				}
				
				if (Application.cliente.getEnderecos().get(1).getPais() != null)
					edtPaisComercial.setText(Application.cliente.getEnderecos().get(1).getPais().getNome());
				
				if (Application.cliente.getEnderecos().get(2).getPais() != null)
					edtPaisCobranca.setText(Application.cliente.getEnderecos().get(2).getPais().getNome());
				
				if (Application.cliente.getEnderecos().get(3).getPais() != null)
					edtPaisEntrega.setText(Application.cliente.getEnderecos().get(3).getPais().getNome());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Each secondary address field writes to the model only while its own address tab is
		// current, and then sets alterado. Text pushed in from the principal watchers arrives
		// while tab 0 is current, so it is not stored twice and does not mark the address as
		// edited.
		edtCepComercial = (ButtonEdit) endComercial.findViewById(R.id.edtCep);
		edtCepComercial.setTextMaxLength(8);		
		edtCepComercial.setText(Application.cliente.getEnderecos().get(1).getCep());
		edtCepComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, typing a CEP on the Comercial tab stores it in address 1 and sets
				// alterado true. From then on, principal edits stop overwriting address 1, and
				// validaCliente checks its fields.
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setCep(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The search button on a secondary CEP field calls the same pesquisaCep. The handler picks
		// which fields to fill from the tab that is current when the reply arrives.
		edtCepComercial.setButtonVisibility(pesquisarCEP);
		edtCepComercial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!edtCepComercial.getText().toString().equals("") && pesquisarCEP) {
					pesquisaCep(edtCepComercial.getText().toString());	
				}
			}
		}); 
		
		edtEnderecoComercial = (EditText) endComercial.findViewById(R.id.edtEndereco);
		edtEnderecoComercial.setText(Application.cliente.getEnderecos().get(1).getRua());
		edtEnderecoComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setRua(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtNumeroComercial = (EditText) endComercial.findViewById(R.id.edtNumero);
		edtNumeroComercial.setText(Application.cliente.getEnderecos().get(1).getNumero());
		edtNumeroComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setNumero(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtComplementoComercial = (EditText) endComercial.findViewById(R.id.edtComplemento);
		edtComplementoComercial.setText(Application.cliente.getEnderecos().get(1).getComplemento());
		edtComplementoComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setComplemento(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtBairroComercial = (EditText) endComercial.findViewById(R.id.edtBairro);
		edtBairroComercial.setText(Application.cliente.getEnderecos().get(1).getBairro());
		edtBairroComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setBairro(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Both the city search (by its tipo argument) and this watcher (by the current tab) can
		// set alterado for address 1.
		edtCidadeComercial = (TextView) endComercial.findViewById(R.id.edtCidade);
		edtCidadeComercial.setText(Application.cliente.getEnderecos().get(1).getCidade());
		edtCidadeComercial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarCidade(1, edtCidadeComercial, edtUfComercial);
			}
		});
		edtCidadeComercial.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 1) {
					Application.cliente.getEnderecos().get(1).setCidade(s.toString());
					Application.cliente.getEnderecos().get(1).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The secondary UF labels have no watcher. Their model value is set directly by
		// pesquisarCidade and by the CEP handler.
		edtUfComercial = (TextView) endComercial.findViewById(R.id.edtUf);
		edtUfComercial.setText(Application.cliente.getEnderecos().get(1).getUf());
		
		// Secondary country labels have no watcher either. pesquisarPais writes the Pais to the
		// address at the given index and sets alterado when a secondary tab is current.
		edtPaisComercial = (TextView) endComercial.findViewById(R.id.edtPais);
		if (Application.cliente.getEnderecos().get(1).getPais() != null)
			edtPaisComercial.setText(Application.cliente.getEnderecos().get(1).getPais().getNome());
		edtPaisComercial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarPais(1, edtPaisComercial);
			}
		});
		
		// The billing address (index 2) repeats the commercial pattern, with its watchers gated on
		// tab 2.
		edtCepCobranca = (ButtonEdit) endCobranca.findViewById(R.id.edtCep);
		edtCepCobranca.setTextMaxLength(8);		
		edtCepCobranca.setText(Application.cliente.getEnderecos().get(2).getCep());
		edtCepCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setCep(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtCepCobranca.setButtonVisibility(pesquisarCEP);
		edtCepCobranca.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!edtCepCobranca.getText().toString().equals("") && pesquisarCEP) {
					pesquisaCep(edtCepCobranca.getText().toString());	
				}
			}
		}); 
		
		edtEnderecoCobranca = (EditText) endCobranca.findViewById(R.id.edtEndereco);
		edtEnderecoCobranca.setText(Application.cliente.getEnderecos().get(2).getRua());
		edtEnderecoCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setRua(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtNumeroCobranca = (EditText) endCobranca.findViewById(R.id.edtNumero);
		edtNumeroCobranca.setText(Application.cliente.getEnderecos().get(2).getNumero());
		edtNumeroCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setNumero(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtComplementoCobranca = (EditText) endCobranca.findViewById(R.id.edtComplemento);
		edtComplementoCobranca.setText(Application.cliente.getEnderecos().get(2).getComplemento());
		edtComplementoCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setComplemento(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtBairroCobranca = (EditText) endCobranca.findViewById(R.id.edtBairro);
		edtBairroCobranca.setText(Application.cliente.getEnderecos().get(2).getBairro());
		edtBairroCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setBairro(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtCidadeCobranca = (TextView) endCobranca.findViewById(R.id.edtCidade);
		edtCidadeCobranca.setText(Application.cliente.getEnderecos().get(2).getCidade());
		edtCidadeCobranca.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarCidade(2, edtCidadeCobranca, edtUfCobranca);
			}
		});
		edtCidadeCobranca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 2) {
					Application.cliente.getEnderecos().get(2).setCidade(s.toString());
					Application.cliente.getEnderecos().get(2).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Set at load only. Later changes come from the city search or the CEP handler.
		edtUfCobranca = (TextView) endCobranca.findViewById(R.id.edtUf);
		edtUfCobranca.setText(Application.cliente.getEnderecos().get(2).getUf());
		
		edtPaisCobranca = (TextView) endCobranca.findViewById(R.id.edtPais);		
		if (Application.cliente.getEnderecos().get(2).getPais() != null)
			edtPaisCobranca.setText(Application.cliente.getEnderecos().get(2).getPais().getNome());
		edtPaisCobranca.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarPais(2, edtPaisCobranca);
			}
		});
		
		// The delivery address (index 3) follows the same pattern, with its watchers gated on tab
		// 3.
		edtCepEntrega = (ButtonEdit) endEntrega.findViewById(R.id.edtCep);
		edtCepEntrega.setTextMaxLength(8);	
		edtCepEntrega.setText(Application.cliente.getEnderecos().get(3).getCep());
		edtCepEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setCep(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtCepEntrega.setButtonVisibility(pesquisarCEP);		
		edtCepEntrega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!edtCepEntrega.getText().toString().equals("") && pesquisarCEP) {
					pesquisaCep(edtCepEntrega.getText().toString());	
				}
			}
		}); 
		
		edtEnderecoEntrega = (EditText) endEntrega.findViewById(R.id.edtEndereco);
		edtEnderecoEntrega.setText(Application.cliente.getEnderecos().get(3).getRua());
		edtEnderecoEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setRua(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtNumeroEntrega = (EditText) endEntrega.findViewById(R.id.edtNumero);
		edtNumeroEntrega.setText(Application.cliente.getEnderecos().get(3).getNumero());
		edtNumeroEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setNumero(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtComplementoEntrega = (EditText) endEntrega.findViewById(R.id.edtComplemento);
		edtComplementoEntrega.setText(Application.cliente.getEnderecos().get(3).getComplemento());
		edtComplementoEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setComplemento(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtBairroEntrega = (EditText) endEntrega.findViewById(R.id.edtBairro);
		edtBairroEntrega.setText(Application.cliente.getEnderecos().get(3).getBairro());
		edtBairroEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setBairro(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtCidadeEntrega = (TextView) endEntrega.findViewById(R.id.edtCidade);
		edtCidadeEntrega.setText(Application.cliente.getEnderecos().get(3).getCidade());
		edtCidadeEntrega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarCidade(3, edtCidadeEntrega, edtUfEntrega);
			}
		});
		edtCidadeEntrega.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (endTabHost.getCurrentTab() == 3) {
					Application.cliente.getEnderecos().get(3).setCidade(s.toString());
					Application.cliente.getEnderecos().get(3).setAlterado(true);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtUfEntrega = (TextView) endEntrega.findViewById(R.id.edtUf);
		edtUfEntrega.setText(Application.cliente.getEnderecos().get(3).getUf());
		
		edtPaisEntrega = (TextView) endEntrega.findViewById(R.id.edtPais);		
		if (Application.cliente.getEnderecos().get(3).getPais() != null)
			edtPaisEntrega.setText(Application.cliente.getEnderecos().get(3).getPais().getNome());
		edtPaisEntrega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarPais(3, edtPaisEntrega);
			}
		});				
		
		// Pega a lista de contatos do cliente
		contatos = Application.cliente.getContatos();		
				
		// The adapter shows the list returned by getContatos. The add, edit and remove buttons
		// change that same list and then call notifyDataSetChanged.
		listaContatos = (ListView) contatosLayout.findViewById(R.id.listacontatos);    		
		listaContatos.setAdapter(new ClienteContatoAdapter(this, contatos));
		
		// One inflated layout serves as the view of a single dialog that is reused for both adding
		// and editing contacts, so its fields are refilled each time it opens.
		layoutCadastro = (LinearLayout) inflater.inflate(R.layout.cadastrocontatocliente, null);
		layoutCadastro.setPadding(10, 10, 10, 10);
		
		// The padding and colour are set once here, since the layout is reused.
		changeColors(layoutCadastro, "black");
		
		// The watchers below are attached while contatoCadastro is still null. Nothing sets these
		// fields' text until a button has assigned a contact.
		edtContato = (EditText) layoutCadastro.findViewById(R.id.edtContato);
		edtContato.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contatoCadastro.setContato(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtFoneContato = (MaskedEditText) layoutCadastro.findViewById(R.id.edtFone);
		edtFoneContato.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contatoCadastro.setFone(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		edtEmailContato = (EditText) layoutCadastro.findViewById(R.id.edtEmail);
		edtEmailContato.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contatoCadastro.setEmail(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The department label has no watcher. pesquisarDepartamento writes the Departamento
		// object into contatoCadastro and sets this text.
		edtDepartamento = (TextView) layoutCadastro.findViewById(R.id.edtDepartamento);		
		edtDepartamento.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pesquisarDepartamento();	
			}
		});
		
		ckEnviarNFe = (CheckBox) layoutCadastro.findViewById(R.id.chkEnviarNfe);
		ckEnviarNFe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				contatoCadastro.setEnviarnf(isChecked);				
			}
		});
		
		// The positive button's listener here is empty. The add and edit handlers each install
		// their own click listener on the real button in onShow, which replaces the previous one,
		// so the OK behaviour depends on which button opened the dialog.
		final AlertDialog adb = new AlertDialog.Builder(ctx).setView(layoutCadastro).setTitle("Cadastro de contatos")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {								
					}
				})
				.setNegativeButton("Cancelar", null).create();										
		
		Button btnAdicionar = (Button) contatosLayout.findViewById(R.id.btnAdicionar);
		btnAdicionar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new contact is created before the dialog shows. Clearing the fields in onShow
				// fires the watchers, which then write blank values into this fresh instance.
				contatoCadastro = new ClienteContato();
				
				adb.setOnShowListener(new DialogInterface.OnShowListener() {					
					@Override
					public void onShow(DialogInterface dialog) {
						// Resets the fields each time the dialog opens, because the dialog and its
						// view are kept between uses.
						edtContato.setText("");	
						// The phone field is reset to the mask's blank pattern and not to an empty
						// string, since it is a MaskedEditText.
						edtFoneContato.setText("(  )     -    ");
						edtEmailContato.setText("");
						edtDepartamento.setText("");
						ckEnviarNFe.setChecked(false);						
						
						// Taking over the button's click keeps the dialog open while validation
						// messages are shown. Only a valid contact dismisses it.
						Button bOK = adb.getButton(DialogInterface.BUTTON_POSITIVE);
						bOK.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// The department is checked before the name. With both empty, only
								// the department message appears.
								if (edtDepartamento.getText().toString().equals("") || edtContato.getText().toString().equals("")) {
									if (edtDepartamento.getText().toString().equals(""))
										telaMensagem("Contato", "Informe o departamento do contato.");
									else if (edtContato.getText().toString().equals(""))
										telaMensagem("Contato", "Informe o nome do contato.");								
								}
								else if (ckEnviarNFe.isChecked() == true && edtEmailContato.getText().toString().equals("")) {
									// An e-mail is required only when sending the NF-e is checked.
									telaMensagem("E-mail", "Informe o e-mail do contato.");
								}
								else {
									// The contact is appended to the list only here, so a
									// cancelled add changes nothing in the list.
									contatos.add(contatoCadastro); 									
									((ClienteContatoAdapter) listaContatos.getAdapter()).notifyDataSetChanged();
									adb.dismiss();
								}
							}
						});
						
					}
				});
				// The first show creates the dialog window so that getWindow().setLayout can size
				// it. The width depends on Application.screenSize.
				adb.show();
				int w;
				
				// Large screens use 800dp, and extra-large and all other sizes use 1000dp. For
				// example, at a density of 1.5, 800dp becomes 1200 px.
				switch(Application.screenSize){
					case Configuration.SCREENLAYOUT_SIZE_LARGE:
						w = convertDPinPX(800);
						break;
					case Configuration.SCREENLAYOUT_SIZE_XLARGE:
						w = convertDPinPX(1000);
						break;
					default:
						w = convertDPinPX(1000);
						break;
				}
				adb.getWindow().setLayout(w, LinearLayout.LayoutParams.WRAP_CONTENT);
				adb.show();				
			}
		}); 
		
		// getContatoSelecionado returns -1 when no row is selected, so the button does nothing
		// then.
		Button btnRemover = (Button) contatosLayout.findViewById(R.id.btnRemover);
		btnRemover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ClienteContatoAdapter) listaContatos.getAdapter()).getContatoSelecionado() > -1) {
					// Removes the entry by index (an int), then resets the selection to -1 so that
					// it does not point at a shifted or missing row.
					contatos.remove(((ClienteContatoAdapter) listaContatos.getAdapter()).getContatoSelecionado());
					((ClienteContatoAdapter) listaContatos.getAdapter()).setContatoSelecionado(-1);
					((ClienteContatoAdapter) listaContatos.getAdapter()).notifyDataSetChanged();
				}															
			}
		});
		
		Button btnAlterar = (Button) contatosLayout.findViewById(R.id.btnLinha);
		btnAlterar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Captured as final so the OK handler later updates the row that was selected when
				// the dialog opened.
				final int contatoSelecionado = ((ClienteContatoAdapter) listaContatos.getAdapter()).getContatoSelecionado(); 
						 				
				if (contatoSelecionado> -1) {
					ClienteContato contatoLista = (ClienteContato) ((ClienteContatoAdapter) listaContatos.getAdapter()).getItem(contatoSelecionado);
					// Edits go into a copy. The list entry changes only when OK passes validation,
					// so Cancelar leaves it as it was.
					contatoCadastro = new ClienteContato();
					contatoCadastro.setContato(contatoLista.getContato());
					contatoCadastro.setFone(contatoLista.getFone());
					contatoCadastro.setEmail(contatoLista.getEmail());
					contatoCadastro.setDepartamento(contatoLista.getDepartamento());
					contatoCadastro.setEnviarnf(contatoLista.getEnviarnf());
					// Setting the field text fires the watchers, which write the same values back
					// into the copy just assigned.
					edtContato.setText(contatoCadastro.getContato());	
					edtFoneContato.setText(contatoCadastro.getFone());
					edtEmailContato.setText(contatoCadastro.getEmail());
					// The selected contact must have a department, because its name is read
					// without a null check.
					edtDepartamento.setText(contatoCadastro.getDepartamento().getNome());
					ckEnviarNFe.setChecked(contatoCadastro.getEnviarnf());
										
					adb.setOnShowListener(new DialogInterface.OnShowListener() {					
						@Override
						public void onShow(DialogInterface dialog) {
							Button bOK = adb.getButton(DialogInterface.BUTTON_POSITIVE);
							bOK.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									if (edtDepartamento.getText().toString().equals("") || edtContato.getText().toString().equals("")) {
										if (edtDepartamento.getText().toString().equals(""))
											telaMensagem("Contato", "Informe o departamento do contato.");
										else if (edtContato.getText().toString().equals(""))
											telaMensagem("Contato", "Informe o nome do contato.");								
									}
									else if (ckEnviarNFe.isChecked() == true && edtEmailContato.getText().toString().equals("")) {
										telaMensagem("E-mail", "Informe o e-mail do contato.");
									}
									else {
										// Copies the five edited fields back into the existing
										// list entry instead of replacing it, so the object held
										// in the list stays the same.
										contatos.get(contatoSelecionado).setContato(contatoCadastro.getContato()); 
										contatos.get(contatoSelecionado).setDepartamento(contatoCadastro.getDepartamento());
										contatos.get(contatoSelecionado).setEnviarnf(contatoCadastro.getEnviarnf());
										contatos.get(contatoSelecionado).setEmail(contatoCadastro.getEmail());
										contatos.get(contatoSelecionado).setFone(contatoCadastro.getFone());
										
										((ClienteContatoAdapter) listaContatos.getAdapter()).notifyDataSetChanged();										
										adb.dismiss();
									}
								}
							});
							
						}
					});
					adb.show();
					
					int w;
					
					switch(Application.screenSize){
						case Configuration.SCREENLAYOUT_SIZE_LARGE:
							w = convertDPinPX(800);
							break;
						case Configuration.SCREENLAYOUT_SIZE_XLARGE:
							w = convertDPinPX(1000);
							break;
						default:
							w = convertDPinPX(1000);
							break;
					}
					
					adb.getWindow().setLayout(w, LinearLayout.LayoutParams.WRAP_CONTENT);
					adb.show();
				}									
			}
		});
		
		// The representative notes are bound like the general fields: loaded first, then written
		// back on each change.
		edtObsRepresCliente = (EditText) obsLayout.findViewById(R.id.edtObsRepresCliente);   
		edtObsRepresCliente.setText(Application.cliente.getObsrepres());
		edtObsRepresCliente.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.cliente.setObsrepres(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}	
	
	/**
	 * Starts a location request through MyLocation. The callback does nothing with the location it
	 * receives, and the listener lives until onDestroy removes it.
	 */
	public void buscaLocalizacao() {
		// Obtendo a localizacao atual
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {			
			@Override
			public void gotLocation(Location location) {	
				
			}
		};
		myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult); 
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		// Runs after super.onDestroy and relies on myLocation having been set by buscaLocalizacao
		// in onCreate.
		myLocation.removeGPSListener();
	}	
		
	/**
	 * Checks the model in a fixed order and stops at the first failure. It switches to the tab of
	 * the failing field, focuses that field, shows one message and returns false. When nothing
	 * fails it returns true without showing anything.
	 */
	private boolean validaCliente(){
		boolean retorno = true;
		// This default text is replaced by every failing branch, so it never appears in the
		// dialog.
		String msg = "Todos os campos precisam ser preenchidos!";
		
		// The three flags and the two minimum lengths are read from configuration on every call,
		// so settings changed elsewhere apply on the next save.
		boolean validarInscricao = confControl.getBoolean("CADASTRO_CLIENTE", "VALIDAR_INSCRICAO");
		boolean validarFone = confControl.getBoolean("CADASTRO_CLIENTE", "VALIDAR_FONE");
		boolean validarEmail = confControl.getBoolean("CADASTRO_CLIENTE", "VALIDAR_EMAIL");
		
		int tamanhoEndereco;
		
		// An empty TAM_CAMPO_ENDERECO turns the minimum street length off (0). Any other value is
		// read as an integer.
		if (confControl.getString("CADASTRO_CLIENTE", "TAM_CAMPO_ENDERECO").equals(""))
			tamanhoEndereco = 0;
		else
			tamanhoEndereco = confControl.getInteger("CADASTRO_CLIENTE", "TAM_CAMPO_ENDERECO");
		
		int tamanhoBairro;
		
		// TAM_CAMPO_BAIRRO works the same way. For example, "5" rejects a district of four
		// characters, and "" skips the check.
		if (confControl.getString("CADASTRO_CLIENTE", "TAM_CAMPO_BAIRRO").equals(""))
			tamanhoBairro = 0;
		else
			tamanhoBairro = confControl.getInteger("CADASTRO_CLIENTE", "TAM_CAMPO_BAIRRO");
		
		// Validando dados gerais do cliente				
		if (Application.cliente.getNome() == null || Application.cliente.getNome().equals("")) {
			// The general fields come first: name is always required, IE, phone and e-mail only
			// when their flags are on, and the type is always required.
			retorno = false;
			tabHost.setCurrentTab(0);
			edtNomeClienteDados.requestFocus();			
			msg = "É necessário informar o nome do cliente.";
		}
		else if (validarInscricao && (Application.cliente.getIe() == null || Application.cliente.getIe().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(0);
			edtInsc.requestFocus();
			msg = "É necessário informar IE/RG do cliente.";
		}
		else if (validarFone && (Application.cliente.getFone() == null || Application.cliente.getFone().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(0);
			edtFone.requestFocus();
			msg = "É necessário informar o telefone do cliente.";
		}		
		else if (Application.cliente.getTipo() == null || Application.cliente.getTipo().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(0);
			spnTipo.requestFocus();
			msg = "É necessário informar o tipo do cliente.";
		}											
		else if (validarEmail && (Application.cliente.getEmail() == null || Application.cliente.getEmail().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(0);
			edtEmail.requestFocus();
			msg = "É necessário informar o e-mail do cliente.";
		}	
		// Validando enderecos do cliente
		else if (Application.cliente.getEnderecos().get(0).getCep() == null || Application.cliente.getEnderecos().get(0).getCep().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtCepPrincipal.requestFocus();
			msg = "É necessário informar o CEP no endereço principal do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(0).getRua() == null || Application.cliente.getEnderecos().get(0).getRua().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtEnderecoPrincipal.requestFocus();
			msg = "É necessário informar a rua no endereço principal do cliente.";
		}
		else if (tamanhoEndereco > 0 && Application.cliente.getEnderecos().get(0).getRua().length() < tamanhoEndereco) {
			// The length check runs after the empty check, so getRua() is already non-null here.
			// For example, with a minimum of 10, "Rua A" (5 characters) fails and the message asks
			// for at least 10.
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtEnderecoPrincipal.requestFocus();
			msg = "É necessário informar uma rua com no mínimo " + tamanhoEndereco + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(0).getNumero() == null || Application.cliente.getEnderecos().get(0).getNumero().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtNumeroPrincipal.requestFocus();
			msg = "É necessário informar o número no endereço principal do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(0).getBairro() == null || Application.cliente.getEnderecos().get(0).getBairro().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtBairroPrincipal.requestFocus();
			msg = "É necessário informar o bairro no endereço principal do cliente.";
		}
		else if (tamanhoBairro > 0 && Application.cliente.getEnderecos().get(0).getBairro().length() < tamanhoBairro) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtBairroPrincipal.requestFocus();
			msg = "É necessário informar um bairro com no mínimo " + tamanhoBairro + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(0).getCidade() == null || Application.cliente.getEnderecos().get(0).getCidade().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtCidadePrincipal.requestFocus();
			msg = "É necessário informar a cidade no endereço principal do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(0).getPais() == null || Application.cliente.getEnderecos().get(0).getPais().equals("")) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(0);
			edtPaisPrincipal.requestFocus();
			msg = "É necessário informar o país no endereço principal do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getCep() == null || Application.cliente.getEnderecos().get(1).getCep().equals(""))) {
			// Commercial, billing and delivery addresses are checked only when alterado is true.
			// An address that still follows the principal relies on the principal's checks above.
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtCepComercial.requestFocus();
			msg = "É necessário informar o CEP no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getRua() == null || Application.cliente.getEnderecos().get(1).getRua().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtEnderecoComercial.requestFocus();
			msg = "É necessário informar a rua no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && tamanhoEndereco > 0 && Application.cliente.getEnderecos().get(1).getRua().length() < tamanhoEndereco) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtEnderecoComercial.requestFocus();
			msg = "É necessário informar uma rua com no mínimo " + tamanhoEndereco + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getNumero() == null || Application.cliente.getEnderecos().get(1).getNumero().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtNumeroComercial.requestFocus();
			msg = "É necessário informar o número no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getBairro() == null || Application.cliente.getEnderecos().get(1).getBairro().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtBairroComercial.requestFocus();
			msg = "É necessário informar o bairro no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && tamanhoBairro > 0 && Application.cliente.getEnderecos().get(1).getBairro().length() < tamanhoBairro) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtBairroComercial.requestFocus();
			msg = "É necessário informar um bairro com no mínimo " + tamanhoBairro + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getCidade() == null || Application.cliente.getEnderecos().get(1).getCidade().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtCidadeComercial.requestFocus();
			msg = "É necessário informar a cidade no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(1).getAlterado() && (Application.cliente.getEnderecos().get(1).getPais() == null || Application.cliente.getEnderecos().get(1).getPais().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(1);
			edtPaisComercial.requestFocus();
			msg = "É necessário informar o país no endereço comercial do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getCep() == null || Application.cliente.getEnderecos().get(2).getCep().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtCepCobranca.requestFocus();
			msg = "É necessário informar o CEP no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getRua() == null || Application.cliente.getEnderecos().get(2).getRua().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtEnderecoCobranca.requestFocus();
			msg = "É necessário informar a rua no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && tamanhoEndereco > 0 && Application.cliente.getEnderecos().get(2).getRua().length() < tamanhoEndereco) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtEnderecoCobranca.requestFocus();
			msg = "É necessário informar uma rua com no mínimo " + tamanhoEndereco + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getNumero() == null || Application.cliente.getEnderecos().get(2).getNumero().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtNumeroCobranca.requestFocus();
			msg = "É necessário informar o número no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getBairro() == null || Application.cliente.getEnderecos().get(2).getBairro().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtBairroCobranca.requestFocus();
			msg = "É necessário informar o bairro no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && tamanhoBairro > 0 && Application.cliente.getEnderecos().get(2).getBairro().length() < tamanhoBairro) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtBairroCobranca.requestFocus();
			msg = "É necessário informar um bairro com no mínimo " + tamanhoBairro + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getCidade() == null || Application.cliente.getEnderecos().get(2).getCidade().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtCidadeCobranca.requestFocus();
			msg = "É necessário informar a cidade no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(2).getAlterado() && (Application.cliente.getEnderecos().get(2).getPais() == null || Application.cliente.getEnderecos().get(2).getPais().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(2);
			edtPaisCobranca.requestFocus();
			msg = "É necessário informar o país no endereço de cobrança do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getCep() == null || Application.cliente.getEnderecos().get(3).getCep().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtCepEntrega.requestFocus();
			msg = "É necessário informar o CEP no endereço de entrega do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getRua() == null || Application.cliente.getEnderecos().get(3).getRua().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtEnderecoEntrega.requestFocus();
			msg = "É necessário informar a rua no endereço de entrega do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && tamanhoEndereco > 0 && Application.cliente.getEnderecos().get(3).getRua().length() < tamanhoEndereco) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtEnderecoEntrega.requestFocus();
			msg = "É necessário informar uma rua com no mínimo " + tamanhoEndereco + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getNumero() == null || Application.cliente.getEnderecos().get(3).getNumero().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtNumeroEntrega.requestFocus();
			msg = "É necessário informar o número no endereço de entrega do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getBairro() == null || Application.cliente.getEnderecos().get(3).getBairro().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtBairroEntrega.requestFocus();
			msg = "É necessário informar o bairro no endereço de entrega do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && tamanhoBairro > 0 && Application.cliente.getEnderecos().get(3).getBairro().length() < tamanhoBairro) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtBairroEntrega.requestFocus();
			msg = "É necessário informar um bairro com no mínimo " + tamanhoBairro + " caracteres.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getCidade() == null || Application.cliente.getEnderecos().get(3).getCidade().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtCidadeEntrega.requestFocus();
			msg = "É necessário informar a cidade no endereço de entrega do cliente.";
		}
		else if (Application.cliente.getEnderecos().get(3).getAlterado() && (Application.cliente.getEnderecos().get(3).getPais() == null || Application.cliente.getEnderecos().get(3).getPais().equals(""))) {
			retorno = false;
			tabHost.setCurrentTab(1);
			endTabHost.setCurrentTab(3);
			edtPaisEntrega.requestFocus();
			msg = "É necessário informar o país no endereço de entrega do cliente.";
		}
		
		// Only a failed check shows the dialog. Cancelling it just closes it and leaves the focus
		// on the field chosen above.
		if (retorno == false) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Atenção!");	
			alertDialog.setMessage(msg);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			   public void onClick(DialogInterface dialog, int which) {			    
			      dialog.cancel();
			   }
			});
			alertDialog.show();
		}		
		
		// The caller saves only when this is true.
		return retorno;
	}
	
	// Dialog do preposto
	private void pesquisarPreposto(){
		// Opens a search dialog for the preposto. On OK, the picked item's key is parsed as a
		// Long, the preposto is loaded by that code and stored on the client, and the label is
		// updated when the result is non-null.
		ctx = this;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar preposto");
				
		pesquisa = new PesquisaPreposto(this);		
	
		selecao.setView(pesquisa);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				// getSelected() returns -1 when nothing was picked, which shows a message and
				// changes nothing.
				if (pesquisa.lista.getSelected() > -1) {
					prepostoSelecionado = pesquisa.lista.getSelectedItem();

					// The key must be numeric text, or Long.valueOf throws. If the lookup returns
					// null, the client's preposto is set to null and the label keeps its old text.
					Preposto preposto = new PrepostoController().buscarCodigo( Long.valueOf(prepostoSelecionado.getKeyvalue()));
					Application.cliente.setPreposto(preposto);
					
					if (Application.cliente.getPreposto() != null)
						edtPreposto.setText(Application.cliente.getPreposto().getNome());
				} else {
					telaMensagem("Selecionar preposto", "Nenhum preposto pesquisado.");
				}																
			}
		});
		
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		});
		
		selecao.show();
	}
	
	// Dialog da Regiao
	private void pesquisarRegiao(){
		// Region search. Only the region code goes into the model, and only when the lookup finds
		// the region, so a failed lookup leaves both model and label unchanged.
		ctx = this;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar região");
				
		pesquisaRegiao = new PesquisaRegiao(this);		
	
		selecao.setView(pesquisaRegiao);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaRegiao.lista.getSelected() > -1) {
					regiaoSelecionada = pesquisaRegiao.lista.getSelectedItem();

					Regiao regiao = new RegiaoController().buscarCodigo(regiaoSelecionada.getKeyvalue());
					
					if (regiao != null) {
						Application.cliente.setRegiao(regiao.getCodigo());
						edtRegiao.setText(regiao.getNome()); 
					}
				} else {
					telaMensagem("Selecionar região", "Nenhuma região pesquisada.");
				}																
			}
		});
		
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		});
		
		selecao.show();
	}
	
	// Dialog do grupo
	private void pesquisarGrupo(){
		// Group search. Unlike the region search, the result is stored even when it is null, which
		// clears the group while the label keeps its old text.
		ctx = this;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar grupo");
				
		pesquisaGrupo = new PesquisaClienteGrupo(this);		
	
		selecao.setView(pesquisaGrupo);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaGrupo.lista.getSelected() > -1) {
					grupoSelecionado = pesquisaGrupo.lista.getSelectedItem();

					ClienteGrupo grupo = new ClienteGrupoController().buscarCodigo(grupoSelecionado.getKeyvalue());
					Application.cliente.setGrupo(grupo);
					
					if (grupo != null)
						edtGrupo.setText(grupo.getNome());
				} else {
					telaMensagem("Selecionar grupo", "Nenhum grupo pesquisado.");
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
	 * City search for the address at index tipo, filling both the city label and the UF label
	 * passed in. The picked item's text must have the form "city - UF", because it is split on " -
	 * " and both parts are read.
	 */
	private void pesquisarCidade(final int tipo, final TextView campo, final TextView campoUf){
		ctx = this;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar cidade");
				
		pesquisaCidade = new PesquisaCidade(this);

		selecao.setView(pesquisaCidade);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaCidade.lista.getSelected() > -1) {
					cidadeSelecionada = pesquisaCidade.lista.getSelectedItem();
					// For example, "Santos - SP" splits into cidade "Santos" and uf "SP". Text
					// without the separator has no second element and the read at index 1 throws.
					String[] end = cidadeSelecionada.getText().split(" - ");
											
					// The model is written before the labels. For address 0, setting campo's text
					// then fires the principal watchers, which copy the value to the unedited
					// addresses.
					String cidade = end[0];
					String uf = end [1];
					
					Application.cliente.getEnderecos().get(tipo).setCidade(cidade);
					Application.cliente.getEnderecos().get(tipo).setUf(uf);
					campo.setText(cidade);
					campoUf.setText(uf);
					
					// A search started from a secondary tab marks that address as edited, even if
					// the label watcher's own tab check would not.
					if (endTabHost.getCurrentTab() > 0)
						Application.cliente.getEnderecos().get(tipo).setAlterado(true);
										
				} else {
					telaMensagem("Selecionar cidade", "Nenhuma cidade pesquisada.");
				}																
			}
		});
		
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int which) {
			}
		});
		
		selecao.show();
	}
	
	// Dialog do departamento
	private void pesquisarDepartamento(){
		// Department search for the contact dialog. It writes to contatoCadastro, so it is only
		// reachable while the add or edit dialog has a contact assigned.
		ctx = this;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar departamento");
				
		pesquisaDepartamento = new PesquisaDepartamento(this);		
	
		selecao.setView(pesquisaDepartamento);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaDepartamento.lista.getSelected() > -1) {
					departamentoSelecionado = pesquisaDepartamento.lista.getSelectedItem();

					Departamento departamento = new DepartamentoController().buscarCodigo(departamentoSelecionado.getKeyvalue());
					
					if (departamento != null) {
						contatoCadastro.setDepartamento(departamento);
						edtDepartamento.setText(departamento.getNome());
					}
				} else {
					telaMensagem("Selecionar departamento", "Nenhum departamento pesquisado.");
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
	 * Country search for the address at index tipo. campo is that address's country label.
	 */
	private void pesquisarPais(final int tipo, final TextView campo){
		ctx = this;
		// Cleared on each open so that a cancelled search does not leave the previous pick behind.
		paisSelecionado = null;
		
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar país");
				
		pesquisaPais = new PesquisaPais(this);		
	
		selecao.setView(pesquisaPais);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {								
			
			public void onClick(DialogInterface dialog, int which) {
				if (pesquisaPais.lista.getSelected() > -1) {
					paisSelecionado = pesquisaPais.lista.getSelectedItem();

					Pais pais = new PaisController().buscarCodigo(paisSelecionado.getKeyvalue());
							
					if (pais != null) {
						// The Pais goes into the model before campo.setText. For address 0 this
						// order matters, because the principal label's watcher copies whatever
						// Pais address 0 holds at that moment.
						Application.cliente.getEnderecos().get(tipo).setPais(pais);
						campo.setText(pais.getNome());
						
						// As in the city search, a choice made on a secondary tab sets alterado
						// for that address.
						if (endTabHost.getCurrentTab() > 0)
							Application.cliente.getEnderecos().get(tipo).setAlterado(true);
					}
				} else {
					telaMensagem("Selecionar país", "Nenhum país pesquisado.");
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
	 * Shows a simple titled message with a single OK button that only closes it. The validation
	 * paths, the lookups and the save errors all use it.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog builder = new AlertDialog.Builder(ClienteActivity.this).setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();

		builder.show();
	}
		
	// Handler utilizado na obtencao dos dados relativos ao CEP 
	private Handler cepHandle = new Handler(){		
		// Created as a field, so it is tied to the thread that constructs the activity, and
		// handleMessage runs on that thread where views can be touched. msg.arg1 selects the
		// outcome, and msg.obj carries the Cep on success.
		public void handleMessage(Message msg){						
			synchronized(msg){
				// Both known outcomes dismiss the progress dialog. Any other arg1 value is
				// ignored.
				switch (msg.arg1) {    				
					case WebService.OPERATION_CEP_ERROR:
						progressDlg.dismiss();
						telaMensagem("Pesquisa CEP", "Ocorreu um erro ao tentar pesquisar o CEP informado.");
						break;
					// The street text is the street type plus a space plus the street name. For
					// example, type "Rua" and name "das Flores" give "Rua das Flores".
					case WebService.OPERATION_CEP_SEARCH:		
						Cep cep = (Cep) msg.obj;
						
						progressDlg.dismiss();
						
						// The fields filled are those of the address tab that is current when the
						// reply arrives. The progress dialog cannot be cancelled, so the tab
						// cannot change during the search, and this is the tab whose button
						// started it. The fields are filled through setText so the watchers update
						// the model. On tab 0 that includes the copy to unedited addresses; on the
						// other tabs it sets their alterado flag. Their UF labels have no watcher, so
						// the UF goes to the model directly, as pesquisarCidade does.
						if (endTabHost.getCurrentTab() == 0) {							
							// On tab 0 the UF label has a watcher, so setText alone updates
							// address 0 and copies the value to the unedited addresses.
							edtUfPrincipal.setText(cep.getUf());
							edtCidadePrincipal.setText(cep.getCidade());
							edtEnderecoPrincipal.setText(cep.getTipoLogradouro() + " " + cep.getLogradouro());
							edtBairroPrincipal.setText(cep.getBairro());							
						} else if (endTabHost.getCurrentTab() == 1) {
							edtUfComercial.setText(cep.getUf());
							// The secondary UF labels have no watcher, so their model value is
							// written here right after the label.
							Application.cliente.getEnderecos().get(1).setUf(cep.getUf());
							edtCidadeComercial.setText(cep.getCidade());
							edtEnderecoComercial.setText(cep.getTipoLogradouro() + " " + cep.getLogradouro());
							edtBairroComercial.setText(cep.getBairro());
						} else if (endTabHost.getCurrentTab() == 2) {
							edtUfCobranca.setText(cep.getUf());
							Application.cliente.getEnderecos().get(2).setUf(cep.getUf());
							edtCidadeCobranca.setText(cep.getCidade());
							edtEnderecoCobranca.setText(cep.getTipoLogradouro() + " " + cep.getLogradouro());
							edtBairroCobranca.setText(cep.getBairro());
						} else if (endTabHost.getCurrentTab() == 3) {   			
							edtUfEntrega.setText(cep.getUf());
							Application.cliente.getEnderecos().get(3).setUf(cep.getUf());
							edtCidadeEntrega.setText(cep.getCidade());
							edtEnderecoEntrega.setText(cep.getTipoLogradouro() + " " + cep.getLogradouro());
							edtBairroEntrega.setText(cep.getBairro());
						}			
						break;				
				}				
			}			
		}
	};
		
	/**
	 * Starts the lookup thread and then shows a progress dialog that cannot be cancelled. The
	 * reply is handled by cepHandle.
	 */
	public void pesquisaCep(String cepPesquisa){	
		// Thread para obter os dados de CEP
		CepService cepService = new CepService(cepHandle, cepPesquisa);
		
		// The thread starts before progressDlg is assigned. The reply is handled on this same
		// thread, and only after this method returns, so the dialog exists by then.
		cepService.start();
		
		progressDlg = new ProgressDialog(this);								
			
		progressDlg.setMessage("Pesquisando CEP...");
		progressDlg.setTitle("Aguarde");
		// Not cancellable, so the user cannot switch address tabs while the lookup is running.
		progressDlg.setCancelable(false);

		progressDlg.show();
	}		
		
	// Muda a cor de todos os EditText dentro da view passada
	public static void changeColors(View view, String color) {
		// Walks the view tree depth first and sets the text colour of each EditText it finds.
		// Other leaf views are left alone. The colour string must be one that Color.parseColor
		// accepts, or it throws.
		if (view != null) {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					changeColors((((ViewGroup) view).getChildAt(i)), color);
				} 
			} else if (view instanceof EditText) {			
				((EditText) view).setTextColor(Color.parseColor(color));
			}
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels for the current display, truncating the
	 * fraction. For example, 1000dp at a density of 2.0 gives 2000 px.
	 */
	private int convertDPinPX(int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	            dp, getResources().getDisplayMetrics());
	}	
}
