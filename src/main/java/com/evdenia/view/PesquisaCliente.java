/*
 * Client search panel with filters for name, CNPJ, group and city. Results go either into a
 * single-choice ImageList or, when checklist is true, into a CheckList. Tapping the group or city
 * field opens a dialog built on PesquisaClienteGrupo or PesquisaCidade, and its OK button copies
 * the chosen entry back into that field and into the state the search button reads. The search
 * button passes the four filters, together with the blocked-client flag, representante, preposto
 * and tabPreco given at construction, to ClienteController.listarPesquisa.
 */
package com.evdenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.modelo.components.CheckItem;
import br.modelo.components.CheckList;
import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.ClienteGrupoController;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteGrupo;

import java.util.ArrayList;

public class PesquisaCliente extends LinearLayout {

	/**
	 * prepare creates only one of lista and cLista, chosen by checklist; the other stays null.
	 */
	public ImageList lista;
	public CheckList cLista;
	private LinearLayout owner;
	private ClienteController control;
	private Context ctx;
	
	private PesquisaClienteGrupo pesquisaGrupo;
	private TextView edtGrupo;
	/**
	 * Item picked in the group dialog; its key is looked up to fill grupoPesquisa.
	 */
	private ImageItem grupoSelecionado = null;
	/**
	 * Group whose code becomes the group filter; while null, the filter is an empty string.
	 */
	private ClienteGrupo grupoPesquisa = null;
	
	private PesquisaCidade pesquisaCidade;
	private TextView edtCidade;
	/**
	 * Item picked in the city dialog; the filter itself is the text copied into edtCidade.
	 */
	private ImageItem cidadeSelecionada = null;
	
	/**
	 * Price table passed to the search; it stays 0 unless the six-argument constructor supplies
	 * it.
	 */
	private int tabPreco = 0;
	
	private boolean checklist;
	private boolean listarBloqueados = false;
	private int representante;
	private int preposto;
	
	public PesquisaCliente(Context context,boolean listarBloqueados, int representante,int preposto,boolean checklist) {
		super(context);
		ctx = context;
		
		this.listarBloqueados = listarBloqueados;
		this.representante = representante;
		this.preposto = preposto;
		this.checklist = checklist;
		
		prepare();
	}
	
	/**
	 * Same as the five-argument constructor, plus tabPreco for the search.
	 */
	public PesquisaCliente(Context context,boolean listarBloqueados, int representante,int preposto,boolean checklist,int tabPreco) {
		super(context);
		ctx = context;
		this.tabPreco = tabPreco;
		this.listarBloqueados = listarBloqueados;
		this.representante = representante;
		this.preposto = preposto;
		this.checklist = checklist;
		
		prepare();
	}
	
