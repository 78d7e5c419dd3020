/*
 * Mutable holder for one detail entry: a code, a product reference, the parent record by
 * reference, an image, a description and a boolean flag. The accessors only read or replace fields
 * and do no validation, so any of the references may be null.
 */
package com.evdenia.model.identidade;

import android.graphics.drawable.Drawable;

public class PadronizacaoDetalhe {
    /**
     * Column names in field order. The flag's column is the lowercase field name.
     */
    public static String[] colunas = { "codigo", "referencia", "padronizacao", "imagem", "descricao", "todaspadronizacoes" };
    private int codigo;
    private Referencia referencia;
    private Padronizacao padronizacao;
    private Drawable imagem;
    private String descricao;
    /**
     * Starts as false until set.
     */
    private boolean todasPadronizacoes;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Referencia getReferencia() {
        return referencia;
    }

    public void setReferencia(Referencia referencia) {
        this.referencia = referencia;
    }

    public Padronizacao getPadronizacao() {
        return padronizacao;
    }

    public void setPadronizacao(Padronizacao padronizacao) {
        this.padronizacao = padronizacao;
    }

    public Drawable getImagem() {
        return imagem;
    }

    public void setImagem(Drawable imagem) {
        this.imagem = imagem;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean getTodasPadronizacoes() {
        return todasPadronizacoes;
    }

    public void setTodasPadronizacoes(boolean todasPadronizacoes) {
        this.todasPadronizacoes = todasPadronizacoes;
    }
}
