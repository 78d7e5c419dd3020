/*
 * Holds one order line and derives its prices. The gross unit price, reduced by fixed amounts and
 * a chain of percentage discounts, gives the net unit price; the net and gross unit prices times
 * the pair count give the line totals. Each price-affecting setter calls calculaUnitario, which
 * ends in calcular, while setPares calls calcular alone. Setters that take a calcular flag let a
 * caller assign several values and recompute once at the end. The size grid is cloned from the
 * product reference the first time a reference is set.
 */
package com.evdenia.model.identidade;

import java.math.BigDecimal;
import java.util.Date;

public class PedidoItem {
	public static String[] colunas = { "codigo", "referencia", "padronizacao", "mult", "pares", "total", "descontoaprovado", "obs", "obsproduto", "marca", "situacao", "dataentrega", "unitario",
			"unitariobruto", "unitariodesconto", "vrabatimento", "vrdesconto", "pdesconto", "descontopromocional", "descontopedido", "descontotabelapedido", "vrcomis", "pcomis", "tpcomis", "prodcli"  };
	private int codigo;
	private Referencia referencia;
	private Padronizacao padronizacao;
	private Grade grade;
	/**
	 * mult divides the per-box figures and starts at 1. At 0, getParesCaixa throws
	 * ArithmeticException and getTotalCaixa returns infinity or NaN.
	 */
	private int mult = 1;
	private int pares = 0;
	private double total = 0;
	private Boolean descontoAprovado;
	private String obs;
	private String obsProduto;
	private String marca;
	/**
	 * New lines start with situacao "B".
	 */
	private String situacao = "B";
	private Date dataEntrega;
	private double unitario = 0.00;
	private double unitarioBruto = 0.00;
	private double unitarioDesconto = 0.00;
	private double totalBruto = 0.00;
	private double descontoPedido = 0.00;
	private double descontoTabelaPedido = 0.00;
	private double vrAbatimento = 0.00;
	private double vrDesconto = 0.00;
	private double pDesconto = 0.00;
	private double vrComis = 0.00;
	private double pComis = 0.00;
	private String tpComis;
	private double descontoPromocional = 0.00;
	private boolean updated = false;
	private String prodCli;

	/**
	 * The grid is cloned only when none is set yet, so replacing the reference later keeps the
	 * first grid and its quantities. A null reference throws when no grid is set.
	 */
	public void setReferencia(Referencia referencia) {
		this.referencia = referencia;
		if (grade == null) {
			setGrade(referencia.getGrade().clone());
		}
	}

	public Boolean getDescontoAprovado() {
		return descontoAprovado;
	}

