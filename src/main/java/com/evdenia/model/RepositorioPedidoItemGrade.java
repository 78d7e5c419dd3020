/*
 * Stores per-description quantities of an order item in pedidoitemgrade, one row per item code and
 * description. salvar first looks up that pair through buscaNumeroItemPedido, then updates or
 * inserts, so a repeated save overwrites the quantity instead of adding a row. Reading a whole
 * grade is delegated to RepositorioNumero.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Numero;

public class RepositorioPedidoItemGrade extends Repositorio {

    public RepositorioPedidoItemGrade() {
        super();
        CATEGORIA = "pedidoitemgrade";
        NOME_TABELA = "pedidoitemgrade";
    }

    /**
     * For item 12 and description "38", an existing row makes this update and return 1, while a
     * missing row makes it insert and return the insert's result; -1 signals failure on either
     * path.
     */
    public long salvar(Numero pedidoItemGrade, long pedidoItem) {
        Numero num = this.buscaNumeroItemPedido(pedidoItem, pedidoItemGrade.getDescricao());

        // Only a flag here: 1 when the pair exists, 0 when it does not.
        long codigo = num != null ? 1 : 0;

        if (codigo != 0) {
            codigo = atualizar(pedidoItemGrade, pedidoItem);
        } else {
            codigo = inserir(pedidoItemGrade, pedidoItem);
        }

        return codigo;
    }

    /**
     * Any exception is swallowed and leaves -1 as the result.
     */
    public long inserir(Numero pedidoItemGrade, long pedidoItem) {
        long codigo = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("numero", pedidoItemGrade.getDescricao());
            values.put("quantidade", pedidoItemGrade.getQuantidade());
            values.put("pedidoitem", pedidoItem);

            codigo = inserir(values);

        } catch (Exception e) {
        }

        return codigo;
    }

    public long atualizar(Numero pedidoItemGrade, long pedidoItem) {
        ContentValues values = new ContentValues();
        long codigo = -1;
        try {
            values.put("numero", pedidoItemGrade.getDescricao());
            values.put("quantidade", pedidoItemGrade.getQuantidade());
            values.put("pedidoitem", pedidoItem);

            String _descricao = String.valueOf(pedidoItemGrade.getDescricao());
            String where = "numero=? and pedidoitem =" + pedidoItem;
            String[] whereArgs = new String[] { _descricao };
            // Matches on both description and item code, so the same description under another
            // item is untouched. The update count is ignored, and any call that does not throw
            // yields 1.
            atualizar(values, where, whereArgs);

            codigo = 1;

        } catch (Exception e) {
        }

        return codigo;
    }



    public Grade listarGradeItemPedido(long itemPedido) {
        Grade grade = new Grade();
        RepositorioNumero numAux = new RepositorioNumero();
        grade.setNumeracao(numAux.listarGradeItemPedido(itemPedido));

        return grade;
    }

    /**
     * Aliases numero as descricao so the cursor's column names match the Numero fields read below.
     * Returns null when the item has no row for that description, and uses only the first row if
     * several match.
     */
    public Numero buscaNumeroItemPedido(long itemPedido, String descricao) {

        Numero numero;

        String SQL = "select pedidoitemgrade.numero as descricao, " +
                     "pedidoitemgrade.quantidade as quantidade from pedidoitemgrade " +
                     "where pedidoitemgrade.pedidoitem = " + itemPedido + " and " +
                     "pedidoitemgrade.numero = ?";

        Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(descricao) });

        if ((c.getCount()) > 0) {
            c.moveToFirst();
            numero = new Numero();
            numero.setQuantidade(c.getInt(c.getColumnIndex("quantidade")));
            numero.setDescricao(c.getString(c.getColumnIndex("descricao")));
            c.close();
        } else {
            c.close();
            numero = null;
        }

        return numero;
    }
}
