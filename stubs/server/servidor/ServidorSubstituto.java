/*
 * Stand-in for the app's two servers, which can't be had here: the central server (WebService.urlModelo:
 * login, the user's factories, the representative's permission, the app version and its file) and each
 * factory's web service (session, clock, the tables of the import, the uploads). One small HTTP server on
 * 127.0.0.1 that reads its data from stubs/server/dados.json and answers from it. Started in-process by the
 * start class and the tests, which point WebService.urlModelo at urlModelo().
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
	/** The version versao/listar announces: the manifest's, unless a run sets another. */
	public volatile String versao;
	/** The file served at /atualizacoes/VendasMobile.apk, a placeholder; 404 when it is absent. */
	public volatile Path apk = PASTA.resolve("VendasMobile.apk");
	/** How many times the app asked for /atualizacoes/VendasMobile.apk. */
	public volatile int downloads;
	/** A factory resource that answers 500, as a failing web service does; null for none. */
	public volatile String falhar;
	private final SecureRandom aleatorio = new SecureRandom();
	/** Central tokens, each for the user who logged in with it. */
	private final Map<String, JSONObject> tokens = Collections.synchronizedMap(new HashMap<>());
	/** Sessions opened by sistema/login on any factory. */
	private final Set<String> sessoes = Collections.synchronizedSet(new HashSet<>());
	/** The devices that asked for a representative's permission: fabrica, repres and the device fields. */
	public final List<Map<String, String>> dispositivos = Collections.synchronizedList(new ArrayList<>());
	/** Protocols and uploads of orders, customers and visits (see Envios). */
	public final Envios envios = new Envios(this);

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

	private synchronized void atender(HttpExchange troca) throws IOException {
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
			} else if (caminho.equals("/atualizacoes/VendasMobile.apk")) {
				downloads++;
				resposta = Files.exists(apk) ? Files.readString(apk) : null;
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

	/**
	 * The orders this factory holds: the data file's and those accepted from uploads, each in the shape
	 * the app uploads (Pedido.toJSon) plus the server's own NUM_PV (its number) and SIT_PV (its status).
	 */
	synchronized JSONArray pedidos(JSONObject fab) throws JSONException {
		if (!fab.has("pedidos"))
			fab.put("pedidos", new JSONArray());
		return fab.getJSONArray("pedidos");
	}

	JSONObject fabricaPorCodigo(int codigo) throws JSONException {
		JSONArray fabricas = dados.getJSONArray("fabricas");
		for (int i = 0; i < fabricas.length(); i++)
			if (fabricas.getJSONObject(i).getInt("codigo") == codigo)
				return fabricas.getJSONObject(i);
		throw new IllegalArgumentException("fábrica desconhecida: " + codigo);
	}

	private String fabrica(JSONObject fab, String recurso, Map<String, String> p) throws Exception {
		if (recurso.equals(falhar))
			throw new IllegalStateException("falha pedida: " + recurso);
		if (recurso.endsWith("protocolo"))
			return envios.atender(dados, fab, recurso, p);
		switch (recurso) {
		case "sistema/login":
			String sessao = novoToken();
			sessoes.add(sessao);
			return "\"" + sessao + "\"";
		case "services/datasincronia":
			return new JSONObject().put("UPDATE_TIME", agora()).toString();
		case "cep/consultar":
			return ServidorCep.consultar(dados, p.get("cep"));
		}
		if (Consultas.atende(recurso))
			return new Consultas(this, fab).responder(recurso, p);
		String[] partes = recurso.split("/", 2);
		if (partes.length < 2)
			return null;
		String acao = partes[1];
		if (acao.endsWith("periodo")) {
			// what changed since data: the app asks for it before counting and ignores the answer
			List<JSONObject> linhas = linhas(fab, partes[0], "", p);
			if (linhas == null)
				return null;
			JSONArray codigos = new JSONArray();
			for (JSONObject l : linhas)
				codigos.put(l.has("COD_PR") ? l.get("COD_PR") : l.has("COD_DT") ? l.get("COD_DT") : l.get("PROD_PA") + "/" + l.get("COD_PA"));
			return codigos.toString();
		}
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
		JSONArray pagina = new JSONArray();
		for (JSONObject l : linhas.subList(inicio, fim))
			pagina.put(saida(fab, l));
		return pagina.toString();
	}

	/** Tables the app takes whole, with no filter. */
	private static final Set<String> INTEIRAS = Set.of("config", "subregioes", "regioes", "paises", "clientesgrupos", "tipospedido",
			"tiposvisita", "tiposcliente", "departamentos", "linhas", "marcas", "prazos");

	/** The rows of a paged table, filtered as its count and its pages both are. */
	private List<JSONObject> linhas(JSONObject fab, String tabela, String variante, Map<String, String> p) throws JSONException {
		int repres = inteiro(p.get("repres"));
		String tipo = String.valueOf(p.get("tipo"));
		String data = p.get("data");
		switch (tabela) {
		case "representante":
			return filtrar(fab, "representantes", r -> "G".equals(tipo) ? r.optInt("GERENTE") == repres : r.getInt("COD_RE") == repres);
		case "prepostos":
			if ("P".equals(tipo))
				return filtrar(fab, "prepostos", r -> r.getInt("COD_RE") == repres);
			Set<Integer> deles = "G".equals(tipo) ? doGerente(fab, repres) : Set.of(repres);
			return filtrar(fab, "prepostos", r -> deles.contains(r.getInt("CODIDENTIFIC_RE")));
		case "cidades":
		case "grades":
		case "detalhes":
		case "produtos":
			return alteradas(filtrar(fab, tabela, r -> true), data);
		case "padronizacao":
			if (variante.equals("bloqueados"))
				return filtrar(fab, "padronizacoesbloqueadas", r -> true);
			return alteradas(filtrar(fab, "padronizacoes", r -> true), data);
		case "clientes":
			if (variante.equals("atualizados")) {
				List<String> codigos = Arrays.asList(String.valueOf(p.get("clientes")).replace(" ", "").split(","));
				return alteradas(filtrar(fab, "clientes", c -> codigos.contains(c.getString("COD_CL"))), data);
			}
			String identific = p.get("identific");
			String preposto = String.valueOf(inteiro(p.get("preposto")));
			Set<Integer> represDoCliente = "G".equals(identific) ? doGerente(fab, repres) : Set.of(repres);
			return alteradas(filtrar(fab, "clientes", c -> represDoCliente.contains(c.getInt("REPRES_CL"))
					&& (!"P".equals(identific) || c.getString("PREPOS_CL").equals(preposto))), data);
		case "tabelaprecos":
			return alteradas(tabelasPreco(fab, repres, tipo), data);
		case "tabelaprazos":
			// the app sends the representative here even for a preposto, and the manager for G
			Set<Integer> tabelas = new HashSet<>();
			for (JSONObject t : tabelasPreco(fab, repres, "G".equals(tipo) ? "G" : "R"))
				tabelas.add(t.getInt("ID_TP"));
			return filtrar(fab, "tabelaprazos", t -> tabelas.contains(t.getInt("ID_TABELA_PRECOS_TP")));
		default:
			return INTEIRAS.contains(tabela) ? filtrar(fab, tabela, r -> true) : null;
		}
	}

	/** The representatives of a manager. */
	private Set<Integer> doGerente(JSONObject fab, int gerente) throws JSONException {
		Set<Integer> codigos = new HashSet<>();
		for (JSONObject r : filtrar(fab, "representantes", r -> r.optInt("GERENTE") == gerente))
			codigos.add(r.getInt("COD_RE"));
		return codigos;
	}

	/**
	 * The price tables whose REPRESENTANTES_TP name the user: a representative (R), a preposto or its
	 * representative (P), or any representative of a manager (G).
	 */
	private List<JSONObject> tabelasPreco(JSONObject fab, int repres, String tipo) throws JSONException {
		Set<Integer> codigos = "G".equals(tipo) ? doGerente(fab, repres) : new HashSet<>(Set.of(repres));
		if ("P".equals(tipo))
			for (JSONObject r : filtrar(fab, "prepostos", r -> r.getInt("COD_RE") == repres))
				codigos.add(r.getInt("CODIDENTIFIC_RE"));
		return filtrar(fab, "tabelaprecos", t -> {
			JSONArray daTabela = t.getJSONArray("REPRESENTANTES_TP");
			for (int i = 0; i < daTabela.length(); i++)
				if (codigos.contains(daTabela.getJSONObject(i).getInt("REPRES_TR")))
					return true;
			return false;
		});
	}

	/**
	 * The rows changed since data (the app's last UPDATE_TIME), by their ALTERADO stamp; every row when
	 * data is empty or absent. A stamp in the very second of data counts as changed: the app asks the
	 * clock after paging, so a change made in that second would otherwise be lost, and a row sent twice
	 * is only saved again. A row with no stamp is as old as the data file.
	 */
	private static List<JSONObject> alteradas(List<JSONObject> linhas, String data) throws JSONException {
		if (data == null || data.trim().isEmpty())
			return linhas;
		Date desde = quando(data.trim());
		List<JSONObject> lista = new ArrayList<>();
		for (JSONObject l : linhas)
			if (!l.optString("ALTERADO").isEmpty() && !quando(l.getString("ALTERADO")).before(desde))
				lista.add(l);
		return lista;
	}

	/** A date in any of the forms the app and the notes use, with or without the time. */
	static Date quando(String texto) {
		for (String formato : new String[] { "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd", "dd.MM.yyyy", "dd/MM/yyyy" }) {
			SimpleDateFormat f = new SimpleDateFormat(formato);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(texto, pos);
			if (d != null && pos.getIndex() == texto.length())
				return d;
		}
		throw new IllegalArgumentException("data inválida: " + texto);
	}

	/**
	 * A row as the app reads it: images (IMAGEM_*, a file name here) as "01"-led hex, the child lists of
	 * boxes and price tables (*_PG, *_TP arrays) as JSON text, a vigência given in days from today as a
	 * date, and each contact's department name.
	 */
	private JSONObject saida(JSONObject fab, JSONObject linha) throws Exception {
		JSONObject l = new JSONObject(linha.toString());
		for (Iterator<String> chaves = linha.keys(); chaves.hasNext();) {
			String chave = chaves.next();
			Object v = l.get(chave);
			if (chave.startsWith("IMAGEM_"))
				l.put(chave, hex(l.getString(chave)));
			else if (v instanceof JSONArray && chave.matches(".*_(PG|TP)"))
				l.put(chave, v.toString());
			else if (v instanceof Number && chave.startsWith("VIGENCIA_"))
				l.put(chave, new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date(System.currentTimeMillis() + 86400000L * l.getInt(chave))));
		}
		JSONArray contatos = l.optJSONArray("CONTATOS");
		for (int i = 0; contatos != null && i < contatos.length(); i++) {
			JSONObject c = contatos.getJSONObject(i);
			List<JSONObject> depto = filtrar(fab, "departamentos", d -> d.getString("COD_DP").equals(c.getString("DEPARTAMENTO")));
			c.put("DEPARTAMENTO_DESC", depto.isEmpty() ? "" : depto.get(0).getString("NOME_DP"));
		}
		return l;
	}

	/** Changes one field of a product and stamps it now, as the factory's system would. */
	public synchronized void alterarProduto(int fabrica, String codigo, String campo, Object valor) throws JSONException {
		List<JSONObject> produto = filtrar(fabricaPorCodigo(fabrica), "produtos", r -> r.getString("COD_PR").equals(codigo));
		if (produto.isEmpty())
			throw new IllegalArgumentException("produto desconhecido: " + codigo);
		produto.get(0).put(campo, valor).put("ALTERADO", agora());
	}

	private interface Filtro {
		boolean aceita(JSONObject linha) throws JSONException;
	}

	/** The rows of a table that pass, in the data file's order; a table a factory lacks comes from "comum". */
	private List<JSONObject> filtrar(JSONObject fab, String chave, Filtro filtro) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		JSONArray todas = fab.has(chave) ? fab.getJSONArray(chave) : dados.getJSONObject("comum").optJSONArray(chave);
		for (int i = 0; todas != null && i < todas.length(); i++)
			if (filtro.aceita(todas.getJSONObject(i)))
				lista.add(todas.getJSONObject(i));
		return lista;
	}

	private static String agora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
