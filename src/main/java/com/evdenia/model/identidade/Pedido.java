/*
 * Holds one sales order with its client, price table, payment term, optional secondary
 * representative, commissions and list of items, and keeps the order total in step with the items.
 * Setting the discount, table discount or gross value pushes the order-level discounts into every
 * item and re-sums item totals into valorTotal. toJSon serializes the order and each item's size
 * grid into a JSON string with fixed upper-case keys. copy fills this order from another one,
 * re-reading linked records through controllers and appending the other order's items.
 */
package com.evdenia.model.identidade;

import com.evdenia.controller.ClienteController;
import com.evdenia.controller.PrazoPagamentoController;
import com.evdenia.controller.PrepostoController;
import com.evdenia.controller.TabelaPrecoController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

public class Pedido {
	/**
	 * Column names for the stored fields. valorBruto, situacao and the item list have no entry
	 * here.
	 */
	public static String[] colunas = { "codigo", "numero", "emissao", "previsaoentrega", "tipo", "desconto", "desconto", "descontotabela", "descontoaprovado", "comissfat", "comissrec",
			"comisfatp", "comisrecp", "observacoes", "tipofrete", "representante", "preposto", "tabelapreco", "prazopagamento", "cliente", "quantidadetotal", "valortotal", "numerocliente",
			"latitude", "longitude" };
	private int codigo;
	private int codRepresentante;
	private String numero;
	private String numeroCliente;
	private Date emissao;
	private Date previsaoEntrega;
	private Double valorBruto;
	/**
	 * Both discounts start at 0.0, so a new order gives calculaTotal and toJSon a number rather
	 * than null.
	 */
	private Double desconto = 0.0;
	private Double descontoTabela = 0.0;
	private boolean descontoAprovado;
	private String tipo;
	private Double comissFat;
	private Double comissRec;
	private Double comisFatp;
	private Double comisRecp;
	private String observacoes;
	private String tipoFrete;
	private Representante preposto;
	/**
	 * Linked records start as empty objects instead of null. This lets toJSon call getId and
	 * getCodigoFabrica on a new order without a null check.
	 */
	private TabelaPreco tabelaPreco = new TabelaPreco();
	private PrazoPagamento prazoPagamento = new PrazoPagamento();
	private Cliente cliente = new Cliente();
	private int quantidadeTotal;
	private Double valorTotal;
	/**
	 * New orders start with situacao "A". copy overwrites it.
	 */
	private String situacao = "A";
	private ArrayList<PedidoItem> itens;
	private Double latitude;
	private Double longitude;

