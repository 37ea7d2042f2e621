/*
 * Keeps the loaded list of crime scenes and finds one in it by linear search, either by its marker
 * id or by its own id. setCrimeScenes must be called before either search, and each search returns
 * the first match or null.
 */
package de.sollanix.code42.hbnoire.model;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * Holds Data of all CrimeScenes
 */
public class CrimeSceneManager {
	private List<CrimeScene> mCrimeScenes; 
	
	private final String TAG = "CrimeSceneManager";

	public void setCrimeScenes(List<CrimeScene> scenes) {
		mCrimeScenes = scenes; 
	}

	public List<CrimeScene> getCrimeScenes() {
		return mCrimeScenes;
	}

	public CrimeScene findByMarkerId(int iId) {
        Log.d(TAG, "looking for marker with id: " + iId);
        
		// A list that was never set makes this loop throw NullPointerException.
		for (CrimeScene cs : getCrimeScenes()) {
			if (cs.getMarkerId() == iId) {
				Log.d(TAG, "yes. it is!!! " + iId + " = " + cs.getMarkerId());
				return cs;
			} else {
				Log.d(TAG, "this is not the marker that you are looking for! " + cs.getMarkerId());
			}
		}
		return null;
	}

	public CrimeScene findCrimeScene(int iId) {
        
		for (CrimeScene cs : getCrimeScenes()) {
			if (cs.getId() == iId) {
				return cs;
			} 
		}
		return null;
	}
	
	
}
