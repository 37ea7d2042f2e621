/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls are here.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView. There are no map tiles to animate: the map jumps to its new
 * center at once.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/**
	 * Centers the map on point, then runs runnable on the UI thread, as after a finished pan.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		mMapView.setCenter(point);
		mMapView.post(runnable);
	}

	/**
	 * @param zoomLevel
	 *            clamped to 1..21; at level z the world is 256 * 2^z pixels wide
	 * @return the new zoom level
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}
}
