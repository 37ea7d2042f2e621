/*
 * Keeps the loaded marker list and finds a marker in it by exact map position or by numeric id,
 * returning the first match or null; setMarkers must come first.
 */
package de.sollanix.code42.hbnoire.model;

import com.google.android.maps.GeoPoint;

import java.util.Iterator;
import java.util.List;

public class MarkerManager {
		private List<Marker> mList;
		private final String TAG = "MarkerManager";
		
		public void setMarkers(List<Marker> list){
			mList = list;
		}
		
		public List<Marker> getMarkers(){
			return mList;
		}
		

		public Marker findByGeoPoint(GeoPoint p){
			List<Marker> list = getMarkers();  

			for(Marker m : list){
				// Matches only identical microdegree values, so a point one unit off finds
				// nothing.
				if(m.getPoint().getLatitudeE6() == p.getLatitudeE6() && m.getPoint().getLongitudeE6() == p.getLongitudeE6()){
					return m;
				}
			}

			return null;
		}

		public Marker findMarker(int iId) {
			List<Marker> list = getMarkers();  

			for(Marker m : list){
				if(m.getId() == iId){
					return m;
				}
			}

			return null;
		}
}
