/*
 * Exercises the saved-order jobs on the icon grid: reopening a concluded order to change or delete
 * it, copying an order to the customers of a group, withdrawing from an empty order, and browsing
 * the catalogue with its details and zoom. Each test logs in through entrar, and pedidoConcluido
 * first builds a complete order the way PedidosTest does, returning its code. The results are
 * checked by querying the factory's SQLite file read-only after the screens have returned to the
 * host activity. fechar ends the Programa after every test.
 */
package com.evdenia.view;

import static com.evdenia.view.Programa.abrir;
import static com.evdenia.view.Programa.devolver;
import static com.evdenia.view.Programa.escolher;
import static com.evdenia.view.Programa.escolherCor;
import static com.evdenia.view.Programa.menu;
import static com.evdenia.view.Programa.quantidade;
import static com.evdenia.view.Programa.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Saved orders and the catalogue: Alterar Pedidos and Excluir, Copiar Pedidos and the next order's
 * Desistir, Catálogo with Detalhes and Zoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PedidosSalvosTest {

	/**
	 * Set by entrar, not by a Before method, because each test picks its own factory.
	 */
	private Programa programa;
	/**
	 * The database file of the chosen factory, aurora.db for Aurora and trilha.db for Trilha;
	 * consulta opens it by this name.
	 */
	private String banco;

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	/** Log in, choose the factory (0 Aurora, 1 Trilha) and run Atualizar. */
	private void entrar(int fabrica, String banco) throws Exception {
		this.banco = banco;
		programa = new Programa();
		programa.entrarEAtualizar(fabrica);
	}

	private String consulta(String sql) {
		// Opens the file read-only for each query and closes it at once, so every check sees what
		// the app has committed so far.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath(banco).getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			return DatabaseUtils.stringForQuery(db, sql, null);
		}
	}

	private static void ok(AlertDialog dialogo) {
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the tasks the click posted, so the dialog's effects are done
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String mensagem() {
		// The message of the dialog on top, turned into a String so it can be compared with
		// assertEquals.
		return String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage());
	}

	/** A new order as PedidosTest takes it: one colour, pairs of one size, the first table and term, CIF. */
	private String pedidoConcluido(String cliente, String referencia, String cor, String tamanho, int pares) {
		GaleriaActivity galeria = programa.pedidoPara(cliente);
		// The GPS fix is given after the gallery opens; the catalogue step in
		// alterarPedidoGravaAMudancaEExcluirOApaga does the same.
		Programa.posicao(-23.55, -46.63);
		escolherCor(galeria, referencia, cor);
		menu(galeria, R.id.menu_comprar);
		ComprarActivity comprar = abrir(galeria, ComprarActivity.class);
		quantidade(comprar, tamanho, pares);
		menu(comprar, R.id.menu_confirmar);
		devolver(galeria, comprar);
		menu(galeria, R.id.menu_resumo);
		ResumoActivity resumo = abrir(galeria, ResumoActivity.class);
		menu(resumo, R.id.menu_tabelaPrecos);
		Programa.dialogoNoTopo().findViewById(R.id.edtTabelaPreco).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		escolher("Selecione uma tabela de preço", 0);
		escolher("Selecione um prazo de pagamento", 0);
		ok((AlertDialog) Programa.dialogoNoTopo());
		menu(resumo, R.id.menu_concluir);
		ConcluirPedidoActivity concluir = abrir(resumo, ConcluirPedidoActivity.class);
		((Spinner) concluir.findViewById(R.id.tipoFrete)).setSelection(1);
		menu(concluir, R.id.menu_concluir);
		devolver(resumo, concluir);
		devolver(galeria, resumo);
		// Each screen is handed back to the one that opened it, innermost first, before the host
		// shows the concluded dialog.
		devolver(programa.tela, galeria);
		Programa.esperarDialogo("Pedido concluído");
		Programa.dialogoNoTopo().dismiss();
		// Takes the highest order code as the one just concluded.
		return consulta("select max(codigo) from pedido");
	}

	/** From the icon grid, the order search: an emission range (or none), Pesquisar, the rows found. */
	private AlertDialog pesquisarPedido(String icone, String de, String ate) {
		// The same search dialog serves both "Alterar Pedidos" and "Copiar Pedidos"; the icon
		// chosen decides what OK does with the order.
		programa.tocarIcone(icone);
		Programa.esperarDialogo("Pesquisar Pedido");
		AlertDialog busca = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) busca.findViewById(R.id.edtEmissaoInicio).findViewById(com.evdenia.components.R.id.edtData)).setText(de);
		((EditText) busca.findViewById(R.id.edtEmissaoFim).findViewById(com.evdenia.components.R.id.edtData)).setText(ate);
		// An empty de and ate, as the jobs below pass, searches with no emission range.
		busca.findViewById(R.id.btPesquisa).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return busca;
	}

	private static ListView lista(AlertDialog dialogo) {
		return dialogo.findViewById(com.evdenia.components.R.id.lista);
	}

	/** Picks the only order found and presses OK. */
	private static void escolherPedido(AlertDialog busca) {
		ListView pedidos = lista(busca);
		// The search must have found exactly one order, since the order concluded in the test is
		// the only one.
		Programa.esperar("o pedido na lista", () -> pedidos.getChildCount() == 1);
		pedidos.getChildAt(0).performClick();
		// OK hands the picked order to the job behind the icon.
		ok(busca);
	}

	// ------------------------------------------------------------ the jobs

	@Test
	public void alterarPedidoGravaAMudancaEExcluirOApaga() throws Exception {
		entrar(0, "aurora.db");
		String codigo = pedidoConcluido("Sapataria", "AU100", "Vermelho", "35", 2);
		// Same dd/MM/yyyy form the date field takes, so the end of the range can be set to today.
		String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

		// a range before today finds nothing; one up to today finds the open order
		AlertDialog busca = pesquisarPedido("Alterar Pedidos", "01/01/2020", "31/12/2020");
		// The order was emitted today, so a range in 2020 finds no row.
		assertEquals(0, lista(busca).getAdapter().getCount());
		((EditText) busca.findViewById(R.id.edtEmissaoFim).findViewById(com.evdenia.components.R.id.edtData)).setText(hoje);
		busca.findViewById(R.id.btPesquisa).performClick();
		escolherPedido(busca);
		// the gallery opens on the order, and its summary at once
		GaleriaActivity galeria = abrir(programa.tela, GaleriaActivity.class);
		// Opening the order in the gallery opens its summary straight away, without the menu.
		ResumoActivity resumo = abrir(galeria, ResumoActivity.class);

		// the summary shows the saved item; 3 more pairs of 36 go into it
		ListView itens = resumo.findViewById(R.id.itens_resumo);
		Programa.esperar("a linha do item", () -> itens.getChildCount() == 1);
		assertEquals("Pares: 2", texto(resumo, R.id.lblPares));
		// The item's row button reopens Comprar on that item, so the 3 pairs of 36 are added to
		// the same item.
		itens.getChildAt(0).findViewById(R.id.btnLinha).performClick();
		ComprarActivity comprar = abrir(resumo, ComprarActivity.class);
		quantidade(comprar, "36", 3);
		menu(comprar, R.id.menu_confirmar);
		devolver(resumo, comprar);
		// 2 saved pairs plus 3 new ones make 5.
		assertEquals("Pares: 5", texto(resumo, R.id.lblPares));
		menu(resumo, R.id.menu_concluir);
		ConcluirPedidoActivity concluir = abrir(resumo, ConcluirPedidoActivity.class);
		menu(concluir, R.id.menu_concluir);
		devolver(resumo, concluir);
		devolver(galeria, resumo);
		devolver(programa.tela, galeria);
		Programa.esperarDialogo("Pedido concluído");
		// The dialog says "alterado" rather than "concluído", and the order keeps its code.
		assertEquals("Pedido " + codigo + " alterado.", mensagem());
		Programa.dialogoNoTopo().dismiss();

		// the catalogue, opened after the concluded order, takes the GPS fix
		programa.tocarIcone("Catálogo");
		GaleriaActivity catalogo = abrir(programa.tela, GaleriaActivity.class);
		Programa.posicao(-23.55, -46.63);
		menu(catalogo, R.id.menu_voltar);
		devolver(programa.tela, catalogo);
		// Still one order row with that code, 5 pairs, a total of 474.5 (5 × 94.9, the AU100 unit
		// price seen in PedidosTest) and sizes 35=2 and 36=3.
		assertEquals("1|5|474.5|35=2,36=3", consulta("select count(*) || '|' || p.quantidadetotal || '|' || round(p.valortotal, 2)"
				+ " || '|' || (select group_concat(g.numero || '=' || g.quantidade) from (select g.* from pedidoitemgrade g"
				+ " join pedidoitem i on i.codigo = g.pedidoitem where i.pedido = p.codigo and g.quantidade > 0 order by g.numero) g)"
				+ " from pedido p where p.codigo = " + codigo));

		// Excluir, shown only in the alteration, deletes the order with its items and sizes
		escolherPedido(pesquisarPedido("Alterar Pedidos", "", ""));
		galeria = abrir(programa.tela, GaleriaActivity.class);
		resumo = abrir(galeria, ResumoActivity.class);
		menu(resumo, R.id.menu_voltar);
		devolver(galeria, resumo);
		menu(galeria, R.id.menu_excluir);
		Programa.esperarDialogo("Excluir pedido");
		ok((AlertDialog) Programa.dialogoNoTopo());
		devolver(programa.tela, galeria);
		// With only one order in the file, deleting it leaves all three tables empty.
		assertEquals("0|0|0", consulta("select (select count(*) from pedido) || '|' || (select count(*) from pedidoitem)"
				+ " || '|' || (select count(*) from pedidoitemgrade)"));
	}

	@Test
	public void copiarPedidoParaDoisClientesEDesistirDoSeguinte() throws Exception {
		// Trilha: the orders carry preposto 31
		entrar(1, "trilha.db");
		// The source order: TR10 Azul, 4 pairs of 38.
		String origem = pedidoConcluido("Esporte", "TR10", "Azul", "38", 4);

		// Copiar Pedidos: the order, then the customers of the group "Lojas esportivas", both checked
		escolherPedido(pesquisarPedido("Copiar Pedidos", "", ""));
		Programa.esperarDialogo("Pesquisar cliente");
		AlertDialog clientes = (AlertDialog) Programa.dialogoNoTopo();
		clientes.findViewById(R.id.edtGrupo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Programa.esperarDialogo("Pesquisar grupo");
		AlertDialog grupos = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) grupos.findViewById(R.id.nomePesquisa)).setText("Lojas");
		grupos.findViewById(R.id.btPesquisa).performClick();
		// Index 0 of the groups found for "Lojas".
		escolher("Pesquisar grupo", 0);
		clientes.findViewById(R.id.btPesquisa).performClick();
		ListView marcados = lista(clientes);
		// The group has two customers; clicking both rows checks them before OK copies the order.
		Programa.esperar("os clientes do grupo", () -> marcados.getChildCount() == 2);
		marcados.getChildAt(0).performClick();
		marcados.getChildAt(1).performClick();
		ok(clientes);

		// one new open order a customer, with the source's preposto, table, term, total and items
		assertEquals("201|A|31|21|21|4|799.6|TR10:38=4;202|A|31|21|21|4|799.6|TR10:38=4", consulta("select group_concat(x, ';') from (select"
				+ " c.codigofabrica || '|' || p.situacao || '|' || p.preposto || '|' || p.tabelapreco || '|' || p.prazopagamento"
				+ " || '|' || p.quantidadetotal || '|' || round(p.valortotal, 2) || '|' || (select group_concat(i.referencia || ':' || g.numero || '=' || g.quantidade)"
				+ " from pedidoitem i join pedidoitemgrade g on g.pedidoitem = i.codigo where i.pedido = p.codigo and g.quantidade > 0) as x"
				+ " from pedido p join cliente c on c.codigo = p.cliente where p.codigo > " + origem + " order by c.codigofabrica)"));
		// The source order is left as it was, with its one item.
		assertEquals("1", consulta("select count(*) from pedidoitem where pedido = " + origem));

		// the next order starts empty
		GaleriaActivity galeria = programa.pedidoPara("Montanha");
		menu(galeria, R.id.menu_resumo);
		assertEquals("Não existem itens nesse pedido.", mensagem());
		Programa.dialogoNoTopo().dismiss();

		// Desistir: OK waits for the GPS, then records the withdrawal visit and leaves the gallery
		menu(galeria, R.id.menu_desistir);
		Programa.esperarDialogo("Informe o motivo da desistência");
		AlertDialog desistir = (AlertDialog) Programa.dialogoNoTopo();
		Button confirmar = desistir.getButton(AlertDialog.BUTTON_POSITIVE);
		// OK stays disabled until a GPS fix arrives, and posicao enables it.
		assertFalse(confirmar.isEnabled());
		Programa.posicao(-29.17, -51.18);
		assertTrue(confirmar.isEnabled());
		((Spinner) desistir.findViewById(R.id.tipo)).setSelection(2);
		((EditText) desistir.findViewById(R.id.edtMotivoDesistencia)).setText("Estoque cheio até março");
		confirmar.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		devolver(programa.tela, galeria);
		// The visit is recorded for customer 203 with the typed reason, the preposto code 31 as
		// representative, the fix's latitude and situação A.
		assertEquals("203|3|Estoque cheio até março|31|-29.17|A", consulta("select c.codigofabrica || '|' || v.tipo || '|' || v.motivo"
				+ " || '|' || v.representante || '|' || v.latitude || '|' || v.situacao from visita v join cliente c on c.codigo = v.cliente"));
		// The source and its two copies; the withdrawn order saved none.
		assertEquals("3", consulta("select count(*) from pedido"));
	}

	@Test
	public void catalogoMostraDetalhesEZoom() throws Exception {
		entrar(0, "aurora.db");
		programa.tocarIcone("Catálogo");
		GaleriaActivity galeria = abrir(programa.tela, GaleriaActivity.class);
		Menu acoes = shadowOf(galeria).getOptionsMenu();
		// Opened from Catálogo the gallery is for browsing, so no buying, summary, withdrawal or
		// deletion action is visible; only Voltar is.
		assertFalse(acoes.findItem(R.id.menu_comprar).isVisible() || acoes.findItem(R.id.menu_resumo).isVisible()
				|| acoes.findItem(R.id.menu_desistir).isVisible() || acoes.findItem(R.id.menu_excluir).isVisible());
		assertTrue(acoes.findItem(R.id.menu_voltar).isVisible());

		// AU100 Vermelho has one detail: its image and description, which Zoom enlarges
		escolherCor(galeria, "AU100", "Vermelho");
		menu(galeria, R.id.menu_detalhes);
		DetalhesActivity detalhes = abrir(galeria, DetalhesActivity.class);
		assertEquals("Fivela dourada", texto(detalhes, R.id.lblDescricao));
		ImageView imagem = detalhes.findViewById(R.id.viewDetalhes);
		assertNotNull(imagem.getDrawable());
		menu(detalhes, R.id.menu_zoom);
		ZoomActivity zoom = abrir(detalhes, ZoomActivity.class);
		// assertSame: Zoom shows the very Drawable instance of the details screen, not another
		// load of the image.
		assertSame(imagem.getDrawable(), ((ImageView) zoom.findViewById(R.id.imgZoom)).getDrawable());
		menu(zoom, R.id.menu_voltar);
		devolver(detalhes, zoom);
		menu(detalhes, R.id.menu_voltar);
		devolver(galeria, detalhes);

		// Azul has none
		escolherCor(galeria, "AU100", "Azul");
		menu(galeria, R.id.menu_detalhes);
		assertEquals("Esta padronização não possui detalhes cadastrados.", mensagem());
		Programa.dialogoNoTopo().dismiss();

		// a double tap on the big image opens it in Zoom
		ImageView ampliada = galeria.findViewById(R.id.imgAmpliada);
		// Two down/up pairs 100 ms apart, each lasting 20 ms, fall within Android's double-tap
		// timeout, so they count as one double tap.
		long t = SystemClock.uptimeMillis();
		for (long quando : new long[] { t, t + 100 }) {
			ampliada.dispatchTouchEvent(MotionEvent.obtain(quando, quando, MotionEvent.ACTION_DOWN, 10, 10, 0));
			ampliada.dispatchTouchEvent(MotionEvent.obtain(quando, quando + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		// The zoom screen is started by a task posted by the gesture, so the looper must be idled
		// before abrir finds it.
		shadowOf(Looper.getMainLooper()).idle();
		zoom = abrir(galeria, ZoomActivity.class);
		assertSame(ampliada.getDrawable(), ((ImageView) zoom.findViewById(R.id.imgZoom)).getDrawable());
		menu(zoom, R.id.menu_voltar);
		devolver(galeria, zoom);

		menu(galeria, R.id.menu_voltar);
		devolver(programa.tela, galeria);
	}
}
