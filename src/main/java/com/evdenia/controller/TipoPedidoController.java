/*
 * Thin controller for order types that passes each call (lookup by code, save, delete, list,
 * cursor over all rows, clear, close) straight to the one RepositorioTipoPedido it creates.
 */
package com.evdenia.controller;

import android.database.Cursor;

import com.evdenia.model.RepositorioTipoPedido;
import com.evdenia.model.identidade.TipoPedido;

import java.util.ArrayList;

public class TipoPedidoController extends Controller {
	protected RepositorioTipoPedido repositorio = new RepositorioTipoPedido();
	ArrayList<TipoPedido> lista;
	
	public TipoPedidoController() {		
	}

	public TipoPedido buscarCodigo(String codigo){
		return repositorio.buscarTipoPedido(codigo);
	}
	
	public void salvar(TipoPedido tipoPedido) {
		repositorio.salvar(tipoPedido);
	}

	public void fechar() {
		repositorio.fechar();
	}

	/**
	 * A null code skips the delete silently; no exception is raised and the repository is not
	 * called.
	 */
	public void excluir(String codigo) {
		if (codigo != null)
			repositorio.deletar(codigo);
	}
	
	public ArrayList<TipoPedido> listar() {
		return repositorio.listarTipoPedido();
	}
	public Cursor getCursor(){
		return repositorio.getCursor(TipoPedido.colunas);
	}
	

	public void limpar() {
		repositorio.limpar();
		
	}


}
