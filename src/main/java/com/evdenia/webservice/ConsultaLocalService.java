/*
 * Checks a candidate base address by calling its CNPJ validation endpoint and reports whether it
 * answered positively, passing handlerSessao along with the result. Unlike the other services, it
 * uses the address given in local instead of the factory's configured URL.
 */
package com.evdenia.webservice;

import android.os.Handler;

public class ConsultaLocalService extends WebService {
	private String cnpj;	
	private String local;
	private Handler handlerSessao;

	public ConsultaLocalService(Handler handle, String cnpj, String local, Handler handlerSessao) {
		super(handle);	
		this.cnpj = cnpj;
		this.local = local;
		this.handlerSessao = handlerSessao;
	}

	@Override
	public void run() {
		// local is joined directly to the path, so it must already end with its separator.
		String url = this.local + "sistema/validacnpjfabrica?cnpj=" + cnpj;
		// A positive count sends OPERATION_LOCAL_SERVICE_OK. A zero or failed count sends
		// OPERATION_LOCAL_SERVICE_OFF, each carrying handlerSessao.
		if (count(url)) {
			if (records > 0)
				dispatchMessage(OPERATION_LOCAL_SERVICE_OK, handlerSessao);
			else
				dispatchMessage(OPERATION_LOCAL_SERVICE_OFF, handlerSessao);				
		}
		else
			dispatchMessage(OPERATION_LOCAL_SERVICE_OFF, handlerSessao);
	}
}
