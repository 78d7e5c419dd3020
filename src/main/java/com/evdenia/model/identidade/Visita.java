package com.evdenia.model.identidade;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A visit to a client, or a give-up with its reason, sent to the factory through toJSon.
 */
public class Visita {
	public static String[] colunas = { "codigo", "codigofabrica", "data", "tipo", "latitude",
			"longitude", "motivo", "tipocancelamento", "cliente", "representante", "situacao" };

	private int codigo;
	private int codigoFabrica;
	private Date data;
	private Integer tipo;
	private Double latitude;
	private Double longitude;
	private String motivo;
	private int tipoCancelamento;
	private Cliente cliente;
	private int representante;
	/**
	 * A new visit starts as "A"; RepositorioVisita.prepararEnvio only promotes "A" rows for
	 * sending.
	 */
	private String situacao = "A";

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
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public int getTipoCancelamento() {
		return tipoCancelamento;
	}
	public void setTipoCancelamento(int tipoCancelamento) {
		this.tipoCancelamento = tipoCancelamento;
	}
	public Cliente getCliente() {
		return cliente;
	}
	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
	public int getRepresentante() {
		return representante;
	}
	public void setRepresentante(int representante) {
		this.representante = representante;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	/**
	 * Builds the visit as a JSON object with upper-case keys, in the style of Cliente and Pedido.
	 * The factory answers with ID_CV, hence the _CV suffix. A JSONException is only printed.
	 */
	public String toJSon() {
		JSONStringer str = new JSONStringer();
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		try {
			str.object();
			str.key("CODIGO").value(codigo);
			// The client goes by its factory code. With no client or date the key is left out.
			if (cliente != null) str.key("CODCLI_CV").value(cliente.getCodigoFabrica());
			if (data != null) str.key("DATA_CV").value(formato.format(data));
			str.key("TIPO_CV").value(tipo);
			str.key("MOTIVO_CV").value(motivo);
			str.key("TIPO_CANCEL_CV").value(tipoCancelamento);
			str.key("REPRES_CV").value(representante);
			str.key("LATITUDE").value(latitude);
			str.key("LONGITUDE").value(longitude);
			str.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str.toString();
	}
}
