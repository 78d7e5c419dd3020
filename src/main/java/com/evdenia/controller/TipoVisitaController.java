/*
 * Thin controller for visit types that passes each call (lookup by code, save, delete, list,
 * cursor over all rows, clear, close) straight to the one RepositorioTipoVisita it creates.
 */
package com.evdenia.controller;

import android.database.Cursor;

import com.evdenia.model.RepositorioTipoVisita;
import com.evdenia.model.identidade.TipoVisita;

import java.util.ArrayList;

public class TipoVisitaController extends Controller{
	protected RepositorioTipoVisita repositorio = new RepositorioTipoVisita();
	ArrayList<TipoVisita> lista;
	
	public TipoVisitaController()
	{		
	}
	
	public TipoVisita buscarCodigo(String codigo)
	{
		return repositorio.buscarTipoVisita(codigo);
	}
	
	public void salvar(TipoVisita tipoVisita) 
	{
		repositorio.salvar(tipoVisita);
	}

	public void fechar()
	{
		repositorio.fechar();
	}
	
	/**
	 * A null code skips the delete silently; no exception is raised and the repository is not
	 * called.
	 */
	public void excluir(String codigo)
	{
		if(codigo != null)
			repositorio.deletar(codigo);
	}
	
	public ArrayList<TipoVisita> listar() 
	{
		return repositorio.listarTipoVisita();
	}

	public Cursor getCursor() {
		return repositorio.getCursor(TipoVisita.colunas);
	}

	public void limpar() {
		repositorio.limpar();
	}
}
