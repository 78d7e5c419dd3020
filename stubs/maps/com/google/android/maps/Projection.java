/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and pixels of a MapView, for its current centre and zoom.
 */
public interface Projection {

	/**
	 * @param in the map point
	 * @param out the Point to fill, or null to get a new one
	 * @return the pixel of the point, relative to the view's top left corner
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * @return the map point at the pixel (x, y) of the view
	 */
	GeoPoint fromPixels(int x, int y);
}
