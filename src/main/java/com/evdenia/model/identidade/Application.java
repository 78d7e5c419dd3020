/*
 * Holds app-wide state in public static fields: the current client, order, reference, colour,
 * factory, representative, gallery, token and device details. Only pedido, representante and
 * preposto start with an instance. Every other field stays null or zero until some caller assigns
 * it.
 */
package com.evdenia.model.identidade;

import android.graphics.drawable.Drawable;

public class Application {
	public static Cliente cliente;
	public static Representante gerente;
	public static Pedido pedido = new Pedido();
	public static Referencia currentRef;
	public static Padronizacao currentCor;
	public static int tipo;
	public static Fabrica fabrica;
	public static Representante representante = new Representante();
	public static Preposto preposto = new Preposto();
	public static Galeria galeria;
	public static int screenSize;
	public static Drawable currentImage;
	public static String token;
	public static String fabricanteDispositivo;
	public static String modeloDispositivo;
	public static String versaoDispositivo;
	public static String serialDispositivo;
	public static String versaoAppServer;
}
