package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.model.identidade.Application;

/*
 * Classe SessaoService <br>
 * Classe de interface para o webservice de controle de sessao. 
 */
public class SessaoService extends WebService
{
    public SessaoService(Handler handle)
    {
        super(handle);
    }
    
    @Override
    public void run()
    {
        // Logs in against the webservice address of the current factory.
        login(Application.fabrica.getWebserviceUtilizar());
    }
}
