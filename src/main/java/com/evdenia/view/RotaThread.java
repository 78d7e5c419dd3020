package com.evdenia.view;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.evdenia.controller.ClienteController;
import com.evdenia.model.identidade.Ponto;
import com.evdenia.model.identidade.RotaCliente;

import java.util.ArrayList;
import java.util.Random;

/**
 * Classe que monta uma thread para gerar as posições de cada cliente na rota.
 */
public class RotaThread extends Thread {
	private MapActivity act;
	private ProgressDialog prgs;
	private InfoOverlay overlay;
	private ArrayList<RotaCliente> clientes;
	private ArrayList<Ponto> mapLocations;
	private MapView mapa;
	private ClienteController cliControl;
	private int recurso;
	private static final String CATEGORIA = "RotaView";

	/**
	 * Construtor
	 * 
	 * @param activity
	 *            - Actividade que contém o mapa onde as posições serão marcadas
	 * @param progresso
	 *            - Caixa de progresso
	 * @param clientes
	 *            - Clientes da rota
	 */
	public RotaThread(MapActivity activity, ProgressDialog progresso, ArrayList<RotaCliente> clientes) {
		act = activity;
		prgs = progresso;
		this.clientes = clientes;
	}

	@Override
	public void run() {
		// The maximum equals the client count, and progress is incremented once per client, so it
		// ends exactly at the maximum.
		prgs.setMax(clientes.size());
		prgs.setProgress(0);
		mapa = (MapView) act.findViewById(R.id.mapa);
		// The map is changed on the UI thread only; the geocoding below stays on this thread.
		act.runOnUiThread(new Runnable() {
			public void run() {
				mapa.setClickable(true);
				mapa.setTraffic(true);
				// Removes any previous markers before new ones are added.
				mapa.getOverlays().clear();
			}
		});
		mapLocations = new ArrayList<Ponto>();
		for (RotaCliente c : clientes) {
			Log.i(CATEGORIA, "Cliente: " + c.getNome());
			// nextInt(4) returns 0 to 3. The variable first holds the index and then the drawable
			// id. Index 0 falls to default, so each of the four colours is equally likely.
			recurso = new Random().nextInt(4);
			switch (recurso) {
			case 1:
				recurso = R.drawable.gps;
				break;
			case 2:
				recurso = R.drawable.gps_blue;
				break;
			case 3:
				recurso = R.drawable.gps_green;
				break;
			default:
				recurso = R.drawable.gps_yellow;
			}
			if (c.getLatitude() != null && c.getLongitude() != null) {
				mapLocations.add(new Ponto(c.getNome(), c.getRua() + ", " + c.getNumero() + ", " + c.getBairro() + ", " + c.getCidade() + " - "
						+ c.getUf(), recurso, c.getLatitude(), c.getLongitude()));
			} else {
				GeoPoint pt = Ponto.getPosicaoEndereco(act, c.getRua(), c.getNumero(), c.getBairro(), c.getCidade(), c.getUf());
				// An address the geocoder can't place gets no marker; it still counts in the progress.
				if (pt == null) {
					prgs.incrementProgressBy(1);
					continue;
				}
				mapLocations.add(new Ponto(c.getNome(), c.getRua() + ", " + c.getNumero() + ", " + c.getBairro() + ", " + c.getCidade() + " - "
						+ c.getUf(), recurso, pt.getLatitudeE6(), pt.getLongitudeE6()));
				cliControl = new ClienteController();
				// E6 values are microdegrees, so dividing by 1e6 stores plain degrees; for
				// example, -23550000 becomes -23.55.
				cliControl.atualizarPosicao(c.getCodigoCliente(), pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6);
			}
			prgs.incrementProgressBy(1);
		}
		prgs.dismiss();
		act.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout ln = (LinearLayout) act.findViewById(R.id.rota);
				overlay = new InfoOverlay(ln, mapLocations);
				mapa.getOverlays().add(overlay);
				zoomInBounds(mapa, mapLocations);
			}
		});
	}

	/**
	 * Atualiza o controle de zoom do mapa para incluir todos os pontos das rotas
	 */
	public static void zoomInBounds(MapView view, ArrayList<Ponto> bounds) {
		int minLat = Integer.MAX_VALUE;
		int minLong = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int maxLong = Integer.MIN_VALUE;
		for (GeoPoint point : bounds) {
			minLat = Math.min(point.getLatitudeE6(), minLat);
			minLong = Math.min(point.getLongitudeE6(), minLong);
			maxLat = Math.max(point.getLatitudeE6(), maxLat);
			maxLong = Math.max(point.getLongitudeE6(), maxLong);
		}
		MapController controller = view.getController();
		controller.zoomToSpan(Math.abs(minLat - maxLat), Math.abs(minLong - maxLong));
		controller.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLong + minLong) / 2));
	}
}
