package com.evdenia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import br.modelo.components.TextBoxView;

import com.evdenia.model.BancoTeste;
import com.evdenia.webservice.WebService;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.evdenia.model.identidade.Icone;
import com.evdenia.model.identidade.Pedido;

import servidor.ServidorSubstituto;

/**
 * Test helper: the host's part of a run. Starts the stand-in server, points the app at it, grants the
 * manifest's permissions, launches InicialActivity and waits on the app's threads.
 */
public class Programa {

	public final ServidorSubstituto servidor;
	public final ActivityController<InicialActivity> controle;
	public final InicialActivity tela;

	public Programa() throws Exception {
		BancoTeste.reiniciar();
		abertas.clear();
		WebService.sessao = null;
		// a fresh process: no order or gallery in memory from an earlier run
		com.evdenia.model.identidade.Application.pedido = new Pedido();
		com.evdenia.model.identidade.Application.galeria = null;
		servidor = ServidorSubstituto.iniciar();
		WebService.urlModelo = servidor.urlModelo();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissoes = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (permissoes != null)
			shadowOf(app).grantPermissions(permissoes);
		// the device is on Wi-Fi, which the full import asks for
		ConnectivityManager rede = app.getSystemService(ConnectivityManager.class);
		shadowOf(rede).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the device's GPS is on; the screens that wait for a fix get one from posicao
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controle = Robolectric.buildActivity(InicialActivity.class).create().start().resume().visible();
		tela = controle.get();
		esperarDialogo("Efetuar login");
	}

