package com.evdenia.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a person would meet it on a tablet, against the stand-in server, and
 * shows what is on the screen. Run it with `mvn -q -B test -Dtest=Iniciar`; it makes no clicks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		Programa programa = new Programa();
		System.out.println("Servidor substituto: " + programa.servidor.urlModelo());
		Dialog login = Programa.dialogoNoTopo();
		StringBuilder textos = new StringBuilder();
		Programa.textos(login.getWindow().getDecorView(), textos);
		System.out.println("== Janela no topo: " + Programa.titulo(login));
		System.out.print(textos);
		System.out.println("== Tela: " + ((TextView) programa.tela.findViewById(R.id.edtVersaoLogin)).getText());
		salvar(programa.tela.getWindow().getDecorView(), "target/tela-inicial.png");
		salvar(login.getWindow().getDecorView(), "target/dialogo-login.png");
		System.out.println("Imagens: target/tela-inicial.png, target/dialogo-login.png");
		programa.encerrar();
	}

	static void salvar(View v, String arquivo) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
	}
}
