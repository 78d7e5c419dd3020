/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView. It may be called from any thread.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on the point. There is no animation here: the centre changes at once.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Picks the closest zoom level at which a span of latSpanE6 by lonSpanE6 microdegrees fits the
	 * view. The centre is not changed. If the view has no size yet, the span is applied when it
	 * gets one.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
