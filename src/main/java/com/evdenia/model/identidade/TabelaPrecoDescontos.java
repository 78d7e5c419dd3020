package com.evdenia.model.identidade;

/**
 * A discount tier of a price table with the commissions that apply to it. The owning table is
 * passed separately to the repository, so it has no field here.
 */
public class TabelaPrecoDescontos {
	public static String[] colunas = { "codigo", "codtabelapreco", "desconto", "comissfat",
			"comissrec", "comissfatp", "comissrecp", "qtdemin", "valormin" };

	private int codigo;
	private double desconto;
	private double comissFat;
	private double comissRec;
	private double comissFatP;
	private double comissRecP;
	/**
	 * The minimums are boxed: null means the tier has no minimum.
	 */
	private Integer qtdeMin;
	private Double valorMin;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public double getDesconto() {
		return desconto;
	}
	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}
	public double getComissFat() {
		return comissFat;
	}
	public void setComissFat(double comissFat) {
		this.comissFat = comissFat;
	}
	public double getComissRec() {
		return comissRec;
	}
	public void setComissRec(double comissRec) {
		this.comissRec = comissRec;
	}
	public double getComissFatP() {
		return comissFatP;
	}
	public void setComissFatP(double comissFatP) {
		this.comissFatP = comissFatP;
	}
	public double getComissRecP() {
		return comissRecP;
	}
	public void setComissRecP(double comissRecP) {
		this.comissRecP = comissRecP;
	}
	public Integer getQtdeMin() {
		return qtdeMin;
	}
	public void setQtdeMin(Integer qtdeMin) {
		this.qtdeMin = qtdeMin;
	}
	public Double getValorMin() {
		return valorMin;
	}
	public void setValorMin(Double valorMin) {
		this.valorMin = valorMin;
	}
}
