/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls or overrides are here.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over the map. MapView draws its overlays in list order and hands a tap to
 * them from the last (topmost) to the first until one returns true.
 */
public abstract class Overlay {

	/**
	 * Draws the overlay. Does nothing here.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Called by MapView; calls draw(canvas, mapView, shadow).
	 * 
	 * @return true if the overlay wants to be drawn again (not used by this MapView)
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * @return true if the tap was handled
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
