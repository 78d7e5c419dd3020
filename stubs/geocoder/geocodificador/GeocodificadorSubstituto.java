/*
 * Stand-in for the device's geocoding service (android.location.Geocoder), which is outside the app and can't
 * be had here: a Robolectric shadow with only getFromLocationName, registered for every test and start in
 * src/test/resources/robolectric.properties. It places the address texts the app builds (Ponto:
 * "rua, número, bairro, cidade - UF", then "rua, número, cidade - UF", then "cidade - UF") by the places in
 * stubs/geocoder/posicoes.tsv, and answers an empty list for an address it can't place.
 */
package geocodificador;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocodificadorSubstituto {
	private static Map<String, double[]> lugares;

	@Implementation
	protected List<Address> getFromLocationName(String endereco, int maximo) throws IOException {
		List<Address> achados = new ArrayList<>();
		double[] lugar = lugares().get(chave(endereco));
		if (lugar != null && maximo > 0) {
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, endereco);
			a.setLatitude(lugar[0]);
			a.setLongitude(lugar[1]);
			achados.add(a);
		}
		return achados;
	}

	/**
	 * The key of an address: the neighbourhood of "rua, número, bairro, cidade - UF" is left out, so the long
	 * and the short form name the same place; case and spacing do not count.
	 */
	private static String chave(String endereco) {
		String[] partes = endereco.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT).split(" ?, ?", -1);
		if (partes.length == 4)
			partes = new String[] { partes[0], partes[1], partes[3] };
		return String.join(", ", partes);
	}

	private static synchronized Map<String, double[]> lugares() throws IOException {
		if (lugares == null) {
			lugares = new HashMap<>();
			for (String linha : Files.readAllLines(Paths.get("stubs", "geocoder", "posicoes.tsv"), StandardCharsets.UTF_8)) {
				String[] campos = linha.split("\t");
				if (!linha.startsWith("#") && campos.length == 3)
					lugares.put(chave(campos[0]), new double[] { Double.parseDouble(campos[1]), Double.parseDouble(campos[2]) });
			}
		}
		return lugares;
	}
}
