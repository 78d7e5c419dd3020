/*
 * Holds a customer record and serializes it into one JSON object for sending. The plain getters
 * and setters fill the fields, and the address and contact lists are filled through their live
 * references. toJSon then reads all of it in a single pass. It writes the header keys, then
 * flattens the first address of type "00" into top-level keys. After that it adds an ENDERECOS
 * array for the other addresses and a CONTATOS array for every contact. Nothing is checked when
 * values are set. Any check happens only in the branches that toJSon takes while writing.
 */
package com.evdenia.model.identidade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

public class Cliente {
	private int codigo;
	private int codigoFabrica;

	private String nome;
	private double lcred;
	private Preposto preposto;
	private String tipoFrete;
	private Date dataCadastro;
	private String fantasia;
	private Date dataFundacao;
	private String cnpj;
	private String ie;
	private String regimeTributario;
	private String fone;
	private String fax;
	private String tipo;
	private ClienteGrupo grupo;
	private String suframaInscricao;
	private Date suframaValidade;
	private String homepage;
	private String email;
	private boolean bloqueado;
	private String marca;
	private int representante;
	private Double latitude;
	private Double longitude;
	private String obsrepres;
	private String regiao;
	/**
	 * A new client starts in situation "A" rather than null, so reading it before any load gives a
	 * value.
	 */
	private String situacao = "A";

