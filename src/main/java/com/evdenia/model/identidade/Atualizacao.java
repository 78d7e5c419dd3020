package com.evdenia.model.identidade;

import java.util.Date;

/**
 * Last update date of one table. A codigo of 0 means the row is not stored yet.
 */
public class Atualizacao {
	public static String[] colunas = new String[] { "codigo", "tabela", "dataatualizacao" };

	private int codigo;
	private String tabela;
	private Date dataAtualizacao;

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getTabela() {
		return tabela;
	}
	public void setTabela(String tabela) {
		this.tabela = tabela;
	}
	public Date getDataAtualizacao() {
		return dataAtualizacao;
	}
	public void setDataAtualizacao(Date dataAtualizacao) {
		this.dataAtualizacao = dataAtualizacao;
	}
}
