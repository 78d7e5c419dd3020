/*
 * Shows the clients of a route as markers on a map. On start it styles the action bar from
 * Application.tipo, sets SQLiteHelper.ctx to this activity and opens a search dialog. In that
 * dialog a SelecionaPesquisaLocal picks a region, city or sub-region, and the matching clients go
 * to a RotaThread that fills a progress dialog and places the markers. selecionarRota takes the
 * same path but starts from the routes listed for the current date. The activity also listens for
 * location changes, logging each position and redrawing the map.
 */
package com.evdenia.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import br.modelo.components.ImageItem;
import br.modelo.components.ImageList;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.evdenia.controller.RotaClienteController;
import com.evdenia.controller.RotaController;
import com.evdenia.model.SQLiteHelper;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Rota;
import com.evdenia.model.identidade.RotaCliente;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Actividade que mostra a tela do mapa para visualização das rotas dos
 * clientes.
 */
public class RotaActivity extends MapActivity implements LocationListener {
	private RotaController rotaControlador;
	private MapActivity act;
	private AlertDialog.Builder selecao;
	private SelecionaPesquisaLocal pesquisa;
	private ArrayList<Rota> rotas;
	/**
	 * Formats each route's start and end dates in the labels built by selecionarRota.
	 */
	SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	private static final String CATEGORIA = "RotaView";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rota);
		act = this;
		// Only tipo values 1, 2 and 3 change the action bar background; any other value keeps the
		// default.
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		// The progress dialogs below are built on SQLiteHelper.ctx, so it must point at this
		// activity before selecionaPesquisaLocal runs.
		SQLiteHelper.ctx = this;
		rotaControlador = new RotaController();
		// The search dialog opens as soon as the screen is created, with no prior user action.
		selecionaPesquisaLocal();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_rota, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ids not handled by the switch.
	 */
	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_voltar:
			finish();
			break;
		case R.id.menu_alterar_rota:
			selecionaPesquisaLocal();
		}
		return true;
	}

	/**
	 * Abre a tela de pesquisa
	 */
	public void selecionaPesquisaLocal() {
		atualizarZoom();
		// A new builder and a new SelecionaPesquisaLocal are made on each call, so an earlier
		// choice never carries into a new search.
		selecao = new AlertDialog.Builder(this);
		selecao.setTitle("Informe a rota que deseja pesquisar");
		pesquisa = new SelecionaPesquisaLocal(this);
		selecao.setView(pesquisa);
		selecao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// selecionado is null until the user confirms a place with OK, and it goes back to
				// null after Cancel or a change of criterion.
				if (pesquisa.selecionado != null) {
					ArrayList<RotaCliente> clientes = null;
					// If no radio button matches, clientes stays null and the user sees the
					// no-clients message.
					switch (pesquisa.radioPesquisa.getCheckedRadioButtonId()) {
					case R.id.radioRegiao:
						clientes = new RotaClienteController().listarRotaClienteRegiao(pesquisa.selecionado.getKeyvalue());
						break;
					case R.id.radioCidade:
						// The city key is parsed as a long, while region and sub-region keys are
						// passed on as strings.
						clientes = new RotaClienteController().listarRotaClienteCidade(Long.valueOf(pesquisa.selecionado.getKeyvalue()));
						break;
					case R.id.radioSubregiao:
						clientes = new RotaClienteController().listarRotaClienteSubregiao(pesquisa.selecionado.getKeyvalue());
						break;
					}
					if (clientes != null && clientes.size() > 0) {
						// The thread sets the maximum and the progress itself, so it can start
						// before the dialog is shown.
						ProgressDialog prgs = new ProgressDialog(SQLiteHelper.ctx);
						prgs.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						prgs.setTitle("Carregando");
						prgs.setMessage("Criando marca\u00e7\u00f5es");
						// The dialog can't be dismissed by the user; the thread dismisses it after
						// its last client.
						prgs.setCancelable(false);
						RotaThread rt = new RotaThread(act, prgs, clientes);
						rt.start();
						prgs.show();
					} else {
						Toast.makeText(act, "N\u00e3o foram encontrados clientes na \u00e1rea pesquisada.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act, "Selecione uma \u00e1rea de pesquisa.", Toast.LENGTH_LONG).show();
				}
			}

		});
		selecao.setNegativeButton("Cancelar", null);
		selecao.show();
	}

	/**
	 * Seleciona uma rota do dia e marca no mapa a posição de cada cliente da
	 * rota selecionada
	 */
	public void selecionarRota() {
		atualizarZoom();
		Date data = new Date();
		rotas = rotaControlador.listarRotaData(data);
		// Builds one list item per route, in the order of rotas, so the selected index in lista
		// matches the position in rotas.
		ImageItem[] itens = new ImageItem[rotas.size()];
		for (int i = 0; i < rotas.size(); i++) {
			// Each label joins the route code with its start and end dates formatted by formato,
			// and the route code is the item's key.
			itens[i] = new ImageItem(null, "Rota: " + rotas.get(i).getCodigo() + " - "
					+ formato.format(rotas.get(i).getDataInicial()) + " a " + formato.format(rotas.get(i).getDataFinal()),
					String.valueOf(rotas.get(i).getCodigo()));
		}
		AlertDialog.Builder selRota = new AlertDialog.Builder(this);
		final ImageList lista = new ImageList(this, itens);
		selRota.setView(lista);
		selRota.setTitle("Selecione uma rota");
		selRota.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				ProgressDialog prgs = new ProgressDialog(SQLiteHelper.ctx);
				prgs.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				prgs.setTitle("Carregando");
				prgs.setMessage("Criando marca\u00e7\u00f5es");
				prgs.setCancelable(false);
				// The index chosen in lista is used directly as a position in rotas.
				RotaThread rt = new RotaThread(act, prgs, rotas.get(lista.getSelected()).getRotaClientes());
				rt.start();
				prgs.show();
			}

		});
		selRota.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		selRota.show();
	}

	/**
	 * Atualiza o controle de zoom do mapa
	 */
	@SuppressWarnings("deprecation")
	public void atualizarZoom() {
		// Called before each dialog so the map is redrawn and its zoom controls are on before
		// markers are added.
		MapView mapa = (MapView) findViewById(R.id.mapa);
		mapa.invalidate();
		mapa.setBuiltInZoomControls(true);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(CATEGORIA, "latitude: " + location.getLatitude() + " , longitude: " + location.getLongitude());
		MapView mapa = (MapView) findViewById(R.id.mapa);
		mapa.invalidate();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private LocationManager getLocationManager() {
		return (LocationManager) getSystemService(LOCATION_SERVICE);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity as a location listener so it receives no updates after it is
		// destroyed.
		getLocationManager().removeUpdates(this);
	}
}
