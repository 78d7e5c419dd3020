/*
 * Stand-in for the on-line queries of a factory's web service: a customer's financial position
 * (clientes/situacao), the order query and one order's details (pedidos/consultar, pedidos/detalhes),
 * the ready stock (prontaentrega/consultar) and the three sales rankings (rankingvendas/rankcliente,
 * rankproduto, rankpadronizacao). Every answer is computed from the factory's data: the orders it holds
 * (ServidorSubstituto.pedidos: the data file's and those accepted from uploads), its títulos and credit
 * limits (keys "titulos", "limitescredito"; a título's dates are days from today, negative in the past,
 * and one with no PAGAMENTO is open) and its ready-stock lots (key "prontaentrega"; a factory without it
 * has the feature off and answers "disabled").
 */
package servidor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Consultas {

	private static final Set<String> RECURSOS = Set.of("clientes/situacao", "pedidos/consultar", "pedidos/detalhes",
			"prontaentrega/consultar", "rankingvendas/rankcliente", "rankingvendas/rankproduto", "rankingvendas/rankpadronizacao");

	/** Whether the resource is one of these queries. */
	static boolean atende(String recurso) {
		return RECURSOS.contains(recurso);
	}

	private final ServidorSubstituto servidor;
	private final JSONObject fab;

	Consultas(ServidorSubstituto servidor, JSONObject fab) {
		this.servidor = servidor;
		this.fab = fab;
	}

	/** The answer's body, or null for an unknown customer or order (404). */
	String responder(String recurso, Map<String, String> p) throws Exception {
		switch (recurso) {
		case "clientes/situacao":
			return situacao(texto(p, "cliente"));
		case "pedidos/consultar":
			return consultar(p).toString();
		case "pedidos/detalhes":
			return detalhes(texto(p, "codigo"));
		case "prontaentrega/consultar":
			return prontaEntrega(p);
		default:
			return ranking(recurso.substring("rankingvendas/".length()), p).toString();
		}
	}

	// ---------------------------------------------------------------- posição financeira

	private String situacao(String codigo) throws JSONException {
		JSONObject cliente = cliente(codigo);
		if (cliente == null)
			return null;
		int cod = cliente.getInt("COD_CL");

		double cheques = 0, chequesDev = 0, dupAVencer = 0, dupVencidas = 0, debito = 0;
		int atrasos = 0, maiorAtraso = 0, cartorio = 0, protestos = 0, cartasRep = 0, indenizacoes = 0;
		List<JSONObject> titulos = linhas("titulos", t -> t.getInt("CLIENTE") == cod);
		for (JSONObject t : titulos) {
			boolean aberto = !t.has("PAGAMENTO");
			int vencimento = t.getInt("VENCIMENTO");
			double valor = t.getDouble("VALOR");
			String ocorrencia = t.optString("OCORRENCIA");
			int atraso = (aberto ? 0 : t.getInt("PAGAMENTO")) - vencimento;
			if (atraso > 0) {
				atrasos++;
				maiorAtraso = Math.max(maiorAtraso, atraso);
			}
			if (aberto) {
				debito += valor;
				if (t.getString("TIPO").equals("CHQ")) {
					if (ocorrencia.equals("DEVOLVIDO"))
						chequesDev += valor;
					else if (vencimento >= 0)
						cheques += valor;
				} else if (t.getString("TIPO").equals("DUP")) {
					if (vencimento >= 0)
						dupAVencer += valor;
					else
						dupVencidas += valor;
				}
			}
			cartorio += ocorrencia.equals("CARTORIO") ? 1 : 0;
			protestos += ocorrencia.equals("PROTESTO") ? 1 : 0;
			cartasRep += ocorrencia.equals("REPRESENTANTE") ? 1 : 0;
			indenizacoes += t.getString("TIPO").equals("IND") ? 1 : 0;
		}
		// the largest debt the customer ever held: the open títulos on each day one was issued
		double maiorDebito = 0;
		for (JSONObject t : titulos) {
			int dia = t.getInt("EMISSAO");
			double naquele = 0;
			for (JSONObject u : titulos)
				if (u.getInt("EMISSAO") <= dia && (!u.has("PAGAMENTO") || u.getInt("PAGAMENTO") > dia))
					naquele += u.getDouble("VALOR");
			maiorDebito = Math.max(maiorDebito, naquele);
		}

		int compras = 0, cancelados = 0, devolucoes = 0;
		double maiorCompra = 0, emAberto = 0;
		String dataMaiorCompra = "";
		Date ultimaNf = null;
		for (JSONObject pv : pedidosDoCliente(cod)) {
			String sit = pv.optString("SIT_PV");
			double total = pv.optDouble("TOTAL", 0);
			if (sit.equals("F") || sit.equals("I")) {
				compras++;
				if (total > maiorCompra) {
					maiorCompra = total;
					dataMaiorCompra = pv.getString("EMISSAO_PV");
				}
				Date nf = data(pv.optString("DTFAT_PV", pv.getString("EMISSAO_PV")));
				if (ultimaNf == null || nf.after(ultimaNf))
					ultimaNf = nf;
			} else if (sit.equals("C")) {
				cancelados++;
			} else if (sit.equals("D")) {
				devolucoes++;
			} else {
				emAberto += total;
			}
		}
		double limite = 0;
		for (JSONObject l : linhas("limitescredito", l -> l.getInt("CLIENTE") == cod))
			limite = l.getDouble("LCRED");

		JSONObject s = new JSONObject();
		s.put("NUMCOMP", compras).put("LCRED", limite).put("MAIORCOMP", maiorCompra).put("DTMAIORCOMP", dataMaiorCompra);
		s.put("CHEQUES", centavos(cheques)).put("CHEQUES_DEV", centavos(chequesDev));
		s.put("DTULTNF", ultimaNf == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(ultimaNf));
		s.put("DUP_AVENC", centavos(dupAVencer)).put("NUMATRASOS", atrasos).put("DUP_VENCIDAS", centavos(dupVencidas));
		s.put("MAIORATRASO", maiorAtraso).put("PEDIDOS", centavos(emAberto)).put("TOTDEBITO", centavos(debito));
		s.put("MAIACUMU_CL", centavos(maiorDebito)).put("NUM_PAGCART", cartorio).put("NUM_PROT", protestos);
		s.put("NUM_CARTAREP", cartasRep).put("PED_CANC", cancelados).put("INDENIZACOES", indenizacoes).put("DEVOLUCOES", devolucoes);
		s.put("LCRED_DISP", centavos(Math.max(0, limite - debito - emAberto)));
		return new JSONArray().put(s).toString();
	}

	// ---------------------------------------------------------------- pedidos

	private JSONArray consultar(Map<String, String> p) throws JSONException {
		String situacao = texto(p, "situacao");
		String numero = texto(p, "numero");
		String numeroCliente = texto(p, "numeroCliente");
		String cliente = texto(p, "cliente");
		List<JSONObject> achados = new ArrayList<>();
		for (JSONObject pv : doUsuario(p.get("representante"), p.get("preposto"))) {
			List<String> entregas = new ArrayList<>();
			entregas.add(pv.optString("DTENTREGA_PV"));
			JSONArray itens = pv.getJSONArray("ITENS");
			for (int i = 0; i < itens.length(); i++)
				entregas.add(itens.getJSONObject(i).optString("DTENTREGA_IT"));
			if ((situacao == null || situacao.equals("T") || situacao.equals(pv.optString("SIT_PV")))
					&& (numero == null || numero.equals(pv.optString("NUM_PV")))
					&& (numeroCliente == null || numeroCliente.equals(pv.optString("NUMPEDCLI_PV")))
					&& (cliente == null || cliente.equals(pv.optString("CODCLI_PV")))
					&& noPeriodo(List.of(pv.getString("EMISSAO_PV")), p, "emissao")
					&& noPeriodo(List.of(pv.optString("DTFAT_PV")), p, "faturamento")
					&& noPeriodo(entregas, p, "entrega"))
				achados.add(pv);
		}
		achados.sort(Comparator.comparing((JSONObject pv) -> data(pv.optString("EMISSAO_PV"))).reversed()
				.thenComparing(pv -> pv.optString("NUM_PV")));
		JSONArray lista = new JSONArray();
		for (JSONObject pv : achados)
			lista.put(new JSONObject().put("NUM_PV", pv.optString("NUM_PV")).put("CLIENTE_PV", nomeCliente(pv))
					.put("NUMPEDCLI_PV", pv.optString("NUMPEDCLI_PV")).put("EMISSAO_PV", pv.getString("EMISSAO_PV"))
					.put("PARES", pares(pv)).put("TOTAL", pv.optDouble("TOTAL", 0)).put("SIT", pv.optString("SIT_PV")));
		return lista;
	}

	private String detalhes(String numero) throws JSONException {
		JSONObject pv = null;
		JSONArray todos = servidor.pedidos(fab);
		for (int i = 0; i < todos.length(); i++)
			if (todos.getJSONObject(i).optString("NUM_PV").equals(numero))
				pv = todos.getJSONObject(i);
		if (pv == null)
			return null;
		double desconto = pv.optDouble("DESCTO_PV", 0);
		double fator = (1 - desconto / 100) * (1 - pv.optDouble("PDESCTO_TAB_PV", 0) / 100);
		double bruto = 0;
		JSONArray itens = new JSONArray();
		JSONArray doPedido = pv.getJSONArray("ITENS");
		for (int i = 0; i < doPedido.length(); i++) {
			JSONObject it = doPedido.getJSONObject(i);
			String prod = it.getString("PROD_IT");
			String padron = it.getString("PADRON_IT");
			int pares = pares(it);
			bruto += pares * it.getDouble("PRECO_IT");
			StringBuilder grade = new StringBuilder();
			JSONArray tamanhos = it.getJSONArray("GRADE_IT");
			for (int t = 0; t < tamanhos.length(); t++)
				if (tamanhos.getJSONObject(t).getInt("QTPED_IT") > 0)
					grade.append(grade.length() == 0 ? "" : " ").append(tamanhos.getJSONObject(t).getString("TAM_IT")).append(':')
							.append(tamanhos.getJSONObject(t).getInt("QTPED_IT") * it.optInt("MULTGRADE_IT", 1));
			itens.put(new JSONObject().put("ITEM_IT", it.getString("ITEM_IT")).put("PROD_IT", prod)
					.put("DESC_PR", campo("produtos", "COD_PR", prod, "DESC_PR"))
					.put("PADRON_IT", padron).put("DESC_PA", descricaoCor(prod, padron)).put("PRECO_IT", it.getDouble("PRECO_IT"))
					.put("SIT_IT", pv.optString("SIT_PV")).put("PARES", pares)
					.put("TOTAL", centavos(pares * it.getDouble("PRECO_IT") * fator * (1 - it.optDouble("PDESCTO_IT", 0) / 100)))
					.put("DETALHES", grade.toString()));
		}
		int tabela = pv.optInt("TABELA_PRECOS_PV");
		int prazo = pv.optInt("PRAZOPAGTO_PV");
		double acrescimo = 0;
		for (JSONObject tp : linhas("tabelaprazos", t -> t.getInt("ID_TABELA_PRECOS_TP") == tabela && t.getInt("ID_PRAZOPAGTO_TP") == prazo))
			acrescimo = tp.getDouble("PERC_ACRESC_TP");
		double total = pv.optDouble("TOTAL", 0);
		JSONObject d = new JSONObject();
		d.put("NUM_PV", pv.optString("NUM_PV")).put("NOME_CL", nomeCliente(pv)).put("NUMPEDCLI_PV", pv.optString("NUMPEDCLI_PV"));
		d.put("PREPOSTO", pv.has("PREPOSTO_PV") ? campo("prepostos", "COD_RE", pv.optString("PREPOSTO_PV"), "NOME_RE") : "");
		d.put("TRANSPORTADORA", "").put("VRDESCTO_PV", centavos(bruto * desconto / 100)).put("ACRESC_PV", acrescimo);
		d.put("TABELA_PRECO", campo("tabelaprecos", "ID_TP", String.valueOf(tabela), "DESC_TP"));
		d.put("TABELA_PRAZO", campo("prazos", "ID_PP", String.valueOf(prazo), "DESC_PP"));
		d.put("DTDIGIT_PV", pv.optString("DTDIGIT_PV", pv.getString("EMISSAO_PV"))).put("EMISSAO_PV", pv.getString("EMISSAO_PV"));
		d.put("DESCTO_PV", desconto).put("VRACRES_PV", centavos(total * acrescimo / 100)).put("PARES", pares(pv)).put("TOTAL", total);
		return d.put("ITENS", itens).toString();
	}

	// ---------------------------------------------------------------- pronta entrega

	private String prontaEntrega(Map<String, String> p) throws JSONException {
		if (!fab.has("prontaentrega"))
			return "\"disabled\"";
		String ref = texto(p, "ref");
		String padroniz = texto(p, "padroniz");
		String marca = texto(p, "marca");
		String linha = texto(p, "linha");
		JSONArray lista = new JSONArray();
		for (JSONObject lote : linhas("prontaentrega", l -> true)) {
			String prod = lote.getString("PROD");
			String marcaProd = campo("produtos", "COD_PR", prod, "MARCA_PR");
			if ((ref != null && !ref.equals(prod)) || (padroniz != null && !padroniz.equals(lote.getString("PADRON")))
					|| (marca != null && !marca.equals(marcaProd)) || (linha != null && !linha.equals(campo("produtos", "COD_PR", prod, "LINHA_PR"))))
				continue;
			int pares = 0;
			for (String q : lote.getString("GRADE").trim().split(" +"))
				pares += Integer.parseInt(q);
			lista.put(new JSONObject().put("DESCMARCA", campo("marcas", "COD_MC", marcaProd, "NOME_MC")).put("DOCTO", lote.getString("DOCTO"))
					.put("TOTAL_PARES", pares).put("CAIXAS", lote.getInt("CAIXAS")).put("PROD", prod).put("PADRON", lote.getString("PADRON"))
					.put("NUMERACAO", lote.getString("NUMERACAO")).put("GRADE", lote.getString("GRADE")));
		}
		return lista.toString();
	}

	// ---------------------------------------------------------------- ranking de vendas

	private JSONObject ranking(String tipo, Map<String, String> p) throws JSONException {
		Set<String> situacoes = conjunto(texto(p, "situacao"));
		Set<String> grupos = conjunto(texto(p, "grupo"));
		// the app sends preposto 0 for a representative
		String preposto = "0".equals(texto(p, "preposto")) ? null : p.get("preposto");
		Map<String, Double> quantidades = new LinkedHashMap<>();
		Map<String, String[]> colunas = new LinkedHashMap<>();
		for (JSONObject pv : doUsuario(p.get("repres"), preposto)) {
			JSONObject cliente = cliente(pv.optString("CODCLI_PV"));
			if ((situacoes != null && !situacoes.contains(pv.optString("SIT_PV")))
					|| (grupos != null && (cliente == null || !grupos.contains(cliente.optString("GRUPO_CL"))))
					|| !noPeriodo(List.of(pv.getString("EMISSAO_PV")), p, "emissao")
					|| !noPeriodo(List.of(pv.optString("DTDIGIT_PV", pv.getString("EMISSAO_PV"))), p, "digitacao"))
				continue;
			if (tipo.equals("rankcliente")) {
				quantidades.merge(pv.optString("CODCLI_PV"), (double) pares(pv), Double::sum);
				colunas.put(pv.optString("CODCLI_PV"), new String[] { "nome", nomeCliente(pv) });
				continue;
			}
			JSONArray itens = pv.getJSONArray("ITENS");
			for (int i = 0; i < itens.length(); i++) {
				JSONObject it = itens.getJSONObject(i);
				String prod = it.getString("PROD_IT");
				String padron = it.getString("PADRON_IT");
				String chave = tipo.equals("rankproduto") ? prod : prod + "/" + padron;
				quantidades.merge(chave, (double) pares(it), Double::sum);
				colunas.put(chave, tipo.equals("rankproduto") ? new String[] { "prod", prod, "descricao", campo("produtos", "COD_PR", prod, "DESC_PR") }
						: new String[] { "prod", prod, "padroniz", padron + " - " + descricaoCor(prod, padron) });
			}
		}
		List<String> ordem = new ArrayList<>(quantidades.keySet());
		ordem.sort(Comparator.comparing((String k) -> quantidades.get(k)).reversed().thenComparing(k -> k));
		double soma = 0;
		for (double q : quantidades.values())
			soma += q;
		double acumulado = 0;
		JSONArray registros = new JSONArray();
		for (int i = 0; i < ordem.size(); i++) {
			double quant = quantidades.get(ordem.get(i));
			acumulado += quant;
			JSONObject r = new JSONObject().put("item", String.valueOf(i + 1));
			String[] c = colunas.get(ordem.get(i));
			for (int k = 0; k < c.length; k += 2)
				r.put(c[k], c[k + 1]);
			registros.put(r.put("quant", quant).put("quant_perc", quant / soma * 100).put("acumul", acumulado).put("acumul_perc", acumulado / soma * 100));
		}
		return new JSONObject().put("registros", registros);
	}

	// ---------------------------------------------------------------- helpers

	/** The factory's orders of a representative and, when one is given, of a preposto. */
	private List<JSONObject> doUsuario(String repres, String preposto) throws JSONException {
		String prep = preposto == null || preposto.trim().isEmpty() || preposto.trim().equals("null") ? null : preposto.trim();
		List<JSONObject> lista = new ArrayList<>();
		JSONArray todos = servidor.pedidos(fab);
		for (int i = 0; i < todos.length(); i++) {
			JSONObject pv = todos.getJSONObject(i);
			if (pv.optString("REPRES_PV").equals(String.valueOf(repres).trim()) && (prep == null || prep.equals(pv.optString("PREPOSTO_PV"))))
				lista.add(pv);
		}
		return lista;
	}

	private List<JSONObject> pedidosDoCliente(int cliente) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		JSONArray todos = servidor.pedidos(fab);
		for (int i = 0; i < todos.length(); i++)
			if (todos.getJSONObject(i).optInt("CODCLI_PV") == cliente)
				lista.add(todos.getJSONObject(i));
		return lista;
	}

	/** The pairs of an order (the sum of its items) or of an item (its grade times its multiplier). */
	private static int pares(JSONObject pedidoOuItem) throws JSONException {
		int pares = 0;
		JSONArray itens = pedidoOuItem.optJSONArray("ITENS");
		if (itens != null) {
			for (int i = 0; i < itens.length(); i++)
				pares += pares(itens.getJSONObject(i));
			return pares;
		}
		JSONArray grade = pedidoOuItem.getJSONArray("GRADE_IT");
		for (int i = 0; i < grade.length(); i++)
			pares += grade.getJSONObject(i).getInt("QTPED_IT");
		return pares * pedidoOuItem.optInt("MULTGRADE_IT", 1);
	}

	private JSONObject cliente(String codigo) throws JSONException {
		for (JSONObject c : linhas("clientes", c -> c.optString("COD_CL").equals(codigo)))
			return c;
		return null;
	}

	private String nomeCliente(JSONObject pv) throws JSONException {
		JSONObject c = cliente(pv.optString("CODCLI_PV"));
		return c == null ? pv.optString("CODCLI_PV") : c.getString("NOME_CL");
	}

	private String descricaoCor(String prod, String padron) throws JSONException {
		for (JSONObject c : linhas("padronizacoes", c -> c.getString("PROD_PA").equals(prod) && c.getString("COD_PA").equals(padron)))
			return c.getString("DESC_PA");
		return "";
	}

	/** A field of the first row whose key column holds that value, or "". */
	private String campo(String tabela, String chave, String valor, String campo) throws JSONException {
		for (JSONObject l : linhas(tabela, l -> l.optString(chave).equals(valor)))
			return l.optString(campo);
		return "";
	}

	private interface Filtro {
		boolean aceita(JSONObject linha) throws JSONException;
	}

	private List<JSONObject> linhas(String tabela, Filtro filtro) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		JSONArray todas = fab.optJSONArray(tabela);
		for (int i = 0; todas != null && i < todas.length(); i++)
			if (filtro.aceita(todas.getJSONObject(i)))
				lista.add(todas.getJSONObject(i));
		return lista;
	}

	/** A filter the app sent, or null when it sent none (absent, empty or the text "null"). */
	private static String texto(Map<String, String> p, String nome) {
		String v = p.get(nome);
		return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
	}

	/** The codes of a list such as 'B','F' or 01,02, without quotes; null for no filter. */
	private static Set<String> conjunto(String lista) {
		if (lista == null)
			return null;
		Set<String> codigos = new HashSet<>();
		for (String c : lista.split(","))
			if (!c.replace("'", "").trim().isEmpty())
				codigos.add(c.replace("'", "").trim());
		return codigos;
	}

	/**
	 * Whether one of the dates (dd/MM/yyyy) lies in the range the app sent as nomeInicio/nomeFim
	 * (dd.MM.yyyy, inclusive). With no range every order passes; with one, an order with no date fails.
	 */
	private static boolean noPeriodo(List<String> datas, Map<String, String> p, String nome) {
		String inicio = texto(p, nome + "Inicio");
		String fim = texto(p, nome + "Fim");
		if (inicio == null && fim == null)
			return true;
		for (String d : datas) {
			if (d.isEmpty())
				continue;
			long dia = dia(data(d));
			if ((inicio == null || dia >= dia(data(inicio))) && (fim == null || dia <= dia(data(fim))))
				return true;
		}
		return false;
	}

	private static Date data(String texto) {
		return ServidorSubstituto.quando(texto);
	}

	/** The day of a date, to compare dates without their time. */
	private static long dia(Date d) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(d));
	}

	private static double centavos(double valor) {
		return Math.round(valor * 100) / 100.0;
	}
}
