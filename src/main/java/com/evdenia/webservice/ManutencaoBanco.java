/*
 * Runs database maintenance after a one-second pause. It sends VACUUM_INICIAR before the
 * controller's manutencaoBanco call and VACUUM_FINALIZAR after it, both with no payload.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.Controller;

//Executa a manutenção do banco de dados
public class ManutencaoBanco extends WebService{

	public static final int VACUUM_INICIAR = 1;
	public static final int VACUUM_FINALIZAR = 2;
	
	public ManutencaoBanco(Handler handle) {
		super(handle);
	}

	public void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		dispatchMessage(VACUUM_INICIAR,null);
		
		Controller control = new Controller();
		control.manutencaoBanco();
		
		dispatchMessage(VACUUM_FINALIZAR,null);
	}
}
