/*
 * Controller for carriers backed by one RepositorioTransportadora, offering lookup by name or
 * numeric code, deletion, closing and positional access. Positional access reads from a list
 * cached in lista on first use, so rows added or removed later are not seen by getTransportadora.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioTransportadora;
import com.evdenia.model.identidade.Transportadora;

import java.util.ArrayList;

public class TransportadoraController extends Controller{
	protected RepositorioTransportadora repositorio = new RepositorioTransportadora();
	ArrayList<Transportadora> lista;
	
	public TransportadoraController()
	{		
	}
	
	public Transportadora buscarNome(String nome)
	{
		return repositorio.buscaTransportadoraPorNome(nome);
	}
	
	
	public Transportadora buscarCodigo(Long codigo)
	{
		return repositorio.buscarTransportadora(codigo);
	}
	
	public Transportadora getTransportadora(int posicao)
	{
		// The position is an index into all the rows, read the first time one is asked for.
		if (lista == null)
			lista = repositorio.listarTransportadora();
		return lista.get(posicao);
	}
	
	public void salvar(Transportadora transportadora) 
	{
	}

	public void fechar()
	{
		repositorio.fechar();
	}
	
	/**
	 * A null code is ignored; the boxed Long reaches the repository only when present.
	 */
	public void excluir(Long codigo)
	{
		if(codigo != null)
			repositorio.deletar(codigo);
	}
}
