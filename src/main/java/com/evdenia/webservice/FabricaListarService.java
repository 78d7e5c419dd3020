/*
 * Fetches the factories for a session token from the model service in one request and saves each
 * one locally as it is parsed. The response is a JSON object: "message" is empty on success and
 * "fabricas" holds the records. A non-empty message, or any exception while parsing or saving, is
 * reported as OPERATION_FAILED with that text.
 */
package com.evdenia.webservice;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.evdenia.controller.FabricaController;
import com.evdenia.model.identidade.Fabrica;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta a lista de fábricas baixada do WS
public class FabricaListarService extends WebService{

	private String token;
	
	public FabricaListarService(Handler handle, String token) {
		super(handle);
		this.token = token;
	}
	
	
	public void run() {
		String texto = getRESTData(urlModelo+"fabricas/listar_mobile?token="+token);
		try
		{
			JSONObject jResult = new JSONObject(texto);
			if (jResult.getString("message").length()==0)
			{
				Fabrica fabrica;
				
				JSONArray jFabricas = jResult.getJSONArray("fabricas");
				ArrayList<Fabrica> fabricas = new ArrayList<Fabrica>();
				FabricaController control = new FabricaController();
				for (int i=0;i<jFabricas.length();i++)
				{
					fabrica = new Fabrica();
					JSONObject jFabrica = (JSONObject)jFabricas.get(i);
					
					fabrica.setCodigo(jFabrica.getInt("codigo"));
					fabrica.setFabrica(jFabrica.getString("fabrica"));
					fabrica.setCodRepresFabrica(jFabrica.getInt("codRepresFabrica"));
					fabrica.setSiglaRepresFabrica(jFabrica.getString("siglaRepresFabrica"));
					fabrica.setWebservice(jFabrica.getString("webservice"));
					fabrica.setWebserviceLocal(jFabrica.getString("webserviceLocal"));
					fabrica.setTipo(jFabrica.getString("tipo"));
					fabrica.setCnpj(jFabrica.getString("cnpj"));
					fabrica.setCaminhoBanco(jFabrica.getString("banco"));
					
					String strLogo = jFabrica.getString("logo");
					// The logo is hex text, two characters per byte ("0a" becomes 10), and is
					// turned into a Drawable. An empty string leaves the logo unset.
					if (strLogo.length()>0)
					{
						byte[] dados = new byte[strLogo.length()/2];
						for(int x=0;x<dados.length;x++)
							dados[x]=(byte)Integer.parseInt(strLogo.substring(2*x,2*x+2),16);
						
						ByteArrayInputStream dadosStream = new ByteArrayInputStream(dados);
						Drawable logo = Drawable.createFromStream(dadosStream, "logo");
						fabrica.setLogo(logo);
					}
					
					fabricas.add(fabrica);
					
					//Salva a fabrica
					control.salvar(fabrica);
				}
				// Completion is sent with only arg1 set and no payload. Factories saved before an
				// exception stay stored, since each is saved inside the loop.
				Message msg = new Message();
				msg.arg1 = OPERATION_COMPLETED;
				handle.sendMessage(msg);
			}
			else
				dispatchMessage(OPERATION_FAILED,jResult.getString("message"));
		}catch (Exception e) {
			dispatchMessage(OPERATION_FAILED,e.getMessage());
		}
	}
}
