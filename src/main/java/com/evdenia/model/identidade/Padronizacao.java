/*
 * Mutable holder for one record: a numeric code, a description, a short code string, a linked
 * product, a list of blocked numbers, a list of detail records and two images. Each accessor only
 * reads or replaces a field, with no checks or derived values. The padroniz string is what
 * Pedido.toJSon sends for each order item.
 */
package com.evdenia.model.identidade;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Padronizacao {
    /**
     * Column names for the stored fields. The two lists have no entry here. The array is public
     * and static, so a change made to it is seen by every reader.
     */
    public static String[] colunas = { "codigo", "descricao", "produto", "imagem", "padroniz", "bloqueio", "thumb" };
    private int codigo;
    private String descricao;
    private String padroniz;
    private Referencia produto;
    /**
     * Both lists start empty rather than null. The setters store the given list itself, so later
     * changes made through that reference also show up here.
     */
    private ArrayList<Numero> bloqueados = new ArrayList<>();
    private ArrayList<PadronizacaoDetalhe> detalhes = new ArrayList<PadronizacaoDetalhe>();
    private Drawable imagem;
    private Drawable thumb;
    private String bloqueio;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public ArrayList<Numero> getBloqueados() {
        return bloqueados;
    }

    public void setBloqueados(ArrayList<Numero> bloqueados) {
        this.bloqueados = bloqueados;
    }

    public Drawable getImagem() {
        return imagem;
    }

    public void setImagem(Drawable imagem) {
        this.imagem = imagem;
    }

    public Drawable getThumb() {
        return thumb;
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
    }

    public Referencia getProduto() {
        return produto;
    }

    public void setProduto(Referencia produto) {
        this.produto = produto;
    }

    public ArrayList<PadronizacaoDetalhe> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(ArrayList<PadronizacaoDetalhe> detalhes) {
        this.detalhes = detalhes;
    }

    public String getPadroniz() {
        return padroniz;
    }

    public void setPadroniz(String padroniz) {
        this.padroniz = padroniz;
    }

    public String getBloqueio() {
        return bloqueio;
    }

    public void setBloqueio(String bloqueio) {
        this.bloqueio = bloqueio;
    }
}
