/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map view that keeps its overlays, centre and zoom level. It draws no tiles, only its overlays,
 * with a plain linear projection: at zoom level z, 360 degrees of longitude (and of latitude) take
 * 256 * 2^z pixels. A tap on a clickable view goes to the overlays' onTap, topmost first.
 * <p>
 * The overlay list, getController and the controller's calls may be used from any thread; changes
 * redraw the view with postInvalidate.
 */
public class MapView extends View {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoomLevel = MIN_ZOOM;
	private boolean builtInZoomControls;
	private boolean traffic;

	/** A span asked for before the view had a size, applied in onSizeChanged. */
	private boolean spanPending;
	private int pendingLatSpanE6;
	private int pendingLonSpanE6;

	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return the live list of overlays, drawn in order (the last on top)
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Only kept: this stand-in shows no zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/**
	 * Only kept: this stand-in shows no traffic.
	 */
	public void setTraffic(boolean on) {
		traffic = on;
	}

	/**
	 * @return a projection for the current size, centre and zoom level
	 */
	public Projection getProjection() {
		final int width = getWidth();
		final int height = getHeight();
		final GeoPoint c = center;
		final double e6PerPixel = microdegreesPerPixel(zoomLevel);
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.x = (int) Math.round(width / 2.0 + (in.getLongitudeE6() - (double) c.getLongitudeE6()) / e6PerPixel);
				out.y = (int) Math.round(height / 2.0 - (in.getLatitudeE6() - (double) c.getLatitudeE6()) / e6PerPixel);
				return out;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - height / 2.0) * e6PerPixel),
						(int) Math.round(c.getLongitudeE6() + (x - width / 2.0) * e6PerPixel));
			}
		};
	}

	void setCenter(GeoPoint point) {
		center = point;
		postInvalidate();
	}

	synchronized void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			spanPending = true;
			pendingLatSpanE6 = latSpanE6;
			pendingLonSpanE6 = lonSpanE6;
			return;
		}
		spanPending = false;
		long lat = Math.abs((long) latSpanE6);
		long lon = Math.abs((long) lonSpanE6);
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (lat > height * microdegreesPerPixel(zoom) || lon > width * microdegreesPerPixel(zoom)))
			zoom--;
		zoomLevel = zoom;
		postInvalidate();
	}

	private static double microdegreesPerPixel(int zoom) {
		return 360e6 / (256.0 * (1 << zoom));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (this) {
			if (spanPending && w > 0 && h > 0)
				zoomToSpan(pendingLatSpanE6, pendingLonSpanE6);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, true);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (isClickable() && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				Overlay[] current = overlays.toArray(new Overlay[0]);
				for (int i = current.length - 1; i >= 0; i--) {
					if (current[i].onTap(p, this)) {
						super.onTouchEvent(event);
						return true;
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
