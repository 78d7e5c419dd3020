/*
 * Screen that completes the order held in the shared Application.pedido. onCreate loads each field
 * from that order, and each listener writes user edits straight back into it, so there is no
 * separate save of the form. Editing the discount recomputes the representative and preposto
 * commissions from the price table's discount ranges, reduces them in proportion to the discount,
 * and refreshes the net total. The Concluir menu item stays disabled until a GPS fix arrives or a
 * 20-second countdown runs out. Tapping it runs the validaPedido chain, then saves through
 * PedidoController and maps negative result codes to error dialogs.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.modelo.components.DateEdit;
import br.modelo.components.ImageItem;
import br.modelo.components.NumericEditText;

import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.TabelaPrazoController;
import com.evdenia.controller.TabelaPrecoDescontosController;
import com.evdenia.controller.TipoPedidoController;
import com.evdenia.model.MyLocation;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.model.identidade.PrazoPagamento;
import com.evdenia.model.identidade.Preposto;
import com.evdenia.model.identidade.TabelaPrazo;
import com.evdenia.model.identidade.TabelaPrecoDescontos;
import com.evdenia.model.identidade.TipoPedido;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ConcluirPedidoActivity extends Activity {
	
	/**
	 * Saves the order when Concluir is tapped. Inside onCreate a local TipoPedidoController with
	 * the same name hides this field after it is declared.
	 */
	public PedidoController control;
	private TextView edtCliente;
	private EditText edtNumPedido;
	private DateEdit edtEmissao;
	private DateEdit edtPrevisao;
	private TextView edtTabelaPreco;
	private TextView edtPrazo;
	private TextView edtRepresentante;
	private TextView edtPreposto;
	private Spinner spnTipo;
	private Spinner spnTipoFrete;
	private NumericEditText edtDesconto;
	private NumericEditText edtDescontoTab;
	private CheckBox ckDescontoAprovado;
	private TextView edtComissFat;
	private TextView edtComissRec;
	private TextView edtComissFatP;
	private TextView edtComissRecP;
	private EditText edtObs;
	private TextView lblParesPedido;
	private TextView lblRefPedido;
	private TextView lblTotalLiquido;
	public ImageItem prepostoSelecionado = null;
	/**
	 * Pattern with two fixed decimals, using the default locale's symbols, so 5.5 shows as "5.50"
	 * or "5,50". The numeric watchers replace commas with dots before parsing for this reason.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Order types as listed by TipoPedidoController, in the same order as the spinner entries
	 * after its blank first entry.
	 */
	public ArrayList<TipoPedido> tiposPedido;
	/**
	 * Spinner position maps directly to this array. Index 0 is "" for the blank entry, and index
	 * i+1 holds the code of tiposPedido[i].
	 */
	public String[] itemsTipoPedido;
	public boolean primeiraSelecao;
	public Context ctx;
	private PesquisaPreposto pesquisa;
	private MenuItem bConcluir;
	/**
	 * Enabled state of the Concluir item. It is kept here because the menu may not exist yet when
	 * the location or countdown finishes, and onCreateOptionsMenu reads it.
	 */
	private boolean btOKHabilitado = false;
	private Location localizacao;
	private MyLocation myLocation;
	/**
	 * Milliseconds between horaGPS and the arrival of the location callback.
	 */
	private long tempo;
	/**
	 * Drives the one-second countdown shown on the Concluir item. It is cancelled when a location
	 * arrives or the count reaches zero.
	 */
	Timer t = new Timer();
	/**
	 * Seconds left in the countdown. The timer thread decrements it and the UI thread reads it.
	 */
	int timerInt;
	private Date horaGPS;
	private boolean ocultarComissaoPreposto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.concluir_pedido);
		
		control = new PedidoController();
		
		LinearLayout linearPrincipal = (LinearLayout)findViewById(R.id.concluirView);
		LinearLayout rodape = (LinearLayout)linearPrincipal.findViewById(R.id.linearLayout3);
		
		//Buscando parâmetro se oculta comissão quando é preposto
		ConfiguracoesController configControl = new ConfiguracoesController();
		// When true, the preposto commission values and two related views are hidden further
		// below.
		ocultarComissaoPreposto = configControl.getBoolean("PEDVENDA", "OCULTAR_COMISSAO_PREPOSTO");
		
		//Carregando tema 
		if (Integer.valueOf(Application.tipo)==1){
			
			getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top));
			rodape.setBackgroundResource(R.drawable.bottom_bar);
			linearPrincipal.setBackgroundResource(R.color.greenbg);
			
		}else if (Integer.valueOf(Application.tipo)==2){
			
			getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_blue));
			rodape.setBackgroundResource(R.drawable.bottom_bar_blue);
			linearPrincipal.setBackgroundResource(R.color.bluebg);
	
		}else if (Integer.valueOf(Application.tipo)==3){
		
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
			rodape.setBackgroundResource(R.drawable.bottom_bar_gray);
			linearPrincipal.setBackgroundResource(R.color.graybg);
			
		}
		
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		
		edtCliente = (TextView) findViewById(R.id.edtNomeCliente);
		edtCliente.setText(Application.pedido.getCliente().getNome());

		edtNumPedido = (EditText) findViewById(R.id.edtNumeroPedido);
		// Shows the customer's own order number if one is set. Otherwise it shows the internal
		// code when that code is above 0, and otherwise leaves the field blank.
		if (Application.pedido.getNumeroCliente()!=null && !Application.pedido.getNumeroCliente().equals(""))
			edtNumPedido.setText(Application.pedido.getNumeroCliente());
		else {
			if (Application.pedido.getCodigo()>0)
			edtNumPedido.setText(String.valueOf(Application.pedido.getCodigo()));
		}
		// Added after the initial setText, so loading the field does not write back. Every
		// keystroke then updates the order's customer number.
		edtNumPedido.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.pedido.setNumeroCliente(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edtNumPedido.setTextColor(Color.BLACK);
		
		edtEmissao = (DateEdit) findViewById(R.id.edtDataEmissao);
		// The watcher below is attached only after the stored date is set, so the initial value is
		// not written back to the order.
		if (Application.pedido.getEmissao()!=null)
			edtEmissao.setData(Application.pedido.getEmissao());
		else
			edtEmissao.setData(null);
		edtEmissao.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.pedido.setEmissao(edtEmissao.getData());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edtPrevisao = (DateEdit) findViewById(R.id.edtPrevisaoEntrega);
		if (Application.pedido.getPrevisaoEntrega()!=null)
			edtPrevisao.setData(Application.pedido.getPrevisaoEntrega());
		else
			edtPrevisao.setData(null);
		edtPrevisao.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A change to the delivery forecast is also copied into every item's delivery
				// date, so each item keeps the same date as the order header.
				Application.pedido.setPrevisaoEntrega(edtPrevisao.getData());
				
				ArrayList<PedidoItem> itens = Application.pedido.getItens();	
				for(PedidoItem item:itens)
					item.setDataEntrega(Application.pedido.getPrevisaoEntrega());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		spnTipoFrete = (Spinner)findViewById(R.id.tipoFrete);
		// Position 0 is blank, 1 is CIF and 2 is FOB. The position itself is stored as a string,
		// so choosing FOB stores "2".
		ArrayAdapter<String> adapterFrete = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] { "", "CIF","FOB" });
		adapterFrete.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoFrete.setAdapter(adapterFrete);
		spnTipoFrete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {
				Application.pedido.setTipoFrete(String.valueOf(pos));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Restores the saved freight by turning the stored position string back into an index.
		// With no saved value the blank entry is selected.
		if (Application.pedido.getTipoFrete()!=null)
			spnTipoFrete.setSelection(Integer.valueOf(Application.pedido.getTipoFrete()));
		else	
			spnTipoFrete.setSelection(0);

		spnTipo = (Spinner)findViewById(R.id.tipo);
		TipoPedidoController control = new TipoPedidoController();
		tiposPedido = control.listar();
		// Sized one larger than the type list to hold the blank entry. For example, two types give
		// adapter entries "", descA, descB and codes "", codeA, codeB.
		itemsTipoPedido = new String[tiposPedido.size()+1];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item);
		adapter.add("");
		itemsTipoPedido[0] = "";
		for (int i=0; i<tiposPedido.size(); i++){
			adapter.add(tiposPedido.get(i).getDescricao());	
			itemsTipoPedido[i+1] = tiposPedido.get(i).getCodigo();
				
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipo.setAdapter(adapter);
		primeiraSelecao = true;
		spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {
				Application.pedido.setTipo(itemsTipoPedido[pos]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Selects the position whose code equals the saved type. If no code matches, the spinner
		// stays on the blank entry.
		if (Application.pedido.getTipo()!=null){
			for (int i=0;i<itemsTipoPedido.length;i++){
				if (itemsTipoPedido[i].equals(Application.pedido.getTipo())){
					spnTipo.setSelection(i);
				}
			}
		}
		else	
			spnTipo.setSelection(0);
	
		edtRepresentante = (TextView) findViewById(R.id.edtNomeRepresentante);
		if (Application.representante!=null)
			edtRepresentante.setText(Application.representante.getNome());

		edtComissFat = (TextView) findViewById(R.id.edtComissFat);
		if (Application.pedido.getComissFat()!=null)
			edtComissFat.setText(df.format(Application.pedido.getComissFat()));
		
		edtComissRec = (TextView) findViewById(R.id.edtComissRec);
		if (Application.pedido.getComissRec()!=null)
			edtComissRec.setText(df.format(Application.pedido.getComissRec()));
		
		edtDesconto = (NumericEditText) findViewById(R.id.edtDesconto);
		edtDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns only when focus leaves the field and the discount is above the table's
				// maximum. The value itself is kept, and validaPedido blocks the save later.
				if (!hasFocus && !validaDescontoMax()) {
					telaMensagem("Desconto máximo", "A tabela de preço selecionada não permite um desconto superior a " + Application.pedido.getTabelaPreco().getDescMaxComissao() + " %");						
				}
			}
		});
		
		// Each discount change stores the value, recalculates the commissions when the price table
		// allows it, and refreshes the net total.
		edtDesconto.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Comma input is accepted as a decimal separator: "5,50" becomes "5.50" and parses
				// as 5.5. An empty field counts as no discount.
				String texto = s.toString().replace(",", ".");
				
				if (!texto.equals(""))
					Application.pedido.setDesconto(Double.valueOf(texto));
				else
					Application.pedido.setDesconto(0.0);
				
				// Commission changes happen only for price tables that allow changing commission.
				// Otherwise only the discount and the total change.
				if (Application.pedido.getTabelaPreco().getAlterarComissao()){
					
					// The base commissions are reset only while the discount is within the table's
					// maximum. This reset runs before the reduction further below, so typing
					// several characters does not stack the reduction on already reduced values.
					if (!(Application.pedido.getDesconto() > Application.pedido.getTabelaPreco().getDescMaxComissao())) {
					
						TabelaPrecoDescontosController control = new TabelaPrecoDescontosController();
						
						// With commission reduction on, the base comes from the table's
						// zero-discount row when the table's minimum discount is 0. Otherwise it
						// comes from the representative's own rates. The reduction is applied
						// after this.
						if (Application.pedido.getTabelaPreco().getDiminuirComissDesc()){
							Double descMin = control.buscaDescMinTabelaPreco(Application.pedido.getTabelaPreco().getId());
							if (descMin==0){
								TabelaPrecoDescontos tabelaPrecoDesconto = control.buscarTabelaPrecoDescontosTabelaPreco(Application.pedido.getTabelaPreco().getId(), 0.0);
								if (tabelaPrecoDesconto != null) {
									Application.pedido.setComissFat(tabelaPrecoDesconto.getComissFat());
									edtComissFat.setText(df.format(tabelaPrecoDesconto.getComissFat()));
									Application.pedido.setComissRec(tabelaPrecoDesconto.getComissRec());
									edtComissRec.setText(df.format(tabelaPrecoDesconto.getComissRec()));
								}
							}
							else {
								Application.pedido.setComissFat(Application.representante.getComissFat()); 
								edtComissFat.setText(df.format(Application.representante.getComissFat()));
								Application.pedido.setComissRec(Application.representante.getComissRec());
								edtComissRec.setText(df.format(Application.representante.getComissRec()));
							}
						}
						else {
							// Without reduction, the commission comes from the discount range that
							// matches the current discount. If no range matches, the previous
							// values stay.
							TabelaPrecoDescontos tabelaPrecoDesconto = control.buscarTabelaPrecoDescontosTabelaPreco(Application.pedido.getTabelaPreco().getId(), Application.pedido.getDesconto());
							if (tabelaPrecoDesconto != null) {
								Application.pedido.setComissFat(tabelaPrecoDesconto.getComissFat());
								edtComissFat.setText(df.format(tabelaPrecoDesconto.getComissFat()));
								Application.pedido.setComissRec(tabelaPrecoDesconto.getComissRec());
								edtComissRec.setText(df.format(tabelaPrecoDesconto.getComissRec()));
							}
						}
						
						// The preposto gets the same treatment, using the range's P columns or the
						// preposto's own rates. It only applies when a preposto is set on the
						// order.
						if(Application.pedido.getPreposto() != null){
							
							if (Application.pedido.getTabelaPreco().getDiminuirComissDescPrep()){
								Double descMinPrep = control.buscaDescMinTabelaPreco(Application.pedido.getTabelaPreco().getId());	
								if (descMinPrep==0){
									TabelaPrecoDescontos tabelaPrecoDesconto = control.buscarTabelaPrecoDescontosTabelaPreco(Application.pedido.getTabelaPreco().getId(), 0.0);
									if (tabelaPrecoDesconto != null) {
										Application.pedido.setComisFatp(tabelaPrecoDesconto.getComissFatP());
										edtComissFatP.setText(df.format(tabelaPrecoDesconto.getComissFatP()));
										Application.pedido.setComisRecp(tabelaPrecoDesconto.getComissRecP());
										edtComissRecP.setText(df.format(tabelaPrecoDesconto.getComissRecP()));
									}
								}
								else {
									Application.pedido.setComisFatp(Application.pedido.getPreposto().getComissFat());
									edtComissFatP.setText(df.format(Application.pedido.getPreposto().getComissFat()));
									Application.pedido.setComisRecp(Application.pedido.getPreposto().getComissRec());
									edtComissRecP.setText(df.format(Application.pedido.getPreposto().getComissRec()));
								}
							}
								else {
									TabelaPrecoDescontos tabelaPrecoDesconto = control.buscarTabelaPrecoDescontosTabelaPreco(Application.pedido.getTabelaPreco().getId(), Application.pedido.getDesconto());
									if (tabelaPrecoDesconto != null) {
										Application.pedido.setComisFatp(tabelaPrecoDesconto.getComissFatP());
										edtComissFatP.setText(df.format(tabelaPrecoDesconto.getComissFatP()));
										Application.pedido.setComisRecp(tabelaPrecoDesconto.getComissRecP());
										edtComissRecP.setText(df.format(tabelaPrecoDesconto.getComissRecP()));
									}
								}
							}
					}
													
					if (Application.pedido.getTabelaPreco().getDiminuirComissDesc()){
						// Amount taken off the commission: the discount times the table's
						// reduction percentage. For example, a 10% discount with 20% gives 2.0.
						// When both commissions are above 0, each loses 1.0, so 3.0/2.0 becomes
						// 2.0/1.0. When only one is above 0, that one loses the full 2.0. Neither
						// goes below 0.
						double descontarComiss = (Application.pedido.getDesconto()*(Application.pedido.getTabelaPreco().getpDescDiminuirComiss()/100.0));
						if (descontarComiss>0){
							if ((Application.pedido.getComissRec() > 0) && (Application.pedido.getComissFat() > 0)){
								double comissRec = Application.pedido.getComissRec()-(descontarComiss/2);
								double comissFat = Application.pedido.getComissFat()-(descontarComiss/2);
								if (comissRec>0)
									Application.pedido.setComissRec(comissRec);
								else
									Application.pedido.setComissRec((double) 0);
								if (comissFat>0)
									Application.pedido.setComissFat(comissFat);
								else
									Application.pedido.setComissFat((double) 0);
								edtComissRec.setText(df.format(Application.pedido.getComissRec()));
								edtComissFat.setText(df.format(Application.pedido.getComissFat()));									
							}
							else if (Application.pedido.getComissRec() > 0){
								double comissRec = Application.pedido.getComissRec()-descontarComiss;
								if (comissRec>0)
									Application.pedido.setComissRec(comissRec);
								else
									Application.pedido.setComissRec((double)0);
								edtComissRec.setText(df.format(Application.pedido.getComissRec()));
							}					
							else if (Application.pedido.getComissFat() > 0){
								double comissFat = Application.pedido.getComissFat()-descontarComiss;
								if (comissFat>0)
									Application.pedido.setComissFat(comissFat);
								else
									Application.pedido.setComissFat((double) 0);
								edtComissFat.setText(df.format(Application.pedido.getComissFat()));
							} 
						}
					}

					if(Application.pedido.getPreposto() != null){
						if (Application.pedido.getTabelaPreco().getDiminuirComissDescPrep()){
							// The preposto reduction uses the same table percentage as the
							// representative, split and floored at 0 in the same way.
							double descontarComissPrep = (Application.pedido.getDesconto()*(Application.pedido.getTabelaPreco().getpDescDiminuirComiss()/100.0));
							if (descontarComissPrep>0){
								if ((Application.pedido.getComisRecp() > 0) && (Application.pedido.getComisFatp() > 0)){
									double comissRecP = Application.pedido.getComisRecp()-(descontarComissPrep/2);
									double comissFatP = Application.pedido.getComisFatp()-(descontarComissPrep/2);
									if (comissRecP>0)
										Application.pedido.setComisRecp(comissRecP);
									else
										Application.pedido.setComisRecp((double) 0);
									if (comissFatP>0)
										Application.pedido.setComisFatp(comissFatP);
									else
										Application.pedido.setComisFatp((double) 0);
									edtComissRecP.setText(df.format(Application.pedido.getComisRecp()));
									edtComissFatP.setText(df.format(Application.pedido.getComisFatp()));									
								}
								else if (Application.pedido.getComisRecp() > 0){
									double comissRecP = Application.pedido.getComisRecp()-descontarComissPrep;
									if (comissRecP>0)
										Application.pedido.setComisRecp(comissRecP);
									else
										Application.pedido.setComisRecp((double)0);
									edtComissRecP.setText(df.format(Application.pedido.getComisRecp()));
								}					
								else if (Application.pedido.getComisFatp() > 0){
									double comissFatP = Application.pedido.getComisFatp()-descontarComissPrep;
									if (comissFatP>0)
										Application.pedido.setComisFatp(comissFatP);
									else
										Application.pedido.setComisFatp((double) 0);
									edtComissFatP.setText(df.format(Application.pedido.getComisFatp()));
								} 
							}
						}
					}
				}
				// Runs on every change, including when the discount is not within the table's
				// limits, so the total always reflects the typed value.
				atualizaTotais();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// These views must be found before the saved discount is put into its field below, because
		// that setText runs the discount watcher, which may write to them.
		edtComissFatP = (TextView) findViewById(R.id.edtComisFatP);
		edtComissRecP = (TextView) findViewById(R.id.edtComisRecP);
		
		// Setting the stored discount runs the watcher once, so the commissions are recomputed
		// from the current price table each time the screen opens.
		if (Application.pedido.getDesconto()!=null)
			edtDesconto.setText(df.format(Application.pedido.getDesconto()));
		
		edtDescontoTab = (NumericEditText) findViewById(R.id.edtDescontoTabela);
		if (Application.pedido.getDescontoTabela()!=null)
			edtDescontoTab.setText(df.format(Application.pedido.getDescontoTabela()));
		// Comma input becomes a dot before parsing, and an empty field counts as 0. The total is
		// then refreshed.
		edtDescontoTab.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(""))
					Application.pedido.setDescontoTabela(Double.valueOf(s.toString().replace(",", ".")));
				else
					Application.pedido.setDescontoTabela(0.0);
				atualizaTotais();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});		
		
		ckDescontoAprovado = (CheckBox) findViewById(R.id.chkDescontoAprovado);
		// The stored flag is applied before the listener is attached, so loading it does not write
		// back to the order.
		ckDescontoAprovado.setChecked(Application.pedido.getDescontoAprovado());
		ckDescontoAprovado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Application.pedido.setDescontoAprovado(isChecked);			
			}
		});

		edtPreposto = (TextView) findViewById(R.id.edtNomePreposto);
		
		if (Application.pedido.getPreposto()!=null)
			edtPreposto.setText(Application.pedido.getPreposto().getNome());
		
		// For a factory of type "P" the preposto field is greyed out and has no click handler, so
		// the preposto cannot be changed here.
		if(Application.fabrica.getTipo().equals("P"))
			edtPreposto.setTextColor(Color.parseColor("#83a5af"));
		else{
		edtPreposto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pesquisarPreposto();				
				}
			});
		}

		if (Application.pedido.getComisFatp()!=null)
			edtComissFatP.setText(df.format(Application.pedido.getComisFatp()));

		if (Application.pedido.getComisRecp()!=null)
			edtComissRecP.setText(df.format(Application.pedido.getComisRecp()));
		
		// Hides both preposto commission values and two more views from the layout, using
		// INVISIBLE so the layout keeps their space.
		if(ocultarComissaoPreposto){
			edtComissFatP.setVisibility(View.INVISIBLE);
			edtComissRecP.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.TextView09)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.TextView10)).setVisibility(View.INVISIBLE);
		}

		edtTabelaPreco = (TextView) findViewById(R.id.edtDescricaoTabelaPreco);
		edtTabelaPreco.setText(Application.pedido.getTabelaPreco().getDescricao());
		
		edtPrazo = (TextView) findViewById(R.id.edtDescricaoPrazo);
		edtPrazo.setText(Application.pedido.getPrazoPagamento().getDescricao());

		edtObs = (EditText) findViewById(R.id.edtObs);
		edtObs.setText(Application.pedido.getObservacoes());
		edtObs.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Application.pedido.setObservacoes(s.toString());				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lblRefPedido = (TextView) findViewById(R.id.lblRefPedido);
		// Shows the number of order items and the total quantity. These are not refreshed
		// afterwards because this screen does not change the items.
		lblRefPedido.setText("Referências: " + Application.pedido.getItens().size());
		
		lblParesPedido = (TextView) findViewById(R.id.lblParesPedido);
		lblParesPedido.setText("Pares: " + Application.pedido.getQuantidadeTotal());
				
		atualizaTotais();
		
		// An order that already has coordinates skips the GPS wait and enables Concluir at once.
		if (Application.pedido.getLatitude() == null){
			buscaLocalizacao();
		}else{
			btOKHabilitado = true;
		}
	}
	
	/**
	 * Notes the start time, starts a 20-second countdown and asks MyLocation for a fix. Whichever
	 * finishes first enables Concluir and stops the countdown.
	 */
	public void buscaLocalizacao() {
		 //Via GPS
		horaGPS  = new Date();
		
		basicTimer(20);
    	
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		  @Override
		  public void gotLocation(Location location) {
			  localizacao = location;
			  
        	  Date t1 = new Date();
        	  tempo = t1.getTime()-horaGPS.getTime();
			  
			  // The button is enabled if the callback brings a location or arrives more than 20000
			  // ms after the start. A null location that arrives sooner leaves the button
			  // disabled, and the countdown still enables it later.
			  if (location != null) {
				  
	        	  Date t1b = new Date();
	        	  tempo = t1b.getTime()-horaGPS.getTime();
	        	  
			  }
			  
			  //se encontrou a localizacao ou passou o tempo de 20 segundos, habilita o botao Ok
			  btOKHabilitado = (location != null) || tempo>20000;
			  
			  // If the menu is not built yet, only btOKHabilitado is set, and onCreateOptionsMenu
			  // applies it later.
			  if (bConcluir != null) {
				  bConcluir.setEnabled(btOKHabilitado);
				  if (btOKHabilitado){
					  bConcluir.setTitle("Concluir");
					  t.cancel();
				  }
			  }

		  }
		};
		
	    myLocation = new MyLocation();
	    myLocation.getLocation(this, locationResult);
	}
	
	/**
	 * Ticks first after 10 ms and then every 1000 ms. Each tick lowers the count on the timer
	 * thread and posts the title change to the UI thread. With 20 the titles run "Aguarde (19)"
	 * down to "Aguarde (0)", and that last tick switches the item to "Concluir" and enables it.
	 */
	public void basicTimer(int seconds) {
		timerInt = seconds;
	    t.schedule(new TimerTask() {
		  @Override
		  public void run() {
			  timerInt--; 
			  
	          runOnUiThread(new Runnable() {
	              @Override
	              public void run() {

	      			  if (bConcluir!=null) {
	      				  bConcluir.setTitle("Aguarde (" + timerInt + ")");
	      			  }
	      			  
		  			  // Reaching zero enables the button even without a location. The save then
		  			  // proceeds without coordinates unless the order already had some.
		  			  if (timerInt <= 0) {
		  				  t.cancel();
		  				  btOKHabilitado = true;
		  				  if (bConcluir != null) {
		  					  bConcluir.setEnabled(btOKHabilitado);
		  					  bConcluir.setTitle("Concluir");
						  }		  					  
			          }
	              }
	          });
		  	  

		  }
	    }, 10, 1000);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the GPS listener started by buscaLocalizacao when the screen is destroyed.
		if (myLocation != null){
			myLocation.removeGPSListener();
		}
	}
	
	/**
	 * Returns false only when the table allows changing commission and the discount is above its
	 * maximum. For example, a maximum of 5 and a discount of 7 gives false. Tables that do not
	 * allow changing commission always pass.
	 */
	public boolean validaDescontoMax(){
		
		return !(Application.pedido.getTabelaPreco().getAlterarComissao() && (Application.pedido.getDesconto() > Application.pedido.getTabelaPreco().getDescMaxComissao())); 
	}
	
	public void atualizaTotais() {
		lblTotalLiquido = (TextView) findViewById(R.id.lblTotalPedidoLiquido);
		// Formats in the default locale's currency.
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		lblTotalLiquido.setText("Total líquido: "
				+ formatter.format(Application.pedido.getValorTotal()));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key is not passed to the superclass, so the default back navigation does not
		 // run. The screen is left only through the menu, where voltar returns RESULT_CANCELED.
		 if (keyCode == KeyEvent.KEYCODE_BACK) return false;
		 else return super.onKeyDown(keyCode, event);
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Theme 3 uses a different menu layout. Both layouts are expected to contain
		// menu_concluir, whose enabled state is then set from the flag in case the location wait
		// already ended.
		if (Integer.valueOf(Application.tipo)!=3){
			inflater.inflate(R.menu.menu_concluir, menu);
		} else{
			inflater.inflate(R.menu.menu_concluir_new, menu);
		}
		bConcluir = menu.findItem(R.id.menu_concluir);
		if (bConcluir != null)
			bConcluir.setEnabled(btOKHabilitado);
		
		return true; 
	} 
	
	@Override 
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{ 
		switch (item.getItemId()) { 
			case R.id.menu_voltar: 
			{ 
				setResult(RESULT_CANCELED);
				finish();
				break; 
			} 
			
			case R.id.menu_concluir: 
			{ 
				if (validaPedido()) {					
					
					// Coordinates are copied only when a fix arrived and the order has none yet,
					// so a saved order keeps its first location.
					if ((localizacao != null) && (Application.pedido.getLatitude() == null)){
						Application.pedido.setLatitude(localizacao.getLatitude());
						Application.pedido.setLongitude(localizacao.getLongitude());
					}								
					
				    // A value of 0 or above is the saved order's internal code, which is stored
				    // before closing with RESULT_OK. Values -1 to -4 each map to a specific error
				    // dialog, and the screen stays open.
				    long codigointerno = control.salvar(Application.pedido);
				    
				    if (codigointerno > -1){
				    	
				    	Application.pedido.setCodigo((int)codigointerno);
				    	setResult(RESULT_OK);
				    	finish();
				    
				    } else if (codigointerno == -1){
				    	telaMensagem("Erro", "Ocorreu um erro ao salvar o pedido.");	
				    } else if (codigointerno == -2) {
				    	telaMensagem("Erro", "Ocorreu um erro ao salvar o item do pedido.");
				    } else if (codigointerno == -3){
				    	telaMensagem("Erro", "Ocorreu um erro ao salvar a grade do item pedido.");
			    	} else if (codigointerno == -4){
			    	telaMensagem("Erro", "O pedido selecionado não possui itens.");
				    } 
			    
				}
				
			} 
			
			
			default:
		} 
		
		return true; 
	} 	
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure. It moves focus to the
	 * field at fault when there is one and shows a single dialog with that message. The order is:
	 * emission date, its allowed range, delivery date, freight, order type, discount-range rules,
	 * table maximum discount, payment-term rules and finally the table-and-term discount limit.
	 */
	private boolean validaPedido(){
		
		boolean retorno = true;
		
		String msg = "Todos os campos precisam ser preenchidos!";
		
		Date hoje = new Date();
		
		if (edtEmissao.getData().getTime()>0 && edtEmissao.validaData()){
			
			// Uses whole days from verificaDiferencaDias. An emission date 30 days and 23 hours
			// ahead counts as 30 and passes, while 31 days fails. Past dates are allowed up to 60
			// days back.
			if ((edtEmissao.getData().getTime() > hoje.getTime()) && (verificaDiferencaDias(edtEmissao.getData(), hoje) > 30)){
				retorno = false;
				msg =  "A data de emissão não deve ser superior a 30 dias a partir da data atual.";
				edtEmissao.requestFocus();	
			}else if ((edtEmissao.getData().getTime() < hoje.getTime()) && (verificaDiferencaDias(hoje, edtEmissao.getData()) > 60 )){
				retorno = false;
				msg =  "A data de emissão não deve ser superior a 60 dias retroativos a partir da data atual.";
				edtEmissao.requestFocus();				
			} else if (edtPrevisao.getData().getTime()>0 && edtPrevisao.validaData()){
				
				if (spnTipoFrete.getSelectedItemPosition()==0) {
					retorno = false;
					msg = "Informe o tipo do frete.";
					spnTipoFrete.requestFocus();
				}else if (spnTipo.getSelectedItemPosition()==0) {
					retorno = false;
					msg = "Informe o tipo do pedido.";
					spnTipo.requestFocus();
				}else if (!validaTabelaPrecoDesconto().equals("true")) { 
					retorno = false;
					msg = validaTabelaPrecoDesconto();
				}else if (!validaDescontoMax()) { 
					retorno = false;
					edtDesconto.requestFocus();
					msg =  "A tabela de preço selecionada não permite um desconto superior a " + Application.pedido.getTabelaPreco().getDescMaxComissao() + " %.";
				}else if (validaPrazo().equals("true")) {
					if (!validaTabela().equals("true")){
						retorno = false;
						msg = validaTabela();
						edtDescontoTab.requestFocus();
					}
					
				} else { 
					retorno = false;
					msg = validaPrazo();
					edtDesconto.requestFocus();
				}
    		}else{
    			retorno = false;
				msg = "Informe uma data de Previsão de Entrega válida.";
				edtPrevisao.requestFocus();
    		}

	    }else {
	    	retorno = false;
			msg = "Informe uma data de Emissão válida.";
			edtEmissao.requestFocus();
	    }
		
		if(!retorno) {
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(this).create();	         
			alertDialog.setTitle("Atenção!");
			alertDialog.setMessage(msg);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.cancel(); 
				} }); 
			alertDialog.show();
			
		}
		
		return retorno;
	}
	
	/**
	 * Opens a search dialog for prepostos. On OK, the selected entry's key is used to load the
	 * full Preposto, which is then stored on the order.
	 */
	private void pesquisarPreposto() { 
		
		ctx	 = this;
		
        AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar preposto"); 
		
		pesquisa = new PesquisaPreposto(this);		
		selecao.setView(pesquisa); 		
		
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {   
				// An index of -1 means nothing was chosen, so only a notice is shown and the order
				// keeps its current preposto.
				if (pesquisa.lista.getSelected() > -1) {
					
					prepostoSelecionado = pesquisa.lista.getSelectedItem();
					PrepostoController control = new PrepostoController();
					Preposto preposto = control.buscarCodigo(Long.valueOf(prepostoSelecionado.getKeyvalue()));
					
					Application.pedido.setPreposto(preposto);
										
					if (Application.pedido.getPreposto()!=null){
							
							edtPreposto.setText(Application.pedido.getPreposto().getNome());
							// Setting the discount text again runs the discount watcher, which now
							// computes the new preposto's commissions.
							if(Application.pedido.getDesconto()!=null){
								edtDesconto.setText(df.format(Application.pedido.getDesconto()));
							}
						}    
					
				} else {
					telaMensagem("Selecionar preposto", "Nenhum preposto pesquisado.");	
				}

			} 
		}); 
		
		selecao.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface v, int which) { 
				
			} 
		}); 
		
		selecao.show(); 
		
	} 
	
	/**
	 * Shows a dialog with a single OK button that only closes it.
	 */
	private final void telaMensagem(String title, String message){
			
		AlertDialog builder;
		
		builder = new AlertDialog.Builder(this)
			 .setTitle(title)
			 .setMessage(message)
			 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		             return;
		 } })
		 .create();
		
		builder.show();
	}
	
	/**
	 * Looks up the limits for the order's price table combined with its payment term. The order
	 * passes when no such row exists or the row has no maximum. For example, a maximum of 3 with a
	 * table discount of 4 fails.
	 */
	public String validaTabela(){
		
		TabelaPrazoController prazoControl = new TabelaPrazoController();
		Pedido pedido = Application.pedido;
		TabelaPrazo tabPrazo = prazoControl.buscarTabelaPrecoPrazo(Application.pedido.getTabelaPreco().getId(), Application.pedido.getPrazoPagamento().getId());
		String msg="true";
		
		if (tabPrazo!=null){
			if((tabPrazo.getDescontoMax()!=null)&&(pedido.getDescontoTabela()>tabPrazo.getDescontoMax())){
				msg="Este prazo de pagamento só pode ser utilizado em pedidos com desconto máximo de " + tabPrazo.getDescontoMax() + " %.";
			}
		}
		return msg;
	}
	
	/**
	 * Applies the payment term's limits in order and returns the first failure: minimum quantity,
	 * minimum value, maximum discount and minimum instalment value. For example, a total of 900 in
	 * 3 instalments gives 300, which fails a minimum of 350.
	 */
	public String validaPrazo() {

		String msg = "true";
		Pedido pedido = Application.pedido;
		PrazoPagamento prazo = pedido.getPrazoPagamento();
		Double valorParcela = 0.0;

		// The instalment value is computed only for terms with instalments, and the last check
		// also requires instalments.
		if (prazo.getQtdParcelas() > 0)
			valorParcela = (pedido.getValorTotal() / prazo.getQtdParcelas());

		if ((prazo.getQtdeMin() != null)&& (pedido.getQuantidadeTotal() < prazo.getQtdeMin())) {
			msg = "Este prazo de pagamento só pode ser utilizado em pedidos com quantidade de pares acima de "+ prazo.getQtdeMin() + ".";
		} else if ((prazo.getValorMin() != null)&& (pedido.getValorTotal() < prazo.getValorMin())) {
			msg = "Este prazo de pagamento só pode ser utilizado em pedidos com valor mínimo de R$ "+ prazo.getValorMin() + ".";
		} else if ((prazo.getDescontoMax() != null)
				&& (pedido.getDesconto() > prazo.getDescontoMax())) {
			msg = "Este prazo de pagamento não permite desconto superior a " + prazo.getDescontoMax() + " %.";
		} else if ((prazo.getValorMinParc() != null)
				&& (prazo.getQtdParcelas()>0)
				&& (valorParcela < prazo.getValorMinParc())) {
			msg = "Este prazo de pagamento só pode ser utilizado em pedidos com parcelas com valor mínimo de R$ "
					+ prazo.getValorMinParc() + ".";
		}

		return msg;
	}
	
	/**
	 * Finds the discount range that covers the current discount and checks its minimum quantity
	 * and value. If no range matches, the order passes.
	 */
	public String validaTabelaPrecoDesconto() {

		String msg = "true";
		Pedido pedido = Application.pedido;
		TabelaPrecoDescontosController control = new TabelaPrecoDescontosController();
		TabelaPrecoDescontos tabelaPrecoDesconto = control.buscarTabelaPrecoDescontosTabelaPreco(pedido.getTabelaPreco().getId(), pedido.getDesconto());

		if ((tabelaPrecoDesconto != null)&& ((tabelaPrecoDesconto.getQtdeMin() != null)&& (pedido.getQuantidadeTotal() < tabelaPrecoDesconto.getQtdeMin()))) {
			msg = "Este desconto só pode ser utilizado em pedidos com quantidade de pares acima de "+ tabelaPrecoDesconto.getQtdeMin() + ".";
		} else if ((tabelaPrecoDesconto != null)&& ((tabelaPrecoDesconto.getValorMin() != null)&& (pedido.getValorTotal() < tabelaPrecoDesconto.getValorMin()))) {
			msg = "Este desconto só pode ser utilizado em pedidos com valor mínimo de R$ "+ String.format("%.2f",tabelaPrecoDesconto.getValorMin()) + ".";
		}

		return msg;
	}
	
	/**
	 * The millisecond gap is divided as whole numbers, which drops any part-day. 30 days and 23
	 * hours gives 30. The result is absolute, so the order of the two dates does not matter.
	 */
	public int verificaDiferencaDias(Date data1, Date data2){
		long d1 = data1.getTime();
		long d2 = data2.getTime();
		return Math.abs(Math.round((d1-d2)/86400000L));
	}	
}
