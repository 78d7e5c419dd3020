package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.evdenia.model.identidade.Application;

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

	@Test
	public void manutencaoRodaAtrasDoAguarde() {
		int dialogos = ShadowDialog.getShownDialogs().size();
		programa.atualizacoes("Manutenção");
		// the wait dialog closes only once the maintenance has run through
		Programa.esperar("a manutenção e seu fim", () -> ShadowDialog.getShownDialogs().size() > dialogos + 1
				&& "Aguarde".equals(Programa.titulo(ShadowDialog.getLatestDialog())) && !Programa.dialogoAberto("Aguarde"));
		assertEquals("Realizando manutenção no banco de dados.",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void atualizarAplicativoConsultaAVersao() {
		Application.versaoAppServer = null;
		programa.atualizacoes("Atualizar Aplicativo");
		Programa.esperar("a versão do servidor", () -> Application.versaoAppServer != null && !Programa.dialogoAberto("Aguarde"));
		assertEquals("1.0", Application.versaoAppServer);
	}
}
