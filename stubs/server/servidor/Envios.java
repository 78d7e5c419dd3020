/*
 * Stand-in for the upload side of a factory's web service: the protocol numbers, the orders, customers
 * and visits the app sends under them (upper-case hex of raw DEFLATE of their JSON), and the answers to
 * consultarprotocolo, decided from what was sent and from the data file. Part of ServidorSubstituto.
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Envios {

	/** One protocol number: who asked for it, for what, and, once used, what was sent and the answer. */
	private static class Protocolo {
		int fabrica;
		int repres;
		String operacao;
		JSONObject enviado;
		String resposta;
	}

	private final ServidorSubstituto servidor;
	/** The tables every factory shares (key "comum" of the data file), such as the visit types. */
	private JSONObject comum;
	/** Protocol numbers are one series for every factory and operation. */
	private int ultimoProtocolo;
	private final Map<Integer, Protocolo> protocolos = new HashMap<>();

	Envios(ServidorSubstituto servidor) {
		this.servidor = servidor;
	}

	/** The answer to an upload route of that factory; null for another route or an unknown protocol (404). */
	String atender(JSONObject dados, JSONObject fab, String recurso, Map<String, String> p) throws Exception {
		comum = dados.getJSONObject("comum");
		switch (recurso) {
		case "protocolo/gerarprotocolo":
			return gerarProtocolo(fab, inteiro(p.get("repres")), String.valueOf(p.get("operacao")));
		case "pedidos/inserirprotocolo":
			return inserir(fab, p, "INCLUIRPEDIDO", "Pedido enviado sob o protocolo ", p.get("pedido"));
		case "clientes/inserirprotocolo":
			return inserir(fab, p, "INCLUIRCLIENTE", "Cliente enviado sob o protocolo ", p.get("cliente"));
		case "visitas/inserirprotocolo":
			return inserir(fab, p, "INCLUIRVISITA", "Visita enviada sob o protocolo ", p.get("visita"));
		case "pedidos/consultarprotocolo":
			return consultar(fab, p, "INCLUIRPEDIDO");
		case "clientes/consultarprotocolo":
			return consultar(fab, p, "INCLUIRCLIENTE");
		case "visitas/consultarprotocolo":
			return consultar(fab, p, "INCLUIRVISITA");
		default:
			return null;
		}
	}

	/** Blocks a representative at a factory, as the factory's office would: it gets no more protocols. */
	public void bloquear(int fabrica, int repres) throws JSONException {
		synchronized (servidor) {
			JSONObject fab = servidor.fabricaPorCodigo(fabrica);
			if (!fab.has("represbloqueados"))
				fab.put("represbloqueados", new JSONArray());
			fab.getJSONArray("represbloqueados").put(repres);
		}
	}

	private String gerarProtocolo(JSONObject fab, int repres, String operacao) throws JSONException {
		JSONArray bloqueados = fab.optJSONArray("represbloqueados");
		for (int i = 0; bloqueados != null && i < bloqueados.length(); i++)
			if (bloqueados.getInt(i) == repres)
				return new JSONObject().put("PROTOCOLO", -1).toString();
		Protocolo novo = new Protocolo();
		novo.fabrica = fab.getInt("codigo");
		novo.repres = repres;
		novo.operacao = operacao;
		protocolos.put(++ultimoProtocolo, novo);
		return new JSONObject().put("PROTOCOLO", ultimoProtocolo).toString();
	}

	/**
	 * Stores an upload under its protocol. Only a protocol or payload it cannot take gets an error here;
	 * otherwise erro carries the receipt, which the app shows as the result of the send.
	 */
	private String inserir(JSONObject fab, Map<String, String> p, String operacao, String recibo, String dados) throws JSONException {
		int numero = inteiro(p.get("protocolo"));
		Protocolo protocolo = protocolos.get(numero);
		String erro = "";
		if (protocolo == null)
			erro = "Protocolo " + numero + " desconhecido.";
		else if (protocolo.enviado != null)
			erro = "Protocolo " + numero + " já utilizado.";
		else if (protocolo.fabrica != fab.getInt("codigo") || protocolo.repres != inteiro(p.get("repres"))
				|| !protocolo.operacao.equals(operacao))
			erro = "Protocolo " + numero + " não pertence a esta operação.";
		else
			try {
				protocolo.enviado = new JSONObject(descomprimir(dados));
			} catch (RuntimeException | DataFormatException | JSONException e) {
				erro = "Dados do protocolo " + numero + " ilegíveis.";
			}
		return new JSONObject().put("codErro", erro.isEmpty() ? 0 : 1).put("erro", erro.isEmpty() ? recibo + numero + "." : erro).toString();
	}

	/** The app's upload encoding undone: hex of raw DEFLATE (no zlib header, no checksum) of UTF-8 text. */
	public static String descomprimir(String hex) throws DataFormatException {
		byte[] entrada = new byte[hex.length() / 2 + 1];
		for (int i = 0; i + 1 < hex.length(); i += 2)
			entrada[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
		// the last byte stays a spare zero, which raw inflating may read past the end of the stream
		Inflater inflater = new Inflater(true);
		inflater.setInput(entrada);
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] bloco = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(bloco);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				throw new DataFormatException("fluxo incompleto");
			saida.write(bloco, 0, n);
		}
		inflater.end();
		return new String(saida.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The factory's verdict on what came under a protocol: the same answer every time it is asked. */
	private String consultar(JSONObject fab, Map<String, String> p, String operacao) throws JSONException {
		Protocolo protocolo = protocolos.get(inteiro(p.get("protocolo")));
		if (protocolo == null || protocolo.enviado == null || !protocolo.operacao.equals(operacao)
				|| protocolo.fabrica != fab.getInt("codigo") || protocolo.repres != inteiro(p.get("repres")))
			return null;
		if (protocolo.resposta == null) {
			JSONObject enviado = protocolo.enviado;
			JSONObject resposta = operacao.equals("INCLUIRPEDIDO") ? pedido(fab, enviado)
					: operacao.equals("INCLUIRCLIENTE") ? cliente(fab, enviado) : visita(fab, enviado);
			protocolo.resposta = resposta.put("CHAVE", enviado.optInt("CODIGO")).toString();
		}
		return protocolo.resposta;
	}

	private JSONObject pedido(JSONObject fab, JSONObject pedido) throws JSONException {
		JSONObject cliente = cliente(fab, pedido.optInt("CODCLI_PV"));
		JSONArray itens = pedido.optJSONArray("ITENS");
		String erro = cliente == null ? "Cliente " + pedido.optInt("CODCLI_PV") + " não cadastrado na fábrica."
				: "S".equals(cliente.optString("BLOQ_CL")) ? "Cliente " + cliente.getInt("COD_CL") + " bloqueado na fábrica."
				: itens == null || itens.length() == 0 ? "Pedido sem itens." : "";
		double total = 0;
		for (int i = 0; erro.isEmpty() && i < itens.length(); i++) {
			JSONObject item = itens.getJSONObject(i);
			String produto = item.optString("PROD_IT"), padroniz = item.optString("PADRON_IT");
			JSONObject ref = linha(fab, "produtos", "COD_PR", produto, null, null);
			if (ref == null)
				erro = "Produto " + produto + " não cadastrado na fábrica.";
			else if (ref.optBoolean("BLOQUEIO_PR"))
				erro = "Produto " + produto + " bloqueado na fábrica.";
			else if (linha(fab, "padronizacoes", "PROD_PA", produto, "COD_PA", padroniz) == null)
				erro = "Padronização " + padroniz + " do produto " + produto + " não cadastrada na fábrica.";
			JSONArray grade = item.optJSONArray("GRADE_IT");
			for (int j = 0; grade != null && j < grade.length(); j++)
				total += grade.getJSONObject(j).optInt("QTPED_IT") * item.optInt("MULTGRADE_IT", 1) * item.optDouble("PRECO_IT", 0);
		}
		if (!erro.isEmpty())
			return new JSONObject().put("codErro", 1).put("erro", erro);

		JSONArray pedidos = servidor.pedidos(fab);
		long numero = 0;
		for (int i = 0; i < pedidos.length(); i++)
			try {
				numero = Math.max(numero, Long.parseLong(pedidos.getJSONObject(i).optString("NUM_PV")));
			} catch (NumberFormatException e) {
				// a number that is not numeric takes no part in the series
			}
		JSONObject recebido = new JSONObject(pedido.toString());
		recebido.put("NUM_PV", String.valueOf(numero + 1)).put("SIT_PV", "B").put("DTDIGIT_PV", hoje());
		if (recebido.isNull("TOTAL"))
			recebido.put("TOTAL", Math.round(total * (100 - pedido.optDouble("DESCTO_PV", 0))) / 100.0);
		if (itens.getJSONObject(0).has("DTENTREGA_IT"))
			recebido.put("DTENTREGA_PV", itens.getJSONObject(0).getString("DTENTREGA_IT"));
		pedidos.put(recebido);
		return new JSONObject().put("codErro", 0).put("erro", "").put("NUM_PV", recebido.getString("NUM_PV"))
				.put("NUMPEDCLI", pedido.optString("NUMPEDCLI_PV"));
	}

	/**
	 * A new customer joins the factory's list in the shape clientes/listar sends; a CNPJ the factory has
	 * gets 120 with its code, one on its list of refused customers ("clientesrecusados") that list's reason.
	 */
	private JSONObject cliente(JSONObject fab, JSONObject enviado) throws JSONException {
		JSONObject existente = linha(fab, "clientes", "CGC_CL", texto(enviado, "CGC_CL"), null, null);
		if (existente != null)
			return new JSONObject().put("codErro", 120)
					.put("erro", "O CPF/CNPJ " + existente.getString("CGC_CL") + " já está cadastrado na fábrica: cliente " + existente.getInt("COD_CL") + ".")
					.put("CLIENTE", existente.getInt("COD_CL")).put("REPRES", existente.getInt("REPRES_CL"));
		JSONObject recusado = linha(fab, "clientesrecusados", "CGC_CL", texto(enviado, "CGC_CL"), null, null);
		if (recusado != null)
			return new JSONObject().put("codErro", 1).put("erro", recusado.getString("MOTIVO"));

		JSONArray clientes = fab.getJSONArray("clientes");
		int codigo = 0;
		for (int i = 0; i < clientes.length(); i++)
			codigo = Math.max(codigo, clientes.getJSONObject(i).getInt("COD_CL"));
		codigo++;
		JSONObject novo = new JSONObject().put("COD_CL", codigo).put("TPFRETE_CL", "").put("DTCADAST_CL", hoje())
				.put("PREPOS_CL", enviado.optInt("PREPOS_CL") == 0 ? "" : texto(enviado, "PREPOS_CL")).put("BLOQ_CL", "N").put("REPRES_CL", enviado.optInt("REPRES_CL"))
				.put("ALTERADO", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String chave : new String[] { "NOME_CL", "FANTAS_CL", "CGC_CL", "INSC_CL", "FONE_CL", "FAX_CL", "EMAIL_CL", "HPAGE_CL",
				"MARCA_CL", "DTFUND_CL", "REGIME_TRIBUTARIO_CL", "TIPO_CL", "GRUPO_CL", "INSCSUF_CL", "DTVALID_SUFRAMA_CL",
				"OBSREPRES_CL", "REGIAO_CL" })
			novo.put(chave, texto(enviado, chave));
		JSONArray enderecos = new JSONArray().put(new JSONObject().put("TIPO_EN", "00").put("RUA_EN", texto(enviado, "RUA_CL"))
				.put("NUMERO_EN", texto(enviado, "ENDER_NUMERO_CL")).put("COMPL_EN", texto(enviado, "ENDER_COMPL_CL"))
				.put("BAIRRO_EN", texto(enviado, "BAIRRO_CL")).put("CIDADE_EN", texto(enviado, "CIDADE_CL"))
				.put("UF_EN", texto(enviado, "UF_CL")).put("CEP_EN", texto(enviado, "CEP_CL")).put("PAIS_EN", texto(enviado, "PAIS_CL")));
		JSONArray outros = enviado.optJSONArray("ENDERECOS");
		for (int i = 0; outros != null && i < outros.length(); i++) {
			JSONObject e = outros.getJSONObject(i), endereco = new JSONObject();
			for (String chave : new String[] { "TIPO_EN", "RUA_EN", "NUMERO_EN", "COMPL_EN", "BAIRRO_EN", "CIDADE_EN", "UF_EN", "CEP_EN", "PAIS_EN" })
				endereco.put(chave, texto(e, chave));
			enderecos.put(endereco);
		}
		JSONArray contatos = new JSONArray(), vindos = enviado.optJSONArray("CONTATOS");
		for (int i = 0; vindos != null && i < vindos.length(); i++) {
			JSONObject c = vindos.getJSONObject(i);
			contatos.put(new JSONObject().put("CONTATO", texto(c, "CONTATO_CO")).put("EMAIL", texto(c, "EMAIL_CO"))
					.put("TELEFONE", texto(c, "TELEFONE_CO")).put("DEPARTAMENTO", texto(c, "DEPTO_CO"))
					.put("ENVIARNF", "S".equals(texto(c, "ENVIA_NFE_CO"))));
		}
		clientes.put(novo.put("ENDERECOS", enderecos).put("CONTATOS", contatos));
		return new JSONObject().put("codErro", 0).put("erro", "").put("COD_CL", codigo);
	}

	private JSONObject visita(JSONObject fab, JSONObject enviado) throws JSONException {
		String erro = cliente(fab, enviado.optInt("CODCLI_CV")) == null ? "Cliente " + enviado.optInt("CODCLI_CV") + " não cadastrado na fábrica."
				: linha(fab, "tiposvisita", "COD_VT", String.valueOf(enviado.optInt("TIPO_CV")), null, null) == null
						? "Tipo de visita " + texto(enviado, "TIPO_CV") + " não cadastrado na fábrica." : "";
		if (!erro.isEmpty())
			return new JSONObject().put("codErro", 1).put("erro", erro);
		if (!fab.has("visitas"))
			fab.put("visitas", new JSONArray());
		JSONArray visitas = fab.getJSONArray("visitas");
		int id = visitas.length() + 1;
		visitas.put(new JSONObject(enviado.toString()).put("ID_CV", id));
		return new JSONObject().put("codErro", 0).put("erro", "").put("ID_CV", id);
	}

	private JSONObject cliente(JSONObject fab, int codigo) throws JSONException {
		return linha(fab, "clientes", "COD_CL", String.valueOf(codigo), null, null);
	}

	/** The first row of a factory's table (or of "comum") whose fields match, compared as text. */
	private JSONObject linha(JSONObject fab, String tabela, String campo, String valor, String campo2, String valor2) throws JSONException {
		JSONArray linhas = fab.has(tabela) ? fab.getJSONArray(tabela) : comum.optJSONArray(tabela);
		for (int i = 0; linhas != null && i < linhas.length(); i++) {
			JSONObject l = linhas.getJSONObject(i);
			if (l.optString(campo).equals(valor) && (campo2 == null || l.optString(campo2).equals(valor2)))
				return l;
		}
		return null;
	}

	/** A text field of an upload, with JSON null (which the app sends for an empty field) as "". */
	private static String texto(JSONObject o, String chave) {
		return o.isNull(chave) ? "" : o.optString(chave);
	}

	private static String hoje() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	private static int inteiro(String valor) {
		try {
			return Integer.parseInt(valor.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
