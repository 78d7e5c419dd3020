/*
 * Touches reach onTouchEvent, which feeds the scale detector first and feeds the gesture detector
 * only between pinches. Both listeners write the shared escala and set the image view's scale and
 * translation directly, so the drawable itself is never resized. The action bar colour and the
 * menu resource are chosen from the static Application.tipo. The back item in the menu closes the
 * screen as cancelled.
 */
package com.evdenia.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.evdenia.model.identidade.Application;

/**
 * Mostra ampliada a imagem que a tela chamadora deixou em Application.currentImage. A imagem
 * pode ser ampliada com pinça (até 5 vezes) e arrastada; um toque duplo volta ao tamanho
 * original. "Voltar" fecha a tela com RESULT_CANCELED.
 */
public class ZoomActivity extends Activity {
	/**
	 * Upper bound of escala. The lower bound of 1 is fixed in onScale, so the image is never drawn
	 * smaller than its laid-out size.
	 */
	private static final float ESCALA_MAXIMA = 5f;
	private ImageView imgZoom;
	/**
	 * Current zoom factor, shared by onScale, onScroll and onDoubleTap. It stays between 1 and
	 * ESCALA_MAXIMA.
	 */
	private float escala = 1f;
	private ScaleGestureDetector pinca;
	private GestureDetector gestos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom);
		// Each tipo gets its own action bar background, and any other value keeps the theme's
		// default.
		if (Application.tipo == 1) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top));
		} else if (Application.tipo == 2) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_blue));
		} else if (Application.tipo == 3) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_new));
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);

		imgZoom = (ImageView) findViewById(R.id.imgZoom);
		imgZoom.setImageDrawable(Application.currentImage);

		pinca = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The detector's factor is relative to the previous event, so it is
						// multiplied into escala and then clamped. At 4 with a factor of 1.5, the
						// product 6 becomes 5; at 1.2 with 0.5, the product 0.6 becomes 1.
						escala = Math.max(1f, Math.min(ESCALA_MAXIMA, escala * detector.getScaleFactor()));
						imgZoom.setScaleX(escala);
						imgZoom.setScaleY(escala);
						return true;
					}
				});
		gestos = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Só arrasta enquanto ampliada.
				if (escala > 1f) {
					// The scroll distances are the previous position minus the current one, so
					// subtracting them moves the image along with the finger.
					imgZoom.setTranslationX(imgZoom.getTranslationX() - dx);
					imgZoom.setTranslationY(imgZoom.getTranslationY() - dy);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Resets the zoom and the drag offset together, so the next pinch and drag start
				// from the centred image.
				escala = 1f;
				imgZoom.setScaleX(1f);
				imgZoom.setScaleY(1f);
				imgZoom.setTranslationX(0f);
				imgZoom.setTranslationY(0f);
				return true;
			}
		});
	}

	/**
	 * A imagem não consome toques, então eles chegam aqui. As coordenadas são da tela, e não da
	 * imagem que se move.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinca.onTouchEvent(event);
		// The gesture detector is not fed while a pinch is in progress, so moving two fingers does
		// not also drag the image.
		if (!pinca.isInProgress())
			gestos.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Only tipo 3 uses its own menu resource; every other tipo uses menu_zoom.
		if (Application.tipo != 3)
			inflater.inflate(R.menu.menu_zoom, menu);
		else
			inflater.inflate(R.menu.menu_zoom_new, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.menu_voltar) {
			setResult(RESULT_CANCELED);
			finish();
		}
		// Every item is reported as handled, including items other than menu_voltar.
		return true;
	}
}
