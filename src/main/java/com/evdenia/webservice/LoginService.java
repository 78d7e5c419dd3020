/*
 * Checks a CNPJ and password against the model service. On success it stores the returned
 * representative as the only local record and keeps the session token in Application.token. An
 * empty TOKEN means invalid credentials. JSON or storage errors are reported as OPERATION_FAILED
 * with the exception text.
 */
package com.evdenia.webservice;

import android.os.Handler;

import com.evdenia.controller.RepresentanteController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Representante;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

//Faz o login
public class LoginService extends WebService{

	private String cnpj,senha;
	
	public LoginService(Handler handle,String cnpj,String senha) {
		super(handle);
		this.cnpj = cnpj;
		this.senha = senha;
	}
	
	//Codifica o valor para uso como parâmetro na URL
	private static String codificar(String valor) {
		// A null value stays null, and string concatenation then puts the text "null" into the
		// URL.
		if (valor==null)
			return null;
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this fallback to the raw value does not run in
			// practice.
			return valor;
		}
	}
	
	public void run() {
		String texto = getRESTData(urlModelo+"login/validateuser?cnpj="+codificar(cnpj)+"&senha="+codificar(senha));
		// With no response, no message is dispatched at all.
		if (texto!=null)
		{
			try {
				JSONObject jDados = new JSONObject(texto);

				if (jDados.getString("TOKEN").length()==0)
				{
					dispatchMessage(OPERATION_FAILED,"Usuário ou senha inválidos.");
				}
				else
				{
					Representante representante = new Representante();
					representante.setCnpj(jDados.getString("CNPJ_RE"));
					representante.setCodigo(jDados.getInt("COD_RE"));
					representante.setNome(jDados.getString("NOME_RE"));
					representante.setSenha(senha);
					RepresentanteController control = new RepresentanteController();
					// The table is emptied first, so only the representative who just logged in
					// remains.
					control.limparTabela();
					control.salvar(representante);
					
					Application.token = jDados.getString("TOKEN");
					dispatchMessage(OPERATION_COMPLETED,representante);
				}
			} catch (Exception e) {
				dispatchMessage(OPERATION_FAILED,e.getMessage());
			}
			
		}
	}
}
