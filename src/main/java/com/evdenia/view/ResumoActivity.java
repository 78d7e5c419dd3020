/*
 * Shows the summary of the order held in Application.pedido: how many references, pairs and the
 * net total, and the list of its items. From the menu the user picks a price table, then a payment
 * term, and can optionally apply the discount of another term; each choice writes into the shared
 * order and refreshes the list and totals through atualizarDados. Picking a table always clears
 * the term and opens term selection, and picking a term recalculates every item's prices and
 * resets the discounts. Concluding opens the conclusion screen only when a table, a term and a
 * nonzero unit price on every item are present; a RESULT_OK from that screen is passed back and
 * closes this one.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.TabelaPrazoController;
import com.evdenia.controller.TabelaPrecoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Numero;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.model.identidade.TabelaPrazo;
import com.evdenia.model.identidade.TabelaPreco;
import com.evdenia.model.identidade.TabelaPrecoProds;
import com.evdenia.view.adapter.ResumoItemPedidoAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public class ResumoActivity extends Activity{

/** Constantes*/
private static final int CONCLUSAO = 0;
	
/** Declaração dos componentes*/
private TextView lblRef;
private TextView lblPares;
private TextView lblTotalLiquido;
private TextView edtTabelaPreco;
private TextView edtPrazoPagamento;
private TextView edtPrecoOutroPrazo;
private TextView lblTabelaPrazo;

private ListView lista;

/**
 * Built once in onCreate around layoutCadastro, so the table, term and other-term fields keep
 * their text between openings of the menu item.
 */
private AlertDialog adbPreco;
private LinearLayout layoutCadastro;
/**
 * Row for the other-term price; shown only when the order's table has getDiminuirComissDesc set.
 */
private LinearLayout layoutOutroPrazo;

/**
 * Last lists loaded for the selection dialogs; the OK listeners index them by the selected row.
 * prazos is shared by the term and other-term dialogs, so it holds whichever list was loaded last.
 */
