/*
 * Drives the login screen through Programa and checks what each login leaves behind: the factory
 * list with its logos, the representative, preposto or manager placed in the Application statics,
 * and the rows written to the local tables. Each test builds a new Programa in abrir and ends with
 * encerrar in fechar. The manager test also runs Atualizar and then reads aurora.db directly to
 * see which customers were imported.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.evdenia.controller.FabricaController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.RepresentanteController;
import com.evdenia.controller.RepresentanteFabricaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Fabrica;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Login against the central server, the factory list and the choice of a factory. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class LoginFabricaTest {

	/**
	 * Created anew for each test; its tela is the host activity whose database path the manager
	 * test opens.
	 */
	private Programa programa;

	@Before
	public void abrir() throws Exception {
		programa = new Programa();
	}

	/**
	 * Runs after every test, including failed ones, so encerrar is always reached.
	 */
	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	@Test
	public void atualizarTrazAsRepresentadasComLogos() {
		// Answers the login's question with the neutral button, while
		// okNaPrimeiraVezGravaORepresentante answers it with OK.
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		Programa.esperarDialogo("Selecione a representada");
		ListView lista = Programa.dialogoNoTopo().findViewById(com.evdenia.components.R.id.lista);
		// Two represented factories are listed for this CNPJ, and each stored factory must carry a
		// logo (the factory name is the assertion's message).
		assertEquals(2, lista.getAdapter().getCount());
		for (Fabrica f : new FabricaController().listarFabrica())
			assertNotNull(f.getFabrica(), f.getLogo());

		// Index 0 is Aurora, whose representative code is 10.
		programa.escolherFabrica(0);
		assertEquals("Calçados Aurora", Application.fabrica.getFabrica());
		assertEquals(10, Application.representante.getCodigo());
	}

	@Test
	public void okNaPrimeiraVezGravaORepresentante() {
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_POSITIVE);
		Programa.esperarDialogo("Selecione a representada");
		// OK on the first login stores exactly one representative, code 900.
		assertEquals(1, new RepresentanteController().contarRegistros());
		assertEquals("Ana Souza", new RepresentanteController().buscarCodigo(900L).getNome());
	}

	@Test
	public void fabricaDePrepostoCarregaPrepostoESeuRepresentante() {
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		// Index 1 is a preposto factory (type "P"), so both the preposto 31 and the representative
		// 20 it belongs to are loaded and stored.
		programa.escolherFabrica(1);
		assertEquals("P", Application.fabrica.getTipo());
		assertEquals(31, Application.preposto.getCodigo());
		assertEquals(20, Application.representante.getCodigo());
		assertEquals(20, (int) new PrepostoController().buscarCodigo(31L).getRepresentante());
		assertEquals("Carlos Lima", new RepresentanteFabricaController().buscarCodigo(20L).getNome());
	}

	@Test
	public void gerenteEscolheUmDosSeusRepresentantesEAtualizaOsClientesDeles() {
		programa.login("44556677000186", "gerencia", AlertDialog.BUTTON_NEUTRAL);
		programa.escolherFabrica(0);
		// A manager must pick one of his representatives; index 1 is Bruno Reis, and only after
		// that is the main layout visible.
		Programa.escolher("Selecione o representante", 1);
		assertEquals("G", Application.fabrica.getTipo());
		assertEquals(50, Application.gerente.getCodigo());
		assertEquals("Bruno Reis", Application.representante.getNome());
		assertEquals(View.VISIBLE, programa.tela.findViewById(R.id.layPrincipal).getVisibility());

		programa.atualizar();
		// the customers of manager 50's representatives, 10 and 11
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			// The subquery's order by makes group_concat list the codes in ascending order, so the
			// string can be compared exactly.
			assertEquals("101,102,103,104,105", DatabaseUtils.stringForQuery(db,
					"select group_concat(codigofabrica) from (select codigofabrica from cliente order by 1)", null));
			// 101, representative 10's, comes from the whole import alone, with the factory's other address too
			assertEquals("00:Rua Augusta;01:Avenida Francisco Glicério", DatabaseUtils.stringForQuery(db, "select group_concat(tipo||':'||rua, ';') from (select e.*"
					+ " from clienteendereco e join cliente c on c.codigo = e.cliente where c.codigofabrica = 101 order by e.tipo)", null));
		}
	}

	@Test
	public void senhaErradaNoServidorVoltaAoLogin() {
		programa.login("11222333000181", "errada", AlertDialog.BUTTON_NEUTRAL);
		// The condition is met once the latest alert dialog is showing with the refusal message.
		Programa.esperar("a recusa", () -> {
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			return aviso != null && aviso.isShowing()
					&& "Usuário ou senha inválidos.".equals(String.valueOf(shadowOf(aviso).getMessage()));
		});
		// After the refusal, no factory has been stored.
		assertEquals(0, new FabricaController().listarFabrica().size());
	}
}
