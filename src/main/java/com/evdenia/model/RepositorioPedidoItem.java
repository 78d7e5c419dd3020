/*
 * Persists order items to the pedidoitem table and rebuilds them, with their grades, from it.
 * salvar picks inserir or atualizar by whether the item already has a code. Both write every item
 * column plus the owning order code, then pass each grade entry to RepositorioPedidoItemGrade
 * under the item's code. Reads go through preencherObjeto, which for every row also queries
 * RepositorioReferencia, RepositorioPadronizacao and the grade repository, so each listed item
 * costs several extra queries. Delivery dates travel as year-month-day text through the shared
 * format field.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Grade;
import com.evdenia.model.identidade.Numero;
import com.evdenia.model.identidade.PedidoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RepositorioPedidoItem extends Repositorio {

    /**
     * Formats delivery dates as zero-padded year-month-day text for the dataentrega column.
     * inserir and atualizar share this one instance, and SimpleDateFormat is not thread-safe, so
     * one repository object should not be used from several threads at once.
     */
    private SimpleDateFormat format;

    /**
     * CATEGORIA serves as the log tag and NOME_TABELA as the table every method here queries, so
     * both must be set before any other call.
     */
    public RepositorioPedidoItem() {
        super();
        format = new SimpleDateFormat("yyyy-MM-dd");
        CATEGORIA = "pedidoitem";
        NOME_TABELA = "pedidoitem";
    }

    /**
     * A code of 0 marks an item not yet stored: an item with code 0 is inserted and the new row
     * code is returned, while an item with code 12 is updated under 12. The result follows the
     * status scheme of inserir and atualizar, so a negative value means failure.
     */
    public long salvar(PedidoItem pedidoItem, long pedido) {
        long codigo;

        if (pedidoItem.getCodigo() != 0) {
            codigo = atualizar(pedidoItem, pedido);
        } else {
            codigo = inserir(pedidoItem, pedido);
        }

        return codigo;
    }

    /**
     * Returns the new row code, or one of these statuses. -1 is whatever the insert itself
     * reported. -2 means an exception was thrown before the insert yielded a code. -3 means a
     * grade row failed to save, or an exception was thrown after the insert, and any grade rows
     * saved before it stay in place.
     */
    public long inserir(PedidoItem pedidoItem, long pedido) {
        // Starts at -1 so the catch block can tell an exception before the insert, when it still
        // holds -1, from one after it.
        long codigo = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("referencia", pedidoItem.getReferencia().getReferencia());
            values.put("prodcli", pedidoItem.getProdCli());
            values.put("padronizacao", pedidoItem.getPadronizacao().getCodigo());
            values.put("mult", pedidoItem.getMult());
            values.put("pares", pedidoItem.getPares());
            values.put("total", pedidoItem.getTotal());
            values.put("descontoaprovado", pedidoItem.getDescontoAprovado());
            values.put("obs", pedidoItem.getObs());
            values.put("obsproduto", pedidoItem.getObsProduto());
            values.put("marca", pedidoItem.getMarca());
            values.put("situacao", pedidoItem.getSituacao());
            // A null delivery date makes format throw, and the catch turns that into -2 because no
            // row has been inserted yet.
            values.put("dataentrega", format.format(pedidoItem.getDataEntrega()));
            values.put("unitario", pedidoItem.getUnitario());
            values.put("unitariobruto", pedidoItem.getUnitarioBruto());
            values.put("unitariodesconto", pedidoItem.getUnitarioDesconto());
            values.put("vrabatimento", pedidoItem.getVrAbatimento());
            values.put("vrdesconto", pedidoItem.getVrDesconto());
            values.put("pdesconto", pedidoItem.getpDesconto());
            values.put("vrcomis", pedidoItem.getVrComis());
            values.put("pcomis", pedidoItem.getpComis());
            values.put("tpcomis", pedidoItem.getTpComis());
            values.put("descontopromocional", pedidoItem.getDescontoPromocional());
            values.put("descontopedido", pedidoItem.getDescontoPedido());
            values.put("descontotabelapedido", pedidoItem.getDescontoTabelaPedido());
            // The owning order code comes from the caller, not from the item object.
            values.put("pedido", pedido);
            codigo = inserir(values);

            // Grade rows are written only when the inherited insert gave a non-negative code, and
            // that code becomes their pedidoitem key.
            if (codigo > -1) {
                RepositorioPedidoItemGrade repItemGrade = new RepositorioPedidoItemGrade();
                Grade grade = pedidoItem.getGrade();

                // Only a -1 from RepositorioPedidoItemGrade.salvar counts as failure; that method
                // returns 1 after an update or the insert's result otherwise.
                for (int i = 0; i < grade.getNumeracao().size(); ++i) {
                    if(repItemGrade.salvar(grade.getNumeracao().get(i),
                            codigo) == -1) return -3;
                }
            }

        } catch (Exception e) {
            codigo = codigo == -1 ? -2 : -3;
        }

        return codigo;
    }

    /**
     * Rewrites the row whose codigo equals the item's code, then re-saves its grade entries. It
     * returns the item's own code rather than the update count. Negative results follow the same
     * scheme as inserir: -3 for a failed grade entry, and in the catch -2 only if the exception
     * came before codigo was set from the item, otherwise -3.
     */
    public long atualizar(PedidoItem pedidoItem, long pedido) {
        ContentValues values = new ContentValues();
        long codigo = -1;
        try {
            values.put("referencia", pedidoItem.getReferencia().getReferencia());
            values.put("prodcli", pedidoItem.getProdCli());
            values.put("padronizacao", pedidoItem.getPadronizacao().getCodigo());
            values.put("mult", pedidoItem.getMult());
            values.put("pares", pedidoItem.getPares());
            values.put("total", pedidoItem.getTotal());
            values.put("descontoaprovado", pedidoItem.getDescontoAprovado());
            values.put("obs", pedidoItem.getObs());
            values.put("obsproduto", pedidoItem.getObsProduto());
            values.put("marca", pedidoItem.getMarca());
            values.put("situacao", pedidoItem.getSituacao());
            values.put("dataentrega", format.format(pedidoItem.getDataEntrega()));
            values.put("unitario", pedidoItem.getUnitario());
            values.put("unitariobruto", pedidoItem.getUnitarioBruto());
            values.put("unitariodesconto", pedidoItem.getUnitarioDesconto());
            values.put("vrabatimento", pedidoItem.getVrAbatimento());
            values.put("vrdesconto", pedidoItem.getVrDesconto());
            values.put("vrcomis", pedidoItem.getVrComis());
            values.put("pcomis", pedidoItem.getpComis());
            values.put("tpcomis", pedidoItem.getTpComis());
            values.put("pdesconto", pedidoItem.getpDesconto());
            values.put("descontopromocional", pedidoItem.getDescontoPromocional());
            values.put("descontopedido", pedidoItem.getDescontoPedido());
            values.put("descontotabelapedido", pedidoItem.getDescontoTabelaPedido());
            values.put("pedido", pedido);

            String _codigo = String.valueOf(pedidoItem.getCodigo());
            String where = "codigo=?";
            String[] whereArgs = new String[] { _codigo };
            atualizar(values, where, whereArgs);

            // From here on an exception maps to -3 in the catch, because codigo no longer holds -1
            // unless the item's code is itself -1.
            codigo = pedidoItem.getCodigo();

            if (codigo > -1) {
                RepositorioPedidoItemGrade repItemGrade = new RepositorioPedidoItemGrade();
                Grade grade = pedidoItem.getGrade();

                // Grade entries are upserted by description, so entries already stored for this
                // item are updated and new ones inserted; stored entries absent from the grade
                // keep their rows.
                for (int i = 0; i < grade.getNumeracao().size(); ++i) {
                    if(repItemGrade.salvar(grade.getNumeracao().get(i),
                            codigo) == -1) return -3;
                }
            }

        } catch (Exception e) {
            codigo = codigo == -1 ? -2 : -3;
        }

        return codigo;
    }

    /**
     * Removes the item row by code and returns the inherited delete result; its pedidoitemgrade
     * rows are not removed here.
     */
    public int deletar(long codigo) {
        String where = "codigo=?";
        String _codigo = String.valueOf(codigo);
        String[] whereArgs = new String[] { _codigo };

        return deletar(where, whereArgs);
    }

    /**
     * Distinct query on codigo. When a row exists, the first one fills a new item; otherwise null
     * is returned. The finally block closes the cursor even if preencherObjeto throws partway
     * through its nested lookups.
     */
    public PedidoItem buscarPedidoItem(long codigo) {
        Cursor c = db.query(true, NOME_TABELA, PedidoItem.colunas, "codigo =" + codigo, null, null, null, null, null);
        PedidoItem pedidoItem;

        try {
        if ((c.getCount()) > 0) {
            c.moveToFirst();
            pedidoItem = new PedidoItem();

            preencherObjeto(c, pedidoItem);

        } else {
            pedidoItem = null;
        }
        } finally {
            c.close();
        }

        return pedidoItem;

    }

    /**
     * Returns every row of the table with the given columns, or null when the query raises
     * SQLException, after logging it under CATEGORIA.
     */
    public Cursor getCursor(String[] colunas) {
        Cursor cursor = null;

        try {
            cursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as pedidoItems: " + e.toString());
        }

        return cursor;
    }

    /**
     * Builds one item per row in table order, and an empty table gives an empty list. Each item is
     * added before it is filled, which is harmless because the list holds the same reference.
     */
    public ArrayList<PedidoItem> listarPedidoItem() {
        Cursor c = getCursor(PedidoItem.colunas);
        ArrayList<PedidoItem> pedidoItems = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                PedidoItem pedidoItem = new PedidoItem();
                pedidoItems.add(pedidoItem);
                preencherObjeto(c, pedidoItem);
            } while (c.moveToNext());
        }

        c.close();
        return pedidoItems;
    }

    /**
     * Copies one cursor row into the item by column name, so every column read must be among
     * PedidoItem.colunas. The total, unitario and unitariodesconto columns are written by inserir
     * and atualizar but not read here.
     */
    private void preencherObjeto(Cursor c, PedidoItem pedidoItem) {
        pedidoItem.setCodigo(c.getInt(c.getColumnIndex("codigo")));

        RepositorioReferencia refAux = new RepositorioReferencia();
        pedidoItem.setReferencia(refAux.buscarReferencia(
                c.getString(c.getColumnIndex("referencia")), false));

        RepositorioPadronizacao padronizacaoAux = new RepositorioPadronizacao();
        pedidoItem.setPadronizacao(padronizacaoAux.buscarPadronizacao(
                c.getInt(c.getColumnIndex("padronizacao")), true, null, false));

        pedidoItem.setProdCli(c.getString(c.getColumnIndex("prodcli")));
        pedidoItem.setMult(c.getInt(c.getColumnIndex("mult")));
        pedidoItem.setPares(c.getInt(c.getColumnIndex("pares")));

        pedidoItem.setVrComis(c.getDouble(c.getColumnIndex("vrcomis")));
        pedidoItem.setpComis(c.getDouble(c.getColumnIndex("pcomis")));
        pedidoItem.setTpComis(c.getString(c.getColumnIndex("tpcomis")));
        pedidoItem.setVrAbatimento(c.getDouble(c.getColumnIndex("vrabatimento")), false);
        pedidoItem.setVrDesconto(c.getDouble(c.getColumnIndex("vrdesconto")), false);
        pedidoItem.setpDesconto(c.getDouble(c.getColumnIndex("pdesconto")), false);

        pedidoItem.setDescontoPromocional(c.getDouble(c.getColumnIndex("descontopromocional")), false);
        pedidoItem.setDescontoPedido(c.getDouble(c.getColumnIndex("descontopedido")));
        pedidoItem.setDescontoTabelaPedido(c.getDouble(c.getColumnIndex("descontotabelapedido")));
        pedidoItem.setUnitarioBruto(c.getDouble(c.getColumnIndex("unitariobruto")));

        pedidoItem.setDataEntrega(getDate(c.getString(c.getColumnIndex("dataentrega"))));

        // Stored as an integer flag: 0 reads as false, and any other value, such as 1, reads as
        // true.
        pedidoItem.setDescontoAprovado(c.getInt(c.getColumnIndex("descontoaprovado")) == 0 ? false : true);
        pedidoItem.setObs(c.getString(c.getColumnIndex("obs")));
        pedidoItem.setObsProduto(c.getString(c.getColumnIndex("obsproduto")));
        pedidoItem.setMarca(c.getString(c.getColumnIndex("marca")));
        pedidoItem.setSituacao(c.getString((c.getColumnIndex("situacao"))));

        RepositorioPedidoItemGrade gradeAux = new RepositorioPedidoItemGrade();
        // Uses the code set at the top of this method, so this line must stay after setCodigo.
        pedidoItem.setGrade(gradeAux.listarGradeItemPedido(pedidoItem.getCodigo()));
    }

    /**
     * Lists every item of one order, each fully populated through preencherObjeto. An SQLException
     * returns null after logging, so callers must tell null (a query error) apart from an empty
     * list (an order with no items).
     */
    public ArrayList<PedidoItem> listarPedidoItemPedido(long pedido) {

        ArrayList<PedidoItem> pedidoItems = new ArrayList<>();

        Cursor c = null;
        try {
            c = db.query(NOME_TABELA, PedidoItem.colunas, "pedido = " + pedido,
                    null, null, null, null);

            // On a fresh cursor moveToNext lands on the first row, so this behaves like
            // moveToFirst.
            if (c.moveToNext()) {
                do {
                    PedidoItem pedidoItem = new PedidoItem();
                    pedidoItems.add(pedidoItem);
                    preencherObjeto(c, pedidoItem);
                } while (c.moveToNext());
            }

            c.close();

        } catch (SQLException e) {
            // c is still null if the query itself failed, hence the check.
            if (c != null) c.close();
            Log.e(CATEGORIA, "Erro ao buscar pelo pedido: " + e.toString());
            pedidoItems = null;
        }

        return pedidoItems;
    }
}