	/**
	 * Stops the app's monitor threads as the app does, waits for them, then closes the screen. A monitor whose
	 * start was still pending when the app stopped its own (a factory switched at once) is stopped the same way.
	 */
	public void encerrar() throws Exception {
		Method finalizar = InicialActivity.class.getDeclaredMethod("finalizarThreadSincronia");
		finalizar.setAccessible(true);
		finalizar.invoke(tela);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof WebService) {
				for (java.lang.reflect.Field continuar : t.getClass().getFields())
					if (continuar.getName().equals("continuar"))
						continuar.setBoolean(t, false);
				t.interrupt();
				t.join(5000);
			}
		controle.pause().stop().destroy();
		servidor.parar();
	}

	/** The device's GPS reports a fix to the screens listening for one. */
	public static void posicao(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, while the app's threads work. The limit covers a
	 * send and its protocol answer: the monitors poll every 5 s and 10 s.
	 */
	public static void esperar(String oQue, BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean())
				return;
			if (System.currentTimeMillis() > limite)
				fail("Esperou demais: " + oQue);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void esperarDialogo(String titulo) {
		esperar("o diálogo " + titulo, () -> dialogoNoTopo() != null && titulo.equals(titulo(dialogoNoTopo())));
	}

	/** The dialog shown last that is still showing, or null. */
	public static Dialog dialogoNoTopo() {
		Dialog topo = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				topo = d;
		return topo;
	}

	public static String titulo(Dialog d) {
		CharSequence t = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : shadowOf(d).getTitle();
		return t == null ? "" : t.toString();
	}

	/** The texts a person sees in a view tree: labels, fields (or their hints) and buttons. */
	public static void textos(View v, StringBuilder saida) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = t.getText().toString();
			if (texto.isEmpty() && t.getHint() != null)
				texto = t.getHint().toString();
			if (!texto.isEmpty())
				saida.append(v instanceof EditText ? "[" + texto + "]" : texto).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i), saida);
	}

	/** Fills the login dialog and presses one of its buttons (AlertDialog.BUTTON_*). */
	public void login(String cnpj, String senha, int botao) {
		AlertDialog login = (AlertDialog) dialogoNoTopo();
		((EditText) login.findViewById(R.id.edtUsuario)).setText(cnpj);
		((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
		login.getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in with "Atualizar", chooses row `linha` of the factories and runs Atualizações > Atualizar to its end. */
	public void entrarEAtualizar(int linha) {
		login("11222333000181", "segredo", AlertDialog.BUTTON_NEUTRAL);
		escolherFabrica(linha);
		atualizar();
	}

	/** Atualizações > Atualizar, run to its end. */
	public void atualizar() {
		atualizacoes("Atualizar");
		esperar("o fim da importação", () -> notas().contains("Atualização concluída em "));
	}

	/** The texts of the start screen's list of results. */
	public String notas() {
		StringBuilder texto = new StringBuilder();
		textos(tela.findViewById(R.id.listSinc), texto);
		return texto.toString();
	}

	/** Picks row `linha` of the "Selecione a representada" dialog and waits for the icon grid. */
	public void escolherFabrica(int linha) {
		esperarDialogo("Selecione a representada");
		AlertDialog dialogo = (AlertDialog) dialogoNoTopo();
		ListView lista = dialogo.findViewById(com.evdenia.components.R.id.lista);
		esperar("as linhas da lista", () -> lista.getChildCount() > linha);
		lista.getChildAt(linha).performClick();
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar("a grade de ícones", () -> tela.findViewById(R.id.layPrincipal).getVisibility() == View.VISIBLE
				&& ((GridView) tela.findViewById(R.id.gridIcons)).getChildCount() > 0
				&& com.evdenia.model.identidade.Application.representante != null
				&& !dialogoAberto("Aguarde"));
	}

	/** Taps the icon with that caption in a grid of IconViews (the main grid or a dialog's). */
	public static void tocarIcone(GridView grade, String legenda) {
		esperar("os ícones", () -> grade.getChildCount() == grade.getAdapter().getCount());
		for (int i = 0; i < grade.getAdapter().getCount(); i++)
			if (legenda.equals(((Icone) grade.getAdapter().getItem(i)).getText())) {
				grade.performItemClick(grade.getChildAt(i), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("Sem o ícone " + legenda);
	}

	public void tocarIcone(String legenda) {
		tocarIcone((GridView) tela.findViewById(R.id.gridIcons), legenda);
	}

	/** From the icon grid: Atualizações, then one of its buttons. */
	public void atualizacoes(String botao) {
		tocarIcone("Atualizações");
		esperarDialogo("Atualizações");
		tocarIcone((GridView) dialogoNoTopo().findViewById(R.id.gridBotoes), botao);
	}

	public static boolean dialogoAberto(String titulo) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && titulo.equals(titulo(d)))
				return true;
		return false;
	}

	/**
	 * In RotaActivity's "Informe a rota" dialog: picks the criterion, searches `nome` in the dialog `titulo`,
	 * takes the first row, OK; then waits for the markers.
	 */
	public static void rota(int criterio, String titulo, String nome) throws InterruptedException {
		esperarDialogo("Informe a rota que deseja pesquisar");
		AlertDialog rota = (AlertDialog) dialogoNoTopo();
		rota.findViewById(criterio).performClick();
		rota.findViewById(R.id.btAbrePesquisa).performClick();
		esperarDialogo(titulo);
		AlertDialog busca = (AlertDialog) dialogoNoTopo();
		((EditText) busca.findViewById(R.id.nomePesquisa)).setText(nome);
		busca.findViewById(R.id.btPesquisa).performClick();
		linha(busca.findViewById(com.evdenia.components.R.id.lista), 0);
		busca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		rota.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof RotaThread)
				t.join(20000);
		esperar("o fim das marcações", () -> !dialogoAberto("Carregando"));
	}

	// ------------------------------------------------------------ a person's steps in the order screens

	/** The screens opened by abrir and not yet closed, with their controllers. */
	private static final Map<Activity, ActivityController<?>> abertas = new IdentityHashMap<>();

	/** The screen the last one opened, as the system would start it. */
	public static <T extends Activity> T abrir(Activity origem, Class<T> classe) {
		ShadowActivity.IntentForResult aberta = shadowOf(origem).getNextStartedActivityForResult();
		assertNotNull("nenhuma tela aberta por " + origem.getClass().getSimpleName(), aberta);
		assertEquals(classe.getName(), aberta.intent.getComponent().getClassName());
		ActivityController<T> controle = Robolectric.buildActivity(classe, aberta.intent).setup();
		abertas.put(controle.get(), controle);
		shadowOf(Looper.getMainLooper()).idle();
		return controle.get();
	}

	/** Hands a finished screen's result back to the screen that opened it, and destroys it as the system does. */
	public static void devolver(Activity origem, Activity tela) {
		assertTrue(tela.getClass().getSimpleName() + " não fechou", tela.isFinishing());
		shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		ActivityController<?> controle = abertas.remove(tela);
		if (controle != null)
			controle.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the screen's action bar, which must be shown and enabled. */
	public static void menu(Activity tela, int id) {
		Menu m = shadowOf(tela).getOptionsMenu();
		assertNotNull("sem menu em " + tela.getClass().getSimpleName(), m);
		MenuItem item = m.findItem(id);
		assertTrue(item.getTitle() + " escondido ou desabilitado", item.isVisible() && item.isEnabled());
		m.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void linha(ListView lista, int linha) {
		Programa.esperar("as linhas da lista", () -> lista.getChildCount() > linha);
		lista.getChildAt(linha).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks row `linha` of the picker dialog on top and presses its OK. */
	public static void escolher(String titulo, int linha) {
		Programa.esperarDialogo(titulo);
		AlertDialog dialogo = (AlertDialog) Programa.dialogoNoTopo();
		linha(dialogo.findViewById(com.evdenia.components.R.id.lista), linha);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "Pedidos", the customer search by name, OK on the first found: the gallery. */
	public GaleriaActivity pedidoPara(String nome) {
		tocarIcone("Pedidos");
		Programa.esperarDialogo("Pesquisar cliente");
		AlertDialog busca = (AlertDialog) Programa.dialogoNoTopo();
		((EditText) busca.findViewById(R.id.nomePesquisa)).setText(nome);
		busca.findViewById(R.id.btPesquisa).performClick();
		linha(busca.findViewById(com.evdenia.components.R.id.lista), 0);
		busca.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return abrir(tela, GaleriaActivity.class);
	}

	/** Taps a reference of the strip, then one of its colours. */
	public static void escolherCor(GaleriaActivity galeria, String referencia, String cor) {
		AdapterView<?> faixa = galeria.findViewById(R.id.gallery1);
		int r = 0;
		while (!referencia.equals(com.evdenia.model.identidade.Application.galeria.getReferencias().get(r).getReferencia()))
			r++;
		faixa.performItemClick(null, r, r);
		GridView cores = galeria.findViewById(R.id.gridView1);
		for (int c = 0; c < cores.getAdapter().getCount(); c++)
			if (cor.equals(com.evdenia.model.identidade.Application.currentRef.getPadronizacoes().get(c).getDescricao()))
				cores.performItemClick(null, c, c);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static TextBoxView coluna(ComprarActivity comprar, String titulo) {
		ViewGroup grade = comprar.findViewById(R.id.grade);
		for (int i = 0; i < grade.getChildCount(); i++)
			if (grade.getChildAt(i) instanceof TextBoxView && titulo.equals(((TextBoxView) grade.getChildAt(i)).getTitle()))
				return (TextBoxView) grade.getChildAt(i);
		throw new AssertionError("sem a coluna " + titulo);
	}

	/** Taps the cell showing `quantidade` in the column of a size. */
	public static void quantidade(ComprarActivity comprar, String tamanho, int quantidade) {
		coluna(comprar, tamanho).getRows().get(quantidade).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
