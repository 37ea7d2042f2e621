/*
 * Describes one map marker parsed from XML: its type, name, id, position, trigger radius, active
 * flag, media, waypoint path and optional return choice. Position becomes a GeoPoint for the map,
 * the type string is matched against the Types enum, and a single media entry gives the image path
 * and a bitmap decoded once from the current game's QSR archive and then cached.
 */
package de.sollanix.code42.hbnoire.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Media;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Marker implements MediaContainer {

	public enum Types {
		CRIMESCENE,
		CHOICE
	};
	
	@Attribute(name="type", required=true) private String mType = null;
	@Attribute(name="name", required=true) private String mName = null;
	@Attribute(name="id", required=true) private String mId = null;
	
	/**
	 * Coordinates are stored as long but narrowed to int in getPoint, where GeoPoint reads them as
	 * microdegrees, e.g. 53075000 for 53.075 degrees.
	 */
	@Attribute(name="lat", required=true) private long mLat = 0;
	@Attribute(name="lon", required=true) private long mLon = 0;

	@Attribute(name="triggerRadius", required=false) private int mTriggerRadius = 0;

	@Attribute(name="active", required=true) private boolean mActive;
	
	@ElementList(required=false) private List<Media> multimedia = new ArrayList<Media>();
	@ElementList(required=false) private List<WayPoint> path = new ArrayList<WayPoint>();

	@Element(name="choice", required=false) private ReturnChoice mChoice = null;
	
	private Bitmap mBitmap = null;
	
	private String TAG = "Marker";
	
	public int getId() {
		// Parsing throws NumberFormatException when the id attribute is not an integer.
		return Integer.parseInt(mId);
	}

	public boolean isActive() {
		return mActive;
	}
	public void setActive(boolean active) {
		Log.d(TAG, "set marker " + mId + " to " + active);
		mActive = active;
	}

	public long getLat() {
		return mLat;
	}
	public void setLat(long lat) {
		mLat = lat;
	}

	public long getLon() {
		return mLon;
	}
	public void setLon(long lon) {
		mLon = lon;
	}
	
	public void setTriggerRadius(int triggerRadius){
		mTriggerRadius = triggerRadius;
	}
	
	public int getTriggerRadius(){
		return mTriggerRadius;
	}
	
	public String getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}
	
	public GeoPoint getPoint() {
		return new GeoPoint((int)getLat(), (int)getLon());
	}
	
	public boolean isTypeOf(Types t){
		boolean result = false;
		
		switch (t) {
		case CRIMESCENE:
			// Matching is exact and case sensitive: type Tatort means CRIMESCENE, Choice means
			// CHOICE, and any other string gives false for both.
			result = getType().equals("Tatort");
			break;
		case CHOICE:
			result = getType().equals("Choice");
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Both choice getters return null when the XML has no choice element, getAltChoice also when
	 * the choice has no alttarget. Otherwise each call builds a new Choice.
	 */
	public Choice getChoice(){
		return (mChoice == null) ? null : mChoice.getChoice();
	}
	
	public Choice getAltChoice() {
		// An alttarget of -1, the ReturnChoice default for a missing attribute, counts as no
		// alternative.
		return (mChoice == null || mChoice.getAltTarget() == -1) ? null : mChoice.getAltChoice();
	}
	
	public String getImagePath() {
		String pathToImage = null;
		
		List<Media> mediaList = getMultimedia();	
		
		// An image path exists only with exactly one media entry; zero or several give null.
		if(mediaList.size() == 1){
			Media m = mediaList.get(0);
			// Every qsr:/ becomes /, so qsr:/img/a.png gives /img/a.png, a path inside the current
			// QSR archive.
			pathToImage = m.getSource().replace("qsr:/", "/");
		}
		
		return pathToImage;
	}
	
	public Bitmap getImage(int x, int y, int w, int h)
	{
		
		// TODO: refactor us with resize etc.
		
		if (mBitmap == null)
		{
			// The decoded bitmap is cached in mBitmap; while it is still null, as after an
			// IOException or without exactly one media entry, every call tries again, and once set
			// it is returned unchanged.
			try {
				
				List<Media> mediaList = getMultimedia();
	
											
				if(mediaList.size() == 1){
					Media m = mediaList.get(0);
					String pathToImage = m.getSource().replace("qsr:/", "/");	
	
					InputStream imageStream = Jallavel.getCurrentGame().getCurrentQSR().getInputStream(pathToImage);
					mBitmap = BitmapFactory.decodeStream(imageStream);
					imageStream.close();
					
					System.gc();
					
				}else{
					Log.i(TAG, "Wir haben mehrere ODER kein Media file fuer den marker zeugs");
				}
				
				
			} catch (IOException e) {
				 Log.e(TAG, e.getMessage());
				 
			}
		}
		return mBitmap;
	}

	public boolean hasWayPoints() {
		return (path != null && path.size()>0);
	}

	public List<WayPoint> getWayPoints() {
		return path;
	}
	
	public List<Media> getMultimedia() {
		return multimedia;
	}
	
	public void setMultimedia(List<Media> multimedia) {
		this.multimedia = multimedia;
	}
}
