/*
 * Stand-in for the app's two servers, which can't be had here: the central server (WebService.urlModelo:
 * login, the user's factories, the representative's permission, the app version) and each factory's web
 * service (session, clock, the tables of the import, the uploads). One small HTTP server on 127.0.0.1 that
 * reads its data from stubs/server/dados.json and answers from it. Started in-process by the start class
 * and the tests, which point WebService.urlModelo at urlModelo().
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorSubstituto {

	private static final Path PASTA = Paths.get("stubs", "server");
	private static final String CENTRAL = "/services/index.php/";

	private final HttpServer http;
	private final JSONObject dados;
	private final String versao;
	private final SecureRandom aleatorio = new SecureRandom();
	/** Central tokens, each for the user who logged in with it. */
	private final Map<String, JSONObject> tokens = Collections.synchronizedMap(new HashMap<>());
	/** Sessions opened by sistema/login on any factory. */
	private final Set<String> sessoes = Collections.synchronizedSet(new HashSet<>());
	/** The devices that asked for a representative's permission: fabrica, repres and the device fields. */
	public final List<Map<String, String>> dispositivos = Collections.synchronizedList(new ArrayList<>());

	private ServidorSubstituto() throws IOException, JSONException {
		dados = new JSONObject(new String(Files.readAllBytes(PASTA.resolve("dados.json")), StandardCharsets.UTF_8));
		String manifesto = new String(Files.readAllBytes(Paths.get("src", "main", "AndroidManifest.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("android:versionName=\"([^\"]*)\"").matcher(manifesto);
		versao = m.find() ? m.group(1) : "";
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::atender);
		http.start();
	}

	/** Starts a server on a free port of this machine. */
	public static ServidorSubstituto iniciar() throws IOException, JSONException {
		return new ServidorSubstituto();
	}

	public void parar() {
		http.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The central server's URL, for WebService.urlModelo. */
	public String urlModelo() {
		return base() + CENTRAL.substring(1);
	}

	private void atender(HttpExchange troca) throws IOException {
		int status = 200;
		String resposta;
		try {
			Map<String, String> p = parametros(troca);
			String caminho = troca.getRequestURI().getPath();
			if (caminho.startsWith(CENTRAL)) {
				resposta = central(caminho.substring(CENTRAL.length()), p);
			} else if (caminho.startsWith("/fabrica/")) {
				String[] partes = caminho.substring("/fabrica/".length()).split("/", 2);
				resposta = fabrica(fabricaPorCodigo(Integer.parseInt(partes[0])), partes[1], p);
			} else {
				resposta = null;
			}
			if (resposta == null) {
				status = 404;
				resposta = "";
			}
		} catch (Exception e) {
			status = 500;
			resposta = String.valueOf(e);
		}
		byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}

	/** The query's parameters and, for a POST, the form's; the app does not encode its values. */
	private static Map<String, String> parametros(HttpExchange troca) throws IOException {
		Map<String, String> p = new HashMap<>();
		lerParametros(troca.getRequestURI().getRawQuery(), p);
		try (InputStream in = troca.getRequestBody()) {
			ByteArrayOutputStream corpo = new ByteArrayOutputStream();
			in.transferTo(corpo);
			lerParametros(corpo.toString(StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void lerParametros(String texto, Map<String, String> p) {
		if (texto == null || texto.isEmpty())
			return;
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			String nome = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			try {
				valor = URLDecoder.decode(valor, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// a raw value with a lone '%' stays as sent
			}
			p.put(nome.trim(), valor);
		}
	}

	// ---------------------------------------------------------------- central server

	private String central(String recurso, Map<String, String> p) throws Exception {
		switch (recurso) {
		case "login/validateuser":
			return validarUsuario(p.get("cnpj"), p.get("senha")).toString();
		case "fabricas/listar_mobile":
			return listarFabricas(p.get("token")).toString();
		case "represativofabrica/validar_repres_ativo_fabrica":
			dispositivos.add(p);
			return String.valueOf(represAtivo(inteiro(p.get("fabrica")), inteiro(p.get("repres"))));
		case "versao/listar":
			return versao;
		default:
			return null;
		}
	}

	private JSONObject validarUsuario(String cnpj, String senhaMd5) throws Exception {
		JSONObject resposta = new JSONObject();
		JSONArray usuarios = dados.getJSONArray("usuarios");
		for (int i = 0; i < usuarios.length(); i++) {
			JSONObject u = usuarios.getJSONObject(i);
			if (u.getString("cnpj").equals(cnpj) && md5(u.getString("senha")).equals(senhaMd5)) {
				String token = novoToken();
				tokens.put(token, u);
				return resposta.put("TOKEN", token).put("CNPJ_RE", u.getString("cnpj"))
						.put("COD_RE", u.getInt("codigo")).put("NOME_RE", u.getString("nome"));
			}
		}
		return resposta.put("TOKEN", "").put("CNPJ_RE", "").put("COD_RE", 0).put("NOME_RE", "");
	}

	private JSONObject listarFabricas(String token) throws Exception {
		JSONObject usuario = token == null ? null : tokens.get(token);
		JSONArray lista = new JSONArray();
		if (usuario == null)
			return new JSONObject().put("message", "Token inválido. Efetue o login novamente.").put("fabricas", lista);
		JSONArray vinculos = usuario.getJSONArray("fabricas");
		for (int i = 0; i < vinculos.length(); i++) {
			JSONObject v = vinculos.getJSONObject(i);
			JSONObject f = fabricaPorCodigo(v.getInt("fabrica"));
			lista.put(new JSONObject().put("codigo", f.getInt("codigo")).put("fabrica", f.getString("nome"))
					.put("codRepresFabrica", v.getInt("codigo")).put("siglaRepresFabrica", v.getString("sigla"))
					.put("webservice", base() + "fabrica/" + f.getInt("codigo") + "/").put("webserviceLocal", "")
					.put("tipo", v.getString("tipo")).put("cnpj", f.getString("cnpj")).put("banco", f.getString("banco"))
					.put("logo", hex(f.optString("logo"))));
		}
		return new JSONObject().put("message", "").put("fabricas", lista);
	}

	/** Whether someone holds that code at that factory and is active there. */
	private boolean represAtivo(int fabrica, int repres) throws JSONException {
		JSONArray usuarios = dados.getJSONArray("usuarios");
		for (int i = 0; i < usuarios.length(); i++) {
			JSONArray vinculos = usuarios.getJSONObject(i).getJSONArray("fabricas");
			for (int j = 0; j < vinculos.length(); j++) {
				JSONObject v = vinculos.getJSONObject(j);
				if (v.getInt("fabrica") == fabrica && v.getInt("codigo") == repres)
					return v.optBoolean("ativo", true);
			}
		}
		return false;
	}

	/**
	 * An image file of stubs/server as upper-case hex, led by "01": the app reads the hex as a
	 * BigInteger and drops its first byte.
	 */
	private static String hex(String arquivo) throws IOException {
		if (arquivo == null || arquivo.isEmpty())
			return "";
		byte[] bytes = Files.readAllBytes(PASTA.resolve(arquivo));
		StringBuilder sb = new StringBuilder("01");
		for (byte b : bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	// ---------------------------------------------------------------- factory web service

	private JSONObject fabricaPorCodigo(int codigo) throws JSONException {
		JSONArray fabricas = dados.getJSONArray("fabricas");
		for (int i = 0; i < fabricas.length(); i++)
			if (fabricas.getJSONObject(i).getInt("codigo") == codigo)
				return fabricas.getJSONObject(i);
		throw new IllegalArgumentException("fábrica desconhecida: " + codigo);
	}

	private String fabrica(JSONObject fab, String recurso, Map<String, String> p) throws Exception {
		switch (recurso) {
		case "sistema/login":
			String sessao = novoToken();
			sessoes.add(sessao);
			return "\"" + sessao + "\"";
		case "services/datasincronia":
			return new JSONObject().put("UPDATE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toString();
		}
		String[] partes = recurso.split("/", 2);
		if (partes.length < 2)
			return null;
		String acao = partes[1];
		boolean contar = acao.startsWith("contar");
		if (!contar && !acao.startsWith("listar"))
			return null;
		List<JSONObject> linhas = linhas(fab, partes[0], acao.substring(6), p);
		if (linhas == null)
			return null;
		if (contar)
			return new JSONObject().put("REGISTROS", linhas.size()).toString();
		int inicio = Math.min(inteiro(p.get("offset")), linhas.size());
		int fim = Math.min(inicio + Math.max(inteiro(p.get("pageSize")), 1), linhas.size());
		return new JSONArray(linhas.subList(inicio, fim)).toString();
	}

	/** The rows of a paged table, filtered as its count and its pages both are. */
	private List<JSONObject> linhas(JSONObject fab, String tabela, String variante, Map<String, String> p) throws JSONException {
		int repres = inteiro(p.get("repres"));
		String tipo = String.valueOf(p.get("tipo"));
		switch (tabela) {
		case "representante":
			return filtrar(fab, "representantes", r -> "G".equals(tipo) ? r.optInt("GERENTE") == repres : r.getInt("COD_RE") == repres);
		case "prepostos":
			if ("P".equals(tipo))
				return filtrar(fab, "prepostos", r -> r.getInt("COD_RE") == repres);
			if ("G".equals(tipo)) {
				Set<Integer> doGerente = new HashSet<>();
				for (JSONObject r : filtrar(fab, "representantes", r -> r.optInt("GERENTE") == repres))
					doGerente.add(r.getInt("COD_RE"));
				return filtrar(fab, "prepostos", r -> doGerente.contains(r.getInt("CODIDENTIFIC_RE")));
			}
			return filtrar(fab, "prepostos", r -> r.getInt("CODIDENTIFIC_RE") == repres);
		default:
			return null;
		}
	}

	private interface Filtro {
		boolean aceita(JSONObject linha) throws JSONException;
	}

	private static List<JSONObject> filtrar(JSONObject fab, String chave, Filtro filtro) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		JSONArray todas = fab.optJSONArray(chave);
		for (int i = 0; todas != null && i < todas.length(); i++)
			if (filtro.aceita(todas.getJSONObject(i)))
				lista.add(todas.getJSONObject(i));
		return lista;
	}

	// ---------------------------------------------------------------- helpers

	private String novoToken() {
		return new BigInteger(80, aleatorio).toString(36);
	}

	private static int inteiro(String valor) {
		try {
			return Integer.parseInt(valor.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String md5(String texto) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return String.format("%032x", new BigInteger(1, md.digest(texto.getBytes(StandardCharsets.UTF_8))));
	}
}
