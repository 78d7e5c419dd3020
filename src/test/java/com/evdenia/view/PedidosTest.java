/*
 * Runs a full new order through the screens of the Aurora catalogue and checks the rules those
 * screens enforce: box presets and multipliers in Comprar, price tables and payment terms in
 * Resumo, and discount, commission and GPS in Concluir. Each test starts logged in with Atualizar
 * already run, and finishes with encerrar. Results are read back from aurora.db through banco and
 * consulta; alterarBanco writes a setting straight into the file to switch a rule on in the middle
 * of a test. The refused confirmations are checked by recusado and naoConclui, which assert the
 * message shown and that the screen stays open.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evdenia.view.Programa.abrir;
import static com.evdenia.view.Programa.coluna;
import static com.evdenia.view.Programa.devolver;
import static com.evdenia.view.Programa.escolher;
import static com.evdenia.view.Programa.escolherCor;
import static com.evdenia.view.Programa.menu;
import static com.evdenia.view.Programa.quantidade;
import static com.evdenia.view.Programa.texto;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdenia.model.identidade.Application;

import java.text.NumberFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new order from the catalogue: Pedidos, the gallery, Comprar, Resumo and Concluir. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PedidosTest {

	private Programa programa;

	/**
	 * Every test starts in factory 0, Aurora, whose database is aurora.db.
	 */
	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		programa.entrarEAtualizar(0);
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	private SQLiteDatabase banco() {
		// Read-only; the caller closes it, as the try-with-resources blocks below do.
		return SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private static String consulta(SQLiteDatabase db, String sql) {
		return DatabaseUtils.stringForQuery(db, sql, null);
	}

	// ------------------------------------------------------------ the job

	@Test
	public void pedidoDoCatalogoAteConcluido() {
		GaleriaActivity galeria = programa.pedidoPara("Sapataria");
		Programa.posicao(-23.55, -46.63);

		// the references of the table valid today for the customer; the line filter narrows them
		Gallery faixa = galeria.findViewById(R.id.gallery1);
		// The customer's table has three references; line choice 1 leaves AU300 alone, and
		// clearing the query brings all three back.
		assertEquals(3, faixa.getAdapter().getCount());
		galeria.findViewById(R.id.searchLinha).performClick();
		escolher("Selecione uma linha", 1);
		assertEquals(1, faixa.getAdapter().getCount());
		assertEquals("Ref: AU300 - 01", texto(galeria, R.id.lblRef));
		((SearchView) galeria.findViewById(R.id.searchLinha)).setQuery("", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, faixa.getAdapter().getCount());

		escolherCor(galeria, "AU100", "Vermelho");
		assertEquals("Ref: AU100 - 02", texto(galeria, R.id.lblRef));
		assertEquals("Cor: Vermelho", texto(galeria, R.id.lblCor));

		// AU100 Vermelho: 2 pairs of 35 and 3 of 36, tapped in the size columns
		menu(galeria, R.id.menu_comprar);
		ComprarActivity comprar = abrir(galeria, ComprarActivity.class);
		quantidade(comprar, "35", 2);
		// 2 + 3 = 5 pairs, which the label sums at once.
		quantidade(comprar, "36", 3);
		assertEquals("Pares: 5", texto(comprar, R.id.lblParesCompra));
		menu(comprar, R.id.menu_confirmar);
		devolver(galeria, comprar);

		// AU200, found by the search: the box preset "Kit duas grades", its second grade, 36 to 39
		SearchView busca = (SearchView) shadowOf(galeria).getOptionsMenu().findItem(R.id.menu_search).getActionView();
		busca.setQuery("AU2", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ref: AU200 - 01", texto(galeria, R.id.lblRef));
		menu(galeria, R.id.menu_comprar);
		comprar = abrir(galeria, ComprarActivity.class);
		GridView caixas = comprar.findViewById(R.id.padraoCaixas);
		Programa.esperar("as caixas", () -> caixas.getChildCount() == 1);
		// The size grid offers a single box preset; clicking it opens its grades.
		caixas.performItemClick(caixas.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Programa.esperarDialogo("Caixas padrão");
		AlertDialog grades = (AlertDialog) Programa.dialogoNoTopo();
		ListView linhas = grades.findViewById(com.evdenia.components.R.id.lista);
		Programa.esperar("as grades", () -> linhas.getChildCount() == 2);
		// Row 1 is the second grade, sizes 36 to 39 (1 + 2 + 2 + 1 = 6 pairs).
		linhas.performItemClick(linhas.getChildAt(1), 1, 1);
		grades.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pares: 6", texto(comprar, R.id.lblParesCompra));
		menu(comprar, R.id.menu_confirmar);
		devolver(galeria, comprar);

		// Resumo: the table and its 30-day term price the items
		menu(galeria, R.id.menu_resumo);
		ResumoActivity resumo = abrir(galeria, ResumoActivity.class);
		// One item per reference, AU100 and AU200.
		assertEquals(2, ((ListView) resumo.findViewById(R.id.itens_resumo)).getAdapter().getCount());
		menu(resumo, R.id.menu_tabelaPrecos);
		Programa.dialogoNoTopo().findViewById(R.id.edtTabelaPreco).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		escolher("Selecione uma tabela de preço", 0);
		escolher("Selecione um prazo de pagamento", 0);
		((AlertDialog) Programa.dialogoNoTopo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 5 + 6 = 11 pairs.
		assertEquals("Pares: 11", texto(resumo, R.id.lblPares));
		menu(resumo, R.id.menu_concluir);

		// Concluir (the gallery already had the GPS fix): freight CIF, an observation, Desconto and a 2 %
		// Desconto tabela emptied (no discounts); the order type is the default
		ConcluirPedidoActivity concluir = abrir(resumo, ConcluirPedidoActivity.class);
		((Spinner) concluir.findViewById(R.id.tipoFrete)).setSelection(1);
		((EditText) concluir.findViewById(R.id.edtObs)).setText("Entregar pela manhã");
		// The discount field is emptied, and the table discount is typed and then cleared, so both
		// end up stored as 0.0.
		desconto(concluir, "");
		((EditText) concluir.findViewById(R.id.edtDescontoTabela)).setText("2");
		((EditText) concluir.findViewById(R.id.edtDescontoTabela)).setText("");
		// The gallery got its GPS fix earlier, so Concluir can proceed at once.
		menu(concluir, R.id.menu_concluir);
		devolver(resumo, concluir);
		devolver(galeria, resumo);
		devolver(programa.tela, galeria);

		Programa.esperarDialogo("Pedido concluído");
		try (SQLiteDatabase db = banco()) {
			String codigo = consulta(db, "select max(codigo) from pedido");
			assertEquals("Pedido " + codigo + " concluído.", String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage()));
			// Customer 101, representative 10, table 1, term 1, 11 pairs, total 893.9 (5 × 94.9 +
			// 6 × 69.9), no discounts, freight 1, type 01, the observation and the gallery fix's
			// latitude.
			assertEquals("101|10|1|1|11|893.9|0.0|0.0|1|01|Entregar pela manhã|-23.55", consulta(db, "select c.codigofabrica || '|' || p.representante"
					+ " || '|' || p.tabelapreco || '|' || p.prazopagamento || '|' || p.quantidadetotal || '|' || round(p.valortotal, 2)"
					+ " || '|' || p.desconto || '|' || p.descontotabela || '|' || p.tipofrete || '|' || p.tipo || '|' || p.observacoes || '|' || p.latitude"
					+ " from pedido p join cliente c on c.codigo = p.cliente where p.codigo = " + codigo));
			// Each reference keeps its standardisation, its pairs and the unit price used in the
			// total.
			assertEquals("AU100|02|5|94.9;AU200|01|6|69.9", consulta(db, "select group_concat(x, ';') from (select i.referencia || '|' || pa.padroniz"
					+ " || '|' || i.pares || '|' || i.unitario as x from pedidoitem i join padronizacao pa on pa.codigo = i.padronizacao"
					+ " where i.pedido = " + codigo + " order by i.referencia)"));
			// Zero-quantity sizes are left out, so only the sizes actually bought appear, in
			// ascending order.
			assertEquals("AU100:35=2,36=3;AU200:36=1,37=2,38=2,39=1", consulta(db, "select group_concat(x, ';') from (select i.referencia || ':' ||"
					+ " (select group_concat(g.numero || '=' || g.quantidade) from (select * from pedidoitemgrade where pedidoitem = i.codigo"
					+ " and quantidade > 0 order by numero) g) as x from pedidoitem i where i.pedido = " + codigo + " order by i.referencia)"));
		}
	}

	// ------------------------------------------------------------ the rules

	private void alterarBanco(String sql) {
		// Read-write, unlike banco, so a configuration row can be changed while the app runs.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL(sql);
		}
	}

	/** Confirmar, which the rules refuse: the screen stays with their message. */
	private static void recusado(ComprarActivity comprar, String mensagem) {
		menu(comprar, R.id.menu_confirmar);
		assertEquals(mensagem, String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage()));
		Programa.dialogoNoTopo().dismiss();
		// The refusal must leave Comprar open with what was typed.
		assertFalse(comprar.isFinishing());
	}

	@Test
	public void comprarConfereMultiplicadorCaixaColetivaEMaximoDePares() {
		GaleriaActivity galeria = programa.pedidoPara("Sapataria");

		// AU300 comes in collective boxes of 6 or 12 pairs
		escolherCor(galeria, "AU300", "Marrom");
		menu(galeria, R.id.menu_comprar);
		ComprarActivity comprar = abrir(galeria, ComprarActivity.class);
		quantidade(comprar, "40", 5);
		// 5 pairs is neither 6 nor 12, the two collective boxes.
		recusado(comprar, "A quantidade de pares não pode ser diferente de: 6 12");
		quantidade(comprar, "Mult", 0);
		// A multiplier of 0 is refused on its own.
		recusado(comprar, "Multiplicador de grade inválido.");
		// with the multiplier mandatory, each grade must be one box: 18 pairs in one grade are not
		alterarBanco("update configuracoes set valor = 'S' where grupo = 'PEDVENDA' and parametro = 'MULTIPLICADOR_OBRIGATORIO'");
		quantidade(comprar, "40", 9);
		quantidade(comprar, "41", 9);
		quantidade(comprar, "Mult", 1);
		// With the multiplier mandatory, one grade of 9 + 9 = 18 pairs is refused even though 18
		// is a multiple of 6.
		recusado(comprar, "A quantidade de pares não pode ser diferente de: 6 12");
		// three grades of a box of 6 are
		quantidade(comprar, "40", 3);
		quantidade(comprar, "41", 3);
		// 3 + 3 = 6 pairs a grade, times 3 grades, gives 18, accepted and stored as 18 pairs with
		// mult 3.
		quantidade(comprar, "Mult", 3);
		assertEquals("Pares: 18", texto(comprar, R.id.lblParesCompra));
		menu(comprar, R.id.menu_confirmar);
		assertTrue(comprar.isFinishing());
		assertEquals(18, Application.pedido.getItens().get(0).getPares());
		assertEquals(3, Application.pedido.getItens().get(0).getMult());
		devolver(galeria, comprar);

		// at most 500 pairs an item (ITENSPV/QTDE_MAX_PARES): 60 of 35, typed, ten times
		escolherCor(galeria, "AU100", "Preto");
		menu(galeria, R.id.menu_comprar);
		comprar = abrir(galeria, ComprarActivity.class);
		coluna(comprar, "35").getRows().get(11).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Programa.esperarDialogo("Quantidade");
		AlertDialog quantos = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) shadowOf(quantos).getView()).setText("60");
		quantos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// reopened, Ok on the number it already shows keeps it
		shadowOf(Looper.getMainLooper()).idle();
		coluna(comprar, "35").getRows().get(11).performClick();
		((AlertDialog) Programa.dialogoNoTopo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reopening the dialog and pressing OK on the number it shows leaves 60 in the column.
		assertEquals(60, coluna(comprar, "35").getValue());
		quantidade(comprar, "Mult", 10);
		// 60 × 10 = 600, above the 500-pair limit.
		assertEquals("Pares: 600", texto(comprar, R.id.lblParesCompra));
		recusado(comprar, "A quantidade de pares não pode ser maior que 500 pares.");
	}

	/** Concluir, which validaPedido refuses with that message. */
	private static void naoConclui(ConcluirPedidoActivity concluir, String mensagem) {
		menu(concluir, R.id.menu_concluir);
		assertEquals(mensagem, String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage()));
		Programa.dialogoNoTopo().dismiss();
		assertFalse(concluir.isFinishing());
	}

	private static void desconto(ConcluirPedidoActivity concluir, String valor) {
		((EditText) concluir.findViewById(R.id.edtDesconto)).setText(valor);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The footer's "Total líquido" and the first row's unit price, as the summary shows them. */
	private static String totais(ResumoActivity resumo) {
		ListView itens = resumo.findViewById(R.id.itens_resumo);
		Programa.esperar("a linha do item", () -> itens.getChildCount() == 1);
		// The footer and the single row's price, joined by a space, so one assertion checks both.
		return texto(resumo, R.id.lblTotalLiquido) + " " + ((TextView) itens.getChildAt(0).findViewById(R.id.lblUnitarioItemResumo)).getText();
	}

	@Test
	public void precoDeOutroPrazoEDescontoSeguemAsFaixasDaTabela() {
		// Aurora's table lets the discount set the commission: from its 0 % row (5 / 2.5), less 20 % of the
		// discount; its 5 % row asks 60 pairs and R$ 3000
		GaleriaActivity galeria = programa.pedidoPara("Sapataria");
		escolherCor(galeria, "AU100", "Preto");
		menu(galeria, R.id.menu_comprar);
		ComprarActivity comprar = abrir(galeria, ComprarActivity.class);
		quantidade(comprar, "35", 10);
		quantidade(comprar, "36", 10);
		// 10 + 10 pairs a grade, times 2 grades, make 40 pairs.
		quantidade(comprar, "Mult", 2);
		menu(comprar, R.id.menu_confirmar);
		devolver(galeria, comprar);
		menu(galeria, R.id.menu_resumo);
		ResumoActivity resumo = abrir(galeria, ResumoActivity.class);
		menu(resumo, R.id.menu_tabelaPrecos);
		AlertDialog precos = (AlertDialog) Programa.dialogoNoTopo();
		precos.findViewById(R.id.edtTabelaPreco).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		escolher("Selecione uma tabela de preço", 0);
		// 30/60/90 dias adds 4 % to the prices; the price of 30 dias takes it off as a 4 % discount
		escolher("Selecione um prazo de pagamento", 1);
		NumberFormat real = NumberFormat.getCurrencyInstance();
		// The 30/60/90 term gives a unit price of 93.65; 40 × 93.65 = 3746.
		assertEquals("Total líquido: " + real.format(3746) + " Unitário: " + real.format(93.65), totais(resumo));
		precos.findViewById(R.id.edtPrecoOutroPrazo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		escolher("Selecione um prazo de pagamento", 0);
		// The 30-day price: 93.65 less 4 % is 89.904, and 40 × 89.904 = 3596.16.
		assertEquals("Total líquido: " + real.format(3596.16) + " Unitário: " + real.format(89.904), totais(resumo));
		((AlertDialog) Programa.dialogoNoTopo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		menu(resumo, R.id.menu_concluir);
		ConcluirPedidoActivity concluir = abrir(resumo, ConcluirPedidoActivity.class);

		// Concluir waits for the GPS
		MenuItem botao = shadowOf(concluir).getOptionsMenu().findItem(R.id.menu_concluir);
		// The menu item stays disabled until posicao supplies a fix.
		assertFalse(botao.isEnabled());
		Programa.posicao(-19.92, -43.94);
		assertTrue(botao.isEnabled());

		((Spinner) concluir.findViewById(R.id.tipoFrete)).setSelection(2);
		// The 4 % from the other-term price fills the discount, and 0.4 comes off each commission:
		// 5 becomes 4.60 and 2.5 becomes 2.10.
		assertEquals("4.00 4.60 2.10", texto(concluir, R.id.edtDesconto) + " " + texto(concluir, R.id.edtComissFat) + " " + texto(concluir, R.id.edtComissRec));
		desconto(concluir, "6");
		// 6 % is above the table's 5 % maximum.
		naoConclui(concluir, "A tabela de preço selecionada não permite um desconto superior a 5.0 %.");
		desconto(concluir, "5");
		assertEquals("4.50 2.00", texto(concluir, R.id.edtComissFat) + " " + texto(concluir, R.id.edtComissRec));
		// 5 % is in range but its row asks more than 60 pairs, and the order has 40.
		naoConclui(concluir, "Este desconto só pode ser utilizado em pedidos com quantidade de pares acima de 60.");
		desconto(concluir, "0");
		// A 0 % discount restores the row's 5.00 and 2.50.
		assertEquals("5.00 2.50", texto(concluir, R.id.edtComissFat) + " " + texto(concluir, R.id.edtComissRec));
		// pasted over the whole field, a discount above 100 % is refused as a typed one is
		EditText campo = concluir.findViewById(R.id.edtDesconto);
		String antes = campo.getText().toString();
		campo.getText().replace(0, campo.length(), "150");
		// A paste of "150" over the whole field is rejected, so the text is unchanged.
		assertEquals(antes, campo.getText().toString());

		// back in the summary the item goes to 80 pairs, and the 5 % tier is let through
		menu(concluir, R.id.menu_voltar);
		devolver(resumo, concluir);
		ListView itens = resumo.findViewById(R.id.itens_resumo);
		Programa.esperar("a linha do item", () -> itens.getChildCount() == 1);
		itens.getChildAt(0).findViewById(R.id.btnLinha).performClick();
		comprar = abrir(resumo, ComprarActivity.class);
		// Multiplier 4 on the 10 + 10 grade gives 80 pairs, enough for the 5 % row.
		quantidade(comprar, "Mult", 4);
		menu(comprar, R.id.menu_confirmar);
		devolver(resumo, comprar);
		assertEquals("Pares: 80", texto(resumo, R.id.lblPares));
		menu(resumo, R.id.menu_concluir);
		concluir = abrir(resumo, ConcluirPedidoActivity.class);
		desconto(concluir, "5");
		assertEquals("4.50 2.00", texto(concluir, R.id.edtComissFat) + " " + texto(concluir, R.id.edtComissRec));
		menu(concluir, R.id.menu_concluir);
		assertTrue(concluir.isFinishing());
		try (SQLiteDatabase db = banco()) {
			// 80 × 93.65 less the 5 % discount is 7117.4, with freight 2 and term 2 (30/60/90);
			// the 5 % replaced the 4 % from the 30-day price, so the stored total is not based on
			// 89.904.
			assertEquals("5.0|4.5|2.0|80|7117.4|2|2", consulta(db, "select desconto || '|' || comissfat || '|' || comissrec || '|' || quantidadetotal"
					+ " || '|' || round(valortotal, 2) || '|' || tipofrete || '|' || prazopagamento from pedido where codigo = (select max(codigo) from pedido)"));
		}
	}
}