public ArrayList<TabelaPreco> tabelas;
public ArrayList<TabelaPrazo> prazos;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without reaching the superclass handler, so the screen is left
		// through the menu's back or conclude items, which set a result.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		else 
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	
    	// Application.tipo 3 gets its own menu resource; every other value uses menu_resumo.
    	if(Application.tipo != 3)
    		inflater.inflate(R.menu.menu_resumo, menu);
    	else
    		inflater.inflate(R.menu.menu_resumo_new, menu);
    	return true;
	}
	
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	int width;
    	
        switch (item.getItemId()) {
        // Going back reports RESULT_CANCELED to the caller.
        case R.id.menu_voltar:
        	setResult(RESULT_CANCELED);
        	finish();
        	break;
        case R.id.menu_concluir:
        	// Checks run in order: table, then term, then items; the first one that fails shows
        	// its message and stops. An order with no items passes the item check.
        	if(Application.pedido.getTabelaPreco() != null && Application.pedido.getTabelaPreco().getCodigo() != null){
        		if(Application.pedido.getPrazoPagamento() != null && Application.pedido.getPrazoPagamento().getCodigo() != null){
        			boolean concluir = true;
        			for(int i=0; i < Application.pedido.getItens().size(); i++){
        				// A unit price of exactly zero blocks conclusion; atualizarPrecos leaves
        				// zeros for an item whose reference is not found in the table.
        				if(Application.pedido.getItens().get(i).getUnitario() == 0d){
        					concluir = false;
        					break;
        				}
        			}
        			
        			if(concluir){
        				Intent myIntent = new Intent(this, com.evdenia.view.ConcluirPedidoActivity.class);
                		startActivityForResult(myIntent, CONCLUSAO);
        			} else {
        				telaMensagem("Tabela de preços", "Existem itens cadastrados neste pedido que não estão na tabela de preços.");
        			}
        		} else {
        			telaMensagem("Prazo de pagamento", "É necessário informar um prazo de pagamento para continuar.");
        		}
        	} else {
        		telaMensagem("Tabela de preços", "É necessário informar uma tabela de preços para continuar.");
        	}
        	break;
        case R.id.menu_tabelaPrecos:
        	adbPreco.show();
        	
			// LARGE screens get 800dp, XLARGE and any other size 1000dp, converted to pixels by
			// density; at density 2.0, 800dp is 1600px.
			switch (Application.screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				width = convertDPinPX(800);
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				width = convertDPinPX(1000);
				break;
			default:
				width = convertDPinPX(1000);
				break;
			}
			
			// The window is sized only after the dialog has been shown once, and the second show
			// keeps it on screen with that width.
			adbPreco.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    		
    		adbPreco.show();
        	break;
    	}
		
		return true;
	}
    
	/**
	 * Clearing the adapter first makes the list drop its rows before a new adapter is built over
	 * the current items.
	 */
	public void atualizarLista(){
  		lista.setAdapter(null);
   		lista.setAdapter(new ResumoItemPedidoAdapter(ResumoActivity.this, Application.pedido.getItens()));
   		
   		System.gc();
  	}
	
	/**
	 * Recomputes the header from the order's items and writes the pair count and gross value back
	 * into the order, so it must run after any change to items or prices.
	 */
	public void atualizarDados(){

		NumberFormat formatter = NumberFormat.getCurrencyInstance();
        ArrayList<PedidoItem> itens;
        int pares = 0;
        double total = 0;
        double totalbruto = 0;
        int quantidade;
        
        itens = Application.pedido.getItens();
        
        for(int i=0;i< itens.size();i++){
        	for(int x=0;x< itens.get(i).getGrade().getNumeracao().size();x++){
        		quantidade = itens.get(i).getGrade().getNumeracao().get(x).getQuantidade();
        		// Pairs are each size's quantity times the item's multiplier; an item with
        		// multiplier 1 and sizes of 2 and 3 adds 5.
        		pares += (itens.get(i).getMult()*quantidade);
        	}
        	
        	total += itens.get(i).getTotal();
        	totalbruto += itens.get(i).getTotalBruto();
        }
        lblRef.setText("Referências: " + Application.pedido.getItens().size());
		lblPares.setText("Pares: " + pares);
		lblTotalLiquido.setText("Total líquido: " + formatter.format(total));
		
		if(Application.pedido.getPrazoPagamento() != null && Application.pedido.getPrazoPagamento().getDescricao() != null){
			lblTabelaPrazo.setText("Prazo Pagamento: " + Application.pedido.getPrazoPagamento().getDescricao());
			lblTabelaPrazo.setVisibility(View.VISIBLE);
		}else{
			lblTabelaPrazo.setVisibility(View.GONE);
		}
		
		// Kept in the order so later screens read the same totals shown here.
		Application.pedido.setQuantidadeTotal(pares);
		Application.pedido.setValorBruto(totalbruto);
		
		// A zero net total hides its label instead of showing a zero amount.
		if(total == 0)
			lblTotalLiquido.setVisibility(View.GONE);
		else
			lblTotalLiquido.setVisibility(View.VISIBLE);
		
		// When the last item is gone the screen closes itself; this also happens during onCreate
		// if the order arrives empty.
		if(itens.size() == 0)
			finish();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.resumo);
        
        // Runs after setContentView because it looks up the footer inside the inflated layout.
        configureActionBar();
            
        LayoutInflater myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the dialog's content view, not part of the
        // activity layout.
        layoutCadastro = (LinearLayout) myInflater.inflate(R.layout.tabelapreco_prazo, null);
            
        layoutOutroPrazo = (LinearLayout) layoutCadastro.findViewById(R.id.layoutOutroPrazo);
            
        adbPreco = new AlertDialog.Builder(ResumoActivity.this)
			.setView(layoutCadastro)
			.setTitle("Tabela de Preço e Prazos")
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
				}
			}).setNegativeButton("Cancelar",null).create();
        
        // The table, term and other-term fields are looked up in layoutCadastro, since they live
        // in the dialog and not in the activity's content.
        edtTabelaPreco = (TextView) layoutCadastro.findViewById(R.id.edtTabelaPreco);
        
        //Caso o pedido já exista com Tabela de Preço, então 
        if(Application.pedido.getTabelaPreco() != null)
            edtTabelaPreco.setText(Application.pedido.getTabelaPreco().getDescricao());
            
        // Tapping the field opens the table list instead of accepting typed text.
        edtTabelaPreco.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				selecionarTabelaPreco();
			}
		});

        //Caso a tabela precise fazer o cálculo, irá habilitar o campo de preço com outro prazo
        if(Application.pedido.getTabelaPreco() != null && Application.pedido.getTabelaPreco().getDiminuirComissDesc()){
            layoutOutroPrazo.setVisibility(View.VISIBLE);
        }else{
            layoutOutroPrazo.setVisibility(View.GONE);
        }
            
		edtPrazoPagamento = (TextView) layoutCadastro.findViewById(R.id.edtPrazoPagamento);
        //Caso o pedido já exista com Tabela de Prazo, então 
        if(Application.pedido.getPrazoPagamento() != null)
            edtPrazoPagamento.setText(Application.pedido.getPrazoPagamento().getDescricao());
        
        edtPrazoPagamento.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
            	selecionarPrazoPagamento();
            }
        });
        
        edtPrecoOutroPrazo = (TextView) layoutCadastro.findViewById(R.id.edtPrecoOutroPrazo);
        edtPrecoOutroPrazo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0){
            	selecionarPrecoOutroPrazo();
            }
        });
		
        // Summary labels and the list belong to the activity layout and must be found before
        // atualizarDados uses them.
        lblRef = (TextView) findViewById(R.id.lblRef);
        lblPares = (TextView) findViewById(R.id.lblPares);
        lblTotalLiquido = (TextView) findViewById(R.id.lblTotalLiquido);
        lblTabelaPrazo = (TextView) findViewById(R.id.lblTabelaPrazo);
        
        lista = (ListView) findViewById(R.id.itens_resumo);
        lista.setAdapter(new ResumoItemPedidoAdapter(ResumoActivity.this, Application.pedido.getItens()));
    	
    	atualizarDados();
    }
    
    /**
     * Colours the action bar and footer for Application.tipo 1, 2 or 3; any other value leaves the
     * default backgrounds. The icon and title are hidden in every case.
     */
    private void configureActionBar() {
    	
    	LinearLayout rodape = (LinearLayout) ((LinearLayout) findViewById(R.id.linearPrincipal)).findViewById(R.id.linearLayout3);
    	
		if(Application.tipo == 1){
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
			rodape.setBackgroundResource(R.drawable.bottom_bar);
		}
		else if(Application.tipo == 2){		
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
			rodape.setBackgroundResource(R.drawable.bottom_bar_blue);
		}
		else if(Application.tipo == 3){		
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
			rodape.setBackgroundResource(R.drawable.bottom_bar_gray);
		}
		
		getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setDisplayShowTitleEnabled(false);
    }
    
    /**
     * Refreshes the list and totals before checking the request, so any returning screen updates
     * the summary, whatever its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {

        ((BaseAdapter) lista.getAdapter()).notifyDataSetChanged();
    	
    	atualizarDados();
    	
    	switch (requestCode){
    	case CONCLUSAO: 
    		// Only a confirmed conclusion closes this screen, passing RESULT_OK on.
    		if(resultCode == RESULT_OK){
    			setResult(RESULT_OK);
    			finish();
    		}
    		break;
    	}
    	
    }
    
    /**
     * Lists the price tables valid for today, the order's client and the logged-in seller, and
     * shows them in a single-choice dialog.
     */
    private void selecionarTabelaPreco(){
    	final TabelaPrecoController control = new TabelaPrecoController();
    	
    	Date dataAtual = new Date();
    	 int repLogado;
    	// Factory type "P" means the code comes from the preposto; otherwise the representative's
    	// code is used.
    	if(Application.fabrica.getTipo().equals("P"))
     		repLogado = Application.preposto.getCodigo();
     	else
     		repLogado = Application.representante.getCodigo();
    	tabelas = control.listar(dataAtual, Application.pedido.getCliente(), repLogado);
    	
    	// The table's code is passed as each row's value; the OK listener reads the chosen table
    	// by row position.
    	ImageItem[] itens = new ImageItem[tabelas.size()];
    	
    	for(int i=0;i< tabelas.size();i++)
			itens[i] = new ImageItem(null,tabelas.get(i).getDescricao(),tabelas.get(i).getCodigo());
		
		final AlertDialog.Builder selTabela = new AlertDialog.Builder(ResumoActivity.this);					
		final ImageList listaTabela = new ImageList(this, itens);
		
		int p = convertDPinPX(10);
		listaTabela.setPadding(p, 0, p, 0);
		
		selTabela.setView(listaTabela);
		selTabela.setTitle("Selecione uma tabela de preço");
		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The full table is reloaded by id; the term is cleared because terms are listed
				// per table, so the old one may not belong to the new table.
				Application.pedido.setTabelaPreco(control.buscarId(tabelas.get(listaTabela.getSelected()).getId()));
				Application.pedido.setPrazoPagamento(null);
				
				edtPrazoPagamento.setText("");
				edtPrecoOutroPrazo.setText("");
				edtTabelaPreco.setText(Application.pedido.getTabelaPreco().getDescricao());
	        	
				if(Application.pedido.getTabelaPreco() != null && Application.pedido.getTabelaPreco().getDiminuirComissDesc()){
		            layoutOutroPrazo.setVisibility(View.VISIBLE);
		        }else{
		        	layoutOutroPrazo.setVisibility(View.GONE);
		        }
				
				// Term selection follows at once, so a new table is never left without a chance to
				// choose its term.
				selecionarPrazoPagamento();
			}
		});		
		
		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		selTabela.show();
    }
    
    /**
     * Método para selecionar o prazo de pagamento
     */
    private void selecionarPrazoPagamento(){
    	// Terms are listed by table id, so a missing table or one with id 0 or less shows a
    	// message instead.
    	if(Application.pedido.getTabelaPreco() != null && Application.pedido.getTabelaPreco().getId() > 0){
    		TabelaPrazoController control = new TabelaPrazoController();
    		prazos = control.listar(Application.pedido.getTabelaPreco().getId());
    		
    		ImageItem[] itens = new ImageItem[prazos.size()];
    		
    		for(int i=0;i< prazos.size();i++)
    			itens[i] = new ImageItem(null,prazos.get(i).getPrazoPagamento().getDescricao(), String.valueOf(prazos.get(i).getPrazoPagamento().getId()));
    		
    		final AlertDialog.Builder selTabela = new AlertDialog.Builder(ResumoActivity.this);					
    		final ImageList listaTabela = new ImageList(this, itens);
    		
    		int p = convertDPinPX(10);
    		listaTabela.setPadding(p, 0, p, 0);
    		
    		selTabela.setView(listaTabela);
    		selTabela.setTitle("Selecione um prazo de pagamento");
    		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				
    				Application.pedido.setPrazoPagamento(prazos.get(listaTabela.getSelected()).getPrazoPagamento());
    				
    				ArrayList<PedidoItem> itens = Application.pedido.getItens();
    				
    				// Every item is repriced with the same chosen term, since its increase
    				// percentage changes the gross unit price.
    				for(PedidoItem item : itens){
    					TabelaPrazo tab = prazos.get(listaTabela.getSelected());
    			    	atualizarPrecos(item, Application.pedido.getTabelaPreco(), item.getReferencia().getReferencia(), item.getPadronizacao().getCodigo(), tab);
    				}
    				// Discounts are reset because they were chosen under the previous term; this
    				// also undoes any other-term discount, which is why that field is cleared
    				// below.
    				Application.pedido.setDesconto(0d);
    				Application.pedido.setDescontoTabela(0d);
    				
        			// When the table does not allow commission changes, commissions return to the
        			// representative's defaults, and to the preposto's when the factory type is
        			// "P".
        			if (!Application.pedido.getTabelaPreco().getAlterarComissao()) {
   						Application.pedido.setComissFat(Application.representante.getComissFat());
   						Application.pedido.setComissRec(Application.representante.getComissRec());
   						
   						if(Application.fabrica.getTipo().equals("P")){	
     						Application.pedido.setComisFatp(Application.preposto.getComissFat());
     						Application.pedido.setComisRecp(Application.preposto.getComissRec());
     					}
   					}
        			
    				
                    ((BaseAdapter) lista.getAdapter()).notifyDataSetChanged();
                    
			    	if(Application.pedido.getPrazoPagamento() != null)
			    		edtPrazoPagamento.setText(Application.pedido.getPrazoPagamento().getDescricao());
			    	
			    	edtPrecoOutroPrazo.setText("");
			    	
			    	atualizarDados();
    			}
    		});		
    		
    		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				
    			}
    		});
    		selTabela.show();
    	}else{
    		telaMensagem("Tabela de preços", "É necessário informar uma tabela de preços para continuar.");
    	}    		    	
    }
    
    /**
     * Método para selecionar outro preço com outro prazo
     */
    private void selecionarPrecoOutroPrazo(){
    	// Needs both a table and a term with positive ids, because the current term's increase is
    	// what the other terms are compared with.
    	if(Application.pedido.getTabelaPreco() != null && Application.pedido.getTabelaPreco().getId() > 0 && 
    			Application.pedido.getPrazoPagamento() != null && Application.pedido.getPrazoPagamento().getId() > 0){
    		
    		final DecimalFormat formatter = new DecimalFormat("##0.00");
    		
			double percAcrescimo;
    		TabelaPrazoController control = new TabelaPrazoController();
    		
    		TabelaPrazo prazoPedido = control.buscarTabelaPrecoPrazo(Application.pedido.getTabelaPreco().getId(), Application.pedido.getPrazoPagamento().getId());
    		//Percentual de acrescimo do prazo de pagamento atual
    		if(prazoPedido != null)
    			percAcrescimo = prazoPedido.getPercAcrescimo();
    		else
    			percAcrescimo = 0;
    		
    		prazos = control.listarOutrosPrecos(Application.pedido.getTabelaPreco().getId(), percAcrescimo);
    		
    		// The array is sized before the size check, so an empty result builds nothing and
    		// shows a message.
    		ImageItem[] itens = new ImageItem[prazos.size()];
    		
    		if(prazos.size() > 0){
	    		for(int i=0;i< prazos.size();i++)
	    			itens[i] = new ImageItem(null,prazos.get(i).getPrazoPagamento().getDescricao() + "\r\nPerc. Desconto: " + formatter.format(prazos.get(i).getDescontoOutroPrazo()) + " %", String.valueOf(prazos.get(i).getPrazoPagamento().getId()));
	    		
	    		final AlertDialog.Builder selTabela = new AlertDialog.Builder(ResumoActivity.this);					
	    		final ImageList listaTabela = new ImageList(this, itens);
	    		
	    		int p = convertDPinPX(10);
	    		listaTabela.setPadding(p, 0, p, 0);
	    		
	    		selTabela.setView(listaTabela);
	    		selTabela.setTitle("Selecione um prazo de pagamento");
	    		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				// The discount is capped at the table's maximum: with 8 offered and a
	    				// maximum of 5, the order gets 5 and the user is told; with 4 offered, 4
	    				// is applied.
	    				if(prazos.get(listaTabela.getSelected()).getDescontoOutroPrazo() > Application.pedido.getTabelaPreco().getDescMaxComissao()){
	    					Application.pedido.setDesconto(Application.pedido.getTabelaPreco().getDescMaxComissao());
	    					edtPrecoOutroPrazo.setText(prazos.get(listaTabela.getSelected()).getPrazoPagamento().getDescricao());
	    					
	    					telaMensagem("Desconto aplicado", "O desconto aplicado foi de " + formatter.format(Application.pedido.getTabelaPreco().getDescMaxComissao()) + "% devido ao prazo de pagamento do pedido possuir um desconto máximo.");
	    				} else {
	    					Application.pedido.setDesconto(prazos.get(listaTabela.getSelected()).getDescontoOutroPrazo());
	    					edtPrecoOutroPrazo.setText(prazos.get(listaTabela.getSelected()).getPrazoPagamento().getDescricao());
	    				}
	    				
	                    ((BaseAdapter) lista.getAdapter()).notifyDataSetChanged();
	                    atualizarDados();
	    			}
	    		});		
	    		
	    		selTabela.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    			}
	    		});
	    		selTabela.show();
    		} else {
    			telaMensagem("Aplicar preço de outro prazo", "Não foram encontrados outros prazos disponíveis.");
    		}
    	}else{
    		// Messages cover only a missing table or missing term; a present table or term with an
    		// id of 0 or less falls through with no message.
    		if(Application.pedido.getTabelaPreco() == null)
    			telaMensagem("Tabela de preço", "É necessário informar uma tabela de preços para continuar.");
    		else if(Application.pedido.getPrazoPagamento() == null)
    			telaMensagem("Tabela de preço", "É necessário informar um prazo de pagamento para continuar.");    			
    	}    		    	
    }
    
    /**
     * Takes the gross price from the row of tabela matching the reference and padronizacao, adds
     * the term's increase, and copies that row's commission and discount values into the item.
     */
    public void atualizarPrecos(PedidoItem item, TabelaPreco tabela, String referencia, long padronizacao, TabelaPrazo prazo){
    	double precobruto = 0;
    	double vrAbatimento = 0,vrComis = 0,pComis = 0,vrDesconto = 0, pDesconto = 0, acrescimo = 0, descPromocional = 0;

    	
    	//Percentual de acrescimo do prazo de pagamento
    	acrescimo = prazo.getPercAcrescimo();
		for(TabelaPrecoProds produtos:tabela.getProdutos()){
			// A row with no padronizacao matches any item of that reference; a row with the exact
			// code also matches.
			if(produtos.getReferencia().equals(referencia) && (produtos.getPadronizacao() == null || produtos.getPadronizacao().getCodigo() == padronizacao)){
				// The increase is applied by dividing: a price of 90 with a 10 percent increase
				// gives 90 / 0.9 = 100.00.
				precobruto = round( produtos.getPreco() / ((100 - acrescimo)/100.0) );
				pComis = produtos.getpComis();
				vrComis = produtos.getVrComis();
				vrAbatimento = produtos.getVrAbatimento();
				vrDesconto = produtos.getVrDesconto();
				pDesconto = produtos.getpDescto();
				descPromocional = tabela.getDescontoPromocional();
				
				item.setTpComis(produtos.getTpComis());
				
				// With no client product code on the row, the reference itself is used.
				if (produtos.getProdCli().equals(""))
					item.setProdCli(produtos.getReferencia());
				else
					item.setProdCli(produtos.getProdCli());
				
				// Only an exact padronizacao match stops the search; after a generic match the
				// loop keeps going, so a later row can override it.
				if(produtos.getPadronizacao() != null && produtos.getPadronizacao().getCodigo() == padronizacao)
					break;
			}
		}
		
		// When no row matched, these stay at their zero starting values and the item's gross price
		// becomes 0.
		item.setpComis(pComis);
		item.setVrComis(vrComis);
		// These setters receive false as their second argument; the gross price is set last, after
		// the discount values are in place.
		item.setVrAbatimento(vrAbatimento, false);
		item.setVrDesconto(vrDesconto, false);
		item.setpDesconto(pDesconto, false);
		item.setDescontoPromocional(descPromocional, false);
		
		//Preço bruto ou sem os descontos que o preposto/representante possa fazer.
		item.setUnitarioBruto(precobruto);
    }
    
    /**
     * Shows a message with a single OK button that only closes it.
     */
    private final void telaMensagem(String title, String message){
    	AlertDialog builder = new AlertDialog.Builder(ResumoActivity.this)
		.setTitle(title).setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		}).create();
		
		builder.show();
    }
    
	public double round(double valor){
		// BigDecimal.valueOf takes the double's decimal text, so 1.005 becomes 1.01.
		BigDecimal value = BigDecimal.valueOf(valor).setScale(2, BigDecimal.ROUND_HALF_UP);
		
		return (value.doubleValue());
	}
	
	/**
	 * Scales by screen density and truncates the fraction: 10dp at density 1.5 is 15px, at 1.33 it
	 * is 13px.
	 */
	private int convertDPinPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}   
}
