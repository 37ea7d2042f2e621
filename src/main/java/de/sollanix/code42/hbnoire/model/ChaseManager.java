/*
 * Tracks at most one active chase and moves a chaser along the waypoints of the chase's target
 * marker. The expected order is: setChases, then startChase (which activates the marker and stamps
 * the start time), then initWayPoints. After that, each frame calls getCurrentPosition and
 * nextWayPointReached, with setNextWayPoint when a waypoint is passed. setChaseSucceeded and
 * isChaseSucceeded hold the outcome until endChase deactivates the marker and clears it. The
 * marker is looked up through the current quest each time.
 */
package de.sollanix.code42.hbnoire.model;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.hbnoire.utils.Vector2;
import de.jallavel.utils.GeoUtils;

import java.util.Date;
import java.util.List;

public class ChaseManager {
	private List<Chase> m_Chases;
	private Chase m_CurrentChase = null;
	private Date m_chaseStartedAt = null;
	
	private String TAG = "ChaseManager";
	
	private int mCurrentWayPointIndex = 0;
	private WayPoint mCurrentWayPoint;
	private WayPoint mNextWayPoint;
	
	private boolean mChaseSucceeded = false;
	
	/**
	 * Refuses to replace an active chase, so a second start leaves the first chase and its start
	 * time unchanged.
	 */
	private boolean setCurrentChase(Chase _chase) {
		if ( m_CurrentChase == null ) {
			m_CurrentChase = _chase;
			return true;
		} else {
			Log.e(TAG, "There is already an active chase with the id " + m_CurrentChase.getChaseId() + "!");
			return false;
		}
	}
	
	public void setChases(List<Chase> _chases) {
		m_Chases = _chases;
	}
	
	public List<Chase> getChases() {
		return m_Chases;
	}
	
	public Date getStartTime() {
		return m_chaseStartedAt;
	}
	
	public void startChase(Chase _chase) {
		if ( setCurrentChase(_chase) ) {
			m_chaseStartedAt = new Date();
			// findMarker's result is used without a null check, so the chase's target marker id
			// must exist in the current quest.
			MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
			Marker m = mm.findMarker(_chase.getTargetMarkerId());
			m.setActive(true);
			
			Log.i(TAG, "Chase (" + m_CurrentChase.getChaseId() + ") startet at " + m_chaseStartedAt.getTime() );
		} else {
			Log.i(TAG, "Chase (" + m_CurrentChase.getChaseId() + ") not started - already active.");
		}
	}
	
	/**
	 * Ends the current chase once its outcome is routed: its target marker becomes inactive and
	 * the outcome is reset, so another chase can start.
	 */
	public void endChase() {
		if ( m_CurrentChase != null ) {
			MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
			mm.findMarker(m_CurrentChase.getTargetMarkerId()).setActive(false);
			m_CurrentChase = null;
		}
		// The flag is cleared even when no chase was active. The waypoint fields are not cleared;
		// initWayPoints sets them again for the next marker when it has at least two waypoints.
		mChaseSucceeded = false;
	}
	
	public Chase getCurrentChase() {
		return m_CurrentChase;
	}
	
	public boolean hasChase() {
		return m_CurrentChase != null;
	}
	
	public boolean isChaseSucceeded(Date now) {
		// True while now lies within the time limit of the start. With time = 60, a chase started
		// at t ms counts until t + 60000 inclusive. Both the start time and the current chase must
		// be set.
		if ( now.getTime() <= (m_chaseStartedAt.getTime() + m_CurrentChase.getTime() * 1000)) {
			return true;
		} else {
			return false;
		}
	}
	
	public WayPoint getCurrentWayPoint() {
		return mCurrentWayPoint;
	}
	
	public WayPoint getNextWayPoint() {
		return mNextWayPoint;
	}
	
	public double getDistanceBetweenWayPointsKm() {
		double distance = 0;
		if ( mCurrentWayPoint != null && mNextWayPoint != null ) {
			// Waypoint coordinates are divided back from the integer scale that GeoPoint uses. The
			// result is 0 while either waypoint is unset.
			distance = GeoUtils.distanceKm((double) mCurrentWayPoint.getLat() / GeoUtils.MILLION,
					(double) mCurrentWayPoint.getLon() / GeoUtils.MILLION,
					(double) mNextWayPoint.getLat() / GeoUtils.MILLION,
					(double) mNextWayPoint.getLon() / GeoUtils.MILLION);
		}
		return distance;
	}
	
