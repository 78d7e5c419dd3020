/*
 * Order controller over RepositorioPedido: searches, lists and loads orders, saves them and
 * returns the long the repository gives back, updates status and number, prepares and lists orders
 * to send, and deletes orders together with their dependent rows. Most methods delegate in one
 * call; excluir runs several repository calls in a fixed order, and getPedido caches the full
 * order list in lista.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioPedido;
import com.evdenia.model.identidade.Pedido;

import java.util.ArrayList;
import java.util.Date;

public class PedidoController extends Controller {
    ArrayList<Pedido> lista;

    protected RepositorioPedido repositorio;


    public PedidoController() {
        super();
        repositorio = new RepositorioPedido();

    }

    public void prepararPedidosEnvio() {
        repositorio.prepararPedidosEnvio();
    }


    public Pedido buscarCodigo(Long pedido, boolean carregarItens) {
        return repositorio.buscarPedido(pedido, carregarItens);
    }


    public Pedido getPedido(int p) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarPedido(true);
        // The cache is loaded with carregarItens set to true, so every cached order includes its
        // items. It is not reset by salvar or excluir here.
        return lista.get(p);
    }

    public long salvar(Pedido pedido) {
        return repositorio.salvar(pedido);
    }

    public void fechar() {
        RepositorioPedido.fechar();
    }


    public void excluir(Long cod) {
        if (cod != null) {
            // The grid rows are removed first because their where clause finds them through this
            // order's pedidoitem rows. Deleting the items first would leave that subquery empty
            // and the grid rows behind, so the order then goes items, then the order itself.
            repositorio.limpar("pedidoitemgrade", "pedidoitem in (select codigo from pedidoitem where pedido = " + cod + ")");
            // cod is joined into the clause as text, so an order code of 42 becomes "pedido =42".
            repositorio.limpar("pedidoitem", "pedido =" + cod);
            repositorio.deletar(cod);
        }
    }

    public ArrayList<Pedido> listarPedido(boolean carregarItens) {
        return repositorio.listarPedido(carregarItens);
    }

    public ArrayList<Pedido> listarPedidosEnvio() {
        return repositorio.listarPedidosEnvio();
    }
    public ArrayList<Pedido> listarPedidosEnvio(int repres) {
        return repositorio.listarPedidosEnvio(repres);
    }


    /**
     * All nine filters go to the repository in the same positions. emissaoI/emissaoF and
     * codRepresentante/codPreposto share types, so a swapped argument still compiles.
     */
    public ArrayList<Pedido> listarPesquisa(String codigo, String numerocliente, Date emissaoI, Date emissaoF, String nomecliente, boolean itens, int codRepresentante, int codPreposto, String sit) {
        return repositorio.listarPesquisa(codigo, numerocliente, emissaoI, emissaoF, nomecliente, itens, codRepresentante, codPreposto, sit);
    }

    public void atualizarSituacao(int codigoPedido, String status) {
        repositorio.atualizarSituacao(codigoPedido, status);
    }

    public void atualizarNumero(int codigoPedido, String numPedido) {
        repositorio.atualizarNumero(codigoPedido, numPedido);
    }

    public ArrayList<Pedido> listaPedidosCliente(long cliente, boolean carregarItens) {
        return repositorio.listaPedidosCliente(cliente, carregarItens);
    }

}
