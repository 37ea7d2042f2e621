/*
 * One point of a marker's path, read from XML with required latitude, longitude and time; it has
 * only getters, so its values come from parsing.
 */
package de.sollanix.code42.hbnoire.model;

import org.simpleframework.xml.Attribute;

public class WayPoint {
	@Attribute(name="lat", required=true) private long mLat = 0;
	@Attribute(name="lon", required=true) private long mLon = 0;	
	@Attribute(name="time", required=true) private long mTime = 0;	

	public long getLat() {
		return mLat;
	}

	public long getLon() {
		return mLon;
	}
	
	public long getTime() {
		return mTime;
	}
	
	
}
