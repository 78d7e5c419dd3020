/*
 * Drives the query screen as a user would and checks what it shows after each step. Each test
 * opens the app through the Programa harness, picks a factory, opens the screen from its icon, and
 * then sets filters through the real pickers, spinner and menu. The private helpers wrap one user
 * step each and idle the main looper or wait on a condition, so that posted work and server
 * answers are on screen before the asserts read them. The helpers must run in order: consulta
 * first, then filters, then visualizar, then reading the lists.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Consulta On-line and Pronta Entrega against the stand-in: the orders of a customer with their totals
 * and details, the customer's financial position, the ready stock of a reference, and the filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class ConsultaOnLineTest {

	/**
	 * This format uses the JVM's default locale, so the expected texts carry that locale's
	 * grouping and decimal marks; for example, 1258.2 becomes 1,258.20 under an English locale.
	 */
	private static final DecimalFormat VALOR = new DecimalFormat("#,##0.00");

	/**
	 * Each test gets a new harness from abrir, and fechar shuts it down.
	 */
	private Programa programa;

	@Before
	public void abrir() throws Exception {
		programa = new Programa();
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	// ------------------------------------------------------------ a person's steps

	/** Chooses the factory, runs Atualizar, then taps the icon: the query screen. */
	private ConsultaOnLineActivity consulta(int fabrica, String icone) {
		programa.entrarEAtualizar(fabrica);
		programa.tocarIcone(icone);
		// Robolectric records the activity started for a result instead of launching it, so the
		// test builds that activity from the recorded intent.
		ShadowActivity.IntentForResult aberta = shadowOf(programa.tela).getNextStartedActivityForResult();
		assertNotNull("o ícone não abriu a consulta", aberta);
		ConsultaOnLineActivity tela = Robolectric.buildActivity(ConsultaOnLineActivity.class, aberta.intent).setup().get();
		// Lets the work the new screen posted during setup run before the tests read its views.
		shadowOf(Looper.getMainLooper()).idle();
		return tela;
	}

	/**
	 * Joins the texts of every view under v, as Programa.textos collects them.
	 */
	private static String texto(View v) {
		StringBuilder saida = new StringBuilder();
		Programa.textos(v, saida);
		return saida.toString();
	}

	/** A tap on a tab (Robolectric's TabHost keeps the tabs without their indicator views). */
	private static void aba(ConsultaOnLineActivity tela, int aba) {
		tela.tabHost.setCurrentTab(aba);
		// Idling runs whatever the tab change posted, such as showing that tab's content.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the action bar, which must be shown. */
	private static void menu(Activity tela, int id) {
		Menu m = shadowOf(tela).getOptionsMenu();
		MenuItem item = m.findItem(id);
		// A hidden or disabled item fails here with its title, rather than being invoked silently.
		assertTrue(item.getTitle() + " escondido", item.isVisible() && item.isEnabled());
		m.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The button of a ButtonEdit, then a search by name in the picker and OK on the first found. */
	private static void escolherCliente(View campo, String nome) {
		campo.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		// The search field and button exist only once the picker dialog is shown.
		Programa.esperarDialogo("Pesquisar cliente");
		AlertDialog pesquisa = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) pesquisa.findViewById(R.id.nomePesquisa)).setText(nome);
		((Button) pesquisa.findViewById(R.id.btPesquisa)).performClick();
		// The first row of the search result is the one chosen.
		escolherLinha(pesquisa, 0);
	}

	/** Taps row `linha` of the picker dialog's list and presses OK. */
	private static void escolherLinha(AlertDialog dialogo, int linha) {
		ListView lista = dialogo.findViewById(com.evdenia.components.R.id.lista);
		// getChildAt reaches only rows that are laid out, so the wait lasts until row linha
		// exists.
		Programa.esperar("as linhas da lista", () -> lista.getChildCount() > linha);
		lista.getChildAt(linha).performClick();
		// The choice takes effect only when OK is pressed; tapping the row alone does not apply
		// it.
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects every item equal to nome, so the last match wins; if nothing matches, the assert
	 * shows the requested name against the current selection.
	 */
	private static void situacao(ConsultaOnLineActivity tela, String nome) {
		Spinner s = tela.spnSituacao;
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(nome))
				s.setSelection(i);
		assertEquals(nome, s.getSelectedItem());
	}

	/** Visualizar, then the wait for the answer. */
	private static void visualizar(Activity tela) {
		// Dialogs shown earlier are skipped, so an old Aguarde from a previous query cannot end
		// the wait.
		int antes = ShadowDialog.getShownDialogs().size();
		menu(tela, R.id.menu_visualizar);
		// the session opens first; then the query shows its wait dialog until the answer is on screen
		Programa.esperar("a resposta do servidor", () -> {
			List<Dialog> dialogos = ShadowDialog.getShownDialogs();
			for (Dialog d : dialogos.subList(antes, dialogos.size()))
				if ("Aguarde".equals(Programa.titulo(d)))
					return !Programa.dialogoAberto("Aguarde");
			// No new Aguarde yet, for example while the session is still opening, so the wait goes
			// on.
			return false;
		});
	}

	/** The texts of each row of a list, one string a row. */
	private static String linhas(ListView lista) {
		// The wait lasts until every adapter row has its view, so no row is missed when reading.
		Programa.esperar("as linhas", () -> lista.getChildCount() == lista.getAdapter().getCount());
		StringBuilder saida = new StringBuilder();
		for (int i = 0; i < lista.getChildCount(); i++)
			saida.append(texto(lista.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
		return saida.toString();
	}

	// ------------------------------------------------------------ the jobs

	@Test
	public void pedidosDoClienteComTotaisEDetalhe() {
		// Factory 0 is used, and the Consulta On-line icon opens the screen.
		ConsultaOnLineActivity tela = consulta(0, "Consulta On-line");
		// Tab 1 holds the order query.
		aba(tela, 1);
		escolherCliente(tela.edtClientePedido, "Sapataria");
		situacao(tela, "Todos");
		visualizar(tela);

		assertEquals("5002 Sapataria Bom Passo Ltda BP-0802 05/11/2026 18 " + VALOR.format(1258.2) + "\n"
				+ "5001 Sapataria Bom Passo Ltda BP-0771 10/09/2026 36 " + VALOR.format(3956.4) + "\n", linhas(tela.listRelatorio));
		// The pairs are 18 + 36 = 54, and the total is 1258.20 + 3956.40 = 5214.60.
		assertEquals("Pedidos: 2", tela.txtQtdRegistros.getText().toString());
		assertEquals("Pares: 54", tela.txtTotalPares.getText().toString());
		assertEquals("Total: " + VALOR.format(5214.6), tela.txtValorTotal.getText().toString());

		// Row 1 is order 5001, and it is selected before Detalhe is pressed.
		tela.listRelatorio.getChildAt(1).performClick();
		menu(tela, R.id.menu_detalhe);
		Programa.esperarDialogo("Detalhes do pedido");
		AlertDialog detalhe = (AlertDialog) Programa.dialogoNoTopo();
		assertEquals("5001", ((TextView) detalhe.findViewById(R.id.txtNumPedido)).getText().toString());
		assertEquals("Sapataria Bom Passo Ltda", ((TextView) detalhe.findViewById(R.id.txtNomeCliente)).getText().toString());
		assertEquals("Tabela geral Aurora", ((TextView) detalhe.findViewById(R.id.txtTabelaPreco)).getText().toString());
		assertEquals("30 dias", ((TextView) detalhe.findViewById(R.id.txtTabelaPrazo)).getText().toString());
		assertEquals("09/09/2026", ((TextView) detalhe.findViewById(R.id.txtDigitacao)).getText().toString());
		assertEquals("36", ((TextView) detalhe.findViewById(R.id.txtPares)).getText().toString());
		// Each item total is pairs times unit price: 24 × 89.90 = 2157.60 and 12 × 149.90 =
		// 1798.80, which together make the 3956.40 of the order; the size grades 2+4+6+6+4+2 add
		// up to the 24 pairs.
		assertEquals("001 AU100 Sandália Aurora 01 - Preto " + VALOR.format(89.9) + " F 24 " + VALOR.format(2157.6) + " 34:2 35:4 36:6 37:6 38:4 39:2\n"
				+ "002 AU300 Mocassim Sol 02 - Preto " + VALOR.format(149.9) + " F 12 " + VALOR.format(1798.8) + " 38:1 39:2 40:3 41:3 42:2 43:1\n",
				linhas(detalhe.findViewById(R.id.listItens)));

		// a failed query is told, not shown as an empty result
		programa.servidor.falhar = "pedidos/consultar";
		// The query of that path now fails, and the test expects an error dialog in place of an
		// empty list.
		visualizar(tela);
		Programa.esperarDialogo("Consulta pedidos");
		assertEquals("Ocorreu um erro ao tentar buscar as informações no servidor.",
				shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage().toString());
	}

	@Test
	public void posicaoFinanceiraDoCliente() {
		// The test stays on the starting tab, which holds the customer's financial position.
		ConsultaOnLineActivity tela = consulta(0, "Consulta On-line");
		escolherCliente(tela.edtCliente, "Sapataria");
		visualizar(tela);

		// The data block becomes visible only after the query answers.
		assertEquals(View.VISIBLE, tela.dadosLayout.findViewById(R.id.layoutDados).getVisibility());
		assertEquals("Sapataria Bom Passo Ltda", tela.txtNomeCliente.getText().toString());
		assertEquals("São Paulo", tela.txtCidade.getText().toString());
		assertEquals(VALOR.format(10000), tela.txtLimiteCredito.getText().toString());
		// open: duplicatas of 1318.80 due 15 days ago and in 15 days, a cheque of 500 due, one of 350 returned
		assertEquals(VALOR.format(1318.8), tela.txtDuplicatasVencidas.getText().toString());
		assertEquals(VALOR.format(1318.8), tela.txtDuplicatasVencer.getText().toString());
		assertEquals(VALOR.format(500), tela.txtChequesVencer.getText().toString());
		assertEquals(VALOR.format(350), tela.txtChequesDevolvidos.getText().toString());
		// The total debt is 1318.80 + 1318.80 + 500 + 350 = 3487.60.
		assertEquals(VALOR.format(3487.6), tela.txtDebitoTotal.getText().toString());
		assertEquals(VALOR.format(4306.4), tela.txtMaiorDebitoAcumulado.getText().toString());
		assertEquals("90", tela.txtMaiorAtraso.getText().toString());
		// from its orders: one invoiced (5001), one in production (5002) still open
		assertEquals("1", tela.txtNumeroCompras.getText().toString());
		assertEquals(VALOR.format(3956.4), tela.txtMaiorCompra.getText().toString());
		assertEquals("25/09/2026", tela.txtDataUltimaCompra.getText().toString());
		// The open order 5002 is counted as pending orders.
		assertEquals(VALOR.format(1258.2), tela.txtPedidos.getText().toString());
		// The available credit is the limit less the debt and the open orders: 10000 − 3487.60 −
		// 1258.20 = 5254.20.
		assertEquals(VALOR.format(10000 - 3487.6 - 1258.2), tela.txtLimiteCreditoDisponivel.getText().toString());
	}

	@Test
	public void prontaEntregaDeUmaReferencia() {
		ConsultaOnLineActivity tela = consulta(0, "Pronta Entrega");
		// The Pronta Entrega icon opens the same screen directly on tab 2.
		assertEquals(2, tela.tabHost.getCurrentTab());
		tela.edtProdutoProntaEntrega.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		Programa.esperarDialogo("Selecione uma referência");
		escolherLinha((AlertDialog) Programa.dialogoNoTopo(), 0);
		assertEquals("AU100", tela.edtProdutoProntaEntrega.getText().toString());
		visualizar(tela);

		// The pairs per size add up to the row total, for example 2+4+6+6+4+2 = 24 for 2 boxes,
		// which is 12 pairs a box.
		assertEquals("AU100 01 - Preto Aurora Caixas: 2 Total de pares: 24 34 35 36 37 38 39 2 4 6 6 4 2\n"
				+ "AU100 03 - Azul Aurora Caixas: 1 Total de pares: 12 34 35 36 37 38 39 1 2 3 3 2 1\n", linhas(tela.listProntaEntrega));
	}

	// ------------------------------------------------------------ the rules

	@Test
	public void situacaoDeixaPedidoDeForaELegendaNomeiaAsSituacoes() {
		ConsultaOnLineActivity tela = consulta(0, "Consulta On-line");
		aba(tela, 1);
		escolherCliente(tela.edtClientePedido, "Sapataria");
		// Faturado is the filter the screen starts with: the order in production stays out
		visualizar(tela);
		assertTrue(linhas(tela.listRelatorio), linhas(tela.listRelatorio).startsWith("5001 "));
		assertEquals("Pedidos: 1", tela.txtQtdRegistros.getText().toString());

		// Tapping a row's status icon toasts the name of that status.
		tela.listRelatorio.getChildAt(0).findViewById(R.id.imgSit).performClick();
		assertEquals("TOTALMENTE FATURADO", ShadowToast.getTextOfLatestToast());
		menu(tela, R.id.menu_legenda);
		Programa.esperarDialogo("Legenda das situações");
		// The legend also names statuses that appear in no listed row.
		assertTrue(texto(Programa.dialogoNoTopo().getWindow().getDecorView()).contains("Em produção"));
	}

	@Test
	public void limparVoltaAosFiltrosIniciaisEVoltarSai() {
		ConsultaOnLineActivity tela = consulta(0, "Consulta On-line");
		aba(tela, 1);
		escolherCliente(tela.edtClientePedido, "Sapataria");
		situacao(tela, "Todos");
		((EditText) tela.edtEmissaoInicio.findViewById(com.evdenia.components.R.id.edtData)).setText("01/12/2026");
		visualizar(tela);
		assertEquals("Pedidos: 0", tela.txtQtdRegistros.getText().toString());

		// every customer's invoiced orders of the representative, whatever the dates
		menu(tela, R.id.menu_limpar);
		// Limpar hides the previous result along with resetting the filters.
		assertEquals(View.INVISIBLE, tela.consultapedido.findViewById(R.id.layoutPedidos).getVisibility());
		visualizar(tela);
		// The cleared filters keep no customer and go back to Faturado, so 5003 of another
		// customer shows, while 5002, which is not invoiced, does not.
		assertEquals("Pedidos: 2", tela.txtQtdRegistros.getText().toString());
		assertTrue(linhas(tela.listRelatorio), linhas(tela.listRelatorio).matches("5003 Calçados Vitória Eireli .*\n5001 Sapataria .*\n"));

		menu(tela, R.id.menu_voltar);
		// Voltar closes the screen.
		assertTrue(tela.isFinishing());
	}

	@Test
	public void corMarcaELinhaFiltramOEstoque() {
		ConsultaOnLineActivity tela = consulta(0, "Pronta Entrega");
		tela.edtProdutoProntaEntrega.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		escolherLinha((AlertDialog) Programa.dialogoNoTopo(), 0);
		tela.edtPadronizProntaEntrega.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		Programa.esperarDialogo("Selecione uma padronização");
		// Row 2 of the padronização picker is Azul.
		escolherLinha((AlertDialog) Programa.dialogoNoTopo(), 2);
		assertEquals("Azul", tela.edtPadronizProntaEntrega.getText().toString());
		visualizar(tela);
		assertTrue(linhas(tela.listProntaEntrega), linhas(tela.listProntaEntrega).matches("AU100 03 - Azul [^\n]*\n"));

		// Each filter is tested alone, so Limpar runs before the next filter is set.
		menu(tela, R.id.menu_limpar);
		tela.edtMarcaProntaEntrega.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		Programa.esperarDialogo("Pesquisar marca");
		AlertDialog marcas = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) marcas.findViewById(R.id.nomePesquisa)).setText("Aurora C");
		((Button) marcas.findViewById(R.id.btPesquisa)).performClick();
		escolherLinha(marcas, 0);
		visualizar(tela);
		assertTrue(linhas(tela.listProntaEntrega), linhas(tela.listProntaEntrega).matches("AU200 02 - Rosa Aurora Conforto [^\n]*\n"));

		menu(tela, R.id.menu_limpar);
		tela.edtLinhaProntaEntrega.findViewById(com.evdenia.components.R.id.btAcao).performClick();
		Programa.esperarDialogo("Selecione uma linha");
		escolherLinha((AlertDialog) Programa.dialogoNoTopo(), 1);
		assertEquals("Masculina", tela.edtLinhaProntaEntrega.getText().toString());
		visualizar(tela);
		// 3 boxes of 12 make 36 pairs.
		assertTrue(linhas(tela.listProntaEntrega), linhas(tela.listProntaEntrega).matches("AU300 02 - Preto Aurora Caixas: 3 Total de pares: 36 [^\n]*\n"));
	}

	@Test
	public void fabricaSemProntaEntregaAvisa() {
		ConsultaOnLineActivity tela = consulta(1, "Pronta Entrega");
		// The menu is pressed directly instead of through visualizar, because the wait in
		// visualizar needs an Aguarde dialog and the expected answer here is a notice dialog.
		menu(tela, R.id.menu_visualizar);
		Programa.esperarDialogo("Consulta pronta entrega");
		assertEquals("Este recurso não está disponível",
				shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage().toString());
	}
}
