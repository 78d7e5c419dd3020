/*
 * Each test logs in through Programa, picks factory row 0, and runs one entry of the Atualizações
 * dialog. It then checks the database file, the dialogs shown, or Application's static fields. The
 * jobs do not finish within the click, so every check first waits through Programa.esperar on a
 * condition: the notes text, the dialog count and titles, or a static field being set. The
 * update-app tests share one path, atualizarAplicativoNovaVersao, which sets the test server's
 * version and package before running the same menu entry.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evdenia.controller.ClienteController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ClienteEndereco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Atualizações dialog: the full import, the maintenance, the app update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AtualizacoesTest {

	/**
	 * A new instance is made for each test and closed in fechar, so no test reuses another's login
	 * or files.
	 */
	private Programa programa;

	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		programa.escolherFabrica(0);
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	private void atualizar() {
		// The notes are captured before the run so that the wait requires a change; without this,
		// a second update would pass at once on the message the first one left.
		String antes = programa.notas();
		programa.atualizacoes("Atualizar");
		Programa.esperar("o fim da importação", () -> !programa.notas().equals(antes) && programa.notas().contains("Atualização concluída em "));
	}

	private SQLiteDatabase banco() {
		// Opened read-only. Each caller closes it with try-with-resources.
		return SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private static String texto(SQLiteDatabase db, String sql) {
		// Returns the first column of the first row.
		return DatabaseUtils.stringForQuery(db, sql, null);
	}

	@Test
	public void atualizarImportaAsTabelasDaFabrica() {
		atualizar();
		try (SQLiteDatabase db = banco()) {
			assertEquals("S", texto(db, "select valor from configuracoes where grupo = 'DATABASE' and parametro = 'ATUALIZADO'"));
			assertEquals("1.0", texto(db, "select valor from configuracoes where grupo = 'DATABASE' and parametro = 'VERSAO_APP'"));
			assertEquals("0", texto(db, "select valor from configuracoes where grupo = 'VENDAS_MOBILE' and parametro = 'VALIDAR_RESOLUCAO'"));
			// the representative's customers only, with their main addresses, the factory's other ones and contacts
			assertEquals("101,102,103,105", texto(db, "select group_concat(codigofabrica) from (select codigofabrica from cliente order by 1)"));
			assertEquals(4, DatabaseUtils.longForQuery(db, "select count(*) from clienteendereco where tipo = '00'", null));
			assertEquals("00:Rua Augusta;01:Avenida Francisco Glicério", texto(db, "select group_concat(tipo||':'||rua, ';') from (select e.* from clienteendereco e"
					+ " join cliente c on c.codigo = e.cliente where c.codigofabrica = 101 order by e.tipo)"));
			// as Alterar Clientes reads 101 back: the billing slot ("01") is the factory's
			long codigo = DatabaseUtils.longForQuery(db, "select codigo from cliente where codigofabrica = 101", null);
			// Index 2 of getEnderecos is the billing slot, the same index the customer screen uses
			// for its Cobrança tab.
			ClienteEndereco cobranca = new ClienteController().buscarCodigo(codigo).getEnderecos().get(2);
			assertEquals("01:Avenida Francisco Glicério,900", cobranca.getTipo() + ":" + cobranca.getRua() + "," + cobranca.getNumero());
			assertTrue(DatabaseUtils.longForQuery(db, "select count(*) from clientecontato", null) >= 3);
			assertEquals("AU100,AU200,AU300", texto(db, "select group_concat(referencia) from (select referencia from referencia order by 1)"));
			// Counts only padronizacao rows whose imagem has a non-zero length.
			assertEquals(7, DatabaseUtils.longForQuery(db, "select count(*) from padronizacao where length(imagem) > 0", null));
			assertEquals("Tabela geral Aurora", texto(db, "select descricao from tabelapreco"));
			assertTrue(DatabaseUtils.longForQuery(db, "select count(*) from tabelaprecoprods", null) >= 3);
			assertEquals(2, DatabaseUtils.longForQuery(db, "select count(*) from tabelaprazo", null));
		}
	}

	@Test
	public void segundoAtualizarTrazSoOQueMudou() throws Exception {
		atualizar();
		// Opened read-write to overwrite un on every local referencia row, so that any value the
		// next import writes stands out.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL("update referencia set un = 'XX'");
		}
		// Only AU300 changes on the test server, so a run that re-imported everything would also
		// reset AU100.
		programa.servidor.alterarProduto(1, "AU300", "UN_PR", "CX");

		atualizar();
		try (SQLiteDatabase db = banco()) {
			assertEquals("CX", texto(db, "select un from referencia where referencia = 'AU300'"));
			// AU100 still holds the local value, which shows that the second run left the
			// unchanged product alone.
			assertEquals("XX", texto(db, "select un from referencia where referencia = 'AU100'"));
		}
	}

	@Test
	public void manutencaoRodaAtrasDoAguarde() {
		// Counting the dialogs already shown lets the wait below tell new dialogs from those left
		// by the login.
		int dialogos = ShadowDialog.getShownDialogs().size();
		programa.atualizacoes("Manutenção");
		// the wait dialog closes only once the maintenance has run through
		Programa.esperar("a manutenção e seu fim", () -> ShadowDialog.getShownDialogs().size() > dialogos + 1
				&& "Aguarde".equals(Programa.titulo(ShadowDialog.getLatestDialog())) && !Programa.dialogoAberto("Aguarde"));
		// The latest dialog is the progress dialog, and its message names the maintenance.
		assertEquals("Realizando manutenção no banco de dados.",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void atualizarAplicativoConsultaAVersao() {
		// Cleared first, so that the wait below passes only once this run has stored the server's
		// version.
		Application.versaoAppServer = null;
		programa.atualizacoes("Atualizar Aplicativo");
		Programa.esperar("a versão do servidor", () -> Application.versaoAppServer != null && !Programa.dialogoAberto("Aguarde"));
		assertEquals("1.0", Application.versaoAppServer);
	}

	/** A newer version announced: "Atualizando sistema.", the download, then message 4 with no install started. */
	private void atualizarAplicativoNovaVersao() {
		// A server version of 1.1 is above the 1.0 stored after the import, so the app goes on to
		// download the package.
		programa.servidor.versao = "1.1";
		Application.versaoAppServer = null;
		programa.atualizacoes("Atualizar Aplicativo");
		Programa.esperarDialogo("Atualização");
		// The progress text may already be gone, so every dialog shown so far is searched, not
		// only the latest one.
		assertTrue("sem \"Atualizando sistema.\"", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& "Atualizando sistema.".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))));
		assertEquals("Ocorreu um erro ao tentar atualizar o aplicativo.",
				String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage()));
		assertEquals("1.1", Application.versaoAppServer);
		// Exactly one download request reached the test server.
		assertEquals(1, programa.servidor.downloads);
		assertFalse(Programa.dialogoAberto("Aguarde"));
		// No activity was started, so no install screen followed the error.
		assertNull(shadowOf(programa.tela).getNextStartedActivity());
	}

	@Test
	public void atualizarAplicativoRecusaOArquivoBaixado() {
		// Runs the shared new-version path; the only extra check here is on the downloaded file.
		atualizarAplicativoNovaVersao();
		// the signature check read the downloaded placeholder, refused it and deleted it
		assertFalse(programa.tela.getFileStreamPath("VendasMobile.apk").exists());
	}

	@Test
	public void atualizarAplicativoSemArquivoAvisaOErro() {
		// Points the server at a file that does not exist; the same error, download count and lack
		// of install are expected.
		programa.servidor.apk = programa.servidor.apk.resolveSibling("ausente.apk");
		atualizarAplicativoNovaVersao();
	}
}
