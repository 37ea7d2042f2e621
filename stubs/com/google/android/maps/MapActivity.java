/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls are here.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity a MapView lives in.
 */
public abstract class MapActivity extends Activity {

	/**
	 * @return whether the map shows route information (the add-on's licence asks for it)
	 */
	protected abstract boolean isRouteDisplayed();
}
