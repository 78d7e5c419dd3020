/*
 * Stores and reads sales orders (pedido rows) and their items through the inherited database
 * handle and the base insert, update and delete helpers. Saving picks insert or update by the
 * order code. Both paths write the header and the items in one transaction, which commits only
 * when the items are written, and they report failures as negative codes. Reads map each cursor
 * row into a Pedido, loading the preposto, price table, payment term and client through their own
 * repositories, and loading the items only on request. prepararPedidosEnvio moves orders from
 * situation 'A' to 'P', and the send listings select 'P'.
 */
package com.evdenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evdenia.model.identidade.Pedido;
import com.evdenia.model.identidade.PedidoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepositorioPedido extends Repositorio {

    /**
     * The queries below build their SQL from NOME_TABELA, so the constructor sets it before any
     * method runs.
     */
    public RepositorioPedido() {
        CATEGORIA = "pedido";
        NOME_TABELA = "pedido";
    }

    /**
     * A code of 0 marks an order not yet stored, and any other code updates the existing row. The
     * result is the order code on success, or a negative code from inserir or atualizar.
     */
    public long salvar(Pedido pedido) {
        long codigo;
        if (pedido.getCodigo() != 0) {
            codigo = atualizar(pedido);
        } else {
            codigo = inserir(pedido);
        }
        return codigo;
    }

    /**
     * Returns the new order code on success. It returns -1 when the header insert or anything else
     * fails, -2 or -3 passed up from an item save, and -4 when the order has no items. Only the
     * successful path calls setTransactionSuccessful, so each negative result rolls the header
     * back too.
     */
    public long inserir(Pedido pedido) {
        long codigo = -1;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            // Dates are stored as yyyy-MM-dd text, whose lexical order matches date order; the
            // between filter in listarPesquisa relies on this.
            SimpleDateFormat modelo = new SimpleDateFormat("yyyy-MM-dd");

            values.put("numero", pedido.getNumero());
            values.put("numerocliente", pedido.getNumeroCliente());
            values.put("emissao", modelo.format(pedido.getEmissao()));
            values.put("previsaoentrega", modelo.format(pedido.getPrevisaoEntrega()));
            values.put("tipo", pedido.getTipo());
            values.put("desconto", pedido.getDesconto());
            values.put("descontotabela", pedido.getDescontoTabela());
            values.put("descontoaprovado", pedido.getDescontoAprovado());
            values.put("comissfat", pedido.getComissFat());
            values.put("comissrec", pedido.getComissRec());
            values.put("comisfatp", pedido.getComisFatp());
            values.put("comisrecp", pedido.getComisRecp());
            values.put("observacoes", pedido.getObservacoes());
            values.put("tipofrete", pedido.getTipoFrete());
            values.put("situacao", pedido.getSituacao());
            values.put("latitude",pedido.getLatitude());
            values.put("longitude",pedido.getLongitude());
            values.put("representante", pedido.getCodRepresentante());
            // With no preposto the column is left out of the insert, so the row gets whatever the
            // table gives it by default.
            if (pedido.getPreposto() != null) {
                values.put("preposto", pedido.getPreposto().getCodigo());
            }
            // Price table, payment term and client are dereferenced without checks, so they must
            // be set. A null here throws, and the catch below turns it into -1.
            values.put("tabelapreco", pedido.getTabelaPreco().getId());
            values.put("prazopagamento", pedido.getPrazoPagamento().getId());
            values.put("cliente", pedido.getCliente().getCodigo());
            values.put("quantidadetotal", pedido.getQuantidadeTotal());
            values.put("valortotal", pedido.getValorTotal());

            codigo = inserir(values);

            if (codigo > -1) {
                // Starts at -2 so that an empty item list leaves it in a failing state and the
                // transaction is not committed.
                long codigoItem = -2;
                RepositorioPedidoItem repItem = new RepositorioPedidoItem();
                ArrayList<PedidoItem> itens = pedido.getItens();
                for (int i = 0; i < itens.size(); i++) {
                    // Each item gets the new order code as its parent. The loop stops at the first
                    // -2 or -3 and returns that code, leaving the header uncommitted.
                    codigoItem = repItem.salvar(itens.get(i), codigo);
                    if (codigoItem == -2 || codigoItem == -3) {
                        codigo = codigoItem;
                        break;
                    }
                }
                // Example: zero items skip the loop, so codigoItem stays -2, codigo becomes -4 and
                // nothing is committed.
                if (itens.size() == 0) {
                    codigo = -4;
                }

                if (codigoItem > -1) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // An exception after an item failure keeps that item's code. Otherwise the result
            // becomes -1, even when the header row was already inserted.
            if (codigo != -2 && codigo != -3 && codigo != -4) {
                codigo = -1;
            }
        }
        // endTransaction runs after both success and a caught failure. Without the successful
        // mark, it rolls back everything written since beginTransaction.
        db.endTransaction();
        return codigo;
    }

    /**
     * Updates only the situacao column of the one row whose codigo matches, binding the code as an
     * argument.
     */
    public void atualizarSituacao(int pedido, String situacao) {
        ContentValues values = new ContentValues();
        values.put("situacao", situacao);
        String codigo = String.valueOf(pedido);
        String where = "codigo=?";
        String[] whereArgs = new String[]{
                codigo};
        atualizar(values, where, whereArgs);
    }

    /**
     * Uses the same single-row update as atualizarSituacao, applied to the numero column.
     */
    public void atualizarNumero(int pedido, String numero) {
        ContentValues values = new ContentValues();
        values.put("numero", numero);
        String codigo = String.valueOf(pedido);
        String where = "codigo=?";
        String[] whereArgs = new String[]{
                codigo};
        atualizar(values, where, whereArgs);
    }

    /**
     * Rewrites the header and replaces all item rows. Returns the order code, or -2/-3 from an
     * item insert, -4 no items, -1 any other failure.
     */
    public long atualizar(Pedido pedido) {
        ContentValues values = new ContentValues();
        SimpleDateFormat modelo = new SimpleDateFormat("yyyy-MM-dd");
        long codigo = -1;

        db.beginTransaction();
        try {
            // Unlike inserir, this path does not write situacao, so an update keeps the order's
            // current situation.
            values.put("numero", pedido.getNumero());
            values.put("numerocliente", pedido.getNumeroCliente());
            values.put("emissao", modelo.format(pedido.getEmissao()));
            values.put("previsaoentrega", modelo.format(pedido.getPrevisaoEntrega()));
            values.put("tipo", pedido.getTipo());
            values.put("desconto", pedido.getDesconto());
            values.put("descontotabela", pedido.getDescontoTabela());
            values.put("descontoaprovado", pedido.getDescontoAprovado());
            values.put("comissfat", pedido.getComissFat());
            values.put("comissrec", pedido.getComissRec());
            values.put("comisfatp", pedido.getComisFatp());
            values.put("comisrecp", pedido.getComisRecp());
            values.put("observacoes", pedido.getObservacoes());
            values.put("tipofrete", pedido.getTipoFrete());
            values.put("latitude",pedido.getLatitude());
            values.put("longitude",pedido.getLongitude());
            values.put("representante", pedido.getCodRepresentante());
            // With no preposto the column is omitted, and its stored value is left unchanged.
            if (pedido.getPreposto() != null) {
                values.put("preposto", pedido.getPreposto().getCodigo());
            }
            values.put("tabelapreco", pedido.getTabelaPreco().getId());
            values.put("prazopagamento", pedido.getPrazoPagamento().getId());
            values.put("cliente", pedido.getCliente().getCodigo());
            values.put("quantidadetotal", pedido.getQuantidadeTotal());
            values.put("valortotal", pedido.getValorTotal());

            String codPedido = String.valueOf(pedido.getCodigo());
            String where = "codigo=?";
            String[] whereArgs = new String[]{
                    codPedido};
            int inseriu = atualizar(values, where, whereArgs);

            // From here the order code is the success result, and an item error overwrites it.
            codigo = pedido.getCodigo();

            // Items and their sizes are deleted and re-inserted inside the same transaction as the
            // header update, so a failed re-insert also restores the deleted items.
            if (inseriu > -1) {
                RepositorioPedidoItem repItem = new RepositorioPedidoItem();
                // Size rows are removed first because the subquery finds them through the
                // pedidoitem rows; deleting the items first would leave the subquery nothing to
                // match. whereArgs still holds the order code.
                db.delete("pedidoitemgrade", "pedidoitem in (select codigo from pedidoitem where pedido = ?)", whereArgs);
                repItem.deletar("pedido = " + pedido.getCodigo(), null);

                long codigoItem = -2;
                ArrayList<PedidoItem> itens = pedido.getItens();
                for (int i = 0; i < itens.size(); i++) {
                    // Uses inserir rather than salvar because the old rows were just deleted, so
                    // each item is written as a new row under the same order code.
                    codigoItem = repItem.inserir(itens.get(i), codigo);
                    if (codigoItem == -2 || codigoItem == -3) {
                        codigo = codigoItem;
                        break;
                    }
                }

                // With no items, codigoItem stays -2 and the header update and item delete are
                // rolled back, and -4 is returned.
                if (itens.size() == 0) {
                    codigo = -4;
                }
                if (codigoItem > -1) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            if (codigo != -2 && codigo != -3 && codigo != -4) {
                codigo = -1;
            }
        }
        db.endTransaction();
        return codigo;
    }

    /**
     * Deletes the header row by code through the base helper and returns that helper's result.
     * This call itself does not remove item rows.
     */
    public int deletar(long pedidoId) {
        String where = "codigo=?";
        String codigo = String.valueOf(pedidoId);
        String[] whereArgs = new String[]{
                codigo};
        return deletar(where, whereArgs);
    }


    /**
     * Returns null when no row has the code. The code is concatenated into the selection, and
     * itens controls whether the item list is loaded as well.
     */
    public Pedido buscarPedido(long codigo, boolean itens) {

        Pedido pedido;

        Cursor c = db.query(true, NOME_TABELA, Pedido.colunas, "codigo =" + codigo, null, null, null, null, null);

        if (c.getCount() > 0) {
            // A new cursor sits before its first row, so it must be moved before reading. The
            // cursor is closed in both branches.
            c.moveToFirst();
            pedido = new Pedido();
            preencherObjeto(c, pedido, itens);
            c.close();
        } else {
            pedido = null;
            c.close();
        }

        return pedido;
    }

    /**
     * Returns every row with the given columns, unsorted. If the query throws SQLException, it
     * logs under CATEGORIA and returns null.
     */
    public Cursor getCursor(String[] colunas) {
        Cursor mCursor;
        try {
            mCursor = db.query(NOME_TABELA, colunas, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(CATEGORIA, "Erro ao buscar as pedidos: " + e.toString());
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Loads all orders. With itens true, each order also costs one item query.
     */
    public ArrayList<Pedido> listarPedido(boolean itens) {
        Pedido pedido;
        Cursor c = getCursor(Pedido.colunas);
        ArrayList<Pedido> pedidos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                pedido = new Pedido();
                // Adding the order before filling it is harmless because the list holds the same
                // object that is filled next.
                pedidos.add(pedido);
                preencherObjeto(c, pedido, itens);
            } while (c.moveToNext());
        }
        c.close();

        return pedidos;
    }

    /**
     * Reads each column by name from the cursor's current row, so the cursor must contain all of
     * them. Extra columns, such as cliente.nome in the joined queries, are ignored.
     */
    private void preencherObjeto(Cursor c, Pedido pedido, boolean itens) {
        pedido.setCodigo(c.getInt(c.getColumnIndex("codigo")));
        pedido.setNumero(c.getString(c.getColumnIndex("numero")));
        pedido.setNumeroCliente(c.getString(c.getColumnIndex("numerocliente")));
        pedido.setEmissao(getDate(c.getString(c.getColumnIndex("emissao"))));
        pedido.setPrevisaoEntrega(getDate(c.getString(c.getColumnIndex("previsaoentrega"))));
        pedido.setTipo(c.getString(c.getColumnIndex("tipo")));
        pedido.setDesconto(c.getDouble(c.getColumnIndex("desconto")));
        pedido.setDescontoTabela(c.getDouble(c.getColumnIndex("descontotabela")));
        // descontoaprovado is stored as an integer, and any nonzero value maps to true.
        pedido.setDescontoAprovado(c.getInt(c.getColumnIndex("descontoaprovado")) != 0);
        pedido.setComissFat(c.getDouble(c.getColumnIndex("comissfat")));
        pedido.setComissRec(c.getDouble(c.getColumnIndex("comissrec")));
        pedido.setComisFatp(c.getDouble(c.getColumnIndex("comisfatp")));
        pedido.setComisRecp(c.getDouble(c.getColumnIndex("comisrecp")));
        pedido.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
        pedido.setTipoFrete(c.getString(c.getColumnIndex("tipofrete")));
        pedido.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        pedido.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        pedido.setCodRepresentante(c.getInt(c.getColumnIndex("representante")));

        // Each related record is fetched with its own repository and query. Filling one order
        // therefore runs four lookups, plus one for the items when requested.
        RepositorioPreposto prepostoAux = new RepositorioPreposto();
        pedido.setPreposto(prepostoAux.buscarPreposto(c.getInt(c.getColumnIndex("preposto"))));
        RepositorioTabelaPreco tabelaPrecoAux = new RepositorioTabelaPreco();
        pedido.setTabelaPreco(tabelaPrecoAux.buscarTabelaPreco(c.getInt(c.getColumnIndex("tabelapreco"))));
        RepositorioPrazoPagamento tabelaPrazoAux = new RepositorioPrazoPagamento();
        pedido.setPrazoPagamento(tabelaPrazoAux.buscarPrazoPagamento(c.getInt(c.getColumnIndex("prazopagamento"))));
        RepositorioCliente clienteAux = new RepositorioCliente();
        pedido.setCliente(clienteAux.buscarCliente(c.getInt(c.getColumnIndex("cliente"))));

        pedido.setQuantidadeTotal(c.getInt(c.getColumnIndex("quantidadetotal")));
        pedido.setValorTotal(c.getDouble(c.getColumnIndex("valortotal")));

        // With itens false, the setter is never called and the order keeps whatever item list
        // Pedido starts with.
        if (itens) {
            RepositorioPedidoItem pedidoItemAux = new RepositorioPedidoItem();
            pedido.setItens(pedidoItemAux.listarPedidoItemPedido(pedido.getCodigo()));
        }
    }


    /**
     * Marks every order in situation 'A' as 'P' in one update. Calling this before
     * listarPedidosEnvio is what brings those orders into the send list.
     */
    public void prepararPedidosEnvio() {
        ContentValues values = new ContentValues();
        values.put("situacao", "P");
        String where = "situacao='A'";
        atualizar(values, where, null);
    }

    public ArrayList<Pedido> listarPedidosEnvio() {
        Pedido pedido;
        // The inner join drops any order whose client code has no matching client row.
        String SQL = "select pedido.*, cliente.nome from pedido inner join cliente on (pedido.cliente = cliente.codigo) where pedido.situacao='P'";
        Cursor c = db.rawQuery(SQL, null);
        ArrayList<Pedido> pedidos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                pedido = new Pedido();
                pedidos.add(pedido);
                preencherObjeto(c, pedido, true);
            } while (c.moveToNext());
        }
        c.close();

        return pedidos;
    }

    /**
     * Works like the overload above but keeps only one representative's orders; the code is
     * concatenated into the SQL.
     */
    public ArrayList<Pedido> listarPedidosEnvio(int representante) {
        Pedido pedido;
        String SQL = "select pedido.*, cliente.nome from pedido inner join cliente on (pedido.cliente = cliente.codigo)" +
                " where pedido.situacao='P' and pedido.representante =" + representante;
        Cursor c = db.rawQuery(SQL, null);
        ArrayList<Pedido> pedidos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                pedido = new Pedido();
                pedidos.add(pedido);
                preencherObjeto(c, pedido, true);
            } while (c.moveToNext());
        }
        c.close();

        return pedidos;
    }

    /**
     * Reads straight from the order table without the client join, so it returns orders even when
     * their client row is missing.
     */
    public ArrayList<Pedido> listaPedidosCliente(long codigocliente, boolean itens) {
        Pedido pedido;
        String SQL = "select * from " + NOME_TABELA + " where " + NOME_TABELA + ".cliente = " + codigocliente;
        Cursor c = db.rawQuery(SQL, null);

        ArrayList<Pedido> pedidos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                pedido = new Pedido();
                pedidos.add(pedido);
                preencherObjeto(c, pedido, itens);
            } while (c.moveToNext());
        }
        c.close();

        return pedidos;
    }

    /**
     * Builds the WHERE clause one filter at a time: the first filter adds "where" and each later
     * one adds " and ". The text parameters and sit must be non-null. An empty string skips that
     * filter, and with no filters every joined order is returned.
     */
    public ArrayList<Pedido> listarPesquisa(String codigo, String numerocliente, Date emissaoI, Date emissaoF, String nomecliente, boolean itens, int codRepresentante, int codPreposto, String sit) {
        Pedido pedido;
        String where = "";
        // text filters are bound as query arguments
        ArrayList<String> args = new ArrayList<>();
        SimpleDateFormat modelo = new SimpleDateFormat("yyyy-MM-dd");

        if (!codigo.toString().equals("")) {
            if (where.equals("")) {
                where = "where " + NOME_TABELA + ".codigo = ?";
            } else {
                where += " and " + NOME_TABELA + ".codigo = ?";
            }
            // Each argument is added in the same order as its ? is appended, which keeps
            // placeholders and values aligned. Example: with only numerocliente "X1" and sit "A",
            // the clause is where pedido.numerocliente = ? and pedido.situacao=? and the args are
            // [X1, A].
            args.add(codigo);
        }
        if (!numerocliente.toString().equals("")) {
            if (where.equals("")) {
                where = "where " + NOME_TABELA + ".numerocliente = ?";
            } else {
                where += " and " + NOME_TABELA + ".numerocliente = ?";
            }
            args.add(numerocliente);
        }

        if (emissaoI != null && emissaoF != null) {
            // The date range applies only when both dates are set and after the epoch. between
            // includes both ends, and the formatted dates are inlined as text rather than bound.
            if (emissaoI.getTime() > 0 && emissaoF.getTime() > 0) {
                if (where.equals("")) {
                    where = "where " + NOME_TABELA + ".emissao between '" + modelo.format(emissaoI) + "' and '" + modelo.format(emissaoF) + "'";
                } else {
                    where += " and " + NOME_TABELA + ".emissao between '" + modelo.format(emissaoI) + "' and '" + modelo.format(emissaoF) + "'";
                }
            }
        }

        if (!nomecliente.toString().equals("")) {
            if (where.equals("")) {
                where = "where cliente.nome like ?";
            } else {
                where += " and cliente.nome like ?";
            }
            // Matches names that start with the given text; for example, "Ana" binds "Ana%".
            args.add(nomecliente + "%");
        }

        // The representative filter takes precedence: the preposto code is used only when no
        // representative code above 0 is given. Both codes are inlined into the SQL.
        if (codRepresentante > 0) {
            if (where.equals("")) {
                where = " where ";
            } else {
                where += " and ";
            }
            where += " " + NOME_TABELA + ".representante = " + codRepresentante;
        } else if (codPreposto > 0) {
            if (where.equals("")) {
                where = " where ";
            } else {
                where += " and ";
            }
            where += " " + NOME_TABELA + ".preposto = " + codPreposto;
        }

        if (!sit.equals("")) {
            if (where.equals("")) {
                where = " where ";
            } else {
                where += " and ";
            }
            where += NOME_TABELA + ".situacao=?";
            args.add(sit);
        }

        String SQL = "select pedido.*, cliente.nome from pedido inner join cliente on (pedido.cliente = cliente.codigo) " + where;
        // With no text filters, the argument array is empty, which matches the clause having no
        // placeholders.
        Cursor c = db.rawQuery(SQL, args.toArray(new String[0]));

        ArrayList<Pedido> pedidos = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                pedido = new Pedido();
                pedidos.add(pedido);
                preencherObjeto(c, pedido, itens);
            } while (c.moveToNext());
        }
        c.close();

        return pedidos;
    }

}
