/*
 * Runs the product gallery screen of an order. A horizontal Gallery lists the references of
 * Application.galeria, a grid shows the colour standardizations of the selected reference, and a
 * large image shows the chosen one. Selection goes exibirCores → exibirDadosPadronizacao, which
 * set currentRef and currentPadronizacao; the menu actions then read them to add an item to
 * Application.pedido, open details, zoom or the summary. A location request and a 20-second
 * countdown run together from onCreate, and the first of them to finish enables the OK button of
 * the give-up dialog. Results from child screens decide whether this screen finishes with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.evdenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.evdenia.controller.ConfiguracoesController;
import com.evdenia.controller.GaleriaController;
import com.evdenia.controller.LinhaController;
import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.TabelaPrazoController;
import com.evdenia.controller.TipoVisitaController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.MyLocation;
import com.evdenia.model.RepositorioPadronizacao;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Galeria;
import com.evdenia.model.identidade.Linha;
import com.evdenia.model.identidade.Padronizacao;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.model.identidade.Referencia;
import com.evdenia.model.identidade.TabelaPrazo;
import com.evdenia.model.identidade.TabelaPreco;
import com.evdenia.model.identidade.TabelaPrecoProds;
import com.evdenia.model.identidade.TipoVisita;
import com.evdenia.model.identidade.Visita;
import com.evdenia.view.adapter.ImageAdapterPadroniz;
import com.evdenia.view.adapter.ImageAdapterReferencia;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SearchView listener methods below search the reference list; the line filter has its own
 * anonymous listener set up in onCreate.
 */
