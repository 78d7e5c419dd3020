/*
 * Drives the customer screens end to end through Programa. A test taps an icon on the start screen
 * and answers the CPF/CNPJ prompt or the customer search. The ClienteActivity that was started for
 * a result is then built by hand with a Robolectric controller. Edits go through the same views
 * and picker dialogs a user touches. Confirmar, Voltar or Excluir finishes the screen, and voltar
 * hands its result back to the start screen. Outcomes are read from the database file, from
 * Application.cliente, or from the alert shown last. Every step is followed by idle or an esperar
 * wait, because clicks post their work to the main looper.
 */
package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.modelo.components.ButtonEdit;
import br.modelo.components.ImageItemView;

import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.ClienteEndereco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Clientes and Alterar Clientes: a new customer, its addresses and contacts, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class ClientesTest {

	/**
	 * Holds the logged-in start screen and the test server, and is closed in fechar.
	 */
	private Programa programa;
	/** The intent the start screen started the customer screen with. */
	private Intent aberta;

	@Before
	public void entrar() throws Exception {
		programa = new Programa();
		// Each test starts after a login and an import for factory row 0, so the cities,
		// departments and pickers have data.
		programa.entrarEAtualizar(0);
	}

	@After
	public void fechar() throws Exception {
		programa.encerrar();
	}

	// ------------------------------------------------------------ the jobs

	@Test
	public void novoClienteComEnderecosEContatos() {
		// novoCliente already fills what Confirmar requires, so this test only adds the optional
		// data.
		ActivityController<ClienteActivity> c = novoCliente("60606187000101", "CALCADOS PASSO FIRME LTDA");
		ClienteActivity tela = c.get();
		View dados = tela.dadosLayout;
		campo(dados, R.id.edtFantasia).setText("PASSO FIRME");
		((Spinner) dados.findViewById(R.id.spnRegime)).setSelection(3);
		// The date is typed as digits only, day then month then year; the database check below
		// shows it stored year first with dashes.
		campo(tela.findViewById(R.id.edtDataEmissao), R.id.edtData).setText("05081998");
		// Each picker opens from a click on its field. escolher then answers it with a search text
		// and the caption of the row to pick.
		dados.findViewById(R.id.edtGrupo).performClick();
		escolher("Pesquisar grupo", "Lojas", "Lojas de rua");
		dados.findViewById(R.id.edtRegiao).performClick();
		escolher("Pesquisar região", "Sud", "Sudeste");
		dados.findViewById(R.id.edtNomePreposto).performClick();
		escolher("Pesquisar preposto", "Davi", "Davi Prado");

		// a billing address of its own; the others follow the main one
		View cobranca = endereco(tela, 2);
		assertEquals("Avenida Paulista", campo(cobranca, R.id.edtEndereco).getText().toString());
		campo(cobranca, R.id.edtEndereco).setText("Rua Barão de Jaguara");
		campo(cobranca, R.id.edtNumero).setText("55");
		cobranca.findViewById(R.id.edtCidade).performClick();
		escolher("Pesquisar cidade", "Camp", "Campinas - SP");
		// Leaves the billing tab before the main complement is set. The stored billing row below
		// has an empty complement, so once changed, that address keeps its own values.
		endereco(tela, 0);
		campo(endereco(tela, 0), R.id.edtComplemento).setText("Loja 3");
		// The delivery tab was never edited, so it still follows the main address.
		assertEquals("Loja 3", campo(endereco(tela, 3), R.id.edtComplemento).getText().toString());

		// true ticks NF-e, which is stored as enviarnf 1.
		adicionarContato(tela, "Compras", "Lia Prado", "lia@passofirme.com.br", true);
		campo(tela.obsLayout, R.id.edtObsRepresCliente).setText("Visitar às sextas");

		// Confirmar finishes the screen, and voltar hands its result to the start screen, which
		// then shows the Cliente cadastrado alert.
		confirmarEVoltar(c);
		Programa.esperarDialogo("Cliente cadastrado");
		assertEquals("Cliente CALCADOS PASSO FIRME LTDA cadastrado.", aviso());

		try (SQLiteDatabase db = banco()) {
			// One row is flattened with | in the select's column order, so a single comparison
			// covers every stored field.
			assertEquals("PASSO FIRME|SI|1998-08-05|1133334444|02|01|01|15|10|1|A|Visitar às sextas",
					texto(db, "select fantasia||'|'||regimetributario||'|'||datafundacao||'|'||fone||'|'||tipo||'|'||grupo||'|'||regiao||'|'"
							+ "||preposto||'|'||representante||'|'||bloqueado||'|'||situacao||'|'||obsrepres from cliente where cnpj = '60606187000101'"));
			// the main address and the billing one; the copies of the main one are not stored
			assertEquals("00:Avenida Paulista,1000,Loja 3,Bela Vista,São Paulo,SP,01310100,1058;"
					+ "01:Rua Barão de Jaguara,55,,Bela Vista,Campinas,SP,01310100,1058",
					enderecos(db, "60606187000101"));
			// Department code, name, e-mail and NF-e flag of the only contact.
			assertEquals("01|Lia Prado|lia@passofirme.com.br|1", contatos(db, "60606187000101"));
		}
	}

	@Test
	public void alterarClienteEExcluir() {
		// A CPF this time, with a contact that has NF-e off.
		ActivityController<ClienteActivity> c = novoCliente("52998224725", "JOANA MOREIRA");
		adicionarContato(c.get(), "Financeiro", "Joana", "joana@exemplo.com.br", false);
		confirmarEVoltar(c);
		Programa.esperarDialogo("Cliente cadastrado");
		fecharAviso();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			// Writes a fixed registration date straight into the file, so the check after saving
			// can tell a kept date from one rewritten on save.
			db.execSQL("update cliente set datacadastro = '2026-01-05' where cnpj = '52998224725'");
		}

		// Alterar Clientes lists the customers made here only
		programa.tocarIcone("Alterar Clientes");
		// Searching for an imported customer's name finds nothing here, while the customer just
		// created is found.
		assertEquals(0, pesquisarCliente("Sapataria"));
		assertEquals(1, pesquisarCliente("JOANA"));
		escolherCliente();
		// Alterar Clientes also starts ClienteActivity for a result, so the same helper picks it
		// up and keeps its intent for voltar.
		c = abrirTelaCliente();
		ClienteActivity tela = c.get();
		// The alteracao extra marks an edit of an existing customer rather than a new one.
		assertTrue(aberta.getBooleanExtra("alteracao", false));
		assertEquals("JOANA MOREIRA", campo(tela.dadosLayout, R.id.edtNomeClienteDados).getText().toString());
		// The type chosen at creation comes back as the spinner's selection.
		assertEquals("Atacado", ((Spinner) tela.dadosLayout.findViewById(R.id.spnTipo)).getSelectedItem());
		assertEquals("Brasil", ((TextView) endereco(tela, 3).findViewById(R.id.edtPais)).getText().toString());
		// The saved contact is loaded into the contacts list.
		assertEquals(1, tela.listaContatos.getAdapter().getCount());

		// a delivery address of its own, then a new main number that it no longer follows
		View entrega = endereco(tela, 3);
		// Editing the delivery number gives that tab its own address. The main number changed
		// afterwards is therefore not copied into it, as the stored rows below show.
		campo(entrega, R.id.edtNumero).setText("2000");
		campo(endereco(tela, 0), R.id.edtNumero).setText("1001");
		confirmarEVoltar(c);
		try (SQLiteDatabase db = banco()) {
			assertEquals("00:Avenida Paulista,1001,,Bela Vista,São Paulo,SP,01310100,1058;"
					+ "02:Avenida Paulista,2000,,Bela Vista,São Paulo,SP,01310100,1058", enderecos(db, "52998224725"));
			// The department picked here is stored as code 02, and NF-e off as 0.
			assertEquals("02|Joana|joana@exemplo.com.br|0", contatos(db, "52998224725"));
			// the change keeps the date it was registered on
			assertEquals("2026-01-05", texto(db, "select datacadastro from cliente where cnpj = '52998224725'"));
		}

		// reopened, the delivery address is the one stored; Excluir keeps a customer with orders
		programa.tocarIcone("Alterar Clientes");
		// Searching by the same name and taking the first row reopens the same customer.
		pesquisarCliente("JOANA");
		escolherCliente();
		c = abrirTelaCliente();
		// The delivery number saved earlier is shown, not a copy of the main number.
		assertEquals("2000", campo(endereco(c.get(), 3), R.id.edtNumero).getText().toString());
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			// A raw order row for this customer makes Excluir refuse. The row is deleted again
			// before the second attempt.
			db.execSQL("insert into pedido (numero, situacao, cliente) select 'T1', 'A', codigo from cliente where cnpj = '52998224725'");
			excluir(c);
			assertEquals("Este cliente possui pedidos cadastrados. Exclua os pedidos antes de excluir o cliente.", aviso());
			fecharAviso();
			// The screen stays open after the refusal.
			assertFalse(c.get().isFinishing());
			db.execSQL("delete from pedido where numero = 'T1'");
		}
		// without orders, Excluir deletes it all
		excluir(c);
		// A successful delete finishes the screen with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
		voltar(c);
		try (SQLiteDatabase db = banco()) {
			assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from cliente where cnpj = '52998224725'", null));
			// No address or contact row is left pointing at a customer that no longer exists.
			assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from clienteendereco where cliente not in (select codigo from cliente)", null));
			assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from clientecontato where cliente not in (select codigo from cliente)", null));
		}
	}

	// ------------------------------------------------------------ the rules

	@Test
	public void depoisDeUmaFabricaDePrepostoONovoClienteNaoTemPreposto() {
		// Trilha Esportes, where the user is preposto 31, then back to Calçados Aurora, where she is the representative
		for (int linha : new int[] { 1, 0 }) {
			// Clicking the logo reopens the factory choice; row 1 is picked first, then row 0.
			programa.tela.findViewById(R.id.imgLogo).performClick();
			programa.escolherFabrica(linha);
		}
		ActivityController<ClienteActivity> c = novoCliente("60606187000101", "LOJA SEM PREPOSTO");
		// The preposto field starts empty, even though the previous factory had given the user a
		// preposto code.
		assertEquals("", ((TextView) c.get().dadosLayout.findViewById(R.id.edtNomePreposto)).getText().toString());
		confirmarEVoltar(c);
		try (SQLiteDatabase db = banco()) {
			// preposto is stored as 0 and the representative code as 10.
			assertEquals("0|10", texto(db, "select preposto||'|'||representante from cliente where cnpj = '60606187000101'"));
		}
	}

	@Test
	public void cpfCnpjPrecisaDeDigitosValidosESerNovo() {
		// The text expected for every malformed entry; an empty entry gets its own text.
		String invalido = "O valor informado não é um CPF/CNPJ válido.";
		// A CNPJ and a CPF with a wrong check digit, a CNPJ one digit short, and an empty entry.
		for (String cnpj : new String[] { "60606187000102", "52998224724", "6060618700010", "" }) {
			informarCnpj(cnpj);
			// The CNPJ is used as the assertion message, so a failure names the input that caused
			// it.
			assertEquals(cnpj, cnpj.isEmpty() ? "Informe um valor para o CPF/CNPJ." : invalido, aviso());
			fecharAviso();
			assertTrue("o pedido do CPF/CNPJ segue aberto", Programa.dialogoAberto("Informe o CPF/CNPJ do cliente"));
			// The prompt is dismissed by hand, so the next turn of the loop opens a fresh one.
			Programa.dialogoNoTopo().dismiss();
		}
		// a customer imported from the factory
		informarCnpj("12345678000195");
		// An existing CPF/CNPJ is refused with the stored customer's name, and no screen is
		// started.
		assertEquals("Já exite um cliente cadastrado com este CPF/CNPJ. \nCliente: Sapataria Bom Passo Ltda", aviso());
		assertNull(shadowOf(programa.tela).getNextStartedActivityForResult());
		fecharAviso();
		// Closes the prompt that stayed open behind the alert.
		Programa.dialogoNoTopo().dismiss();

		// a valid CPF and a valid CNPJ open the customer screen
		for (String cnpj : new String[] { "52998224725", "60606187000101" }) {
			informarCnpj(cnpj);
			ActivityController<ClienteActivity> c = abrirTelaCliente();
			// The screen starts with the CPF/CNPJ given at the prompt.
			assertEquals(cnpj, ((TextView) c.get().dadosLayout.findViewById(R.id.edtCNPJ)).getText().toString());
			// Voltar on the menu finishes the screen, so voltar can pass its result back.
			shadowOf(c.get()).clickMenuItem(R.id.menu_voltar);
			voltar(c);
		}
	}

	@Test
	public void cepPesquisadoPreencheSoAAbaAtual() {
		informarCnpj("60606187000101");
		ActivityController<ClienteActivity> c = abrirTelaCliente();
		ClienteActivity tela = c.get();

		// an unknown CEP: the error, and the address stays blank
		pesquisarCep(endereco(tela, 0), "99999999");
		// An unknown CEP brings this alert and leaves the street empty.
		assertEquals("Ocorreu um erro ao tentar pesquisar o CEP informado.", aviso());
		fecharAviso();
		assertEquals("", campo(endereco(tela, 0), R.id.edtEndereco).getText().toString());

		// found on the main tab: it and the copies fill in
		pesquisarCep(endereco(tela, 0), "01310100");
		// All four tabs get the main tab's lookup result, since none of them has been edited on
		// its own yet.
		for (int aba = 0; aba < 4; aba++) {
			View e = endereco(tela, aba);
			assertEquals("Avenida Paulista|Bela Vista|São Paulo|SP", campo(e, R.id.edtEndereco).getText() + "|" + campo(e, R.id.edtBairro).getText()
					+ "|" + ((TextView) e.findViewById(R.id.edtCidade)).getText() + "|" + ((TextView) e.findViewById(R.id.edtUf)).getText());
		}
		// found on the billing tab: that address only, with its own state
		pesquisarCep(endereco(tela, 2), "90010150");
		// A lookup on the billing tab fills only that address in the model, with its own city,
		// state and CEP.
		assertEquals("Rua dos Andradas|Centro Histórico|Porto Alegre|RS|90010150", modelo(2));
		// The billing address is flagged as changed by its own lookup.
		assertTrue(Application.cliente.getEnderecos().get(2).getAlterado());
		// The main and delivery addresses keep the first lookup.
		assertEquals("Avenida Paulista|Bela Vista|São Paulo|SP|01310100", modelo(0));
		assertEquals("Avenida Paulista|Bela Vista|São Paulo|SP|01310100", modelo(3));
		shadowOf(tela).clickMenuItem(R.id.menu_voltar);
		voltar(c);
	}

	@Test
	public void contatoPedeDepartamentoNomeEEmailParaNFe() {
		informarCnpj("60606187000101");
		ActivityController<ClienteActivity> c = abrirTelaCliente();
		ClienteActivity tela = c.get();
		// Tab 2 of the outer host is Contatos.
		tela.tabHost.setCurrentTab(2);
		tela.contatosLayout.findViewById(R.id.btnAdicionar).performClick();
		idle();
		AlertDialog dialogo = (AlertDialog) Programa.dialogoNoTopo();
		// The button is kept so that OK can be clicked again on the same dialog after each refused
		// attempt.
		View ok = dialogo.getButton(AlertDialog.BUTTON_POSITIVE);
		((EditText) dialogo.findViewById(R.id.edtContato)).setText("Caio");
		ok.performClick();
		// The department is checked before the name: with a name but no department, the department
		// is asked for.
		assertEquals("Informe o departamento do contato.", aviso());
		fecharAviso();
		dialogo.findViewById(R.id.edtDepartamento).performClick();
		escolher("Pesquisar departamento", "Fis", "Fiscal");
		((EditText) dialogo.findViewById(R.id.edtContato)).setText("");
		ok.performClick();
		// With the department set and the name cleared, the name is asked for.
		assertEquals("Informe o nome do contato.", aviso());
		fecharAviso();
		((EditText) dialogo.findViewById(R.id.edtContato)).setText("Caio");
		((CheckBox) dialogo.findViewById(R.id.chkEnviarNfe)).setChecked(true);
		ok.performClick();
		// With NF-e ticked and no e-mail, the e-mail is asked for.
		assertEquals("Informe o e-mail do contato.", aviso());
		fecharAviso();
		// Each refusal leaves the dialog open and adds nothing to contatos.
		assertTrue(dialogo.isShowing());
		assertEquals(0, tela.contatos.size());
		((EditText) dialogo.findViewById(R.id.edtEmail)).setText("caio@exemplo.com.br");
		ok.performClick();
		idle();
		// Once accepted, the dialog closes and the contact joins tela.contatos.
		assertFalse(dialogo.isShowing());
		// An empty e-mail is accepted while NF-e is off.
		adicionarContato(tela, "Compras", "Rita", "", false);
		assertEquals(2, tela.listaContatos.getAdapter().getCount());

		// Alterar changes the chosen row; Cancelar leaves it as it was, and NF-e asks for the e-mail here too
		ListView lista = tela.listaContatos;
		// Rows exist only after the list has laid them out, so this waits for both of them.
		Programa.esperar("as linhas dos contatos", () -> lista.getChildCount() == 2);
		// Clicking a row selects it for Alterar and Remover.
		lista.getChildAt(1).performClick();
		// Alterar reopens the same dialog instance, filled from the selected contact.
		tela.contatosLayout.findViewById(R.id.btnLinha).performClick();
		idle();
		((EditText) dialogo.findViewById(R.id.edtContato)).setText("Rita Souza");
		// Cancelar discards the typed name.
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Rita", tela.contatos.get(1).getContato());
		tela.contatosLayout.findViewById(R.id.btnLinha).performClick();
		idle();
		// Reopening shows the stored name again, not the text that was cancelled.
		assertEquals("Rita", ((EditText) dialogo.findViewById(R.id.edtContato)).getText().toString());
		((EditText) dialogo.findViewById(R.id.edtContato)).setText("Rita Alves");
		((CheckBox) dialogo.findViewById(R.id.chkEnviarNfe)).setChecked(true);
		ok.performClick();
		// The NF-e rule also applies when altering a contact.
		assertEquals("Informe o e-mail do contato.", aviso());
		fecharAviso();
		((CheckBox) dialogo.findViewById(R.id.chkEnviarNfe)).setChecked(false);
		ok.performClick();
		idle();
		// The edit replaced row 1 in place and kept its department.
		assertEquals("Rita Alves", tela.contatos.get(1).getContato());
		assertEquals("Compras", tela.contatos.get(1).getDepartamento().getNome());

		// Remover takes the chosen row; with none chosen, Remover and Alterar do nothing
		lista.getChildAt(1).performClick();
		// Remover deletes the selected row.
		tela.contatosLayout.findViewById(R.id.btnRemover).performClick();
		idle();
		assertEquals(1, tela.contatos.size());
		// Nothing is selected after the removal, so both clicks change nothing and open no dialog.
		tela.contatosLayout.findViewById(R.id.btnRemover).performClick();
		tela.contatosLayout.findViewById(R.id.btnLinha).performClick();
		idle();
		assertEquals("Caio", tela.contatos.get(0).getContato());
		assertFalse(dialogo.isShowing());
		shadowOf(tela).clickMenuItem(R.id.menu_voltar);
		voltar(c);
	}

	@Test
	public void confirmarPedeOQueAConfiguracaoExige() {
		informarCnpj("60606187000101");
		ActivityController<ClienteActivity> c = abrirTelaCliente();
		ClienteActivity tela = c.get();
		View dados = tela.dadosLayout;
		View principal = endereco(tela, 0);
		// Calçados Aurora asks for phone and e-mail, not the state registration; a street of 5 and a district of 3
		exige(c, "É necessário informar o nome do cliente.");
		campo(dados, R.id.edtNomeClienteDados).setText("LOJA TESTE");
		exige(c, "É necessário informar o telefone do cliente.");
		campo(dados, R.id.edtFone).setText("1133334444");
		exige(c, "É necessário informar o tipo do cliente.");
		selecionar((Spinner) dados.findViewById(R.id.spnTipo), "Varejo");
		exige(c, "É necessário informar o e-mail do cliente.");
		campo(dados, R.id.edtEmail).setText("loja@teste.com.br");
		exige(c, "É necessário informar o CEP no endereço principal do cliente.");
		((ButtonEdit) principal.findViewById(R.id.edtCep)).setText("01001000");
		exige(c, "É necessário informar a rua no endereço principal do cliente.");
		campo(principal, R.id.edtEndereco).setText("Rua");
		// A three-letter street passes the empty check but fails the minimum of 5.
		exige(c, "É necessário informar uma rua com no mínimo 5 caracteres.");
		campo(principal, R.id.edtEndereco).setText("Rua Direita");
		exige(c, "É necessário informar o número no endereço principal do cliente.");
		campo(principal, R.id.edtNumero).setText("10");
		exige(c, "É necessário informar o bairro no endereço principal do cliente.");
		campo(principal, R.id.edtBairro).setText("Sé");
		// A two-letter district fails the minimum of 3.
		exige(c, "É necessário informar um bairro com no mínimo 3 caracteres.");
		campo(principal, R.id.edtBairro).setText("Centro");
		exige(c, "É necessário informar a cidade no endereço principal do cliente.");
		principal.findViewById(R.id.edtCidade).performClick();
		escolher("Pesquisar cidade", "São", "São Paulo - SP");
		exige(c, "É necessário informar o país no endereço principal do cliente.");
		principal.findViewById(R.id.edtPais).performClick();
		escolher("Pesquisar país", "Bra", "Brasil");
		// an address changed on its own tab is checked on its own
		campo(endereco(tela, 2), R.id.edtNumero).setText("");
		// Goes back to the main tab, so that the jump checked below can be seen.
		endereco(tela, 0);
		exige(c, "É necessário informar o número no endereço de cobrança do cliente.");
		// The refusal switches the address host to the billing tab, index 2.
		assertEquals(2, tela.endTabHost.getCurrentTab());
		campo(endereco(tela, 2), R.id.edtNumero).setText("12");
		confirmarEVoltar(c);
		// The same alert as for a customer built by novoCliente.
		assertEquals("Cliente LOJA TESTE cadastrado.", aviso());
	}

	// ------------------------------------------------------------ helpers

	/** Confirmar is refused with that message, and the screen stays. */
	private static void exige(ActivityController<ClienteActivity> c, String mensagem) {
		confirmar(c);
		assertEquals(mensagem, aviso());
		fecharAviso();
		// A refused Confirmar must not finish the activity.
		assertFalse(c.get().isFinishing());
	}

	private static void excluir(ActivityController<ClienteActivity> c) {
		// Excluir asks for confirmation first, and the positive button confirms it.
		shadowOf(c.get()).clickMenuItem(R.id.menu_excluir);
		Programa.esperarDialogo("Excluir cliente");
		((AlertDialog) Programa.dialogoNoTopo()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		// Runs queued main-looper work, such as dialog shows and the clicks the app posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert shown last, while it shows. */
	private static String aviso() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// An alert that is already closed counts as none and gives an empty string, so a stale
		// alert never matches an expected text.
		return a != null && a.isShowing() ? String.valueOf(shadowOf(a).getMessage()) : "";
	}

	private static void fecharAviso() {
		// Presses the latest alert's positive button, and assumes that an alert has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Depth-first search for the first view of the given type, starting with the root itself; it
	 * returns null when there is none.
	 */
	private static <T extends View> T procurar(View v, Class<T> tipo) {
		if (tipo.isInstance(v))
			return tipo.cast(v);
		// The instanceof test in the loop condition stops the descent at leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T achado = procurar(((ViewGroup) v).getChildAt(i), tipo);
			if (achado != null)
				return achado;
		}
		return null;
	}

	private static EditText campo(View raiz, int id) {
		return (EditText) raiz.findViewById(id);
	}

	/** "Clientes", then the CPF/CNPJ and OK. */
	private void informarCnpj(String cnpj) {
		programa.tocarIcone("Clientes");
		Programa.esperarDialogo("Informe o CPF/CNPJ do cliente");
		AlertDialog d = (AlertDialog) Programa.dialogoNoTopo();
		// The first EditText in the prompt's window is taken as the CPF/CNPJ field.
		procurar(d.getWindow().getDecorView(), EditText.class).setText(cnpj);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The screen the start screen opened for a result, run as the device would. */
	private ActivityController<ClienteActivity> abrirTelaCliente() {
		// Takes the start screen's pending start-for-result. A null, checked next, means nothing
		// was started.
		ShadowActivity.IntentForResult pedido = shadowOf(programa.tela).getNextStartedActivityForResult();
		assertNotNull("a tela do cliente", pedido);
		assertEquals(ClienteActivity.class.getName(), pedido.intent.getComponent().getClassName());
		// Kept for voltar, which must deliver the result under this same intent.
		aberta = pedido.intent;
		// setup runs create, start, post-create, resume and visible, as a real launch would.
		ActivityController<ClienteActivity> c = Robolectric.buildActivity(ClienteActivity.class, aberta).setup();
		idle();
		return c;
	}

	/** Back on the start screen with the customer screen's result. */
	private void voltar(ActivityController<ClienteActivity> c) {
		ClienteActivity tela = c.get();
		// The screen must have called finish before its result is delivered.
		assertTrue("a tela do cliente fechou", tela.isFinishing());
		// Calls the start screen's onActivityResult with the code and data the customer screen
		// set.
		shadowOf(programa.tela).receiveResult(aberta, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		// Ends the lifecycle the controller started before the next screen is opened.
		c.pause().stop().destroy();
		idle();
	}

	private static void confirmar(ActivityController<ClienteActivity> c) {
		shadowOf(c.get()).clickMenuItem(R.id.menu_confirmar);
		idle();
	}

	/** Confirmar on the customer screen, which closes it. */
	private void confirmarEVoltar(ActivityController<ClienteActivity> c) {
		confirmar(c);
		voltar(c);
	}

	/** A picker dialog: search text, pick the row with that caption, OK. */
	private static void escolher(String titulo, String busca, String linha) {
		Programa.esperarDialogo(titulo);
		AlertDialog d = (AlertDialog) Programa.dialogoNoTopo();
		// nomePesquisa and btPesquisa are the picker's search field and button.
		campo(d.getWindow().getDecorView(), R.id.nomePesquisa).setText(busca);
		d.findViewById(R.id.btPesquisa).performClick();
		// The list id comes from the components library's R, not the app's.
		ListView lista = d.findViewById(com.evdenia.components.R.id.lista);
		// Results arrive after the search, so the wait is for at least one row.
		Programa.esperar("as linhas de " + titulo, () -> lista.getChildCount() > 0);
		for (int i = 0; i < lista.getChildCount(); i++) {
			ImageItemView v = (ImageItemView) lista.getChildAt(i);
			// Only rows already laid out are compared, so a caption that is not among them ends in
			// fail below.
			if (v.getItem().getText().equals(linha)) {
				v.performClick();
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				return;
			}
		}
		fail("sem a linha " + linha + " em " + titulo);
	}

	private static void selecionar(Spinner s, String texto) {
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (texto.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				idle();
				return;
			}
		fail("sem " + texto);
	}

	/** Tab Endereços, then one of its tabs (0 Principal, 1 Comercial, 2 Cobrança, 3 Entrega). */
	private static View endereco(ClienteActivity tela, int aba) {
		// Makes Endereços and the chosen address tab current, as a user would before typing there.
		// Tests that check which tab is current rely on this switch.
		tela.tabHost.setCurrentTab(1);
		tela.endTabHost.setCurrentTab(aba);
		// The index order follows the tab order listed in the comment above.
		int[] ids = { R.id.endprincipal, R.id.endcomercial, R.id.endcobranca, R.id.endentrega };
		return tela.enderecosLayout.findViewById(ids[aba]);
	}

	private static void pesquisarCep(View endereco, String cep) {
		((ButtonEdit) endereco.findViewById(R.id.edtCep)).setText(cep);
		// btAcao is the button on the CEP field that starts the lookup.
		endereco.findViewById(R.id.btAcao).performClick();
		Programa.esperar("a resposta do CEP", () -> !Programa.dialogoAberto("Aguarde"));
	}

	/** An address of the customer being edited, as it will be saved. */
	private static String modelo(int i) {
		// Reads the model in Application.cliente rather than the views, so it shows what a save
		// would write.
		ClienteEndereco e = Application.cliente.getEnderecos().get(i);
		return e.getRua() + "|" + e.getBairro() + "|" + e.getCidade() + "|" + e.getUf() + "|" + e.getCep();
	}

	/** From "Clientes" to a screen with what Confirmar asks for: name, phone, e-mail, type, main address. */
	private ActivityController<ClienteActivity> novoCliente(String cnpj, String nome) {
		informarCnpj(cnpj);
		ActivityController<ClienteActivity> c = abrirTelaCliente();
		ClienteActivity tela = c.get();
		View dados = tela.dadosLayout;
		// The CPF/CNPJ typed at the prompt is prefilled on the screen.
		assertEquals(cnpj, ((TextView) dados.findViewById(R.id.edtCNPJ)).getText().toString());
		campo(dados, R.id.edtNomeClienteDados).setText(nome);
		campo(dados, R.id.edtFone).setText("1133334444");
		campo(dados, R.id.edtEmail).setText("contato@exemplo.com.br");
		selecionar((Spinner) dados.findViewById(R.id.spnTipo), "Atacado");
		View principal = endereco(tela, 0);
		// The CEP lookup fills street, district, city and state, and the number and country are
		// added by hand afterwards.
		pesquisarCep(principal, "01310100");
		campo(principal, R.id.edtNumero).setText("1000");
		principal.findViewById(R.id.edtPais).performClick();
		escolher("Pesquisar país", "Bra", "Brasil");
		return c;
	}

	private static void adicionarContato(ClienteActivity tela, String departamento, String nome, String email, boolean nfe) {
		tela.tabHost.setCurrentTab(2);
		tela.contatosLayout.findViewById(R.id.btnAdicionar).performClick();
		idle();
		AlertDialog d = (AlertDialog) Programa.dialogoNoTopo();
		d.findViewById(R.id.edtDepartamento).performClick();
		// The first three letters of the department name serve as the search text.
		escolher("Pesquisar departamento", departamento.substring(0, 3), departamento);
		((EditText) d.findViewById(R.id.edtContato)).setText(nome);
		((EditText) d.findViewById(R.id.edtEmail)).setText(email);
		((CheckBox) d.findViewById(R.id.chkEnviarNfe)).setChecked(nfe);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A dialog that is still showing means a validation refused the contact.
		assertFalse("o contato entrou", d.isShowing());
	}

	/** In the customer search: a name, Pesquisar; the rows found. */
	private static int pesquisarCliente(String nome) {
		Programa.esperarDialogo("Pesquisar cliente");
		AlertDialog d = (AlertDialog) Programa.dialogoNoTopo();
		campo(d.getWindow().getDecorView(), R.id.nomePesquisa).setText(nome);
		d.findViewById(R.id.btPesquisa).performClick();
		idle();
		// Returns the adapter's count, which does not depend on the rows being laid out.
		return ((ListView) d.findViewById(com.evdenia.components.R.id.lista)).getAdapter().getCount();
	}

	private static void escolherCliente() {
		AlertDialog d = (AlertDialog) Programa.dialogoNoTopo();
		ListView lista = d.findViewById(com.evdenia.components.R.id.lista);
		Programa.esperar("a linha do cliente", () -> lista.getChildCount() > 0);
		// Takes the first row, since each caller searches by a name that matches a single
		// customer.
		lista.getChildAt(0).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private SQLiteDatabase banco() {
		return SQLiteDatabase.openDatabase(programa.tela.getDatabasePath("aurora.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private static String texto(SQLiteDatabase db, String sql) {
		return DatabaseUtils.stringForQuery(db, sql, null);
	}

	private static String enderecos(SQLiteDatabase db, String cnpj) {
		// ifnull keeps a NULL complement from turning the whole entry NULL, since concatenating
		// with NULL gives NULL.
		return texto(db, "select group_concat(tipo||':'||rua||','||numero||','||ifnull(complemento,'')||','||bairro||','||cidade||','||uf||','||cep||','||pais, ';')"
				+ " from (select e.* from clienteendereco e join cliente c on c.codigo = e.cliente where c.cnpj = '" + cnpj + "' order by e.tipo)");
	}

	private static String contatos(SQLiteDatabase db, String cnpj) {
		return texto(db, "select group_concat(k.departamento||'|'||k.contato||'|'||k.email||'|'||k.enviarnf, ';')"
				+ " from clientecontato k join cliente c on c.codigo = k.cliente where c.cnpj = '" + cnpj + "'");
	}
}
