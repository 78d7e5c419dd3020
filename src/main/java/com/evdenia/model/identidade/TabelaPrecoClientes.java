package com.evdenia.model.identidade;

/**
 * Links a client code to a price table code. codigo identifies the link row itself.
 */
public class TabelaPrecoClientes {
	public static String[] colunas = { "codigo", "codcliente", "codtabelapreco" };

	private int codigo;
	private int codCliente;
	private int codTabelaPreco;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public int getCodCliente() {
		return codCliente;
	}
	public void setCodCliente(int codCliente) {
		this.codCliente = codCliente;
	}
	public int getCodTabelaPreco() {
		return codTabelaPreco;
	}
	public void setCodTabelaPreco(int codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}
}