	public void setDescontoAprovado(Boolean descontoAprovado) {
		this.descontoAprovado = descontoAprovado;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getObsProduto() {
		return obsProduto;
	}

	public void setObsProduto(String obsProduto) {
		this.obsProduto = obsProduto;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public Date getDataEntrega() {
		return dataEntrega;
	}

	public void setDataEntrega(Date dataEntrega) {
		this.dataEntrega = dataEntrega;
	}

	public Referencia getReferencia() {
		return referencia;
	}

	public void setPadronizacao(Padronizacao padronizacao) {
		this.padronizacao = padronizacao;
	}

	public Padronizacao getPadronizacao() {
		return padronizacao;
	}

	public void setMult(int mult) {
		this.mult = mult;
	}

	public int getMult() {
		return mult;
	}

	public void setGrade(Grade grade) {
		this.grade = grade;
	}

	public Grade getGrade() {
		return grade;
	}

	public double getTotal() {
		return total;
	}

	public double getTotalBruto() {
		return totalBruto;
	}

	/**
	 * Total per box: a total of 120.00 with mult 12 gives 10.00.
	 */
	public double getTotalCaixa() {
		return total / mult;
	}

	public void setPares(int pares) {
		this.pares = pares;
		calcular();
	}

	public int getPares() {
		return pares;
	}

	/**
	 * Only the totals are rounded, to two places half-up; the unit prices stay unrounded. A unit
	 * price of 12.345 times 2 pairs gives 24.69.
	 */
	private void calcular() {
		this.total = round(unitario * pares);
		this.totalBruto = round(unitarioBruto * pares);
	}

	/**
	 * Integer division drops the remainder: 25 pairs with mult 12 gives 2.
	 */
	public int getParesCaixa() {
		return pares / mult;
	}

	public double getUnitario() {
		return unitario;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	/**
	 * BigDecimal.valueOf takes the double's decimal text, so 2.675 rounds to 2.68.
	 */
	public double round(double valor) {
		return BigDecimal.valueOf(valor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Unlike round, this builds the BigDecimal from the double's exact binary value and breaks
	 * ties downward, so the result can differ from round in the last cent.
	 */
	public double roundDown(double valor) {
		return new BigDecimal(valor).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
	}

	public double getUnitarioBruto() {
		return unitarioBruto;
	}

	public void setUnitarioBruto(double unitarioBruto) {
		this.unitarioBruto = unitarioBruto;
		calculaUnitario();
	}

	public double getDescontoPedido() {
		return descontoPedido;
	}

	public void setDescontoPedido(double descontoPedido) {
		this.descontoPedido = descontoPedido;
		calculaUnitario();
	}

	public double getDescontoTabelaPedido() {
		return descontoTabelaPedido;
	}

	public void setDescontoTabelaPedido(double descontoTabelaPedido) {
		this.descontoTabelaPedido = descontoTabelaPedido;
		calculaUnitario();
	}

	public double getVrAbatimento() {
		return vrAbatimento;
	}

	/**
	 * Pass false to set several values before a single later calculaUnitario call. The unit price
	 * and totals keep their old values until then.
	 */
	public void setVrAbatimento(double vrAbatimento, boolean calcular) {
		this.vrAbatimento = vrAbatimento;
		if (calcular) {
			calculaUnitario();
		}
	}

	public double getVrDesconto() {
		return vrDesconto;
	}

	public void setVrDesconto(double vrDesconto, boolean calcular) {
		this.vrDesconto = vrDesconto;
		if (calcular) {
			calculaUnitario();
		}
	}

	public double getpDesconto() {
		return pDesconto;
	}

	public void setpDesconto(double pDesconto, boolean calcular) {
		this.pDesconto = pDesconto;
		if (calcular) {
			calculaUnitario();
		}
	}

	/**
	 * unitarioDesconto takes only the promotional percentage, rounded by roundDown, and the
	 * abatement off the gross price. unitario subtracts the abatement and the fixed discount, then
	 * applies the order, table and line percentages one after another, each on the already reduced
	 * value. Example: gross 100, abatement 0 and fixed discount 10 give 90; an order discount of
	 * 10% gives 81; a table discount of 5% gives 76.95; a line discount of 0% leaves 76.95.
	 * calcular then multiplies that by the pair count.
	 */
	public void calculaUnitario() {
		unitarioDesconto = unitarioBruto - roundDown((unitarioBruto * descontoPromocional / 100)) - vrAbatimento;
		unitario = unitarioBruto - vrAbatimento - vrDesconto;
		// Order and table percentages are skipped unless they are positive, whereas pDesconto
		// below is applied whatever its sign.
		if (descontoPedido > 0) {
			unitario = unitario - (unitario * descontoPedido / 100);
		}
		if (descontoTabelaPedido > 0) {
			unitario = unitario - (unitario * descontoTabelaPedido / 100);
		}
		unitario = unitario - (unitario * pDesconto / 100);
		calcular();
	}

	public double getUnitarioDesconto() {
		return unitarioDesconto;
	}

	/**
	 * Overwrites the derived value; the next calculaUnitario call replaces it again.
	 */
	public void setUnitarioDesconto(double unitarioDesconto) {
		this.unitarioDesconto = unitarioDesconto;
	}

	public double getDescontoPromocional() {
		return descontoPromocional;
	}

	public void setDescontoPromocional(double descontoPromocional, boolean calcular) {
		this.descontoPromocional = descontoPromocional;
		if (calcular) {
			calculaUnitario();
		}
	}

	/**
	 * This flag is only stored and returned; nothing in this class sets it internally or reads it.
	 */
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isUpdated() {
		return updated;
	}

	public double getVrComis() {
		return vrComis;
	}

	public void setVrComis(double vrComis) {
		this.vrComis = vrComis;
	}

	public double getpComis() {
		return pComis;
	}

	public void setpComis(double pComis) {
		this.pComis = pComis;
	}

	public String getTpComis() {
		return tpComis;
	}

	public void setTpComis(String tpComis) {
		this.tpComis = tpComis;
	}

	public String getProdCli() {
		return prodCli;
	}

	public void setProdCli(String prodCli) {
		this.prodCli = prodCli;
	}
}
