/*
 * Checks the start screen's own behaviour: it opens on the login dialog with the main layout
 * hidden, Bloquear hides the layout again and asks for login, and a long press on the version
 * writes the databases to the external files folder. Each test starts a new Programa in abrir and
 * closes it in fechar; the last two tests log in and pick factory 0 first.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evdenia.model.identidade.Application;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The start screen's own jobs: the login at start, the lock, the backup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class InicialActivityTest {

	private Programa programa;

	@Before
	public void abrir() throws Exception {
		programa = new Programa();
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	/**
	 * This layout is the main content, and it stays GONE while the login is pending.
	 */
	private View principal() {
		return programa.tela.findViewById(R.id.layPrincipal);
	}

	@Test
	public void abreComLoginEVersao() {
		// No login has been made yet, so the dialog on top is the login.
		Dialog login = Programa.dialogoNoTopo();
		assertEquals("Efetuar login", Programa.titulo(login));
		assertNotNull(login.findViewById(R.id.edtUsuario));
		assertNotNull(login.findViewById(R.id.edtSenha));
		assertEquals("versão 1.0", ((TextView) programa.tela.findViewById(R.id.edtVersaoLogin)).getText().toString());
		assertEquals(View.GONE, principal().getVisibility());
		// the update check asked the server, which has this same version: nothing to install
		assertEquals("1.0", Application.versaoAppServer);
	}

	@Test
	public void bloquearEscondeATelaEPedeLogin() {
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		programa.escolherFabrica(0);

		// The menu handler is called directly with a RoboMenuItem, without going through the
		// action bar.
		programa.tela.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_bloquear));
		Programa.esperarDialogo("Efetuar login");
		assertEquals(View.GONE, principal().getVisibility());
	}

	@Test
	public void toqueLongoNaVersaoCopiaOsBancos() {
		programa.login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		programa.escolherFabrica(0);

		programa.tela.findViewById(R.id.edtVersao).performLongClick();
		// getExternalFilesDir(null) is the app's external files folder, where the copies are
		// written.
		File pasta = programa.tela.getExternalFilesDir(null);
		// A length above zero shows that the copy has content, not just that the file exists.
		assertTrue(new File(pasta, "gerenciador.db").length() > 0);
		assertTrue(new File(pasta, "aurora.db").length() > 0);
	}
}
