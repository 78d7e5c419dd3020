package com.evdenia.model.identidade;

import java.util.ArrayList;
import java.util.Date;

/**
 * A route valid from dataInicial to dataFinal. A codigo of 0 marks a route not yet stored. The
 * clients have no column here; they come from the rotacliente table.
 */
public class Rota {
	public static String[] colunas = { "codigo", "datainicial", "datafinal" };

	private int codigo;
	private Date dataInicial;
	private Date dataFinal;
	private ArrayList<RotaCliente> rotaClientes = new ArrayList<RotaCliente>();

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public Date getDataInicial() {
		return dataInicial;
	}
	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}
	public Date getDataFinal() {
		return dataFinal;
	}
	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}
	public ArrayList<RotaCliente> getRotaClientes() {
		return rotaClientes;
	}
	public void setRotaClientes(ArrayList<RotaCliente> rotaClientes) {
		this.rotaClientes = rotaClientes;
	}
}
