/*
 * Finds departments by name or code, lists them by name, and saves, deletes and clears them, keyed
 * by string codes, through RepositorioDepartamento. getDepartamento answers positions from a list
 * loaded on its first call and stored in lista. Departments saved or removed later are not seen by
 * it.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioDepartamento;
import com.evdenia.model.identidade.Departamento;

import java.util.ArrayList;

public class DepartamentoController extends Controller {
    protected RepositorioDepartamento repositorio = new RepositorioDepartamento();
    ArrayList<Departamento> lista;

    public Departamento buscarNome(String nomeDepartamento) {
        return repositorio.buscaDepartamentoPorNome(nomeDepartamento);
    }
    public void limpar() {
        repositorio.limpar();
    }
    public Departamento buscarCodigo(String codigo) {
        return repositorio.buscarDepartamento(codigo);
    }
    public Departamento getDepartamento(int index) {
        // The position is an index into all the rows, read the first time one is asked for.
        if (lista == null)
            lista = repositorio.listarDepartamento();
        return lista.get(index);
    }
    public void salvar(Departamento departamento){
        repositorio.salvar(departamento);
    }
    public void fechar() {
        RepositorioDepartamento.fechar();
    }
    public void excluir(String codigo) {
        // A null code is ignored; any other string, empty included, goes to the repository.
        if (codigo != null) {
            repositorio.deletar(codigo);
        }
    }
    public ArrayList<Departamento> listarPorNome(String nome) {
        return repositorio.listarDepartamentosPorNome(nome);
    }
}