	/**
	 * Starts with an empty item list, so calculaTotal, toJSon and copy can iterate over it and
	 * append to it without a null check.
	 */
	public Pedido() {
		setItens(new ArrayList<PedidoItem>());
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNumeroCliente() {
		return numeroCliente;
	}

	public void setNumeroCliente(String numeroCliente) {
		this.numeroCliente = numeroCliente;
	}

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public Double getDesconto() {
		return desconto;
	}

	/**
	 * Each discount setter recomputes the total at once, which pushes the new value into every
	 * item.
	 */
	public void setDesconto(Double desconto) {
		this.desconto = desconto;
		calculaTotal();
	}

	public Double getDescontoTabela() {
		return descontoTabela;
	}

	public void setDescontoTabela(Double descontoTabela) {
		this.descontoTabela = descontoTabela;
		calculaTotal();
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Double getComissFat() {
		return comissFat;
	}

	public void setComissFat(Double comissFat) {
		this.comissFat = comissFat;
	}

	public Double getComissRec() {
		return comissRec;
	}

	public void setComissRec(Double comissRec) {
		this.comissRec = comissRec;
	}

	public Double getComisFatp() {
		return comisFatp;
	}

	public void setComisFatp(Double comisFatp) {
		this.comisFatp = comisFatp;
	}

	public Double getComisRecp() {
		return comisRecp;
	}

	public void setComisRecp(Double comisRecp) {
		this.comisRecp = comisRecp;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(String tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public Representante getPreposto() {
		return preposto;
	}

	public void setPreposto(Representante preposto) {
		this.preposto = preposto;
	}

	public TabelaPreco getTabelaPreco() {
		return tabelaPreco;
	}

	public void setTabelaPreco(TabelaPreco tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}

	public PrazoPagamento getPrazoPagamento() {
		return prazoPagamento;
	}

	public void setPrazoPagamento(PrazoPagamento prazoPagamento) {
		this.prazoPagamento = prazoPagamento;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public int getQuantidadeTotal() {
		return quantidadeTotal;
	}

	public void setQuantidadeTotal(int quantidadeTotal) {
		this.quantidadeTotal = quantidadeTotal;
	}

	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public void setItens(ArrayList<PedidoItem> itens) {
		this.itens = itens;
	}

	public ArrayList<PedidoItem> getItens() {
		return itens;
	}

	public Date getPrevisaoEntrega() {
		return previsaoEntrega;
	}

	public void setPrevisaoEntrega(Date previsaoEntrega) {
		this.previsaoEntrega = previsaoEntrega;
	}

	public boolean getDescontoAprovado() {
		return descontoAprovado;
	}

	public void setDescontoAprovado(boolean descontoAprovado) {
		this.descontoAprovado = descontoAprovado;
	}

	public Double getValorBruto() {
		return valorBruto;
	}

	/**
	 * valorBruto is never added to the total. It only has to be non-null for calculaTotal to walk
	 * the items.
	 */
	public void setValorBruto(Double valorBruto) {
		this.valorBruto = valorBruto;
		calculaTotal();
	}

	/**
	 * Gated on valorBruto: when it is null, the loop is skipped and valorTotal becomes 0.0
	 * whatever the items hold. Otherwise each item first receives the order discount and the table
	 * discount, which makes it recompute its own unit price and total; only then is its total
	 * added. For two items whose totals come out as 10.00 and 5.50, valorTotal is 15.50. The sum
	 * itself is not rounded here.
	 */
	public void calculaTotal() {
		Double valor = 0.0;
		if (valorBruto != null) {
			for (int i = 0; i < itens.size(); i++) {
				// A null discount leaves the item's previous order-level discount as it was.
				if (desconto != null) {
					itens.get(i).setDescontoPedido(desconto);
				}
				if (descontoTabela != null) {
					itens.get(i).setDescontoTabelaPedido(descontoTabela);
				}
				valor += itens.get(i).getTotal();
			}
		}
		setValorTotal(valor);
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public int getCodRepresentante() {
		return codRepresentante;
	}

	public void setCodRepresentante(int codRepresentante) {
		this.codRepresentante = codRepresentante;
	}

	/**
	 * Same as toJSon(false), so GERENTE is written as false.
	 */
	public String toJSon() {
		return toJSon(false);
	}

	/**
	 * Builds one JSON object field by field in a fixed key order. emissao and every item's
	 * dataEntrega are formatted as dd/MM/yyyy and must be set, because formatting a null date
	 * throws. For the same reason, every item needs a referencia, a padronizacao and a grade.
	 */
	public String toJSon(boolean gerente) {
		JSONStringer str = new JSONStringer();
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

		try {
			str.object();
			str.key("CODIGO").value(codigo);
			str.key("NUM_PV").value(numero);
			str.key("CODCLI_PV").value(cliente.getCodigoFabrica());
			// When no client order number was entered, the internal code is sent in its place, as
			// a number rather than as text.
			if (numeroCliente == null || numeroCliente.equals("")) {
				str.key("NUMPEDCLI_PV").value(codigo);
			} else {
				str.key("NUMPEDCLI_PV").value(numeroCliente);
			}
			str.key("EMISSAO_PV").value(formato.format(emissao));
			str.key("TIPO_PV").value(tipo);
			str.key("DESCTO_PV").value(desconto);
			str.key("PDESCTO_TAB_PV").value(descontoTabela);
			// The flag is sent as "S" or "N".
			if (descontoAprovado == true) {
				str.key("DESCTO_APROVADO_PV").value("S");
			} else {
				str.key("DESCTO_APROVADO_PV").value("N");
			}
			str.key("REPRES_PV").value(codRepresentante);
			str.key("COMISSFAT_PV").value(comissFat);
			str.key("COMISSREC_PV").value(comissRec);
			str.key("COMISFATP_PV").value(comisFatp);
			str.key("COMISRECP_PV").value(comisRecp);
			str.key("OBS_PV").value(observacoes);
			str.key("TPFRETE_PV").value(tipoFrete);
			// Without a secondary representative, the PREPOSTO_PV key is left out entirely rather
			// than written as null.
			if (preposto != null) {
				str.key("PREPOSTO_PV").value(preposto.getCodigo());
			}
			str.key("TABELA_PRECOS_PV").value(tabelaPreco.getId());
			str.key("PRAZOPAGTO_PV").value(prazoPagamento.getId());
			// TOTAL is the cached valorTotal and is not recomputed here, so it reflects the last
			// calculaTotal call or setValorTotal.
			str.key("TOTAL").value(valorTotal);
			// BLOQUEIO_PV is "R" for every order sent.
			str.key("BLOQUEIO_PV").value("R");
			str.key("GERENTE").value(gerente);
			str.key("LATITUDE").value(latitude);
			str.key("LONGITUDE").value(longitude);
			str.key("ITENS").array();
			for (int i = 0; i < itens.size(); i++) {
				str.object();
				str.key("PEDIDO_IT").value("");
				// Items are numbered by position and zero-padded to three digits: the first is
				// "001" and the twelfth is "012".
				str.key("ITEM_IT").value(String.format("%03d", (i + 1)));
				str.key("PROD_IT").value(itens.get(i).getReferencia().getReferencia());
				str.key("PRODCLI_IT").value(itens.get(i).getProdCli());
				str.key("PADRON_IT").value(itens.get(i).getPadronizacao().getPadroniz());
				str.key("DTENTREGA_IT").value(formato.format(itens.get(i).getDataEntrega()));
				str.key("SIT_IT").value(itens.get(i).getSituacao());
				str.key("MARCA_IT").value(itens.get(i).getMarca());
				// PRECO_IT is unitarioDesconto. That value takes only the promotional discount and
				// the abatement off the gross price, not the order and line percentages applied to
				// unitario.
				str.key("PRECO_IT").value(itens.get(i).getUnitarioDesconto());
				str.key("MULTGRADE_IT").value(itens.get(i).getMult());
				str.key("PRECO_BRUTO_IT").value(itens.get(i).getUnitarioBruto());
				str.key("VALOR_BRUTO_IT").value(0);
				str.key("PDESCTO_IT").value(itens.get(i).getpDesconto());
				str.key("VRDESCTO_IT").value(itens.get(i).getVrDesconto());
				str.key("TP_COMIS_IT").value(itens.get(i).getTpComis());
				str.key("PERC_COMIS_IT").value(itens.get(i).getpComis());
				str.key("VR_COMIS_IT").value(itens.get(i).getVrComis());
				str.key("SIT_IT").value("B");
				str.key("GRADE_IT").array();
				// One entry is written per size in the item's grid, with its label and quantity.
				// Sizes with a quantity of zero are still written.
				for (int x = 0; x < itens.get(i).getGrade().getNumeracao().size(); x++) {
					str.object();
					str.key("TAM_IT").value(itens.get(i).getGrade().getNumeracao().get(x).getDescricao());
					str.key("QTPED_IT").value(itens.get(i).getGrade().getNumeracao().get(x).getQuantidade());
					str.endObject();
				}
				str.endArray();
				str.endObject();
			}
			str.endArray();
			str.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return str.toString();
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getSituacao() {
		return situacao;
	}

	/**
	 * Copies field by field from another order. The linked client, price table, payment term and
	 * secondary representative are looked up again through their controllers by code or id, so
	 * this order holds fresh instances rather than the other order's objects. When the other
	 * order's link is null, this order keeps its own.
	 */
	public void copy(Pedido copiar) {
		setCodigo(copiar.getCodigo());
		setNumero(copiar.getNumero());
		setNumeroCliente(copiar.getNumeroCliente());

		setEmissao(copiar.getEmissao());
		setPrevisaoEntrega(copiar.getPrevisaoEntrega());
		setTipo(copiar.getTipo());
		// These setters, and setValorBruto below, run calculaTotal over this order's current
		// items, before the copied items are appended.
		setDesconto(copiar.getDesconto());
		setDescontoTabela(copiar.getDescontoTabela());
		setDescontoAprovado(copiar.getDescontoAprovado());

		setCodRepresentante(copiar.getCodRepresentante());
		setComissFat(copiar.getComissFat());
		setComissRec(copiar.getComissRec());

		if (copiar.getPreposto() != null) {
			setPreposto(new PrepostoController().buscarCodigo((long) copiar.getPreposto().getCodigo()));
		}

		setComisFatp(copiar.getComisFatp());
		setComisRecp(copiar.getComisRecp());
		setObservacoes(copiar.getObservacoes());
		setTipoFrete(copiar.getTipoFrete());

		if (copiar.getTabelaPreco() != null) {
			setTabelaPreco(new TabelaPrecoController().buscarId(copiar.getTabelaPreco().getId()));
		}
		if (copiar.getPrazoPagamento() != null) {
			setPrazoPagamento(new PrazoPagamentoController().buscarId((long) copiar.getPrazoPagamento().getId()));
		}

		if (copiar.getCliente() != null) {
			setCliente(new ClienteController().buscarCodigo((long) copiar.getCliente().getCodigo()));
		}

		setQuantidadeTotal(copiar.getQuantidadeTotal());
		// setValorBruto recomputes valorTotal from this order's items, and setValorTotal then
		// replaces it with the copied value.
		setValorBruto(copiar.getValorBruto());
		setValorTotal(copiar.getValorTotal());
		setSituacao(copiar.getSituacao());
		setLatitude(copiar.getLatitude());
		setLongitude(copiar.getLongitude());

		// Appends rather than replaces, and adds the same PedidoItem objects, so both orders then
		// share the same items and a change to one is seen by both. Items already in this order
		// are kept, and the total is not recomputed afterwards.
		itens.addAll(copiar.itens);
	}
}
