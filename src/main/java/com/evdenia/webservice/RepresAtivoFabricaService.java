package com.evdenia.webservice;

import android.os.Handler;
import android.os.Message;

/*
 * Classe RepresAtivoFabricaService <br>
 * Classe de interface para o webservice que valida se o representante está ativo na fábrica. 
 */
public class RepresAtivoFabricaService extends WebService
{

	private String android_id;
    private int fabrica;
    private int repres;
    private String fabricante;
    private String modelo;
    private String versaoAndroid;

    public RepresAtivoFabricaService(Handler handle , int fabrica, int repres, String android_id, String modelo, String fabricante, String versaoAndroid)
    {
        super(handle);
        
        this.fabrica = fabrica;
        this.repres = repres;
        this.android_id = android_id;
        this.modelo = modelo;
        this.fabricante = fabricante;
        this.versaoAndroid = versaoAndroid;
    }
    
    @Override
    public void run()
    {
        // Posts to urlModelo, not the factory webservice, with the device data as form parameters.
        String urlbase = urlModelo+"represativofabrica/validar_repres_ativo_fabrica";
        String params =  "fabrica="+fabrica+"&repres="+repres+
        		"&serial_dispositivo="+android_id+
        		"&fabricante_dispositivo="+fabricante+
        		"&modelo_dispositivo="+modelo+
        		"&versao_dispositivo="+versaoAndroid;
        
        String texto = postURLData(urlbase,params);
        
        try
		{
            Message msg = new Message();
            // arg1 is 1 only when the trimmed body is exactly "true". Any other body gives 2. A
            // null reply throws and is reported as OPERATION_FAILED with the exception text.
            if (texto.trim().equals("true"))
                msg.arg1 = OPERATION_COMPLETED;
            else
            	msg.arg1 = OPERATION_FAILED;
			handle.sendMessage(msg);
		}
		catch (Exception e)
		{
            dispatchMessage(OPERATION_FAILED, e.getMessage());
		}   
        
    }
}
