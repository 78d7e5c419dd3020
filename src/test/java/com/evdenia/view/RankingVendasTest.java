/*
 * Drives the sales-ranking screen the way a person would and checks the rows it shows. Each test
 * builds a Programa, which logs in and imports the first factory's orders, then opens the ranking
 * from the icon grid. The test sets the report type, the checkboxes and the dates, and compares
 * the visible rows with expected lines. visualizar renders each row as one line of text, and linha
 * builds the expected line in the same order and number format, so the whole comparison is a
 * single string assertEquals.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Ranking de Vendas against the stand-in: its rankings of the orders the factory holds, and its filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RankingVendasTest {

	/**
	 * Always two decimals, with the default locale's separator: 54 * 100 / 78 = 69.2307… prints as
	 * 69.23 (or 69,23).
	 */
	private static final DecimalFormat PERC = new DecimalFormat("##0.00");

	private Programa programa;
	private RankingVendasActivity tela;

	@Before
	public void abrir() throws Exception {
		programa = new Programa();
		// The icon grid only exists after a factory is chosen, and the ranking reads the imported
		// orders. So the import must run to its end before the icon is tapped.
		programa.entrarEAtualizar(0);
		programa.tocarIcone("Ranking de Vendas");
		// Robolectric records the startActivityForResult intent but does not launch it. The screen
		// is built here from that intent, so it gets the same extras.
		ShadowActivity.IntentForResult aberta = shadowOf(programa.tela).getNextStartedActivityForResult();
		assertNotNull("o ícone não abriu o ranking", aberta);
		tela = Robolectric.buildActivity(RankingVendasActivity.class, aberta.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void fechar() throws Exception {
		// Stops the app's monitor threads and the server, so nothing keeps polling once this test
		// is over.
		programa.encerrar();
	}

	// ------------------------------------------------------------ a person's steps

	private static String texto(View v) {
		StringBuilder saida = new StringBuilder();
		Programa.textos(v, saida);
		return saida.toString();
	}

	/**
	 * Unlike Programa.menu, this checks only that the item is visible, not that it is enabled.
	 */
	private void menu(int id) {
		Menu m = shadowOf(tela).getOptionsMenu();
		assertTrue(m.findItem(id).isVisible());
		m.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches the spinner entry by its label. If no entry matches, nothing is selected and the
	 * assertion fails.
	 */
	private void relatorio(String tipo) {
		Spinner s = tela.findViewById(R.id.tipoRelatorio);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(tipo))
				s.setSelection(i);
		assertEquals(tipo, s.getSelectedItem());
	}

	/**
	 * performClick toggles the box, so passing the same id twice leaves it as it was.
	 */
	private void marcar(int... caixas) {
		for (int id : caixas)
			((CheckBox) tela.findViewById(id)).performClick();
	}

	/**
	 * Each date field is a compound view, and the text goes into its inner edtData.
	 */
	private void data(int campo, String data) {
		((EditText) tela.findViewById(campo).findViewById(com.evdenia.components.R.id.edtData)).setText(data);
	}

	/** Visualizar, then the wait for the ranking on screen; the rows' texts, one line each. */
	private String visualizar() {
		// Records how many dialogs had been shown before. The wait then needs a newer dialog to
		// have appeared and "Aguarde" to be closed, so it cannot pass before Visualizar has
		// started its work.
		int antes = ShadowDialog.getShownDialogs().size();
		menu(R.id.menu_visualizar);
		Programa.esperar("o ranking", () -> {
			List<Dialog> dialogos = ShadowDialog.getShownDialogs();
			return dialogos.size() > antes && !Programa.dialogoAberto("Aguarde");
		});
		ListView lista = tela.findViewById(R.id.listRelatorio);
		// Waits until every adapter item has a child view, so the loop below sees every row.
		Programa.esperar("as linhas", () -> lista.getChildCount() == lista.getAdapter().getCount());
		StringBuilder saida = new StringBuilder();
		for (int i = 0; i < lista.getChildCount(); i++)
			saida.append(texto(lista.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
		return saida.toString();
	}

	/**
	 * Fields in order: rank, name, pairs, share of the total, running pairs, running share. Row 2
	 * of the customer test gives "2 Calçados Vitória Eireli 24 30.77 78 100.00".
	 */
	private static String linha(int rank, String nome, int quant, double perc, int acumul, double acumulPerc) {
		return rank + " " + nome + " " + quant + " " + PERC.format(perc) + " " + acumul + " " + PERC.format(acumulPerc) + "\n";
	}

	// ------------------------------------------------------------ the job

	@Test
	public void rankingDeClientesDeTresPedidos() {
		relatorio("Cliente");
		// invoiced and in production: 5001 and 5002 of Bom Passo (36 + 18 pairs), 5003 of Vitória (24)
		marcar(R.id.chkFaturado, R.id.chkProducao);
		// The total is 36 + 18 + 24 = 78 pairs. Bom Passo's 54 pairs are 69.23 %, and the running
		// share reaches 100 on the last row.
		assertEquals(linha(1, "Sapataria Bom Passo Ltda", 54, 54 * 100.0 / 78, 54, 54 * 100.0 / 78)
				+ linha(2, "Calçados Vitória Eireli", 24, 24 * 100.0 / 78, 78, 100), visualizar());
		assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutCliente).getVisibility());
	}

	// ------------------------------------------------------------ the rules

	@Test
	public void produtoComCorPorPeriodoDeDigitacao() {
		relatorio("Produto com cor");
		marcar(R.id.chkFaturado, R.id.chkProducao);
		// 5001, keyed on 09/09, stays out; 5002 (18 pairs of AU200 Bege) and 5003 (12 + 12 of AU100) are in
		data(R.id.edtDigitacaoInicio, "01/10/2026");
		data(R.id.edtDigitacaoFim, "30/11/2026");
		assertEquals(linha(1, "AU200 01 - Bege", 18, 18 * 100.0 / 42, 18, 18 * 100.0 / 42)
				+ linha(2, "AU100 01 - Preto", 12, 12 * 100.0 / 42, 30, 30 * 100.0 / 42)
				+ linha(3, "AU100 02 - Vermelho", 12, 12 * 100.0 / 42, 42, 100), visualizar());
	}

	@Test
	public void grupoDeClientesFiltraELimparRecomeca() {
		relatorio("Produto sem cor");
		// btAcao is the search button inside the group's ButtonEdit.
		tela.findViewById(R.id.edtGrupo).findViewById(com.evdenia.components.R.id.btAcao).performClick();
		Programa.esperarDialogo("Pesquisar grupo");
		AlertDialog grupos = (AlertDialog) Programa.dialogoNoTopo();
		((Button) grupos.findViewById(R.id.btPesquisa)).performClick();
		ListView lista = grupos.findViewById(com.evdenia.components.R.id.lista);
		// Exactly two groups are expected, and row 1 is the second one, whose code 02 then fills
		// the field.
		Programa.esperar("os grupos", () -> lista.getChildCount() == 2);
		lista.getChildAt(1).performClick();
		grupos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("02", ((br.modelo.components.ButtonEdit) tela.findViewById(R.id.edtGrupo)).getText().toString());

		// the "Redes de lojas" group holds only Passo Firme, whose one order (blocked) has 6 pairs of AU300
		assertEquals(linha(1, "AU300 Mocassim Sol", 6, 100, 6, 100), visualizar());

		// Limpar empties the group, hides the list and puts the report type back at position 0.
		menu(R.id.menu_limpar);
		assertEquals("", ((br.modelo.components.ButtonEdit) tela.findViewById(R.id.edtGrupo)).getText().toString());
		assertEquals(View.INVISIBLE, tela.findViewById(R.id.listRelatorio).getVisibility());
		assertEquals(0, ((Spinner) tela.findViewById(R.id.tipoRelatorio)).getSelectedItemPosition());
		// Voltar finishes the screen.
		menu(R.id.menu_voltar);
		assertTrue(tela.isFinishing());
	}
}
