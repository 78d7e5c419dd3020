/*
 * Downloads all departments from the factory's web service page by page into memory, then replaces
 * the local department table only when every page arrived. run gets the total from count, then
 * calls readPack until read reaches records. Each readPack fetches one page at offset read,
 * appends it to registros and reports read as progress. registros and erro are shared by both
 * methods, so readPack needs run to have created the list first.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.DepartamentoController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Departamento;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Coleta os dados dos departamentos baixados do WS
public class DepartamentoService extends WebService{

	private DepartamentoController control = new DepartamentoController();
	private ArrayList<Departamento> registros; 
	private boolean erro = false;
	
	public DepartamentoService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try
		{
			String texto = getURLData(Application.fabrica.getWebserviceUtilizar()+"departamentos/listar?pageSize="+recordsPack+"&offset="+read);
			if (texto!=null)
			{
				Departamento departamento;
				
				JSONArray jDepartamentos = new JSONArray(texto);
				
				for (int i=0;i<jDepartamentos.length();i++)
				{
					departamento = new Departamento();
					JSONObject jDepartamento = (JSONObject)jDepartamentos.get(i);
					
					departamento.setCodigo(jDepartamento.getString("COD_DP"));
					departamento.setNome(jDepartamento.getString("NOME_DP"));
					
					registros.add(departamento);
				}
				// Example with recordsPack 10 and records 25: offsets 0, 10 and 20 give read 10,
				// 20 and 25, which ends run's loop. An empty page sets read to records, so a
				// server list shorter than its count still stops the loop.
				read+=jDepartamentos.length();
				if (jDepartamentos.length() == 0)
					read = records;
				dispatchMessage(OPERATION_PACK_LOADED,read);
			}
		}catch (Exception e) {
			// The retry uses the same offset, since read was not advanced. Once attempts reach
			// ATTEMPTS, setting read to records stops run's loop and erro keeps the table
			// untouched.
			if (attempts<ATTEMPTS)
			{
				attempts++;
				readPack();
			}
			else
			{
				dispatchMessage(OPERATION_PACK_FAILED,0);
				read=records;
				erro = true;
			}
		}
		
	}
	
	public void run() {
		recordsPack = 10;
		erro = false;
		Log.w("TEMPO ATUALIZACAO","depto Ini: ".concat(String.valueOf(System.currentTimeMillis())));
		if (count(Application.fabrica.getWebserviceUtilizar()+"departamentos/contar")) {
			registros = new ArrayList<Departamento>();
			while (read<records)
				readPack();
			if (!erro)
			{
				// The table is cleared only if rows were downloaded or the server count is zero,
				// so a count above zero with no rows received keeps the old data.
				if (registros.size()>0||records==0)
					control.limpar();
				for (Departamento r : registros)
					control.salvar(r);
				registros = null;
				dispatchMessage(OPERATION_COMPLETED,"Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO","depto fim: ".concat(String.valueOf(System.currentTimeMillis())));
	}
}
