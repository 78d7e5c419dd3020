/*
 * Stand-in for the factory web service's CEP lookup (cep/consultar), used by the customer screen.
 * It answers from the "ceps" of stubs/server/dados.json (comum): the address of a known CEP, or an
 * error object for an unknown one, which the app reads as a failed lookup.
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServidorCep {

	private static final String[] CAMPOS = { "tipo_logradouro", "logradouro", "bairro", "cidade", "uf" };

	/** The address of the CEP asked (its digits only), every field a string; or {"erro": ...}. */
	static String consultar(JSONObject dados, String cep) throws JSONException {
		String digitos = cep == null ? "" : cep.replaceAll("\\D", "");
		JSONArray ceps = dados.getJSONObject("comum").optJSONArray("ceps");
		for (int i = 0; ceps != null && i < ceps.length(); i++) {
			JSONObject c = ceps.getJSONObject(i);
			if (!digitos.isEmpty() && c.getString("cep").equals(digitos)) {
				JSONObject resposta = new JSONObject().put("cep", digitos);
				for (String campo : CAMPOS)
					resposta.put(campo, c.optString(campo));
				return resposta.toString();
			}
		}
		return new JSONObject().put("erro", "CEP não encontrado.").toString();
	}
}
