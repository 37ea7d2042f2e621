/*
 * Bridge that the page reaches as "staticDialog". Both methods are answered directly by the
 * station, and this class keeps no message state of its own.
 */
package de.sollanix.code42.hbnoire.utils;

import android.content.Context;

import de.sollanix.code42.hbnoire.model.nodetypes.StaticDialogStation;
import de.sollanix.code42.hbnoire.ui.nodetypes.HBNoireWebView;

public class StaticDialogJavaScript {
	private Context mContext;
	private HBNoireWebView mWebView;
	private StaticDialogStation mStation;
	private final String TAG = "StaticDialogJavaScript";

	public StaticDialogJavaScript(Context context, HBNoireWebView webview, StaticDialogStation station) {
		mContext = context;
		mWebView = webview;
		mStation = station;
	}

	/**
	 * Returns whatever the station gives as its next message.
	 */
	public String getNextMessage() {
		return mStation.getNextMessage();
	}

	/**
	 * Reports the station's answer on whether another message remains.
	 */
	public boolean hasNextMessage() {
		return mStation.hasNextMessage();
	}

}