	public GeoPoint getCurrentPosition(float deltaTime, double speed) {
		// Current position of the chaser between two waypoints
		final double distance = getDistanceBetweenWayPointsKm()*1000;
		// Converts km/h to m/s: 36 km/h becomes 36*1000/3600 = 10 m/s.
		final double speed_mps = speed*1000/3600;
		// Seconds needed to cover the current segment. For 500 m at 10 m/s this is 50 s.
		final double time = distance/speed_mps;
		float lat1 = (float)mCurrentWayPoint.getLat() / GeoUtils.MILLION;
		float lon1 = (float)mCurrentWayPoint.getLon() / GeoUtils.MILLION;
		float lat2 = (float)mNextWayPoint.getLat() / GeoUtils.MILLION;
		float lon2 = (float)mNextWayPoint.getLon() / GeoUtils.MILLION;
		
		Vector2 start = new Vector2(lat1, lon1);
		Vector2 end = new Vector2(lat2, lon2);
		Vector2 diff = end.sub(start);
		
		// Moves from start along the segment by the fraction (deltaTime in seconds)/time,
		// interpolating linearly in lat/lon. With time 50 s and deltaTime 25000 ms the fraction is
		// 0.5, which is halfway. The fraction is not clamped, so a deltaTime past the travel time
		// lands beyond the next waypoint.
		Vector2 pos = start.add(diff.mul((float)(1/time)).mul(deltaTime/1000.f));
		return new GeoPoint((int)(pos.x*GeoUtils.MILLION),(int)(pos.y*GeoUtils.MILLION));
	}
	
	public boolean nextWayPointReached(long deltaTime, double speed) {
		boolean reached = false;
		GeoPoint p = getCurrentPosition(deltaTime, speed);
		// Kilometres the position has come from the current waypoint: reached once they cover the
		// way to the next one, so a marker cannot step past it between two frames.
		double distanceKm = GeoUtils.calcDistanceSimple(new GeoPoint((int) mCurrentWayPoint.getLat(), (int) mCurrentWayPoint.getLon()), p);
		
		// Passes the same deltaTime and speed on to getCurrentPosition, so deltaTime is
		// milliseconds measured from the current waypoint.
		if(distanceKm >= getDistanceBetweenWayPointsKm())
			reached = true;
		
		return reached;
	}
	
	public boolean hasNextWayPoint() {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(m_CurrentChase.getTargetMarkerId());
		
		Log.d(TAG, "next waypoint debug: " + m.getWayPoints().size() + " = " + mCurrentWayPointIndex);
		
		// A further waypoint exists when index+1 is still a valid index. With 3 waypoints this is
		// true at index 1 (3 > 2) and false at index 2 (3 > 3).
		return m.getWayPoints().size() > mCurrentWayPointIndex + 1;
	}
	
	public void setNextWayPoint() {
		Log.d(TAG, "setNextWayPoint");
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(m_CurrentChase.getTargetMarkerId());
		if (hasNextWayPoint()) {
			// Shifts the segment forward: the old next waypoint becomes current and the entry at
			// the new index becomes next. With 3 waypoints, index 1 (wp0 to wp1) becomes index 2
			// (wp1 to wp2).
			mCurrentWayPointIndex++;
			mCurrentWayPoint = mNextWayPoint;
			if ( mCurrentWayPointIndex < m.getWayPoints().size() ) {
				mNextWayPoint = m.getWayPoints().get(mCurrentWayPointIndex);
			}
		} else {
			Log.i(TAG, "No more WayPoints.");
		}
	}
	
	public void setChaseSucceeded(boolean succeeded) {
		mChaseSucceeded = succeeded;
	}
	
	public boolean isChaseSucceeded() {
		return mChaseSucceeded;
	}
	
	public void initWayPoints() {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(m_CurrentChase.getTargetMarkerId());
		
		// With fewer than two waypoints, the waypoint fields keep whatever they held before, so
		// getCurrentPosition would use stale or null waypoints.
		if ( m.getWayPoints().size() >= 2 ) {
			mCurrentWayPoint = m.getWayPoints().get(0);
			mNextWayPoint = m.getWayPoints().get(1);
			mCurrentWayPointIndex = 1;
		}
	}
	
	public Chase findChase(int chaseId) {
		List<Chase> list = getChases();
		// Needs setChases to have been called, and returns the first chase with that id or null.
		for (Chase c : list) {
			if (c.getChaseId() == chaseId)
				return c;
		}
		return null;
	}
}
