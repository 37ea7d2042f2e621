/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls are here.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and the view's pixels for the map's current center, zoom and size.
 * Get it again after the map has moved.
 */
public interface Projection {

	/**
	 * @param out
	 *            point to fill; a new one when null
	 * @return out, holding the view pixel of in
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * @return the map point at view pixel (x, y)
	 */
	GeoPoint fromPixels(int x, int y);
}