public class GaleriaActivity extends Activity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on RESUMO and DETALHES.
	 */
	private static final int COMPRAR = 1;
	private static final int RESUMO = 2;
	private static final int DETALHES = 3;
	private static final int ZOOM = 4;
	private static final int ITEM_WIDTH = 128;
	private static final int ITEM_HEIGHT = 100;

	/**
	 * Set by exibirCores and exibirDadosPadronizacao; currentPadronizacao is null when the
	 * reference has no standardizations, and buy and details are then ignored.
	 */
	private Referencia currentRef;
	private Padronizacao currentPadronizacao;
	private SearchView searchReferencia;
	private GestureDetector gestureDetector;
	private Context ctx;
	/**
	 * Read from the "alteracao" extra: it shows the delete item, and give-up then finishes without
	 * recording a visit.
	 */
	private boolean alteracao = false;
	/**
	 * Read from the "catalogo" extra: it hides the order actions, shows the back item and keeps
	 * location out of the order.
	 */
	private boolean catalogo = false;
	private Button bOKDesistencia;
	private MyLocation myLocation;
	private Location localizacao;
	private long tempo;
	private Date horaGPS;
	/**
	 * Turned on by whichever finishes first, the location callback or the countdown; the give-up
	 * dialog reads it when it is shown.
	 */
	private boolean btOKHabilitado = false;
	private Linha currentLinha;
	public ArrayList<Linha> linhas;
	private ArrayList<TipoVisita> tiposVisita;
	/**
	 * Parallel to tiposVisita: slot i holds the code of the type whose description is at spinner
	 * position i.
	 */
	private Integer[] itemsTipoVisita;

	/**
	 * Seconds left on the countdown. The Timer thread decrements it and the UI thread shows it.
	 */
	int timerInt;
	/**
	 * Shared by basicTimer and the location callback, and either one may cancel it.
	 */
	Timer t = new Timer();
	private Intent detailIntent;
	private Intent zoomIntent;

	/**
	 * The back key is not passed to the superclass, so its default handling does not start here.
	 * The screen is left through the menu actions, which set a result before finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the menu resource by Application.tipo and restyles the reference SearchView. It also
	 * keeps that view in searchReferencia so onActivityResult can clear its focus.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		if (Application.tipo != 3)
			inflater.inflate(R.menu.menu_galeria, menu);
		else
			inflater.inflate(R.menu.menu_galeria_new, menu);

		SearchView searchView = ((SearchView) menu.findItem(R.id.menu_search)
				.getActionView());
		searchReferencia = searchView;
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		// The SearchView's inner views are not public, so they are found by their framework id
		// names with getIdentifier at run time.
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);
		textView.setHint("Localizar Referência");
		textView.setHintTextColor(Color.WHITE);

		// get the object view, in this case the search icon
		id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_app_icon", null, null);
		ImageView imgView = (ImageView) searchView.findViewById(id);
		// The icon views are only restyled when the lookup finds them.
		if (imgView != null) {
			imgView.setImageResource(getResources().getIdentifier(
					"android:drawable/ic_menu_search", null, null));
		}

		id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_button", null, null);
		ImageView imgViewBtn = (ImageView) searchView.findViewById(id);
		if (imgViewBtn != null) {
			imgViewBtn.setImageResource(getResources().getIdentifier(
					"android:drawable/ic_menu_search", null, null));
		}

		// get the object view, in this case the cancel button
		id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_close_btn", null, null);
		ImageView imgViewCancel = (ImageView) searchView.findViewById(id);
		// Assign a new image
		imgViewCancel.setImageResource(getResources().getIdentifier(
				"android:drawable/ic_menu_close_clear_cancel", null, null));

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Delete shows only in alteracao mode. Catalog mode swaps the order actions for a single
		// back item.
		menu.findItem(R.id.menu_excluir).setVisible(alteracao);
		menu.findItem(R.id.menu_desistir).setVisible(!catalogo);
		menu.findItem(R.id.menu_resumo).setVisible(!catalogo);
		menu.findItem(R.id.menu_comprar).setVisible(!catalogo);
		menu.findItem(R.id.menu_voltar).setVisible(catalogo);
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case (R.id.menu_voltar): {
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		case (R.id.menu_excluir): {
			menuExcluir();
			break;
		}
		case (R.id.menu_zoom): {
			zoomImage();
			break;
		}
		case (R.id.menu_desistir): {
			// In alteracao mode the order already exists, so giving up just leaves the screen
			// without the visit dialog.
			if (!alteracao)
				menuDesistir();
			else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
		case (R.id.menu_detalhes): {
			if (currentPadronizacao != null)
				menuDetalhes();
			break;
		}
		case (R.id.menu_resumo): {
			exibirResumo();
			break;
		}
		case (R.id.menu_comprar): {
			if (currentPadronizacao != null)
				menuComprar();
			break;
		}
		}

		return true;
	}

	/**
	 * Builds a PedidoItem for the current reference and colour and appends it to the shared order.
	 * ComprarActivity gets the item's list index in the "pedidoItem" extra, not the object itself.
	 */
	private void menuComprar() {
		Intent myIntent = new Intent(this, ComprarActivity.class);
		PedidoItem pedItem = new PedidoItem();
		pedItem.setReferencia(currentRef);
		pedItem.setPadronizacao(currentPadronizacao);
		// The client's brand wins when it is non-null and non-empty; otherwise the reference's
		// brand is used.
		if (Application.pedido.getCliente().getMarca() != null
				&& !Application.pedido.getCliente().getMarca().equals(""))
			pedItem.setMarca(Application.pedido.getCliente().getMarca());
		else
			pedItem.setMarca(currentRef.getMarca());
		pedItem.setSituacao("B");
		pedItem.setDescontoPedido(Application.pedido.getDesconto());
		pedItem.setDescontoTabelaPedido(Application.pedido.getDescontoTabela());
		if (Application.pedido.getPrevisaoEntrega() != null)
			pedItem.setDataEntrega(Application.pedido.getPrevisaoEntrega());

		// Prices are filled only when the order has a price table with a positive id. The payment
		// term adds a surcharge through the TabelaPrazo found for that table and term.
		if (Application.pedido.getTabelaPreco().getId() > 0) {
			TabelaPrazoController prazoControl = new TabelaPrazoController();
			TabelaPrazo tabPrazo = prazoControl.buscarTabelaPrecoPrazo(Application.pedido.getTabelaPreco()
							.getId(), Application.pedido.getPrazoPagamento().getId());
			atualizarPrecos(pedItem,
					Application.pedido.getTabelaPreco(),
					currentRef.getReferencia(),
					currentPadronizacao.getCodigo(), tabPrazo);
		}

		// The item is added before ComprarActivity starts, so the index passed in the extra points
		// at it.
		Application.pedido.getItens().add(pedItem);
		myIntent.putExtra("pedidoItem", Application.pedido.getItens().indexOf(
				pedItem));
		startActivityForResult(myIntent, COMPRAR);
	}

	/**
	 * With no items it shows a message. Otherwise it opens ResumoActivity, and a RESULT_OK from
	 * there finishes this screen with RESULT_OK as well.
	 */
	private void exibirResumo() {
		if (Application.pedido.getItens().size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Resumo do pedido");
			builder.setMessage("Não existem itens nesse pedido.");
			builder.setPositiveButton("OK", null);
			builder.show();
		} else {
			Intent resumeIntent = new Intent(this, ResumoActivity.class);
			startActivityForResult(resumeIntent, RESUMO);
		}
	}

	/**
	 * Loads the full standardization into Application.currentCor for DetalhesActivity. The screen
	 * opens only when the detail list is non-empty.
	 */
	private void menuDetalhes() {
		PadronizacaoController control = new PadronizacaoController();
		Application.currentCor = null;
		Application.currentCor = control.buscarPadronizacao(
				currentPadronizacao.getCodigo(), true, currentRef.getReferencia(),
				true);
		if (Application.currentCor.getDetalhes().size() > 0) {
			detailIntent = new Intent(this, DetalhesActivity.class);
			startActivityForResult(detailIntent, DETALHES);
		} else {
			telaMensagem("Detalhes",
					"Esta padronização não possui detalhes cadastrados.");
		}

	}

	/**
	 * Shows a dialog that records a Visita when the client gives up the order. Its OK button stays
	 * disabled until location arrives or the countdown ends.
	 */
	private void menuDesistir() {
		final SimpleDateFormat formato = new SimpleDateFormat(
				"dd/MM/yyyy");

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout owner = (LinearLayout) li.inflate(
				R.layout.desistencia_pedido, null);

		// changeColors takes a colour resource id, so the inflated layout's texts turn black.
		GaleriaActivity.changeColors(owner, android.R.color.black);

		final Visita visita = new Visita();
		final EditText edtMotivo = (EditText) owner
				.findViewById(R.id.edtMotivoDesistencia);

		// The positive listener is empty because onShow replaces the button's click handler. The
		// dialog then does not close by itself when the reason is blank.
		final AlertDialog adb = new AlertDialog.Builder(this).setView(owner)
				.setTitle("Informe o motivo da desistência")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("Cancelar", null).create();

		// habilita ou desabilita o botão OK
		adb.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The button exists only once the dialog is shown. Keeping it in a field lets
				// basicTimer and the location callback enable it later.
				bOKDesistencia = adb.getButton(AlertDialog.BUTTON_POSITIVE);
				bOKDesistencia.setEnabled(btOKHabilitado);
				bOKDesistencia.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (localizacao != null) {
							visita.setLatitude(localizacao.getLatitude());
							visita.setLongitude(localizacao.getLongitude());
						}

						VisitaController control = new VisitaController();
						// The visit is saved and the screen finishes with RESULT_CANCELED only
						// when a reason was typed; otherwise a message asks for it and the dialog
						// stays open.
						if (!edtMotivo.getText().toString().equals("")) {
							control.salvar(visita);
							adb.dismiss();
							setResult(RESULT_CANCELED);
							finish();
						} else {
							telaMensagem("Desistir",
									"Informe o motivo da desistência.");
						}
					}
				});
			}
		});

		visita.setCliente(Application.pedido.getCliente());
		TextView nomeCliente = (TextView) owner
				.findViewById(R.id.edtClienteDesist);
		nomeCliente.setText(visita.getCliente().getNome());

		visita.setData(new Date());
		TextView dataDesistencia = (TextView) owner
				.findViewById(R.id.edtDataDesist);
		dataDesistencia.setText(formato.format(visita.getData()));

		// The representative code comes from the gerente, representante or preposto object chosen
		// by the factory type. Any other type leaves it unset.
		if (Application.fabrica.getTipo().equals("G")) {
			visita.setRepresentante(Application.gerente.getCodigo());
		} else if (Application.fabrica.getTipo().equals("R")) {
			visita.setRepresentante(Application.representante.getCodigo());
		} else if (Application.fabrica.getTipo().equals("P")) {
			visita.setRepresentante(Application.preposto.getCodigo());
		}

		Spinner tipo = (Spinner) (owner.findViewById(R.id.tipo));
		TipoVisitaController visitaControl = new TipoVisitaController();
		tiposVisita = visitaControl.listar();
		// Spinner position i maps to itemsTipoVisita[i]. A Spinner reports its initial selection
		// once laid out, so the visit normally gets the first type without a tap.
		itemsTipoVisita = new Integer[tiposVisita.size()];

		ArrayAdapter<String> adapterTipoVisita = new ArrayAdapter<String>(
				this, R.layout.spinner_item);
		for (int i = 0; i < tiposVisita.size(); i++) {
			adapterTipoVisita.add(tiposVisita.get(i).getDescricao());
			itemsTipoVisita[i] = tiposVisita.get(i).getCodigo();
		}

		adapterTipoVisita
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tipo.setAdapter(adapterTipoVisita);

		tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				visita.setTipo(itemsTipoVisita[pos]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The reason is copied into the visit on each keystroke, so the OK handler reads it from
		// the visit object.
		edtMotivo.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				visita.setMotivo(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}

		});

		// The window width is applied after the first show because the dialog sets its own layout
		// when shown. Large screens get 800 dp and all others 1000 dp, converted to pixels.
		adb.show();

		int w;
		switch (Application.screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			w = 800;
			w = convertDPinPX(w);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			w = 1000;
			w = convertDPinPX(w);
			break;
		default:
			w = 1000;
			w = convertDPinPX(w);
			break;
		}

		adb.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		adb.show();

	}

	/**
	 * Asks for confirmation, deletes the current order by its code, and finishes with
	 * RESULT_CANCELED.
	 */
	private void menuExcluir() {
		AlertDialog adb = new AlertDialog.Builder(this)
				.setMessage(
						"Esta operação irá excluir o pedido atual. Deseja continuar?")
				.setTitle("Excluir pedido")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("Não", null).create();

		adb.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The positive button's handler is replaced after show, as in menuDesistir, so the
				// delete runs in this listener.
				Button bOKExcluir = adb.getButton(AlertDialog.BUTTON_POSITIVE);
				bOKExcluir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PedidoController control = new PedidoController();
						control.excluir((long) Application.pedido.getCodigo());
						adb.dismiss();
						setResult(RESULT_CANCELED);
						finish();
					}
				});

			}
		});

		adb.show();

	}

	/**
	 * Fills the item's gross price, commission and discounts from the row in tabela that matches
	 * the reference and the colour. Fields with no matching row are set to zero.
	 */
	public void atualizarPrecos(PedidoItem item, TabelaPreco tabela,
			String referencia, long padronizacao, TabelaPrazo prazo) {

		double precobruto = 0;
		double vrAbatimento = 0;
		double vrDesconto = 0;
		double pDesconto = 0;
		double descPromocional = 0;
		double vrComis = 0;
		double pComis = 0;
		double acrescimo = 0;

		if (prazo != null) {
			acrescimo = prazo.getPercAcrescimo();
		}

		// Rows with a null standardization apply to every colour and are taken, but the loop goes
		// on. A row with the exact colour code overwrites them and stops the loop, so the exact
		// row wins whatever its position.
		for (TabelaPrecoProds produtos : tabela.getProdutos()) {

			if (produtos.getReferencia().equals(referencia)) {
				if (produtos.getPadronizacao() == null
						|| produtos.getPadronizacao().getCodigo() == padronizacao) {
					// The price is grossed up by the term surcharge. For example, 100.00 with a
					// 10% surcharge gives 100 / 0.9 = 111.111…, rounded to 111.11.
					precobruto = round(produtos.getPreco()
							/ ((100 - acrescimo) / 100));
					pComis = produtos.getpComis();
					vrComis = produtos.getVrComis();
					vrAbatimento = produtos.getVrAbatimento();
					vrDesconto = produtos.getVrDesconto();
					pDesconto = produtos.getpDescto();
					descPromocional = tabela.getDescontoPromocional();
					item.setTpComis(produtos.getTpComis());

					// An empty client product code falls back to the reference itself.
					if (produtos.getProdCli().equals("")) {
						item.setProdCli(produtos.getReferencia());
					} else {
						item.setProdCli(produtos.getProdCli());
					}

					if (produtos.getPadronizacao() != null
							&& produtos.getPadronizacao().getCodigo() == padronizacao) {
						break;
					}
				}
			}
		}

		// The false passed to the setters and the order of these calls are kept as written, since
		// PedidoItem may derive values from them.
		item.setpComis(pComis);
		item.setVrComis(vrComis);
		item.setVrAbatimento(vrAbatimento, false);
		item.setVrDesconto(vrDesconto, false);
		item.setpDesconto(pDesconto, false);
		item.setDescontoPromocional(descPromocional, false);
		item.setUnitarioBruto(precobruto);
	}

	/**
	 * Haversine distance in kilometres on a sphere of radius 6371 km. For example, one degree of
	 * latitude along a meridian gives 6371·π/180 ≈ 111.19 km.
	 */
	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		int R = 6371;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		// c is the central angle in radians, and atan2 keeps it valid near 0 and π.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}

	/**
	 * Records the start time, starts a 20-second countdown, and asks MyLocation for a position;
	 * whichever finishes first enables the give-up OK button.
	 */
	public void buscaLocalizacao() {

		horaGPS = new Date();
		basicTimer(20);

		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {

				localizacao = location;
				// In catalog mode there is no order to stamp, so the position is only kept in
				// localizacao.
				if (localizacao != null && !catalogo) {
					Application.pedido.setLatitude(localizacao.getLatitude());
					Application.pedido.setLongitude(localizacao.getLongitude());
				}

				Date t1 = new Date();
				tempo = t1.getTime() - horaGPS.getTime();

				if (location != null) {
					Date t11 = new Date();
					tempo = t11.getTime() - horaGPS.getTime();
				}

				// The button is enabled by a fix, or by a null result that arrives more than 20000
				// ms after the start.
				btOKHabilitado = (location != null || tempo > 20000);

				if (bOKDesistencia != null) {

					bOKDesistencia.setEnabled(btOKHabilitado);
					if (btOKHabilitado) {
						bOKDesistencia.setText("OK");
						// Cancelling the timer keeps a later tick from rewriting the "OK" label
						// with a countdown.
						t.cancel();
					}

				}
			}
		};

		myLocation = new MyLocation();
		myLocation.getLocation(this, locationResult);
	}

	/**
	 * Schedules a task 10 ms from now and then every 1000 ms, each tick decrementing timerInt.
	 * With 20, the ticks show 19, 18 … 0; the tick that shows 0 arrives about 19 s in, cancels the
	 * timer and enables OK.
	 */
	public void basicTimer(int seconds) {

		timerInt = seconds;
		// Tempo em milissegundos para repetição
		t.schedule(new TimerTask() {
			@Override
			public void run() {

				timerInt--;
				// TimerTask runs on the Timer's own thread, so the button is touched only inside
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (bOKDesistencia != null) {
							bOKDesistencia.setText("Aguarde (" + timerInt + ")");
						}

						if (timerInt <= 0) {
							t.cancel();
							btOKHabilitado = true;

							if (bOKDesistencia != null) {

								bOKDesistencia.setEnabled(btOKHabilitado);
								bOKDesistencia.setText("OK");
							}
						}
					}
				});
			}
		}, 10, 1000);
	}

	/**
	 * An accepted summary ends this screen with RESULT_OK. Returning from details drops the kept
	 * Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == RESUMO) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == DETALHES) {
			detailIntent = null;
		}

		// Clears focus so the reference search does not regain focus after a child screen.
		searchReferencia.clearFocus();
	}

	public double round(double valor) {
		// BigDecimal.valueOf takes the double's decimal text, so 1.005 rounds to 1.01.
		BigDecimal currency = BigDecimal.valueOf(valor).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		// Example: 2.345 becomes 2.35 with HALF_UP, then converts back to the nearest double.
		return currency.doubleValue();
	}

	/**
	 * The gallery is loaded into Application.galeria only when it is still null, so a gallery
	 * already there is reused. An empty gallery finishes at once with RESULT_CANCELED.
	 */
	public void onCreate(Bundle savedInstanceState) {

		ctx = this;
		catalogo = getIntent().getBooleanExtra("catalogo", false);

		GaleriaController galeriaControl = new GaleriaController();
		if (Application.galeria == null) {
			Application.galeria = galeriaControl.load(this, null, catalogo);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		if (Application.galeria.getReferencias().size() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		} else {

			alteracao = getIntent().getBooleanExtra("alteracao", false);

			configureActionBar();

			Gallery g = (Gallery) findViewById(R.id.gallery1);
			g.setSpacing(5);
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					exibirCores(position);
				}
			});

			// Thumbnail size and padding in dp depend on the screen size: 100×80 dp with 10 dp
			// padding on large screens, 128×100 with 12 elsewhere. At density 2.0, 128×100 dp
			// becomes 256×200 px.
			int h, w, p;
			switch (Application.screenSize) {

			case Configuration.SCREENLAYOUT_SIZE_LARGE:

				h = 80;
				w = 100;
				p = 10;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:

				h = 100;
				w = 128;
				p = 12;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;
			default:
				h = 100;
				w = 128;
				p = 12;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;
			}

			g.setAdapter(new ImageAdapterReferencia(this,
					new Gallery.LayoutParams(w, h), p));

			GridView gv = (GridView) findViewById(R.id.gridView1);
			gv.setVerticalSpacing(5);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					exibirDadosPadronizacao(position);
				}
			});

			// Shows the first reference and its first colour so the screen never opens blank.
			exibirCores(0);

			defineDoubleTap();

			SearchView searchLinha = (SearchView) findViewById(R.id.searchLinha);
			searchLinha.setIconifiedByDefault(false);
			searchLinha.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextChange(String newText) {
					if (newText.length() == 0) {
						currentLinha = null;
						carregaGaleria(currentLinha);
					}
					return false;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {

					return false;
				}
			});

			// The line field is disabled and unfocusable, so the user cannot type in it. A click
			// on the SearchView opens the line picker, and an empty query reloads every line.
			int id = searchLinha.getContext().getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			TextView textView = (TextView) searchLinha.findViewById(id);
			textView.setHint("Todas as linhas");
			textView.setEnabled(false);
			textView.setFocusable(false);

			searchLinha.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selecionarLinha();
				}
			});

			// The countdown and location request start here, before any give-up dialog exists, so
			// they may finish before the dialog is opened.
			buscaLocalizacao();

			// In alteracao mode the summary opens straight away.
			if (alteracao) {
				exibirResumo();
			}

		}
	}

	/**
	 * Moves to the first reference whose code contains query as a case-sensitive substring. An
	 * empty query matches index 0, because indexOf("") is 0.
	 */
	private void showResults(String query) {

		for (int i = 0; i < Application.galeria.getReferencias().size(); i++) {
			if (Application.galeria.getReferencias().get(i).getReferencia()
					.indexOf(query) > -1) {
				Gallery g = (Gallery) findViewById(R.id.gallery1);
				g.setSelection(i, true);
				exibirCores(i);
				break;
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		showResults(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		showResults(query);
		return false;
	}

	/**
	 * Closing the search jumps back to the first reference through the empty-query match.
	 */
	@Override
	public boolean onClose() {
		showResults("");
		return false;
	}

	/**
	 * Stops the GPS updates that MyLocation registered in buscaLocalizacao.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myLocation != null) {
			myLocation.removeGPSListener();
		}
	}

	/**
	 * Picks the action bar and gallery backgrounds by Application.tipo; other values keep the
	 * layout defaults. The home icon and title are always hidden.
	 */
	@SuppressWarnings("deprecation")
	private void configureActionBar() {
		LinearLayout l = (LinearLayout) findViewById(R.id.linearPrincipal);
		Gallery gal = (Gallery) l.findViewById(R.id.gallery1);

		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top));
			gal.setBackgroundResource(R.drawable.background_gallery);
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top_blue));
			gal.setBackgroundResource(R.drawable.background_gallery_blue);
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.top_new));
			gal.setBackgroundResource(R.drawable.background_gallery_gray);
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Loads the standardizations of the reference at index into that reference on each call, makes
	 * it current in this screen and in Application, rebuilds the colour grid, and shows its first
	 * colour.
	 */
	private void exibirCores(int index) {

		GridView gv = (GridView) findViewById(R.id.gridView1);
		RepositorioPadronizacao padronizAux = new RepositorioPadronizacao();
		// The list is fetched again on each selection, so the grid reflects the current repository
		// contents.
		Application.galeria.getReferencias().get(index).setPadronizacoes(
				padronizAux.listarPadronizacaoReferencia(((Referencia) Application.galeria
						.getReferencias().get(index)).getReferencia(), false,
						false));

		currentRef = Application.galeria.getReferencias().get(index);
		Application.currentRef = currentRef;

		int h, w, p;
		switch (Application.screenSize) {

		case Configuration.SCREENLAYOUT_SIZE_LARGE:

			h = 80;
			w = 100;
			p = 3;
			h = convertDPinPX(h);
			w = convertDPinPX(w);
			p = convertDPinPX(p);
			break;

		case Configuration.SCREENLAYOUT_SIZE_XLARGE:

			h = 100;
			w = 128;
			p = 5;
			h = convertDPinPX(h);
			w = convertDPinPX(w);
			p = convertDPinPX(p);
			break;
		default:
			h = 100;
			w = 128;
			p = 5;
			h = convertDPinPX(h);
			w = convertDPinPX(w);
			p = convertDPinPX(p);
			break;
		}

		// The grid cells use 3 or 5 dp padding, smaller than the gallery's 10 or 12.
		gv.setAdapter(new ImageAdapterPadroniz(this, new AbsListView.LayoutParams(w, h), p));
		exibirDadosPadronizacao(0);
	}

	/**
	 * An index inside the list selects that colour. An empty list clears the selection and image.
	 * An index past the end of a non-empty list changes nothing.
	 */
	private void exibirDadosPadronizacao(int index) {

		if (currentRef.getPadronizacoes().size() > index) {

			currentPadronizacao = currentRef.getPadronizacoes().get(index);

			PadronizacaoController control = new PadronizacaoController();
			ImageView img = (ImageView) findViewById(R.id.imgAmpliada);
			img.setImageDrawable(control
					.buscaImagemPadronizacao(currentPadronizacao.getCodigo()));

			// The configuration flag decides whether the reference label also carries the
			// standardization code.
			boolean exibirRefPadronizGaleria = new ConfiguracoesController().getBoolean("VENDAS_MOBILE", "REF_PADRONIZ_GALERIA");

			TextView lblRef = (TextView) findViewById(R.id.lblRef);
			TextView lblCor = (TextView) findViewById(R.id.lblCor);

			if (exibirRefPadronizGaleria) {
				lblRef.setText("Ref: " + currentRef.getReferencia() + " - " + currentPadronizacao.getPadroniz());
			} else {
				lblRef.setText("Ref: " + currentRef.getReferencia());
			}

			lblCor.setText("Cor: " + currentPadronizacao.getDescricao());

		} else if (currentRef.getPadronizacoes().size() == 0) {

			// Null here makes buy and details do nothing until a reference with colours is chosen.
			currentPadronizacao = null;
			ImageView img = (ImageView) findViewById(R.id.imgAmpliada);
			img.setImageDrawable(null);

			TextView lblRef = (TextView) findViewById(R.id.lblRef);
			TextView lblCor = (TextView) findViewById(R.id.lblCor);

			lblRef.setText("Ref: " + currentRef.getReferencia());
			lblCor.setText("Sem padronizações cadastradas");
		}
	}

	/**
	 * Shows a single-button message dialog whose OK only dismisses it.
	 */
	private final void telaMensagem(String title, String message) {
		AlertDialog builder = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		builder.show();
	}

	/**
	 * Takes the smaller side of the image over the matching requested side. For example, a
	 * 2000×1000 image for 500×400 gives round(1000/400) = round(2.5) = 3. BitmapFactory rounds
	 * non-power-of-two values down, so 3 decodes as 2.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image within both limits keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// Ratio of the smaller side of the image to the requested size
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}


	/**
	 * Two-pass decode: the first pass only fills outWidth and outHeight, and the second decodes
	 * with the computed sample size. Each pass re-encodes the drawable through
	 * drawableToArrayByte.
	 */
	public static Bitmap decodeSampledBitmapFromResource(
			Drawable drw, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(drawableToArrayByte(drw), 0, drawableToArrayByte(drw).length, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(drawableToArrayByte(drw), 0, drawableToArrayByte(drw).length, options);
	}

	/**
	 * Works only on a BitmapDrawable, since the cast fails for any other kind. It re-encodes as
	 * JPEG at quality 100, which drops any alpha channel.
	 */
	protected static byte[] drawableToArrayByte(Drawable d) {
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Passes the shown drawable to ZoomActivity through Application.currentImage; it is null when
	 * the reference has no colours.
	 */
	public void zoomImage() {
		ImageView img = (ImageView) findViewById(R.id.imgAmpliada);
		Application.currentImage = null;
		Application.currentImage = img.getDrawable();

		zoomIntent = new Intent(this, ZoomActivity.class);
		startActivityForResult(zoomIntent, ZOOM);
	}

	/**
	 * Routes touches on the large image through a GestureDetector so a double tap opens the zoom.
	 */
	public void defineDoubleTap() {
		ImageView img = (ImageView) findViewById(R.id.imgAmpliada);

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			public boolean onDoubleTap(MotionEvent arg0) {
				zoomImage();
				return false;
			}

			// Returning true on down keeps the image receiving the rest of the gesture; without it
			// no double tap would be detected.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent arg0) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent arg0) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		});

		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		img.setOnTouchListener(gestureListener);

	}

	/**
	 * Lists every line in a picker. On OK it reloads the line by the code at the selected index
	 * and rebuilds the gallery for it.
	 */
	private void selecionarLinha() {
		final LinhaController control = new LinhaController();
		linhas = control.listar();
		ImageItem[] itens = new ImageItem[linhas.size()];

		for (int i = 0; i < linhas.size(); i++) {
			itens[i] = new ImageItem(null, linhas.get(i).getDescricao(),
					linhas.get(i).getCodigo());
		}

		AlertDialog.Builder selTabela = new AlertDialog.Builder(this);
		final ImageList listaLinha = new ImageList(this, itens);
		selTabela.setView(listaLinha);

		selTabela.setTitle("Selecione uma linha");
		selTabela.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				currentLinha = control.buscarCodigo(linhas.get(
						listaLinha.getSelected()).getCodigo());
				carregaGaleria(currentLinha);
			}
		});
		selTabela.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		selTabela.show();
	}

	/**
	 * Loads the gallery for linha, or for every line when linha is null. An empty result shows a
	 * message and keeps the current gallery; otherwise it replaces Application.galeria and shows
	 * its first reference.
	 */
	private void carregaGaleria(Linha linha) {

		GaleriaController galeriaControl = new GaleriaController();
		Galeria galeria = galeriaControl.load(ctx, linha, catalogo);

		if (galeria.getReferencias().size() == 0) {
			telaMensagem("Referências não encontradas",
					"Não existem referências cadastradas a linha "
							+ linha.getDescricao());
		} else {
			// Writing the line name into the disabled field is the only display of the active
			// filter.
			Application.galeria = galeria;

			if (linha != null) {
				SearchView searchLinha = (SearchView) findViewById(R.id.searchLinha);
				int id = searchLinha.getContext().getResources()
						.getIdentifier("android:id/search_src_text", null, null);
				TextView textView = (TextView) searchLinha.findViewById(id);
				textView.setText(linha.getDescricao());
			}

			Gallery g = (Gallery) findViewById(R.id.gallery1);
			int h, w, p;
			switch (Application.screenSize) {

			case Configuration.SCREENLAYOUT_SIZE_LARGE:

				h = 80;
				w = 100;
				p = 10;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:

				h = 100;
				w = 128;
				p = 12;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;
			default:
				h = 100;
				w = 128;
				p = 12;
				h = convertDPinPX(h);
				w = convertDPinPX(w);
				p = convertDPinPX(p);
				break;
			}

			g.setAdapter(new ImageAdapterReferencia(ctx,
					new Gallery.LayoutParams(w, h), p));

			exibirCores(0);
		}
	}

	public static void changeColors(View view, int color) {
		if (view != null) {
			if (view instanceof ViewGroup) {

				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					changeColors(((ViewGroup) view).getChildAt(i), color);
				}

			} else if (view instanceof TextView) {
				((TextView) view).setTextColor(view.getResources().getColor(color));
			}
		}
	}

	/**
	 * Converts dp to pixels for the current density and truncates. At density 1.5, 100 dp becomes
	 * 150 px and 3 dp becomes 4.5, truncated to 4.
	 */
	private int convertDPinPX(int dp) {
		float px = 0;

		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

		return (int) px;
	}

}