	/**
	 * Builds the panel. The constructors call it only after setting the fields, because checklist
	 * decides which list is created.
	 */
	public void prepare(){
		/* Inflate the owner */
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater
				.inflate(R.layout.pesquisacliente, null);

		if (!checklist) {
			lista = new ImageList(ctx, new ImageItem[0]);
			owner.addView(lista);
		}
		else{
			cLista = new CheckList(ctx, new CheckItem[0]);
			owner.addView(cLista);
		}
		
		
		owner.setPadding(10, 10, 10, 10);

		edtGrupo = (TextView) owner.findViewById(R.id.edtGrupo);
		edtGrupo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pesquisarGrupo();
			}
		});
		
		edtCidade = (TextView) owner.findViewById(R.id.edtCidade);
		edtCidade.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				pesquisarCidade();
			}
		});
		
		control = new ClienteController();

		Button btPesquisar = (Button) owner.findViewById(R.id.btPesquisa);
		btPesquisar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText nome = (EditText) owner
						.findViewById(R.id.nomePesquisa);
				EditText cnpj = (EditText) owner
						.findViewById(R.id.cnpjPesquisa);

				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nome.getWindowToken(), 0);

				// The group filter stays empty unless a group was chosen and found.
				String grp = "";
				
				if (grupoPesquisa != null){
					grp = grupoPesquisa.getCodigo();
				}
				
				// The city filter is the displayed text, which after a dialog choice is the city
				// item's "name - state" text, not its code.
				String cidade = edtCidade.getText().toString();
				
				// A toast appears only when all four filters are empty; any single filter is
				// enough to search.
				if (nome.getText().toString().equals("") &&
						cnpj.getText().toString().equals("") &&
						grp.equals("") &&
						cidade.equals(""))
				{
					Toast.makeText(ctx, "Informe um valor para a pesquisa",
							Toast.LENGTH_LONG).show();
				} else {
					buscaCliente(nome.getText().toString(),
							cnpj.getText().toString(),grp,cidade);
				}
			}

		});

		// 700 by 500 dp converted to pixels, unlike the raw pixel sizes of the other search
		// panels.
		int w = convertDPinPX(700);
		int h = convertDPinPX(500);
		addView(owner, new LinearLayout.LayoutParams(w, h, 1));
	}

	/**
	 * Queries clients with the given filters and the constructor's settings, then replaces the
	 * contents of whichever list prepare created; an empty result empties it.
	 */
	public void buscaCliente(String nome, String cnpj,String grupo, String cidade) {
		ArrayList<Cliente> clientes = control.listarPesquisa(nome, cnpj, grupo,cidade,
				listarBloqueados, representante, preposto,tabPreco);

		if (!checklist) {
			ImageItem itens[] = new ImageItem[clientes.size()];
	
			for (int i = 0; i < clientes.size(); i++) {
				/*
				 * Sem imagem: o texto leva a descrição e o código vai como
				 * valor chave do item
				 */
				itens[i] = new ImageItem(null, clientes.get(i).getNome(), String
						.valueOf(clientes.get(i).getCodigo()));
			}
	
			lista.setImages(itens);
		}
		else{
			CheckItem itens[] = new CheckItem[clientes.size()];
			
			for (int i = 0; i < clientes.size(); i++) {
				/*
				 * Sem imagem: o texto leva a descrição e o código vai como
				 * valor chave do item, desmarcado
				 */
				itens[i] = new CheckItem(null, clientes.get(i).getNome(), String
						.valueOf(clientes.get(i).getCodigo()),false);
			}
			
			cLista.setItems(itens);
		}

	}
	
	/**
	 * Converts dp to pixels at the display density, truncated by the int cast.
	 */
	private int convertDPinPX(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());

		return px;
	}
	
	/**
	 * Opens a dialog holding a new PesquisaClienteGrupo, so each opening starts with an empty
	 * result list.
	 */
	private void pesquisarGrupo() {

		/* Montando dialog para escolher o grupo */
		AlertDialog.Builder selecao = new AlertDialog.Builder(ctx);
		selecao.setTitle("Pesquisar grupo");

		pesquisaGrupo = new PesquisaClienteGrupo(ctx);
		selecao.setView(pesquisaGrupo);

		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A selection index above -1 means an item was picked; otherwise a message dialog
				// is shown and the previous group stays.
				if (pesquisaGrupo.lista.getSelected() > -1) {

					grupoSelecionado = pesquisaGrupo.lista.getSelectedItem();
					
					// If the lookup by key finds nothing, grupoPesquisa becomes null and the group
					// filter is dropped, while edtGrupo keeps its previous text.
					grupoPesquisa = new ClienteGrupoController().buscarCodigo(grupoSelecionado.getKeyvalue());
					if (grupoPesquisa != null){
						edtGrupo.setText(grupoPesquisa.getNome());
					}
					
				} else {
					telaMensagem("Selecionar grupo",
							"Nenhum grupo pesquisado.");
				}
			}
		});

		// Cancel keeps the previous group choice.
		selecao.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface v, int which) {
					}
				});

		selecao.show();
	}

	/**
	 * Same flow as pesquisarGrupo for cities, with a new PesquisaCidade each time; no lookup is
	 * needed because the item text itself becomes the filter.
	 */
	private void pesquisarCidade() {

		/* Montando dialog para escolher a cidade */
		AlertDialog.Builder selecao = new AlertDialog.Builder(ctx);
		selecao.setTitle("Pesquisar cidade");

		pesquisaCidade = new PesquisaCidade(ctx);
		selecao.setView(pesquisaCidade);

		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (pesquisaCidade.lista.getSelected() > -1) {

					cidadeSelecionada = pesquisaCidade.lista.getSelectedItem();
					edtCidade.setText(cidadeSelecionada.getText());
					
				} else {
					telaMensagem("Selecionar cidade",
							"Nenhuma cidade pesquisada.");
				}
			}
		});

		selecao.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface v, int which) {
					}
				});

		selecao.show();
	}
	
	/**
	 * Shows a message dialog whose OK button only closes it.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog builder = new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();

		builder.show();

	}
}
