/*
 * Bridge that the page reaches as "hbnoire". It shows HTML dialogs, fires choices on the view by
 * target id, and reads or changes marker active flags. Each marker method looks the marker up by
 * id in the current quest's MarkerManager on every call, and keeps nothing between calls.
 */
package de.sollanix.code42.hbnoire.utils;

import android.content.Context;
import android.util.Log;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.hbnoire.model.Marker;
import de.sollanix.code42.hbnoire.model.MarkerManager;
import de.sollanix.code42.hbnoire.ui.nodetypes.HBNoireWebView;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.ui.HTMLDialog;

public class JavaScriptInterface {
	private Context mContext;
	private HBNoireWebView mWebView;
	private final String TAG = "JavaScriptInterface";

	public JavaScriptInterface(Context context, HBNoireWebView webview) {
		mContext = context;
		mWebView = webview;
	}

	/**
	 * Show an HTML dialog from the web page
	 */
	public void alert(String message) {
		new HTMLDialog(mContext, message).show();
	}

	/**
	 * The Choice carries only the target id. It goes through the view's fireChoice, so it reaches
	 * the listeners of whichever override the view has.
	 */
	public void choice(int targetId) {
		Choice c = new Choice();
		c.setTargetId(targetId);
		mWebView.fireChoice(c);
	}

	public boolean isMarkerActive(int markerId) {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(markerId);
		
		return m.isActive();
	}
	
	/**
	 * Flips the flag: an active marker becomes inactive and an inactive one becomes active. The
	 * marker's type is logged before the change.
	 */
	public void toggleMarker(int markerId) {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(markerId);
		
		Log.d(TAG, m.getType());
		
		m.setActive(!m.isActive());
	}
	
	/**
	 * Setting the flag directly means repeated calls leave the marker active, unlike toggleMarker.
	 */
	public void activateMarker(int markerId) {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(markerId);
		
		m.setActive(true);
	}
	
	public void deactivateMarker(int markerId) {
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager();
		Marker m = mm.findMarker(markerId);
		
		m.setActive(false);
	}
}
