/*
 * Holds three integer codes, codigo, codRepres and codTabelaPreco, each with a plain getter and
 * setter; colunas lists the same three names in lowercase, in field order.
 */
package com.evdenia.model.identidade;

public class TabelaPrecoRepres {
	public static String[] colunas = { "codigo", "codrepres",
			"codtabelapreco" };

	private int codigo;
	private int codRepres;
	private int codTabelaPreco;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getCodRepres() {
		return codRepres;
	}

	public void setCodRepres(int codRepres) {
		this.codRepres = codRepres;
	}

	public int getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public void setCodTabelaPreco(int codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

}
