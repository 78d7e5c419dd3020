/*
 * Lets the user enter pair quantities per size, plus a grid multiplier, for one order item, then
 * validates them and writes them back to that item. onCreate reads the item index from the intent.
 * setItem loads the image, the labels and a grid of standard boxes, and loadDetails builds one
 * TextBoxView for each unblocked size plus a trailing multiplier box, all kept in columns. Every
 * value change calls totalizar, which recomputes totalpares and the price labels. Picking a
 * standard box in alterarCaixa fills only the size boxes, and confirming runs the checks in
 * onMenuItemSelected before updateValues saves the entry.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.modelo.components.GridDialog;
import br.modelo.components.ImageItem;
import br.modelo.components.TextBoxView;
import br.modelo.components.TextBoxViewChangeEvent;
import br.modelo.components.TextBoxViewListener;

import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.MarcaController;
import com.evdenia.controller.PadronizacaoBloqueadoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Caixa;
import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Marca;
import com.evdenia.model.identidade.Numero;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.view.adapter.ButtonAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ComprarActivity extends Activity {
	/**
	 * Kept in a field so the OK handler in pesquisarMarca can read the dialog's selection.
	 */
	private PesquisaMarca pesquisaMarca;
	/**
	 * The multiplier box, which is also the last entry of columns; it stays null until loadDetails
	 * creates it, and totalizar does nothing while it is null.
	 */
	private TextBoxView multBox = null;
	/**
	 * The sum of the size boxes times the multiplier, refreshed by totalizar; for example, 2+3+1
	 * with a multiplier of 4 gives 24.
	 */
	private int totalpares = 0;
	/**
	 * An upper limit read from configuration; 0 means no limit, because the confirm check applies
	 * it only when it is above zero.
	 */
	private int qtdMaxPares = 0;
	public ImageItem marcaSelecionada = null;

	/**
	 * Holds the size boxes in grade order followed by the multiplier box; totalizar, updateValues
	 * and the box dialog all depend on these positions.
	 */
	private ArrayList<TextBoxView> columns;

	/**
	 * The same object held in the Application.pedido list, so updateValues changes the order
	 * directly.
	 */
	private PedidoItem item;
	/**
	 * The activity itself, used as the context for dialogs built inside listeners.
	 */
	public Context ctx;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the activity's default back handling, so the
		// screen is left through the menu's back or confirm items instead.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// Type 3 uses its own menu resource; every other type gets the standard one.
		if (Application.tipo != 3) {
			inflater.inflate(R.menu.menu_comprar, menu);
		} else {
			inflater.inflate(R.menu.menu_comprar_new, menu);
		}

		MenuItem mmarca = (MenuItem) menu.findItem(R.id.menu_marca);
		// The brand item is looked up first because a menu resource may not contain it; it is
		// removed unless PEDVENDA/ALTERAR_MARCA is true.
		if (mmarca != null) {
			ConfiguracoesController configController = new ConfiguracoesController();
			if (!configController.getBoolean("PEDVENDA", "ALTERAR_MARCA")) {
				menu.removeItem(R.id.menu_marca);
			}
		}

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_voltar: {
			// This is -1 when the extra is absent, which skips the removal.
			int index = getIntent().getIntExtra("pedidoItem", -1);
			// This checks the pairs saved in the item, not totalpares, so an item with no saved
			// pairs is dropped from the order, and unsaved edits on any item are discarded.
			if (index > -1 && this.item.getPares() == 0) {
				Application.pedido.getItens().remove(index);
			}
			finish();
		}
			break;
		case R.id.menu_confirmar:
			// The checks run in this order and only the first failure is shown; testing the
			// multiplier for zero first keeps validaCxColetiva from dividing by it.
			if (multBox.getValue() == 0) {
				telaMensagem("Referência "
						+ this.item.getReferencia().getReferencia(),
						"Multiplicador de grade inválido.");
			} else if (totalpares == 0) {
				telaMensagem("Referência "
						+ this.item.getReferencia().getReferencia(),
						"Quantidade de pares inválida.");
			} else if (!validaCxColetiva()) {
				telaMensagem("Referência "
						+ this.item.getReferencia().getReferencia(),
						"A quantidade de pares não pode ser diferente de: "
								+ this.item.getReferencia().getCxColet());
			} else if (qtdMaxPares > 0 && totalpares > qtdMaxPares) {
				// With a limit of 60, a total of 72 pairs is refused and a total of 60 passes.
				telaMensagem("Referência "
						+ this.item.getReferencia().getReferencia(),
						"A quantidade de pares não pode ser maior que "
								+ qtdMaxPares + " pares.");
			} else {
				// Only an entry that passes every check is written into the item before the screen
				// closes.
				updateValues();
				finish();
			}
			break;
		case R.id.menu_marca: {
			pesquisarMarca();
		}
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.comprar);
		// The action bar background follows Application.tipo; any other value keeps the theme
		// default.
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top));
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top_blue));
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top_new));
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		Bundle b = getIntent().getExtras();

		// The position of the item being edited in the Application.pedido list.
		int pedidoItem = b.getInt("pedidoItem");

		// This list must exist before setItem runs, because loadDetails adds every box to it.
		columns = new ArrayList<TextBoxView>();

		setItem(Application.pedido.getItens().get(pedidoItem));

		ConfiguracoesController config = new ConfiguracoesController();

		// The string check skips an unset key before it is read as an integer, and the limit is
		// kept only when it is positive.
		if (config.getString("ITENSPV", "QTDE_MAX_PARES") != null
				&& config.getInteger("ITENSPV", "QTDE_MAX_PARES") > 0)
			qtdMaxPares = config.getInteger("ITENSPV", "QTDE_MAX_PARES");
		
		// Runs once the multiplier box exists, so the labels show totals for the loaded
		// quantities.
		totalizar();
	}

	/**
	 * Checks totalpares against the reference's collective box sizes, a space-separated list of
	 * integers; when that list is null or empty, any total passes. With
	 * PEDVENDA/MULTIPLICADOR_OBRIGATORIO set, the pairs per multiplier must equal one of the
	 * sizes: the list "12 24" with 48 pairs and a multiplier of 2 gives 24, which passes.
	 * Otherwise the total only has to be a multiple of one size: 36 passes against 12.
	 */
	private boolean validaCxColetiva() {
		ConfiguracoesController config = new ConfiguracoesController();
		boolean multObrigatorio = config.getBoolean("PEDVENDA",
				"MULTIPLICADOR_OBRIGATORIO");

		String cxColet = item.getReferencia().getCxColet();
		if (cxColet == null || cxColet.equals("")) {
			return true;
		}
		// Each token must parse as an integer, or Integer.valueOf throws inside the loops below.
		String[] cxs = cxColet.split(" ");
		if (multObrigatorio) {
			// pares per grid, compared against each allowed box size
			double pares = totalpares / multBox.getValue();
			for (int i = 0; i < cxs.length; i++) {
				if (pares == Integer.valueOf(cxs[i])) {
					return true;
				}
			}
			return false;
		} else {
			for (int i = 0; i < cxs.length; i++) {
				if (totalpares % Integer.valueOf(cxs[i]) == 0) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Sums every box except the last, multiplies by the multiplier, and refreshes the pairs, unit
	 * and total labels. For example, sizes holding 2, 3 and 1 with a multiplier of 4 give 24
	 * pairs, and a unit price of 10.00 gives a total of 240.00.
	 */
	private void totalizar() {
		if (multBox != null) {
			int mult = multBox.getValue();
			int pares = 0;

			// the last column is the multiplier
			for (int i = 0; i < (columns.size() - 1); i++) {
				int val = columns.get(i).getValue();
				pares += val;
			}

			totalpares = pares * mult;

			TextView lblPares = (TextView) ((Activity) ComprarActivity.this)
					.findViewById(R.id.lblParesCompra);
			lblPares.setText("Pares: " + totalpares);

			TextView lblUnitario = (TextView) ((Activity) ComprarActivity.this)
					.findViewById(R.id.lblUnitarioCompra);
			// The currency format follows the device's default locale.
			NumberFormat formatter = NumberFormat.getCurrencyInstance();
			lblUnitario.setText("Unitário: " + formatter.format(item.getUnitario()));

			TextView lblTotal = (TextView) ((Activity) ComprarActivity.this)
					.findViewById(R.id.lblTotalCompra);

			double total = pares * mult * item.getUnitario();
			lblTotal.setText("Total: " + formatter.format(total));

			// A zero unit price hides both price labels, and any other value shows them again;
			// this runs on every change.
			if (item.getUnitario() == 0) {
				lblUnitario.setVisibility(View.GONE);
				lblTotal.setVisibility(View.GONE);
			} else {
				lblUnitario.setVisibility(View.VISIBLE);
				lblTotal.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds the screen to an order item: the thumbnail, the boxes from loadDetails, the reference
	 * and brand labels, and the grid of standard boxes. It depends on the layout already being
	 * set, because every view is looked up by id.
	 */
	public void setItem(PedidoItem item) {
		this.item = item;

		ImageView image = (ImageView) findViewById(R.id.imageView1);
		image.setImageDrawable(item.getPadronizacao().getThumb());

		loadDetails();

		TextView lblRef = (TextView) ((Activity) ComprarActivity.this)
				.findViewById(R.id.lblRefCompra);
		lblRef.setText("Ref: " + item.getReferencia().getReferencia() + " - "
				+ item.getPadronizacao().getDescricao());

		MarcaController marcaControl = new MarcaController();
		Marca marca = marcaControl.buscarCodigo(item.getMarca());
		TextView lblMarca = (TextView) ((Activity) ComprarActivity.this)
				.findViewById(R.id.lblMarca);
		// A brand code with no match leaves the label showing only the prefix.
		if (marca != null)
			lblMarca.setText("Marca: " + marca.getDescricao());
		else
			lblMarca.setText("Marca: ");

		TextView lblUnitario = (TextView) ((Activity) ComprarActivity.this)
				.findViewById(R.id.lblUnitarioCompra);
		NumberFormat formatter = NumberFormat.getCurrencyInstance();

		lblUnitario.setText("Unitário: " + formatter.format(item.getUnitario()));

		int w = 0, h = 0;
		GridView padraoCaixas = (GridView) findViewById(R.id.padraoCaixas);

		// Grid cell size in dp, smaller only on large screens; xlarge and all other sizes share
		// 128 by 60.
		switch (Application.screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			w = convertDPinPX(85);
			h = convertDPinPX(40);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			w = convertDPinPX(128);
			h = convertDPinPX(60);
			break;
		default:
			w = convertDPinPX(128);
			h = convertDPinPX(60);
		}

		padraoCaixas.setAdapter(new ButtonAdapter(this, item.getReferencia()
				.getCaixas(), new AbsListView.LayoutParams(w, h)));

		padraoCaixas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				final Caixa caixa = ((ButtonCaixa) v).getCaixa();
				// When the item already has pairs, the user must confirm before the box dialog
				// opens; choosing Cancelar leaves everything unchanged.
				if (totalpares > 0) {
					AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle("Grade padrão")
							.setMessage("Esse item já tem grade definida, deseja alterar?")
							.setPositiveButton("Sim",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alterarCaixa(caixa);
										}
									})
							.setNegativeButton("Cancelar",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											return;
										}
									}).create();
					dialog.show();
				} else {
					alterarCaixa(caixa);
				}
			}
		});
	}

	/**
	 * Shows the reference's standard boxes as a table with one column for each unblocked size, and
	 * on OK copies the chosen row into the size boxes. Blocked sizes are skipped with the same
	 * lookup loadDetails uses, so column j here matches entry j of columns. For example, sizes 33
	 * to 36 with 34 blocked give the columns 33, 35 and 36, and a box holding 33:2, 34:1 and 36:3
	 * becomes the row 2, 0, 3.
	 */
	private void alterarCaixa(final Caixa caixa) {
		PadronizacaoBloqueadoController bloqueadoControl = new PadronizacaoBloqueadoController();
		
		// Collects only the unblocked sizes, in the reference's order; each is added with a
		// quantity of zero, and only its size name is read below.
		Grade gradeDesb = new Grade();
		int qtd=0;
		for (int k = 0; k < item.getReferencia().getGrade().getNumeracao().size(); k++) {
			if(bloqueadoControl.buscarBloqueadoPadronizacaoNumero(item.getPadronizacao().getCodigo(), item.getReferencia().getGrade().getNumeracao().get(k).getDescricao())==null) {
				gradeDesb.add(item.getReferencia().getGrade().getNumeracao().get(k).getDescricao(), 0);
				qtd++;
			}
		}
		
		// qtd equals the number of sizes added above, so this loop reads every entry of gradeDesb.
		String[] colunas = new String[qtd];
		for(int i=0; i<qtd; i++){
			colunas[i] = gradeDesb.getNumeracao().get(i).getDescricao();
		}
		
		int[][] numeracoes = new int[caixa.getGrades().size()][];
		
		for (int i = 0; i < caixa.getGrades().size(); i++) {
			ArrayList<Numero> numeracao = caixa.getGrades().get(i).getNumeracao();
			int[] sequencia = new int[qtd];
			// Each quantity goes under the column of its size; sizes the box lacks stay 0.
			for (int x = 0; x < numeracao.size(); x++) {
				// A blocked size in a box's grade is dropped, and a size that is not among the
				// columns finds no match in the inner loop and is ignored.
				if(bloqueadoControl.buscarBloqueadoPadronizacaoNumero(item.getPadronizacao().getCodigo(), numeracao.get(x).getDescricao())==null){
					for(int j=0; j<colunas.length; j++){
						if(colunas[j].equals(numeracao.get(x).getDescricao())){
							sequencia[j]=numeracao.get(x).getQuantidade();
							break;
						}
					}
				}
			}
			numeracoes[i] = sequencia;
		}

		GridDialog grid = new GridDialog(ctx, colunas, numeracoes);
		grid.setTitleTextColor(0xFFFFFFFF);
		grid.setTitle("Caixas padrão");
		grid.setMessage("Selecione o modelo de caixa desejado.");
		grid.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				GridDialog gridDialog = (GridDialog) dialog;
				gridDialog.setTitleTextColor(0xFFFFFFFF);

				// Nothing is copied when no row is selected; otherwise the values fill the boxes
				// by position, in the same column order passed to the dialog.
				if (gridDialog.getSelected() > -1) {
					int[] nums = gridDialog.getValues();
					for (int i = 0; i < nums.length; i++) {
						columns.get(i).setValue(nums[i]);
					}
				}
			}
		});
		grid.setButton2("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		grid.show();
	}

	/**
	 * Builds one TextBoxView for each size in the reference's grade that is not blocked for this
	 * item's padronizacao code, then one for the multiplier. Each box is added to the grade
	 * layout, followed by a spacer, and to columns. The pass whose index equals the size count has
	 * no size name, passes a null size to the blocked lookup, and creates the multiplier. Every
	 * box calls totalizar when its value changes.
	 */
	private void loadDetails() {
		ConfiguracoesController configController = new ConfiguracoesController();
		boolean bloqMultiplicador = configController.getBoolean("PEDVENDA",
				"BLOQUEAR_MULTIPLICADOR");

		LinearLayout mView = (LinearLayout) ((Activity) ComprarActivity.this)
				.findViewById(R.id.grade);

		Grade grade = item.getReferencia().getGrade();
		// Reset before the loop; it is set again only in the final pass.
		multBox = null;

		PadronizacaoBloqueadoController bloqueadoControl = new PadronizacaoBloqueadoController();
		// one extra iteration adds the multiplier column
		for (int i = 0; i < grade.getNumeracao().size() + 1; i++) {
			String numero = null;
			if (i < grade.getNumeracao().size()) {
				numero = grade.getNumeracao().get(i).getDescricao();
			}

			if (bloqueadoControl.buscarBloqueadoPadronizacaoNumero(item
					.getPadronizacao().getCodigo(), numero) == null) {
				int w = 0;
				// Box width in dp: 45 on large screens and 65 elsewhere.
				switch (Application.screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					w = convertDPinPX(45);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					w = convertDPinPX(65);
					break;
				default:
					w = convertDPinPX(65);
				}

				TextBoxView colGrade = null;
				if (i < grade.getNumeracao().size()) {
					colGrade = new TextBoxView(this, grade.getNumeracao().get(i).getDescricao());
					mView.addView(colGrade, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
				} else {
					colGrade = new TextBoxView(this, "Mult");
					multBox = colGrade;
					multBox.setSelectedCellColor(R.drawable.cell_mult_selected_background);
					multBox.setValue(item.getMult());
					multBox.setTitleBackground(R.drawable.cell_mult_background);

					// With PEDVENDA/BLOQUEAR_MULTIPLICADOR set, the multiplier box is not shown,
					// but it is still added to columns below and holds the item's multiplier, so
					// totals and updateValues keep using it.
					if (bloqMultiplicador == false)
						mView.addView(colGrade, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
				}

				colGrade.setRowTextColor(0xFFFFFFFF);
				colGrade.setTitleTextColor(0xFFFFFFFF);

				colGrade.setOnChangeListener(new TextBoxViewListener() {
					@Override
					public void valueChanged(TextBoxViewChangeEvent e) {
						totalizar();
					}
				});
				columns.add(colGrade);

				LinearLayout space = new LinearLayout(this);

				int s = 0;
				// Gap after each box: 6 dp on large screens and 13 elsewhere; it is added even
				// after a hidden multiplier.
				switch (Application.screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					s = convertDPinPX(6);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					s = convertDPinPX(13);
					break;
				default:
					s = convertDPinPX(13);
				}

				mView.addView(space, new LinearLayout.LayoutParams(s, LinearLayout.LayoutParams.MATCH_PARENT));
				
				// Size boxes start from the item's own grade, read at the same index i as the
				// reference grade, so both grades must list their sizes in the same order.
				if(!colGrade.getTitle().equals("Mult"))
					colGrade.setValue(item.getGrade().getNumeracao().get(i).getQuantidade());
				
			}
		}
		// Totals are recomputed once every box exists.
		totalizar();
	}

	/**
	 * Writes the confirmed entry back to the item. totalpares becomes its pair count, each box
	 * value goes into the item grade entry whose size matches the box title, and the last box
	 * becomes the multiplier. Boxes whose title is not found in the grade are skipped.
	 */
	private void updateValues() {
		item.setPares(totalpares);
		Grade grade = item.getGrade();
		for (int i = 0; i < columns.size(); i++) {
			int index = grade.indexOf(columns.get(i).getTitle());
			if (index > -1) {
				grade.getNumeracao().get(index).setQuantidade(columns.get(i).getValue());
			}
		}

		// The last element of columns is the multiplier box whenever loadDetails created it.
		item.setMult(columns.get(columns.size() - 1).getValue());
	}

	/**
	 * Opens a dialog holding a PesquisaMarca view. On OK, the selected entry's key is looked up as
	 * a brand code, and a match becomes the item's brand and updates the label. With nothing
	 * selected a message is shown, and when no brand matches nothing changes.
	 */
	private void pesquisarMarca() {
		AlertDialog.Builder selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Pesquisar marca");

		pesquisaMarca = new PesquisaMarca(this);
		selecao.setView(pesquisaMarca);

		selecao.setPositiveButton("OK", 
		        new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog,int which) 
		            {
		            	if (pesquisaMarca.lista.getSelected() > -1) {
							marcaSelecionada = pesquisaMarca.lista.getSelectedItem();
							MarcaController marcaController = new MarcaController();
							Marca marca = marcaController.buscarCodigo(marcaSelecionada.getKeyvalue());
							
							if(marca!=null){
								item.setMarca(marca.getCodigo());
								TextView lblMarca = (TextView) ((Activity) ComprarActivity.this).findViewById(R.id.lblMarca);
								lblMarca.setText("Marca: " + marca.getDescricao());
							}

						} else
							telaMensagem("Selecionar marca", "Nenhuma marca pesquisada.");
		            }
		        });

		selecao.setNegativeButton("Cancelar", 
		    new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface v, int which) 
		        {
		        }
		    }); 

		selecao.show();
	}

	/**
	 * Shows a title and a message with a single OK button that only closes the dialog.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).create();
		dialog.show();
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; for example, 65 dp
	 * at a density of 2.0 gives 130 px.
	 */
	private int convertDPinPX(int dp) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		return px;
	}
}
