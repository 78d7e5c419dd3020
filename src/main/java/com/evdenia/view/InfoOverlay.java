package com.evdenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.evdenia.model.identidade.Ponto;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Camada do mapa com as posições dos clientes da rota. Cada ponto é desenhado com o seu marcador
 * (o recurso do Ponto), com a ponta na posição do cliente. Tocar num marcador mostra o nome e o
 * endereço do cliente.
 */
public class InfoOverlay extends Overlay {
	private LinearLayout layout;
	private ArrayList<Ponto> pontos;
	/** Marcadores já carregados, por recurso. */
	private HashMap<Integer, Drawable> marcadores = new HashMap<Integer, Drawable>();

	/**
	 * Construtor
	 * 
	 * @param layout
	 *            - Layout da tela do mapa, usado para abrir as informações do cliente
	 * @param pontos
	 *            - Posições dos clientes da rota
	 */
	public InfoOverlay(LinearLayout layout, ArrayList<Ponto> pontos) {
		this.layout = layout;
		this.pontos = pontos;
	}

	@Override
	public void draw(Canvas canvas, MapView mapa, boolean shadow) {
		if (shadow)
			return;
		Projection projecao = mapa.getProjection();
		Point pixel = new Point();
		for (Ponto ponto : pontos) {
			Drawable marcador = getMarcador(ponto.getResource());
			if (marcador == null)
				continue;
			projecao.toPixels(ponto, pixel);
			marcador.setBounds(limites(marcador, pixel));
			marcador.draw(canvas);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapa) {
		Projection projecao = mapa.getProjection();
		Point toque = projecao.toPixels(p, null);
		Point pixel = new Point();
		// Os últimos pontos são desenhados por cima, então são os primeiros a receber o toque.
		for (int i = pontos.size() - 1; i >= 0; i--) {
			Ponto ponto = pontos.get(i);
			Drawable marcador = getMarcador(ponto.getResource());
			if (marcador == null)
				continue;
			projecao.toPixels(ponto, pixel);
			if (limites(marcador, pixel).contains(toque.x, toque.y)) {
				mostrarInformacoes(ponto);
				return true;
			}
		}
		return false;
	}

	/**
	 * Abre uma caixa com o nome e o endereço do cliente.
	 */
	private void mostrarInformacoes(Ponto ponto) {
		AlertDialog.Builder info = new AlertDialog.Builder(layout.getContext());
		info.setTitle(ponto.getNome());
		info.setMessage(ponto.getEndereco());
		info.setPositiveButton("OK", null);
		info.show();
	}

	/**
	 * Área do marcador: centrado na horizontal, com a base na posição do ponto.
	 */
	private static Rect limites(Drawable marcador, Point pixel) {
		int largura = marcador.getIntrinsicWidth();
		int altura = marcador.getIntrinsicHeight();
		return new Rect(pixel.x - largura / 2, pixel.y - altura, pixel.x - largura / 2 + largura, pixel.y);
	}

	private Drawable getMarcador(int recurso) {
		Drawable marcador = marcadores.get(recurso);
		if (marcador == null && !marcadores.containsKey(recurso)) {
			Context ctx = layout.getContext();
			try {
				marcador = ctx.getResources().getDrawable(recurso);
			} catch (Resources.NotFoundException e) {
				marcador = null;
			}
			marcadores.put(recurso, marcador);
		}
		return marcador;
	}
}
