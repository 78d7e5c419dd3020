/*
 * Searches customers by region or city in RotaActivity and checks which customers get a marker on
 * the map, and where. Each test imports factory 0 and may first change the database. It then
 * builds RotaActivity directly and drives its dialogs with Programa.rota, which waits for the
 * RotaThread workers and for "Carregando" to close. A marker is checked by tapping its projected
 * pixel and reading the title of the dialog that opens. The database then shows which positions
 * were stored.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evdenia.controller.ClienteController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rota: the customers of a region, city or subregion marked on the map, placed by the stand-in geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RotaTest {

	private Programa programa;

	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		programa.entrarEAtualizar(0);
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	/**
	 * aurora.db is the file of factory row 0, the one entrarEAtualizar(0) imported.
	 */
	private SQLiteDatabase banco(int modo) {
		return SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, modo);
	}

	/** Taps the map just above a point, on its marker, and returns the title of the box that opens. */
	private static String tocarMarcador(MapView mapa, GeoPoint ponto) {
		// GeoPoint takes microdegrees: -23.5560 becomes -23556000. The tap lands 5 pixels above
		// the projected point, on the marker's body.
		Point p = mapa.getProjection().toPixels(ponto, null);
		// Down and up share one time and one place, so the map sees a tap and not a drag.
		long t = SystemClock.uptimeMillis();
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return Programa.titulo(Programa.dialogoNoTopo());
	}

	@Test
	public void marcaNoMapaOsClientesDaArea() throws Exception {
		long bomPasso;
		try (SQLiteDatabase db = banco(SQLiteDatabase.OPEN_READONLY)) {
			bomPasso = DatabaseUtils.longForQuery(db, "select codigo from cliente where codigofabrica = 101", null);
		}
		// the position the representative keeps wins over the geocoder's
		new ClienteController().atualizarPosicao(bomPasso, -23.5560, -46.6620);
		RotaActivity tela = Robolectric.buildActivity(RotaActivity.class).setup().get();

		// no customer in the Nordeste
		Programa.rota(R.id.radioRegiao, "Pesquisar região", "Nord");
		assertEquals("Não foram encontrados clientes na área pesquisada.", ShadowToast.getTextOfLatestToast());

		// Alterar rota opens the search dialog again for a second search.
		shadowOf(tela).clickMenuItem(R.id.menu_alterar_rota);
		Programa.rota(R.id.radioCidade, "Pesquisar cidade", "São");
		MapView mapa = tela.findViewById(R.id.mapa);
		// Every marker sits in the one overlay.
		assertEquals(1, mapa.getOverlays().size());
		assertEquals("Sapataria Bom Passo Ltda", tocarMarcador(mapa, new GeoPoint(-23556000, -46662000)));
		Programa.dialogoNoTopo().dismiss();
		assertEquals("Casa do Sapato Vergueiro Ltda", tocarMarcador(mapa, new GeoPoint(-23588000, -46635000)));
		try (SQLiteDatabase db = banco(SQLiteDatabase.OPEN_READONLY)) {
			// Casa do Sapato had no stored position, so its geocoded point is written back. SQLite
			// prints -23.588 without trailing zeros.
			assertEquals("-23.588,-46.635", DatabaseUtils.stringForQuery(db,
					"select latitude || ',' || longitude from cliente where codigofabrica = 105", null));
		}

		shadowOf(tela).clickMenuItem(R.id.menu_voltar);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void clienteQueOGeocoderNaoAchaFicaSemMarcador() throws Exception {
		// Casa do Sapato moves to a town of the Sudeste that the factory lists and the geocoder does not know
		try (SQLiteDatabase db = banco(SQLiteDatabase.OPEN_READWRITE)) {
			// City 99 gets region 01 and subregion 02, so the "Sud" search below includes it.
			db.execSQL("insert into cidade (codigo, nome, uf, regiao, subregiao) values (?, ?, ?, ?, ?)",
					new Object[] { 99, "Vila Esquecida", "SP", "01", "02" });
			db.execSQL("update clienteendereco set rua = ?, numero = ?, bairro = ?, cidade = ? where tipo = '00' "
					+ "and cliente = (select codigo from cliente where codigofabrica = 105)",
					new Object[] { "Estrada Velha", "7", "Sítio", "Vila Esquecida" });
		}
		RotaActivity tela = Robolectric.buildActivity(RotaActivity.class).setup().get();

		Programa.rota(R.id.radioRegiao, "Pesquisar região", "Sud");
		MapView mapa = tela.findViewById(R.id.mapa);
		assertEquals(1, mapa.getOverlays().size());
		// This test stores no position of its own, so Bom Passo sits at the geocoder's point,
		// -23.5586, -46.6604.
		assertEquals("Sapataria Bom Passo Ltda", tocarMarcador(mapa, new GeoPoint(-23558600, -46660400)));
		Programa.dialogoNoTopo().dismiss();
		assertEquals("Calçados Vitória Eireli", tocarMarcador(mapa, new GeoPoint(-19918000, -43939000)));
		try (SQLiteDatabase db = banco(SQLiteDatabase.OPEN_READONLY)) {
			// "latitude is null" yields 1: nothing was stored for the customer the geocoder could
			// not place, and one overlay still holds only the others.
			assertEquals(1, DatabaseUtils.longForQuery(db, "select latitude is null from cliente where codigofabrica = 105", null));
		}
	}
}
