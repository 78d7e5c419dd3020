/*
 * Runs the Atualizações > Sincronizar flow from start to end through the Programa harness. Each
 * test logs in and imports, then saves items through the app's controllers. It starts a sync and
 * waits until the expected messages show in the start screen's result list. It then checks the
 * rows in aurora.db, read-only. The helpers share the programa field, which holds the visible
 * activity (tela) and the server side (servidor).
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.PadronizacaoController;
import com.evdenia.controller.PedidoController;
import com.evdenia.controller.PrazoPagamentoController;
import com.evdenia.controller.ReferenciaController;
import com.evdenia.controller.TabelaPrecoController;
import com.evdenia.controller.VisitaController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteContato;
import com.evdenia.model.identidade.ClienteEndereco;
import com.evdenia.model.identidade.Departamento;
import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Pais;
import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.PedidoItem;
import com.evdenia.model.identidade.ResultadoSincronia;
import com.evdenia.model.identidade.Visita;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Atualizações > Sincronizar: the open orders, new customers and open visits are queued, the monitors
 * send them under protocols, and the factory's verdicts come back into the database and the start
 * screen's list. Orders, customers and visits are made through the app's controllers from the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SincronizarTest {

	/**
	 * Built fresh for each test in entrar and closed in fechar, so no test sees another's
	 * database, server changes or dialogs.
	 */
	private Programa programa;

	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		programa.entrarEAtualizar(0);
		// Login and import leave a dialog on top; closing it lets sincronizar and editar find
		// their own dialog with dialogoNoTopo.
		Programa.dialogoNoTopo().dismiss();
	}

	@After
	public void fechar() throws Exception {
		// As an @After method this runs after every test, including a failed one.
		programa.encerrar();
	}

	@Test
	public void pedidoClienteEVisitaSaoConfirmadosPelaFabrica() throws Exception {
		// All three items are saved before the one sync, so a single Sincronizar queues the order,
		// the customer and the visit together.
		int pedido = novoPedido("AU100", "01");
		int cliente = novoCliente("Calçados Estrela Ltda", "73120548000149");
		int visita = novaVisita();

		sincronizar();
		// The answers come back asynchronously, so this waits until all three confirmation texts
		// are in the list before reading the database.
		Programa.esperar("as confirmações", () -> notas().contains("O número do pedido é")
				&& notas().contains("O código do cliente na fábrica é") && notas().contains("O código da visita na fábrica é"));

		String codigo;
		try (SQLiteDatabase db = banco()) {
			String numero = texto(db, "select numero from pedido where codigo = " + pedido);
			// The number comes from the row and the trailing "\n" from notas() ends the match, so
			// a number 5 does not also accept a message ending in 51.
			assertTrue(notas(), notas().contains("O pedido " + pedido + " foi recebido. O número do pedido é " + numero + "\n"));
			assertEquals("R", texto(db, "select situacao from pedido where codigo = " + pedido));
			codigo = texto(db, "select codigofabrica from cliente where codigo = " + cliente);
			assertTrue(notas(), notas().contains("O cliente " + cliente + " foi recebido. O código do cliente na fábrica é " + codigo + "\n"));
			assertEquals("R", texto(db, "select situacao from cliente where codigo = " + cliente));
			// The concatenation checks both columns at once: situacao R and factory code 1.
			assertEquals("R|1", texto(db, "select situacao || '|' || codigofabrica from visita where codigo = " + visita));
		}
		// soundPool is private in InicialActivity, so reflection reads it; Robolectric's shadow
		// records which resources were played.
		Field som = InicialActivity.class.getDeclaredField("soundPool");
		som.setAccessible(true);
		assertTrue(shadowOf((SoundPool) som.get(programa.tela)).wasResourcePlayed(R.raw.notify));

		// the factory now lists the new customer: the next import finds it under its code, unblocked
		programa.atualizacoes("Atualizar");
		// Waits for the import's completion message before reading the customer table.
		Programa.esperar("a nova importação", () -> notas().contains("Atualização concluída em "));
		try (SQLiteDatabase db = banco()) {
			// group_concat over every row with that factory code must give exactly one entry, for
			// example "7|0" for local code 7. This shows the import neither added a second copy
			// nor left the customer blocked.
			assertEquals(cliente + "|0", texto(db, "select group_concat(codigo || '|' || bloqueado) from cliente where codigofabrica = " + codigo));
		}
	}

	@Test
	public void recusasVoltamAoAbertoEEditarReabreOPedidoEOCliente() throws Exception {
		int pedido = novoPedido("AU300", "01");
		int restrito = novoCliente("Sapataria Restrita Ltda", "82401639000143");
		// the factory already has this CNPJ, under another representative: code 120
		int conhecido = novoCliente("Pé Leve Filial", "45678901000175");
		// The product is blocked on factory 1 after the order was saved locally, so only the
		// factory's answer can refuse it.
		programa.servidor.alterarProduto(1, "AU300", "BLOQUEIO_PR", true);

		sincronizar();
		Programa.esperar("as respostas", () -> notas().contains("Produto AU300 bloqueado na fábrica.")
				&& notas().contains("tem restrição de crédito") && notas().contains("já está cadastrado na fábrica: cliente 104."));

		try (SQLiteDatabase db = banco()) {
			// Concatenating ifnull(numero, '') makes the result exactly "A" only when the order is
			// open again and holds no number.
			assertEquals("A", texto(db, "select situacao || ifnull(numero, '') from pedido where codigo = " + pedido));
			assertEquals("A|0", texto(db, "select situacao || '|' || codigofabrica from cliente where codigo = " + restrito));
			// The known CNPJ is accepted under the factory's existing code 104 and representative
			// 11.
			assertEquals("R|104|11", texto(db, "select situacao || '|' || codigofabrica || '|' || representante from cliente where codigo = " + conhecido));
		}

		// Tapping the refusal and Editar must open GaleriaActivity in alteration mode, with
		// Application.pedido set to the refused order.
		Intent galeria = editar("Produto AU300 bloqueado na fábrica.");
		assertEquals(GaleriaActivity.class.getName(), galeria.getComponent().getClassName());
		assertTrue(galeria.getBooleanExtra("alteracao", false));
		assertEquals(pedido, Application.pedido.getCodigo());

		// The customer's refusal opens ClienteActivity in alteration mode, with
		// Application.cliente set to the refused customer.
		Intent cadastro = editar("O CPF/CNPJ 82401639000143 tem restrição de crédito na fábrica.");
		assertEquals(ClienteActivity.class.getName(), cadastro.getComponent().getClassName());
		assertTrue(cadastro.getBooleanExtra("alteracao", false));
		assertEquals(restrito, Application.cliente.getCodigo());
	}

	@Test
	public void representanteBloqueadoNaoRecebeProtocolo() throws Exception {
		int pedido = novoPedido("AU100", "02");
		novoCliente("Calçados Estrela Ltda", "73120548000149");
		novaVisita();
		// The block is set after the items are saved and before the sync, so all three uploads
		// meet it.
		programa.servidor.envios.bloquear(1, 10);

		sincronizar();
		Programa.esperar("os avisos", () -> notas().contains("Erro ao enviar o pedido. O representante está bloqueado pela empresa.")
				&& notas().contains("Erro ao enviar o cliente. O representante está bloqueado pela empresa.")
				&& notas().contains("Erro ao enviar a visita. O representante está bloqueado pela empresa."));
		try (SQLiteDatabase db = banco()) {
			assertEquals("P", texto(db, "select situacao from pedido where codigo = " + pedido));
			// The order keeps situacao P and the protocolo table stays empty: a refused upload
			// gets no protocol.
			assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from protocolo", null));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Atualizações > Sincronizar, and its answer: the items are in the queue. */
	private void sincronizar() {
		// The sync is started only once Application.versaoAppServer has been set.
		Programa.esperar("a versão do servidor", () -> Application.versaoAppServer != null);
		programa.atualizacoes("Sincronizar");
		Programa.esperar("a fila", () -> Programa.dialogoAberto("Sincronizar"));
		assertEquals("Os pedidos e clientes foram adicionados na fila para envio.",
				String.valueOf(shadowOf((AlertDialog) Programa.dialogoNoTopo()).getMessage()));
		// The queue dialog is closed after its message is checked, so a later dialogoNoTopo sees
		// only newer dialogs.
		Programa.dialogoNoTopo().dismiss();
	}

	/** The start screen's list of results, one message a line. */
	private String notas() {
		StringBuilder texto = new StringBuilder();
		ListAdapter lista = ((ListView) programa.tela.findViewById(R.id.listSinc)).getAdapter();
		// The adapter can be null before any result exists; the check in the loop condition then
		// makes this return "".
		for (int i = 0; lista != null && i < lista.getCount(); i++)
			texto.append(((ResultadoSincronia) lista.getItem(i)).getMessage()).append('\n');
		return texto.toString();
	}

	/** Taps the result with that message, then "Editar" in its dialog; returns the screen it opens. */
	private Intent editar(String mensagem) {
		ListView lista = programa.tela.findViewById(R.id.listSinc);
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (mensagem.equals(((ResultadoSincronia) lista.getAdapter().getItem(i)).getMessage())) {
				// Building the row's view and clicking it stands for the user's tap, which opens
				// the result's dialog.
				lista.getAdapter().getView(i, null, lista).performClick();
				AlertDialog atencao = (AlertDialog) Programa.dialogoNoTopo();
				assertEquals(mensagem, String.valueOf(shadowOf(atencao).getMessage()));
				// The positive button is Editar; idling the main looper runs the work it posts, so
				// the started activity is recorded.
				atencao.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(programa.tela).getNextStartedActivity();
			}
		// Reached only when no row matches; the error lists the messages that were there.
		throw new AssertionError("Sem o resultado " + mensagem + " em\n" + notas());
	}

	/** An order of customer 101 with one item of that product and variant, as the order screens save it. */
	private static int novoPedido(String referencia, String padroniz) {
		Pedido pedido = new Pedido();
		// The order's customer is looked up by CNPJ 12345678000195.
		pedido.setCliente(new ClienteController().buscarCnpj("12345678000195"));
		pedido.setCodRepresentante(Application.representante.getCodigo());
		pedido.setComissFat(Application.representante.getComissFat());
		pedido.setComissRec(Application.representante.getComissRec());
		pedido.setEmissao(new Date());
		// Delivery is 15 days ahead, at 86 400 000 ms a day.
		pedido.setPrevisaoEntrega(new Date(System.currentTimeMillis() + 15 * 86400000L));
		pedido.setTipo("01");
		pedido.setTipoFrete("1");
		pedido.setTabelaPreco(new TabelaPrecoController().buscarId(1));
		pedido.setPrazoPagamento(new PrazoPagamentoController().buscarId(1L));

		PedidoItem item = new PedidoItem();
		Grade grade = new Grade();
		// Sizes 38 and 39 give 2 + 4 = 6 pairs, the same count as setPares(6) and
		// setQuantidadeTotal(6) below.
		grade.add("38", 2);
		grade.add("39", 4);
		item.setGrade(grade);
		item.setReferencia(new ReferenciaController().buscarReferencia(referencia, false));
		item.setPadronizacao(new PadronizacaoController().buscarPadronizacao(referencia, padroniz));
		item.setDataEntrega(pedido.getPrevisaoEntrega());
		item.setMarca("01");
		item.setTpComis("P");
		item.setUnitarioBruto(89.9);
		item.setPares(6);
		pedido.getItens().add(item);
		pedido.setQuantidadeTotal(6);
		// The order total is the item's own total, since the order has only this one item.
		pedido.setValorTotal(item.getTotal());
		// salvar returns the new row's code; a code that is not positive fails the test here.
		long codigo = new PedidoController().salvar(pedido);
		assertTrue("pedido " + codigo, codigo > 0);
		return (int) codigo;
	}

	/** A new customer as the customer screen saves it: blocked until the factory takes it. */
	private static int novoCliente(String nome, String cnpj) {
		Cliente cliente = new Cliente();
		cliente.setNome(nome);
		cliente.setFantasia(nome);
		cliente.setCnpj(cnpj);
		cliente.setIe("ISENTO");
		cliente.setFone("1133334444");
		cliente.setEmail("compras@cliente.com.br");
		cliente.setTipo("01");
		cliente.setTipoFrete("");
		cliente.setRegiao("01");
		cliente.setBloqueado(true);
		cliente.setRepresentante(Application.representante.getCodigo());
		cliente.setPreposto(Application.preposto);
		ClienteEndereco principal = new ClienteEndereco();
		principal.setTipo("00");
		principal.setRua("Rua das Flores");
		principal.setNumero("100");
		principal.setComplemento("");
		principal.setBairro("Centro");
		principal.setCidade("Campinas");
		principal.setUf("SP");
		principal.setCep("13010111");
		principal.setPais(new Pais());
		ArrayList<ClienteEndereco> enderecos = new ArrayList<>();
		enderecos.add(principal);
		cliente.setEnderecos(enderecos);
		ClienteContato contato = new ClienteContato();
		contato.setContato("João Prado");
		contato.setEmail("joao@cliente.com.br");
		contato.setFone("1133334445");
		Departamento compras = new Departamento();
		compras.setCodigo("01");
		contato.setDepartamento(compras);
		cliente.getContatos().add(contato);
		long codigo = new ClienteController().salvar(cliente);
		assertTrue("cliente " + codigo, codigo > 0);
		return (int) codigo;
	}

	/** A visit to customer 101, as the visit screen saves it. */
	private static int novaVisita() {
		Visita visita = new Visita();
		visita.setCliente(new ClienteController().buscarCnpj("12345678000195"));
		visita.setData(new Date());
		visita.setTipo(1);
		visita.setMotivo("Apresentação da coleção");
		visita.setRepresentante(Application.representante.getCodigo());
		// The visit's code is not taken from salvar; the highest code in the table is read as the
		// new visit's code.
		new VisitaController().salvar(visita);
		try (SQLiteDatabase db = banco()) {
			return (int) DatabaseUtils.longForQuery(db, "select max(codigo) from visita", null);
		}
	}

	/**
	 * Opened read-only, so the checks cannot change the app's data; callers close it with
	 * try-with-resources.
	 */
	private static SQLiteDatabase banco() {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("aurora.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private static String texto(SQLiteDatabase db, String sql) {
		// Gives the first column of the first row of the result.
		return DatabaseUtils.stringForQuery(db, sql, null);
	}
}
