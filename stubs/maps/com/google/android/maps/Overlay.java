/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView. The MapView calls draw for each of its overlays, first with
 * shadow true and then false, and passes a tap to onTap, topmost overlay first, until one handles it.
 */
public abstract class Overlay {

	/**
	 * Draws the overlay. Does nothing here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Handles a tap at the map point p.
	 *
	 * @return true if the tap was handled; false here
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
