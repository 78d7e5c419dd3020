/*
 * Registers a customer visit through RegistroVisitaActivity and reads the saved row back from the
 * app's SQLite file. visitar builds a Programa, imports the chosen factory and searches the
 * customer by name. It then builds the visit screen from the intent the start screen recorded. The
 * GPS fix sent by Programa.posicao is what enables Concluir. Each test then checks the visita row
 * joined to its cliente, in aurora.db for factory row 0 and in trilha.db for factory row 1.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registrar visita: the customer search, the visit screen, its wait for a GPS fix, the saved visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RegistroVisitaTest {

	private Programa programa;

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	/** Log in, choose the factory, Atualizar, then "Registrar visita" for the first customer found by name. */
	private RegistroVisitaActivity visitar(int fabrica, String nome) throws Exception {
		programa = new Programa();
		// fabrica is the row index in the "Selecione a representada" picker.
		programa.entrarEAtualizar(fabrica);

		programa.tocarIcone("Registrar visita");
		Programa.esperarDialogo("Pesquisar cliente");
		AlertDialog busca = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) busca.findViewById(R.id.nomePesquisa)).setText(nome);
		busca.findViewById(R.id.btPesquisa).performClick();
		ListView lista = busca.findViewById(com.evdenia.components.R.id.lista);
		// The search fills the list asynchronously, so the wait runs the looper until a first row
		// exists.
		Programa.esperar("o cliente na lista", () -> lista.getChildCount() > 0);
		lista.getChildAt(0).performClick();
		busca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// getNextStartedActivityForResult takes the recorded intent off the queue, so it can be
		// read only once.
		Intent aberta = shadowOf(programa.tela).getNextStartedActivityForResult().intent;
		assertEquals(RegistroVisitaActivity.class.getName(), aberta.getComponent().getClassName());
		return Robolectric.buildActivity(RegistroVisitaActivity.class, aberta).setup().get();
	}

	/** Taps Concluir in the action bar once it is enabled. */
	private static void concluir(RegistroVisitaActivity tela) {
		Menu menu = shadowOf(tela).getOptionsMenu();
		// Concluir is enabled only after a fix arrives. The wait keeps running the looper until
		// that happens.
		Programa.esperar("Concluir habilitado", () -> menu.findItem(R.id.menu_concluir).isEnabled());
		menu.performIdentifierAction(R.id.menu_concluir, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The assertions read the columns by index 0 to 7, in this select order. The join turns the
	 * internal cliente key into the factory's own code, codigofabrica.
	 */
	private static Cursor visitas(SQLiteDatabase db) {
		return db.rawQuery("select v.tipo, v.motivo, v.representante, v.latitude, v.longitude, v.situacao, v.data, c.codigofabrica"
				+ " from visita v join cliente c on c.codigo = v.cliente", null);
	}

	@Test
	public void registrarVisitaGravaTipoMotivoRepresentanteELocal() throws Exception {
		RegistroVisitaActivity tela = visitar(0, "Sapataria");
		assertEquals("Sapataria Bom Passo Ltda", ((TextView) tela.findViewById(R.id.edtCliente)).getText().toString());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), ((TextView) tela.findViewById(R.id.edtData)).getText().toString());
		Spinner tipo = tela.findViewById(R.id.tipo);
		assertEquals(3, tipo.getAdapter().getCount());

		// Concluir waits for the fix
		MenuItem botao = shadowOf(tela).getOptionsMenu().findItem(R.id.menu_concluir);
		// Concluir is disabled before any fix. posicao runs the looper itself, so the item is
		// enabled as soon as it returns.
		assertFalse(botao.isEnabled());
		Programa.posicao(-23.5505, -46.6333);
		assertTrue(botao.isEnabled());

		// no reason: refused with its message, nothing saved
		concluir(tela);
		// With an empty reason, Concluir shows this alert instead of saving. The screen stays open
		// and the table stays empty.
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals("Informe o motivo.", shadowOf(aviso).getMessage().toString());
		assertFalse(tela.isFinishing());
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals("Cobrança", tipo.getAdapter().getItem(1));
		// Position 1, "Cobrança", is saved as tipo 2, as the check on column 0 below shows.
		tipo.setSelection(1);
		((EditText) tela.findViewById(R.id.edtMotivo)).setText("Acertar o título vencido");
		concluir(tela);
		assertTrue(tela.isFinishing());
		// Hands the result to the start screen as the system would. The "concluído" toast then
		// comes from the start screen, not from the visit screen.
		shadowOf(programa.tela).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Registro de visita concluído", ShadowToast.getTextOfLatestToast());

		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = visitas(db)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(2, c.getInt(0));
			assertEquals("Acertar o título vencido", c.getString(1));
			assertEquals(10, c.getInt(2));
			assertEquals(-23.5505, c.getDouble(3), 1e-9);
			assertEquals(-46.6333, c.getDouble(4), 1e-9);
			assertEquals("A", c.getString(5));
			// The screen shows the date as dd/MM/yyyy, but the row stores it as yyyy-MM-dd.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(6));
			// 101 is Bom Passo's factory code. The representative 10 and the situation "A" come
			// from this login and factory.
			assertEquals(101, c.getInt(7));
		}
	}

	@Test
	public void fabricaDePrepostoGravaOPreposto() throws Exception {
		// The second factory keeps its data in its own file. No visit type is chosen here, so the
		// spinner's first entry is used, and only the representative, situation and customer code
		// are checked.
		RegistroVisitaActivity tela = visitar(1, "Esporte");
		assertEquals("Esporte Total Comércio Ltda", ((TextView) tela.findViewById(R.id.edtCliente)).getText().toString());
		Programa.posicao(-30.0346, -51.2177);
		((EditText) tela.findViewById(R.id.edtMotivo)).setText("Pós-venda da coleção");
		concluir(tela);
		assertTrue(tela.isFinishing());
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("trilha.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = visitas(db)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			// With this factory the representative column holds 31.
			assertEquals(31, c.getInt(2));
			assertEquals("A", c.getString(5));
			assertEquals(201, c.getInt(7));
		}
	}
}
