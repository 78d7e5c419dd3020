/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

/**
 * A point on the map, latitude and longitude in microdegrees (degrees times 1E6).
 */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
