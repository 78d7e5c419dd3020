/*
 * Before each test, resets the static database state and saves one representative whose password
 * is stored as an MD5 hash. validateLogin is then called with that CNPJ and either the right or a
 * wrong password. The handler collects whatever the controller posts to the main looper, and each
 * test checks the one message received.
 */
package com.evdenia.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdenia.model.BancoTeste;
import com.evdenia.model.identidade.Representante;
import com.evdenia.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

	private final List<Message> recebidas = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
		// A copy is kept because the looper recycles the original message once dispatch returns.
		recebidas.add(Message.obtain(msg));
		return true;
	});

	@Before
	public void representanteGravado() {
		BancoTeste.reiniciar();
		Representante rep = new Representante();
		rep.setCodigo(7);
		rep.setNome("Ana Souza");
		rep.setCnpj("11222333000181");
		rep.setSenha(WebService.md5("segredo"));
		new RepresentanteController().salvar(rep);
	}

	private Message validar(String senha) {
		new LoginController().validateLogin(handler, "11222333000181", senha);
		// Drains the main looper so that messages posted by the controller are delivered before
		// the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, recebidas.size());
		return recebidas.get(0);
	}

	@Test
	public void senhaCertaEntraOffline() {
		Message msg = validar("segredo");
		// An arg1 of 1, with the saved representative as obj, is the accepted login.
		assertEquals(1, msg.arg1);
		assertEquals(7, ((Representante) msg.obj).getCodigo());
	}

	@Test
	public void senhaErradaRecusada() {
		Message msg = validar("outra");
		// An arg1 of 2 carries the refusal text in obj.
		assertEquals(2, msg.arg1);
		assertEquals("Usuário ou senha inválidos.", msg.obj);
	}
}
