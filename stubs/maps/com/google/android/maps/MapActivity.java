/*
 * Plain stand-in for the Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps only what this app calls, and it draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that hosts a MapView. Subclasses tell whether they show a route.
 */
public abstract class MapActivity extends Activity {

	/**
	 * @return whether the activity is showing route information
	 */
	protected abstract boolean isRouteDisplayed();
}
