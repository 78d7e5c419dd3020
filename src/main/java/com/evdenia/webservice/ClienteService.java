/*
 * Downloads the customers visible to the logged-in profile and saves each one locally as soon as
 * it is parsed, together with its addresses and contacts. Both the count and the list requests
 * carry the same filter, chosen from fabrica's tipo, and the same optional update date, so the
 * totals match the pages being read. run counts, loops readPack until read reaches records, then
 * asks the server for its sync date. The date is stored through the controller only when no page
 * failed, so the next run asks only for what changed after that date.
 */
package com.evdenia.webservice;

import android.os.Handler;
import android.util.Log;

import com.evdenia.controller.ClienteController;
import com.evdenia.model.identidade.Application;
import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteContato;
import com.evdenia.model.identidade.ClienteEndereco;
import com.evdenia.model.identidade.ClienteGrupo;
import com.evdenia.model.identidade.Departamento;
import com.evdenia.model.identidade.Pais;
import com.evdenia.model.identidade.Preposto;
import com.evdenia.model.identidade.UpdateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClienteService extends WebService {
	private ClienteController control = new ClienteController();
	/**
	 * Set when a page is still failing after all retries. It stops run from fetching and storing a
	 * new sync date.
	 */
	private boolean erro = false;

	public ClienteService(Handler handle) {
		super(handle);
	}

	public void readPack() {
		try {
			String webService = Application.fabrica.getWebserviceUtilizar(); 
			
			String url = webService + "clientes/listar?"
					+ "pageSize=" + recordsPack + "&offset=" + read;	
			
			// Tipo "P" sends both the representante and preposto codes, and "R" sends the
			// representante code with preposto 0. Any other tipo sends the gerente code. This must
			// stay identical to the branch in run, or the count and the pages will disagree.
			if (Application.fabrica.getTipo().equals("P"))
				url += "&identific=P&repres=" + Application.representante.getCodigo() + "&preposto=" + Application.preposto.getCodigo();
			else if (Application.fabrica.getTipo().equals("R"))
				url += "&identific=R&repres=" + Application.representante.getCodigo() + "&preposto=0";
			else 
				url += "&identific=G&repres=" +  Application.gerente.getCodigo() + "&preposto=0";
			
			// With no stored date the parameter is left out. Otherwise the stored date is
			// appended, exactly as in the count request.
			String dataAtualizacao = control.getUpdateDate();
			if (dataAtualizacao.length() > 0)
				url += "&data=" + dataAtualizacao;

			String texto = getURLData(url);

			if (texto != null) {
				JSONArray jArray = new JSONArray(texto);

				Cliente registro;
				for (int i = 0; i < jArray.length(); i++) {
					registro = new Cliente();
					JSONObject json_data = (JSONObject)jArray.get(i);
					registro.setCodigo(0);
					registro.setCodigoFabrica(json_data.getInt("COD_CL"));
					registro.setNome(json_data.getString("NOME_CL"));
					registro.setFone(json_data.getString("FONE_CL"));
					registro.setFantasia(json_data.getString("FANTAS_CL"));
					// A preposto is attached only when PREPOS_CL is non-empty. A non-empty value
					// that is not numeric makes getInt throw, which fails the whole page and sends
					// it to the retry path.
					if (json_data.getString("PREPOS_CL").length() != 0) {
						Preposto preposto = new Preposto();
						preposto.setCodigo(json_data.getInt("PREPOS_CL"));
						registro.setPreposto(preposto);
					}
					registro.setTipoFrete(json_data.getString("TPFRETE_CL"));
					registro.setMarca(json_data.getString("MARCA_CL"));
					registro.setIe(json_data.getString("INSC_CL"));
					registro.setCnpj(json_data.getString("CGC_CL"));
					registro.setDataCadastro(getDate(json_data.getString("DTCADAST_CL")));
					registro.setDataFundacao(getDate(json_data.getString("DTFUND_CL")));					
					registro.setRegimeTributario(json_data.getString("REGIME_TRIBUTARIO_CL"));
					registro.setFax(json_data.getString("FAX_CL"));
					registro.setTipo(json_data.getString("TIPO_CL"));
					ClienteGrupo grupo = new ClienteGrupo();
					grupo.setCodigo(json_data.getString("GRUPO_CL"));
					registro.setGrupo(grupo);
					registro.setSuframaInscricao(json_data.getString("INSCSUF_CL"));
					registro.setSuframaValidade(getDate(json_data.getString("DTVALID_SUFRAMA_CL")));
					registro.setHomepage(json_data.getString("HPAGE_CL"));
					registro.setEmail(json_data.getString("EMAIL_CL"));
					registro.setObsrepres(json_data.getString("OBSREPRES_CL"));
					// Only the exact value "S" marks the customer as blocked. Any other value,
					// including lowercase, means not blocked.
					registro.setBloqueado(json_data.getString("BLOQ_CL").equals("S"));
					registro.setRegiao(json_data.getString("REGIAO_CL"));
					registro.setRepresentante(json_data.getInt("REPRES_CL"));
					// Every downloaded customer gets situacao "R" and a credit limit of 0,
					// whatever the JSON holds.
					registro.setSituacao("R");
					registro.setLcred(0.00);
					// The ENDERECOS and CONTATOS keys must be present as arrays. A missing key
					// throws and fails the page, and each address is marked alterado.
					JSONArray jArrayEnderecos = json_data.getJSONArray("ENDERECOS");
					for (int t = 0; t < jArrayEnderecos.length(); t++) {
						JSONObject json_data2 = jArrayEnderecos.getJSONObject(t);
						ClienteEndereco endereco = new ClienteEndereco();
						endereco.setBairro(json_data2.getString("BAIRRO_EN"));
						endereco.setCep(json_data2.getString("CEP_EN"));
						endereco.setCidade(json_data2.getString("CIDADE_EN"));
						endereco.setComplemento(json_data2.getString("COMPL_EN"));
						endereco.setNumero(json_data2.getString("NUMERO_EN"));
						endereco.setRua(json_data2.getString("RUA_EN"));
						endereco.setTipo(json_data2.getString("TIPO_EN"));
						endereco.setAlterado(true);
						endereco.setUf(json_data2.getString("UF_EN"));
						Pais pais = new Pais();
						pais.setCodigo(json_data2.getString("PAIS_EN"));
						endereco.setPais(pais);
						registro.getEnderecos().add(endereco);
					}
					JSONArray jArrayContatos;
					jArrayContatos = json_data.getJSONArray("CONTATOS");
					for (int t = 0; t < jArrayContatos.length(); t++) {
						JSONObject json_data2 = jArrayContatos.getJSONObject(t);
						ClienteContato contato = new ClienteContato();
						contato.setContato(json_data2.getString("CONTATO"));
						contato.setEmail(json_data2.getString("EMAIL"));
						contato.setEnviarnf(json_data2.getBoolean("ENVIARNF"));
						contato.setFone(json_data2.getString("TELEFONE"));
						Departamento departamento = new Departamento();
						departamento.setCodigo(json_data2.getString("DEPARTAMENTO"));
						departamento.setNome(json_data2.getString("DEPARTAMENTO_DESC"));
						contato.setDepartamento(departamento);						
						registro.getContatos().add(contato);						
					}
					// Records are saved one at a time rather than buffered. If a page fails
					// halfway, read has not advanced yet, so the retry fetches the same offset and
					// passes the rows saved before the failure to salvar again.
					control.salvar(registro);
				}
				read = read + jArray.length();
				if (jArray.length() == 0)
					read = records;

				dispatchMessage(OPERATION_PACK_LOADED, read);
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), "clie");
			if (attempts < ATTEMPTS) {
				attempts++;
				readPack();
			} else {
				dispatchMessage(OPERATION_PACK_FAILED, 0);
				read = records;
				erro = true;
			}
		}
	}

	@Override
	public void run() {
		erro = false;
		Log.w("TEMPO ATUALIZACAO", "clientes Ini: " + System.currentTimeMillis());
		String url;
		
		// Builds the count URL with the same profile filter that readPack uses for the list pages.
		if (Application.fabrica.getTipo().equals("P"))
			url = Application.fabrica.getWebserviceUtilizar()
				+ "clientes/contar?identific=P&repres=" + Application.representante.getCodigo() + "&preposto=" + Application.preposto.getCodigo();
		else if (Application.fabrica.getTipo().equals("R"))
			url = Application.fabrica.getWebserviceUtilizar()
				+ "clientes/contar?identific=R&repres=" + Application.representante.getCodigo() + "&preposto=0";
		else 
		    url = Application.fabrica.getWebserviceUtilizar()
				+ "clientes/contar?identific=G&repres=" +  Application.gerente.getCodigo() + "&preposto=0";
		
		String dataAtualizacao = control.getUpdateDate();
		if (dataAtualizacao.length() > 0)
			url += "&data=" + dataAtualizacao;
		
		if (count(url)) {
			while (read < records)
				readPack();
			
			// With zero records the run finishes without asking for the sync date, so the stored
			// update date stays as it was.
			if (records == 0)
				dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
			else if (!erro)  {
				
				String url_ultima_atualizacao = Application.fabrica.getWebserviceUtilizar()
						+ "services/datasincronia";
			
				// Busca data da ultima modificação da tabela
				UpdateTime atualizacao = updateTime(url_ultima_atualizacao);
				
				// The new date is stored only after every page succeeded and the server date is
				// valid. Otherwise OPERATION_FAILED is sent and the previous date stays.
				if (atualizacao.isValid()) {
					control.dataAtualizacao(atualizacao.getData()); 
					dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
				} else 
					dispatchMessage(OPERATION_FAILED, "Registros carregados.");
			}
		}
		Log.w("TEMPO ATUALIZACAO", "clientes fim: " + System.currentTimeMillis());
	}
}
