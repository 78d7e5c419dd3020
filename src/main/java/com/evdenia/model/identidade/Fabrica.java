/*
 * Describes one factory, with its identity, how the representative is known there, the database
 * path, logo, CNPJ and notifications. getWebserviceUtilizar picks between two service addresses
 * based on the local flag. colunas lists the stored column names.
 */
package com.evdenia.model.identidade;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Fabrica {
	private int codigo;
	private String fabrica;
	private int codRepresFabrica;
	private String siglaRepresFabrica;
	private String tipo;
	private String caminhoBanco;
	/**
	 * The logo is kept as an Android Drawable, so this class depends on the Android graphics API.
	 */
	private Drawable logo;
	private String webservice;
	private String webserviceLocal;
	/**
	 * Defaults to false, so getWebserviceUtilizar returns webservice until setLocal(true) is
	 * called.
	 */
	private boolean local;
	/**
	 * Unlike the other lists in this package, this one has no initial instance, so it is null
	 * until setNotificacoes is called.
	 */
	private ArrayList<Notificacao> notificacoes;
	private boolean inativo;
	private String cnpj;
	
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public int getCodigo() {
		return codigo;
	}
	public void setFabrica(String fabrica) {
		this.fabrica = fabrica;
	}
	public String getFabrica() {
		return fabrica;
	}
	/**
	 * Eleven column names. "local" and "notificacoes" have no entry here.
	 */
	public static String[] colunas = new String[] { "codigo",
			"fabrica",
			"codrepresfabrica",
			"siglarepresfabrica",
			"webservice",
			"tipo",
			"logo",
			"caminhobanco", 
			"inativo",
			"webservicelocal",
			"cnpj"};
	public void setInativo(boolean inativo) {
		this.inativo = inativo;
	}
	public boolean getInativo() {
		return inativo;
	}
	public void setNotificacoes(ArrayList<Notificacao> notificacoes) {
		this.notificacoes = notificacoes;
	}
	public ArrayList<Notificacao> getNotificacoes() {
		return notificacoes;
	}
	public int getCodRepresFabrica() {
		return codRepresFabrica;
	}
	public void setCodRepresFabrica(int codRepresFabrica) {
		this.codRepresFabrica = codRepresFabrica;
	}
	public String getSiglaRepresFabrica() {
		return siglaRepresFabrica;
	}
	public void setSiglaRepresFabrica(String siglaRepresFabrica) {
		this.siglaRepresFabrica = siglaRepresFabrica;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getCaminhoBanco() {
		return caminhoBanco;
	}
	public void setCaminhoBanco(String caminhoBanco) {
		this.caminhoBanco = caminhoBanco;
	}
	public Drawable getLogo() {
		return logo;
	}
	public void setLogo(Drawable logo) {
		this.logo = logo;
	}
	public void setWebservice(String webservice) {
		this.webservice = webservice;
	}
	public String getWebservice() {
		return webservice;
	}
	public String getWebserviceLocal() {
		return webserviceLocal;
	}
	public void setWebserviceLocal(String webserviceLocal) {
		this.webserviceLocal = webserviceLocal;
	}
	/**
	 * For example, with local true this returns webserviceLocal even if that value is null; there
	 * is no fallback to webservice.
	 */
	public String getWebserviceUtilizar(){
		return this.local ? webserviceLocal : webservice;
	}
	public void setLocal(boolean local) {
		this.local = local;
	}
	public boolean getLocal() {
		return local;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	
	
}