	/**
	 * Both lists start empty, so toJSon can call size() on them without a null check, unless a
	 * setter later passes null.
	 */
	private ArrayList<ClienteEndereco> enderecos = new ArrayList<ClienteEndereco>();
	private ArrayList<ClienteContato> contatos = new ArrayList<ClienteContato>();

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public int getCodigoFabrica() {
		return codigoFabrica;
	}
	public void setCodigoFabrica(int codigoFabrica) {
		this.codigoFabrica = codigoFabrica;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public double getLcred() {
		return lcred;
	}
	public void setLcred(double lcred) {
		this.lcred = lcred;
	}
	public Preposto getPreposto() {
		return preposto;
	}
	public void setPreposto(Preposto preposto) {
		this.preposto = preposto;
	}
	public String getTipoFrete() {
		return tipoFrete;
	}
	public void setTipoFrete(String tipoFrete) {
		this.tipoFrete = tipoFrete;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}
	public String getFantasia() {
		return fantasia;
	}
	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}
	public Date getDataFundacao() {
		return dataFundacao;
	}
	public void setDataFundacao(Date dataFundacao) {
		this.dataFundacao = dataFundacao;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getIe() {
		return ie;
	}
	public void setIe(String ie) {
		this.ie = ie;
	}
	public String getRegimeTributario() {
		return regimeTributario;
	}
	public void setRegimeTributario(String regimeTributario) {
		this.regimeTributario = regimeTributario;
	}
	public String getFone() {
		return fone;
	}
	public void setFone(String fone) {
		this.fone = fone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public ClienteGrupo getGrupo() {
		return grupo;
	}
	public void setGrupo(ClienteGrupo grupo) {
		this.grupo = grupo;
	}
	public String getSuframaInscricao() {
		return suframaInscricao;
	}
	public void setSuframaInscricao(String suframaInscricao) {
		this.suframaInscricao = suframaInscricao;
	}
	public Date getSuframaValidade() {
		return suframaValidade;
	}
	public void setSuframaValidade(Date suframaValidade) {
		this.suframaValidade = suframaValidade;
	}
	public String getHomepage() {
		return homepage;
	}
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean getBloqueado() {
		return bloqueado;
	}
	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public int getRepresentante() {
		return representante;
	}
	public void setRepresentante(int representante) {
		this.representante = representante;
	}
	public ArrayList<ClienteEndereco> getEnderecos() {
		return enderecos;
	}
	public void setEnderecos(ArrayList<ClienteEndereco> enderecos) {
		this.enderecos = enderecos;
	}
	public ArrayList<ClienteContato> getContatos() {
		return contatos;
	}
	public void setContatos(ArrayList<ClienteContato> contatos) {
		this.contatos = contatos;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setObsrepres(String obsrepres) {
		this.obsrepres = obsrepres;
	}
	public String getObsrepres() {
		return obsrepres;
	}
	public String getRegiao() {
		return regiao;
	}
	public void setRegiao(String regiao) {
		this.regiao = regiao;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	/**
	 * These are column names, kept in a fixed order. The order follows the fields except that
	 * "regiao" comes before "obsrepres", so any code that pairs them by position must keep to this
	 * order. There is no entry for the address or contact lists.
	 */
	static public String[] colunas = new String[] { "codigo",
			"codigofabrica",
			"nome",
			"lcred",
			"preposto",
			"tipofrete",
			"datacadastro",
			"fantasia",
			"datafundacao",
			"cnpj",
			"ie",
			"regimetributario",
			"fone",
			"fax",
			"tipo",
			"grupo",
			"suframainscricao",
			"suframavalidade",
			"homepage",
			"email",
			"bloqueado",
			"marca",
			"representante",
			"latitude",
			"longitude",
			"regiao",
			"obsrepres",
			"situacao"};

	/**
	 * Builds the JSON with a JSONStringer. The optional keys DTFUND_CL, GRUPO_CL,
	 * DTVALID_SUFRAMA_CL and PREPOS_CL appear only when their source object is non-null. The other
	 * keys are always written in the order shown, before the nested arrays.
	 */
	public String toJSon(){
		JSONStringer str = new JSONStringer();
		// Both dates use day/month/year with a four-digit year. For example, 5 March 2010 becomes
		// "05/03/2010".
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		try {
			str.object();
			str.key("CODIGO").value(this.getCodigo());
			str.key("COD_CL").value(this.getCodigoFabrica());
			str.key("NOME_CL").value(this.getNome());
			str.key("FANTAS_CL").value(this.getFantasia());
			if(this.getDataFundacao() != null) str.key("DTFUND_CL").value(formato.format(this.getDataFundacao()));
			str.key("CGC_CL").value(this.getCnpj());
			str.key("INSC_CL").value(this.getIe());
			str.key("MARCA_CL").value(this.getMarca());
			str.key("REGIME_TRIBUTARIO_CL").value(this.getRegimeTributario());
			str.key("FONE_CL").value(this.getFone());
			str.key("FAX_CL").value(this.getFax());
			str.key("TIPO_CL").value(this.getTipo());
			// Only the group's code is sent, not the group object.
			if(this.getGrupo() != null) str.key("GRUPO_CL").value(this.getGrupo().getCodigo());
			str.key("REGIAO_CL").value(this.getRegiao());
			str.key("INSCSUF_CL").value(this.getSuframaInscricao());
			if(this.getSuframaValidade() != null) str.key("DTVALID_SUFRAMA_CL").value(formato.format(this.getSuframaValidade()));
			str.key("HPAGE_CL").value(this.getHomepage());
			str.key("EMAIL_CL").value(this.getEmail());
			str.key("OBSREPRES_CL").value(this.getObsrepres());
			str.key("REPRES_CL").value(this.getRepresentante());
			if(this.getPreposto() != null) str.key("PREPOS_CL").value(this.getPreposto().getCodigo());
			// BLOQ_CL is always written as "R", whatever the bloqueado field holds.
			str.key("BLOQ_CL").value("R");

			// coloca o endereco principal
			int inx = -1;
			for(int i = 0; i < enderecos.size(); i ++){
				if("00".equals(enderecos.get(i).getTipo())){
					inx = i;
					break;
				}
			}

			// When no address has type "00", none of the RUA_CL to COD_CI keys are written at all.
			if(inx > -1){
				ClienteEndereco end = enderecos.get(inx);
				str.key("RUA_CL").value(end.getRua());
				str.key("CIDADE_CL").value(end.getCidade());
				str.key("BAIRRO_CL").value(end.getBairro());
				str.key("CEP_CL").value(end.getCep());
				str.key("UF_CL").value(end.getUf());
				// PAIS_CL and COD_CI are written as fixed values here, an empty string and 0, not
				// taken from the address.
				str.key("PAIS_CL").value("");
				str.key("ENDER_NUMERO_CL").value(end.getNumero());
				str.key("ENDER_COMPL_CL").value(end.getComplemento());

				str.key("COD_CI").value(0);
			}

			// The array is opened only when there are at least two addresses. The loop looks at no
			// more than the first four entries and skips every one of type "00", not just the one
			// at inx. For example, with addresses of types [00, 01, 02, 03, 04], entries 01, 02
			// and 03 are written and 04 is dropped. With two "00" addresses the array is written
			// empty.
			if(enderecos.size() > 1){
				str.key("ENDERECOS").array();
				// coloca os demais endereços
				for (int i = 0;i<4 && i<enderecos.size();i++){
					ClienteEndereco end = enderecos.get(i);
					if(!end.getTipo().equals("00")){ 
						str.object();
						// CODCLI_EN is always 0 for each secondary address.
						str.key("CODCLI_EN").value(0);
						str.key("TIPO_EN").value(end.getTipo());
						str.key("BAIRRO_EN").value(end.getBairro());
						str.key("CIDADE_EN").value(end.getCidade());
						str.key("CEP_EN").value(end.getCep());
						str.key("UF_EN").value(end.getUf());
						str.key("PAIS_EN").value("");
						str.key("NUMERO_EN").value(end.getNumero());
						str.key("COMPL_EN").value(end.getComplemento());
						str.key("RUA_EN").value(end.getRua());

						str.endObject();
					}
				}
				str.endArray();
			}

			// Unlike addresses, every contact is written, with no cap. The array is left out when
			// the list is empty.
			if(contatos.size() > 0){
				str.key("CONTATOS").array();
				for (int i=0;i<contatos.size();i++){
					ClienteContato contato = contatos.get(i);
					str.object();
					str.key("CONTATO_CO").value(contato.getContato());
					// Only the department's code is sent for each contact.
					str.key("DEPTO_CO").value(contato.getDepartamento().getCodigo());
					str.key("EMAIL_CO").value(contato.getEmail());
					str.key("TELEFONE_CO").value(contato.getFone());
					// The boolean flag becomes the text "S" or "N".
					if(contato.getEnviarnf()){
						str.key("ENVIA_NFE_CO").value("S");
					}else{
						str.key("ENVIA_NFE_CO").value("N");
					}
					str.endObject();
				}

				str.endArray();
			}
			str.endObject();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return str.toString();
	}
}
