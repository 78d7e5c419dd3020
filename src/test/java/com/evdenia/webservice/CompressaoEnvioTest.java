/*
 * Compresses customer and visit JSON that holds accented text with WebService.compress, then
 * expands it with Envios.descomprimir, and checks that the text comes back unchanged.
 */
package com.evdenia.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdenia.model.identidade.Cliente;
import com.evdenia.model.identidade.ClienteEndereco;
import com.evdenia.model.identidade.Visita;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

import servidor.Envios;

/** The upload encoding: WebService.compress as the app sends a payload, undone as the factory's server reads it. */
public class CompressaoEnvioTest {

	@Test
	public void cargaComprimidaVoltaIgualNoServidor() throws Exception {
		Cliente cliente = new Cliente();
		cliente.setNome("Calçados Ação & Cia Ltda");
		cliente.setCnpj("73120548000149");
		ClienteEndereco principal = new ClienteEndereco();
		principal.setTipo("00");
		principal.setRua("Rua São João, 1º andar");
		ArrayList<ClienteEndereco> enderecos = new ArrayList<>();
		enderecos.add(principal);
		cliente.setEnderecos(enderecos);
		Visita visita = new Visita();
		visita.setCliente(cliente);
		visita.setData(new Date());

		for (String carga : new String[] { cliente.toJSon(), visita.toJSon() }) {
			String hex = WebService.compress(carga);
			// The encoded form must be upper-case hexadecimal digits only, in pairs.
			assertTrue(hex, hex.matches("([0-9A-F]{2})+"));
			assertEquals(carga, Envios.descomprimir(hex));
		}
		// Parsing the round-tripped JSON shows that º and ã in RUA_CL come back intact, not only
		// the raw string.
		assertEquals("Rua São João, 1º andar", new JSONObject(Envios.descomprimir(WebService.compress(cliente.toJSon()))).getString("RUA_CL"));
	}
}
