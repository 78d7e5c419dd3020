/*
 * Refreshes clients that are already on the device with the server's current data. run first asks
 * ClienteController for the client list string for this representative and sales agent. It posts
 * that list, with the sync date stored under "clientesatualizar" when there is one, to count the
 * changed clients. It then calls readPack until read reaches records. Each page is posted to
 * listaratualizados, and every client is rebuilt with its addresses and contacts and saved with
 * salvar(cliente, "cliente"). The sync date is saved under the same "clientesatualizar" key only
 * when no page failed, so this refresh keeps its own date apart from other syncs.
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

public class ClienteAtualizarService extends WebService {
    /**
     * Sales agent code; run passes it, with representante, to clientesVerificarAtualizacao.
     */
    public int preposto;
    /**
     * Set by run before any page is read, and sent in both the count and page requests.
     */
    public String clientes;
    public int representante;
    private ClienteController control;
    private boolean erro;

    public ClienteAtualizarService(Handler handle, int representante, int preposto) {
        super(handle);
        this.control = new ClienteController();
        this.erro = false;
        this.representante = representante;
        this.preposto = preposto;
    }

    public void readPack() {
        try {
            String webService = Application.fabrica.getWebserviceUtilizar();
            String url = webService + "clientes/listaratualizados";
            // The parameters go in a POST body and include the client list, so paging, the list
            // and the date filter travel together.
            String params = "pageSize=" + this.recordsPack + "&offset=" + this.read + "&clientes=" + this.clientes;
            String data = this.control.getUpdateDate("clientesatualizar");
            if (data.length() > 0) {
                params += "&data=" + data;
            }
            // A null response stores nothing and leaves read as it is, so run asks for the same
            // page again.
            String texto = this.postURLData(url, params);
            if (texto != null) {
                JSONArray items = new JSONArray(texto);
                for (int i = 0; i < items.length(); i++) {
                    Cliente cliente = new Cliente();
                    JSONObject item = (JSONObject) items.get(i);
                    // The local code is set to 0, and the server's code is kept in codigoFabrica.
                    cliente.setCodigo(0);
                    cliente.setCodigoFabrica(item.getInt("COD_CL"));
                    cliente.setNome(item.getString("NOME_CL"));
                    cliente.setFone(item.getString("FONE_CL"));
                    cliente.setFantasia(item.getString("FANTAS_CL"));
                    // An empty PREPOS_CL leaves the client with no sales agent; otherwise the
                    // value is read as an integer.
                    if (item.getString("PREPOS_CL").length() != 0) {
                        Preposto preposto = new Preposto();
                        preposto.setCodigo(item.getInt("PREPOS_CL"));
                        cliente.setPreposto(preposto);
                    }
                    cliente.setTipoFrete(item.getString("TPFRETE_CL"));
                    cliente.setMarca(item.getString("MARCA_CL"));
                    cliente.setIe(item.getString("INSC_CL"));
                    cliente.setCnpj(item.getString("CGC_CL"));
                    // Date strings are converted by the inherited getDate.
                    cliente.setDataCadastro(this.getDate(item.getString("DTCADAST_CL")));
                    cliente.setDataFundacao(this.getDate(item.getString("DTFUND_CL")));
                    cliente.setRegimeTributario(item.getString("REGIME_TRIBUTARIO_CL"));
                    cliente.setFax(item.getString("FAX_CL"));
                    cliente.setTipo(item.getString("TIPO_CL"));
                    ClienteGrupo grupo = new ClienteGrupo();
                    grupo.setCodigo(item.getString("GRUPO_CL"));
                    cliente.setGrupo(grupo);
                    cliente.setSuframaInscricao(item.getString("INSCSUF_CL"));
                    cliente.setSuframaValidade(this.getDate(item.getString("DTVALID_SUFRAMA_CL")));
                    cliente.setHomepage(item.getString("HPAGE_CL"));
                    cliente.setEmail(item.getString("EMAIL_CL"));
                    cliente.setObsrepres(item.getString("OBSREPRES_CL"));
                    // Only "S" marks the client blocked; any other value means not blocked.
                    cliente.setBloqueado(item.getString("BLOQ_CL").equals("S"));
                    cliente.setRegiao(item.getString("REGIAO_CL"));
                    cliente.setRepresentante(item.getInt("REPRES_CL"));
                    // Every client from this list is stored with status "R" and a credit limit of
                    // 0.
                    cliente.setSituacao("R");
                    cliente.setLcred(0d);
                    // ENDERECOS and CONTATOS arrive as real nested arrays, and a missing one
                    // throws, which sends the page to the retry path.
                    JSONArray enderecos = item.getJSONArray("ENDERECOS");
                    for (int e = 0; e < enderecos.length(); e++) {
                        JSONObject jEndereco = enderecos.getJSONObject(e);
                        ClienteEndereco endereco = new ClienteEndereco();
                        endereco.setBairro(jEndereco.getString("BAIRRO_EN"));
                        endereco.setCep(jEndereco.getString("CEP_EN"));
                        endereco.setCidade(jEndereco.getString("CIDADE_EN"));
                        endereco.setComplemento(jEndereco.getString("COMPL_EN"));
                        endereco.setNumero(jEndereco.getString("NUMERO_EN"));
                        endereco.setRua(jEndereco.getString("RUA_EN"));
                        endereco.setTipo(jEndereco.getString("TIPO_EN"));
                        // Every address taken from the server is flagged as changed.
                        endereco.setAlterado(true);
                        endereco.setUf(jEndereco.getString("UF_EN"));
                        Pais pais = new Pais();
                        pais.setCodigo(jEndereco.getString("PAIS_EN"));
                        endereco.setPais(pais);
                        cliente.getEnderecos().add(endereco);
                    }
                    JSONArray contatos = item.getJSONArray("CONTATOS");
                    for (int e = 0; e < contatos.length(); e++) {
                        JSONObject jContato = contatos.getJSONObject(e);
                        ClienteContato contato = new ClienteContato();
                        contato.setContato(jContato.getString("CONTATO"));
                        contato.setEmail(jContato.getString("EMAIL"));
                        contato.setEnviarnf(jContato.getBoolean("ENVIARNF"));
                        contato.setFone(jContato.getString("TELEFONE"));
                        Departamento departamento = new Departamento();
                        departamento.setCodigo(jContato.getString("DEPARTAMENTO"));
                        departamento.setNome(jContato.getString("DEPARTAMENTO_DESC"));
                        contato.setDepartamento(departamento);
                        cliente.getContatos().add(contato);
                    }
                    // A client is saved as soon as it is parsed, so a failure later in the same
                    // page leaves the earlier clients of that page already saved before the retry.
                    this.control.salvar(cliente, "cliente");
                }
                this.read += items.length();
                // An empty page ends paging by raising read to records.
                if (items.length() == 0)
                    this.read = this.records;
                // Atualiza progresso
                this.dispatchMessage(OPERATION_PACK_LOADED, this.read);
            }
        } catch (Exception e) {
            // Retries the same page recursively while attempts is below ATTEMPTS; once they run
            // out, read is forced to records and erro is set.
            if (this.attempts < ATTEMPTS) {
                this.attempts++;
                this.readPack();
            } else {
                // Executa o tratamento de erro
                this.dispatchMessage(OPERATION_PACK_FAILED, 0);
                this.read = records;
                this.erro = true;
            }
        }
    }

    @Override
    public void run() {
        // erro is cleared on each run so that a failure from an earlier run does not block saving
        // the date.
        this.erro = false;
        Log.w("TEMPO ATUALIZACAO", "ClientesAtu Ini: " + System.currentTimeMillis());
        ClienteController controlClientes = new ClienteController();
        // The list must be built before counting and paging, because both requests send it.
        this.clientes = controlClientes.clientesVerificarAtualizacao(this.representante, this.preposto);
        String url = Application.fabrica.getWebserviceUtilizar() + "clientes/contaratualizados";
        String params = "clientes=" + this.clientes;
        String data = this.control.getUpdateDate("clientesatualizar");
        if (data.length() > 0) {
            params += "&data=" + data;
        }
        // The count is posted with the same client list and date filter that the pages use, so
        // records matches what readPack will receive.
        if (this.count(url, params)) {
            while (this.read < this.records) {
                this.readPack();
            }
            if (this.records == 0) {
                this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
            } else if (!this.erro) {
                url = Application.fabrica.getWebserviceUtilizar() + "services/datasincronia";
                UpdateTime atualizacao = this.updateTime(url);
                // The new date is saved under "clientesatualizar" only after every page succeeded
                // and the server returned a valid time; otherwise the next run filters from the
                // old date.
                if (atualizacao.isValid()) {
                    this.control.dataAtualizacao(atualizacao.getData(), "clientesatualizar");
                    this.dispatchMessage(OPERATION_COMPLETED, "Registros carregados.");
                } else {
                    this.dispatchMessage(OPERATION_FAILED, "Registros carregados.");
                }
            }
        }
        Log.w("TEMPO ATUALIZACAO", "ClientesAtu Fim: " + System.currentTimeMillis());
    }
}
