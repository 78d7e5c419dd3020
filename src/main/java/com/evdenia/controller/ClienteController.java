/*
 * Handles client records through RepositorioCliente: lookups by code, name or CNPJ, filtered
 * searches, saving, position, status and factory-code updates, update-date bookkeeping, and the
 * send list prepared by prepararEnvio. Deleting a client first clears its rows in the
 * clientecontato and clienteendereco tables, then removes the client row. getCliente answers from
 * a list loaded once, so it does not see later saves or deletes made through the same controller.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioCliente;
import com.evdenia.model.identidade.Cliente;

import java.util.ArrayList;
import java.util.Date;

public class ClienteController extends Controller {
    protected RepositorioCliente repositorio = new RepositorioCliente();
    /**
     * Cached copy of every client used by getCliente. It stays null until the first positional
     * lookup and is never reset afterwards.
     */
    ArrayList<Cliente> lista;

    public void prepararEnvio(){
        repositorio.prepararEnvio();
    }
    public ArrayList<Cliente> listarClientesEnvio() {return  repositorio.listarClientesEnvio();}
    public ArrayList<Cliente> listarClientesEnvio(int representante) {return  repositorio.listarClientesEnvio(representante);}
    public Cliente buscarNome(String nomeCliente) {
        return repositorio.buscaClientePorNome(nomeCliente);
    }
    public ArrayList<Cliente> listarPorNome(String nome, boolean bloqueados) {
        return repositorio.listarClientesPorNome(nome, bloqueados);
    }
    /**
     * All eight filters are handed on in the same order, so the argument order here must match the
     * repository's.
     */
    public ArrayList<Cliente> listarPesquisa(String nome, String cnpj, String grupo, String cidade, boolean bloqueados, int idrepres, int idpreposto, int tabpreco) {
        return repositorio.listarPesquisa(nome, cnpj, grupo, cidade, bloqueados, idrepres,idpreposto, tabpreco);
    }

    public Cliente buscarCodigo(Long codigo) {
        return repositorio.buscarCliente(codigo);
    }
    public Cliente buscarCnpj(String cnpj) {
        return repositorio.buscaClientePorCnpj(cnpj);
    }
    public Cliente getCliente(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarCliente();
        return lista.get(index);
    }
    public long salvar(Cliente cliente){
        return repositorio.salvar(cliente);
    }

    public long salvar(Cliente cliente, String tabela){
        return repositorio.salvar(cliente, tabela);
    }
    public void atualizarPosicao(long cliente, Double latitude, Double longitude) {
        repositorio.atualizarPosicao(cliente, latitude, longitude);
    }

    public void fechar() {
        RepositorioCliente.fechar();
    }
    public void excluir(Long codigo) {
        if (codigo != null) {
            // Child rows go first, with a condition built by concatenation: codigo 42 gives
            // "cliente =42". Removing contacts and addresses before the client leaves none behind
            // that refer to a deleted client.
            repositorio.limpar("clientecontato", "cliente ="+codigo);
            repositorio.limpar("clienteendereco", "cliente ="+codigo);
            repositorio.deletar(codigo);
        }
    }
    public void limpar() {
        repositorio.limpar();
    }
    public void dataAtualizacao(Date data) {
        repositorio.dataAtualizacao(data);
    }
    /**
     * The table-name overloads pass the table on, while the single-argument forms leave the choice
     * of table to the repository.
     */
    public void dataAtualizacao(Date data, String table) {
        repositorio.dataAtualizacao(data, table);
    }
    public String getUpdateDate() { return repositorio.getUpdateDate(); }
    public String getUpdateDate(String table) { return repositorio.getUpdateDate(table); }
    public void atualizarSituacao(int codigo, String situacao) {
        repositorio.atualizarSituacao(codigo,situacao);
    }
    public void atualizarCodigoFabrica(int codigo, int codigoFabrica) {
        repositorio.atualizarCodigoFabrica(codigo, codigoFabrica);
    }

    public void atualizarCodigoFabrica(int codigo, int codigoFabrica, int representante) {
        repositorio.atualizarCodigoFabrica(codigo, codigoFabrica, representante);
    }
    public String clientesVerificarAtualizacao(int repres, int preposto) {
        return repositorio.clientesVerificarAtualizacao(repres,preposto);
    }
}
