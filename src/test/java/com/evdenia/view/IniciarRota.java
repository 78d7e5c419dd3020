package com.evdenia.view;

import com.evdenia.model.identidade.Ponto;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The route map's start: the host's part (stand-in, login, first factory, Atualizar), then RotaActivity started
 * as the host starts it, the city São Paulo picked in "Informe a rota"; prints the markers and writes
 * target/rota.png. Run it with `mvn -q -B test -Dtest=IniciarRota`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class IniciarRota {

	@Test
	public void iniciar() throws Exception {
		Programa programa = new Programa();
		programa.entrarEAtualizar(0);
		RotaActivity rota = Robolectric.buildActivity(RotaActivity.class).setup().get();
		Programa.rota(R.id.radioCidade, "Pesquisar cidade", "São Paulo");
		MapView mapa = rota.findViewById(R.id.mapa);
		Field pontos = InfoOverlay.class.getDeclaredField("pontos");
		pontos.setAccessible(true);
		System.out.println("== Marcadores:");
		for (Overlay camada : mapa.getOverlays())
			for (Ponto p : (List<Ponto>) pontos.get(camada))
				System.out.println(p.getNome() + " (" + p.getEndereco() + ") " + p.getLatitudeE6() / 1e6 + ", " + p.getLongitudeE6() / 1e6);
		Iniciar.salvar(rota.getWindow().getDecorView(), "target/rota.png");
		System.out.println("Imagem: target/rota.png");
		programa.encerrar();
	}
}
