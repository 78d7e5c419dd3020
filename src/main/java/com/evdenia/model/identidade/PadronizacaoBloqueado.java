/*
 * Mutable holder that links one number string to its parent record by reference and has its own
 * numeric code. The accessors only read or replace fields.
 */
package com.evdenia.model.identidade;

public class PadronizacaoBloqueado {
    /**
     * Column names in field order, with the parent record stored as its own column.
     */
    public static String[] colunas = { "codigo", "padronizacao", "numero" };
    private int codigo;
    private Padronizacao padronizacao;
    private String numero;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Padronizacao getPadronizacao() {
        return padronizacao;
    }

    public void setPadronizacao(Padronizacao padronizacao) {
        this.padronizacao = padronizacao;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }
}
