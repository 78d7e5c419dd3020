/*
 * Controller for visits backed by one RepositorioVisita. It covers save, delete, close and
 * positional access through a list cached on the first getVisita call, plus the sending calls:
 * preparing visits for sending, listing those to send (all or for one representative), and
 * updating a visit's situation and factory code by its code.
 */
package com.evdenia.controller;

import com.evdenia.model.RepositorioVisita;
import com.evdenia.model.identidade.Visita;

import java.util.ArrayList;

public class VisitaController extends Controller{
	protected RepositorioVisita repositorio = new RepositorioVisita();
	ArrayList<Visita> lista;
	public VisitaController()
	{
		
	}
	
	public Visita getVisita(int posicao)
	{
		// The position is an index into all the rows, read the first time one is asked for.
		if (lista == null)
			lista = repositorio.listarvisita();
		return lista.get(posicao);
	}
	public void salvar(Visita visita) 
	{
		repositorio.salvar(visita);
	}

	public void fechar()
	{
		repositorio.fechar();
	}
	
	public void excluir(Long codigo)
	{
		if(codigo != null)
			repositorio.deletar(codigo);
	}
	
	public void prepararVisitasEnvio() {
		repositorio.prepararEnvio();
	}
	public ArrayList<Visita> listarVisitasEnvio(){
		
		return repositorio.listarVisitasEnvio();
	}
	
	/**
	 * Overload that passes the representative number through so the send list holds only that
	 * representative's visits.
	 */
	public ArrayList<Visita> listarVisitasEnvio(int representante){
		
		return repositorio.listarVisitasEnvio(representante);
	}

	public void atualizarSituacao(int codigo, String situacao) {
		repositorio.atualizarSituacao(codigo,situacao);
	}

	public void atualizarCodigoFabrica(int codigo, int codigofabrica) {
		repositorio.atualizarCodigoFabrica(codigo,codigofabrica);		
	}
}
