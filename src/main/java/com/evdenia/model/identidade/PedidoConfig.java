/*
 * Process-wide order settings held in static fields, read and written without an instance.
 */
package com.evdenia.model.identidade;

public class PedidoConfig {
    public static int DTENTREGA_NDIAS_EMISSAO;
    public static String DTENTREGA_MIN_PEDVENDA;
    public static int TIPOPEDIDOPADRAO;

    public static Boolean DESCTO_APROVADO_PV;
    public static boolean VALIDAR_NUMPEDCLI;
}
