package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.evdenia.controller.ClienteController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Rota: the customers of a region, city or subregion marked on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", shadows = RotaTest.GeocoderDoAparelho.class)
public class RotaTest {

	/** The device's geocoder: it knows the positions the test gives it, by address text. */
	@Implements(Geocoder.class)
	public static class GeocoderDoAparelho {
		static final Map<String, double[]> posicoes = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocationName(String endereco, int maximo) {
			List<Address> achados = new ArrayList<>();
			double[] p = posicoes.get(endereco);
			if (p != null) {
				Address a = new Address(Locale.getDefault());
				a.setLatitude(p[0]);
				a.setLongitude(p[1]);
				achados.add(a);
			}
			return achados;
		}
	}

	private Programa programa;

	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		programa.entrarEAtualizar(0);
	}

	@After
	public void fechar() throws Exception {
		GeocoderDoAparelho.posicoes.clear();
		programa.encerrar();
	}

	private SQLiteDatabase banco() {
		return SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** In the open "Informe a rota" dialog: picks the criterion, searches `nome`, takes the first row, OK. */
	private static void pesquisar(int criterio, String titulo, String nome) {
		Programa.esperarDialogo("Informe a rota que deseja pesquisar");
		AlertDialog rota = (AlertDialog) Programa.dialogoNoTopo();
		rota.findViewById(criterio).performClick();
		rota.findViewById(R.id.btAbrePesquisa).performClick();
		Programa.esperarDialogo(titulo);
		AlertDialog busca = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) busca.findViewById(R.id.nomePesquisa)).setText(nome);
		busca.findViewById(R.id.btPesquisa).performClick();
		ListView lista = busca.findViewById(com.evdenia.components.R.id.lista);
		Programa.esperar("as linhas da busca", () -> lista.getChildCount() > 0);
		lista.getChildAt(0).performClick();
		busca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		rota.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the map just above a point, on its marker, and returns the title of the box that opens. */
	private static String tocarMarcador(MapView mapa, GeoPoint ponto) {
		Point p = mapa.getProjection().toPixels(ponto, null);
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return Programa.titulo(Programa.dialogoNoTopo());
	}

	@Test
	public void marcaNoMapaOsClientesDaArea() throws Exception {
		long bomPasso;
		try (SQLiteDatabase db = banco()) {
			bomPasso = DatabaseUtils.longForQuery(db, "select codigo from cliente where codigofabrica = 101", null);
		}
		new ClienteController().atualizarPosicao(bomPasso, -23.5560, -46.6620);
		GeocoderDoAparelho.posicoes.put("Rua Vergueiro, 2000, Vila Mariana, São Paulo - SP", new double[] { -23.5880, -46.6350 });
		RotaActivity tela = Robolectric.buildActivity(RotaActivity.class).setup().get();

		// no customer in the Nordeste
		pesquisar(R.id.radioRegiao, "Pesquisar região", "Nord");
		assertEquals("Não foram encontrados clientes na área pesquisada.", ShadowToast.getTextOfLatestToast());

		shadowOf(tela).clickMenuItem(R.id.menu_alterar_rota);
		pesquisar(R.id.radioCidade, "Pesquisar cidade", "São");
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof RotaThread)
				t.join(20000);
		Programa.esperar("o fim das marcações", () -> !Programa.dialogoAberto("Carregando"));
		MapView mapa = tela.findViewById(R.id.mapa);
		assertEquals(1, mapa.getOverlays().size());
		assertEquals("Sapataria Bom Passo Ltda", tocarMarcador(mapa, new GeoPoint(-23556000, -46662000)));
		Programa.dialogoNoTopo().dismiss();
		assertEquals("Casa do Sapato Vergueiro Ltda", tocarMarcador(mapa, new GeoPoint(-23588000, -46635000)));
		try (SQLiteDatabase db = banco()) {
			assertEquals("-23.588,-46.635", DatabaseUtils.stringForQuery(db,
					"select latitude || ',' || longitude from cliente where codigofabrica = 105", null));
		}

		shadowOf(tela).clickMenuItem(R.id.menu_voltar);
		assertTrue(tela.isFinishing());
	}
}
