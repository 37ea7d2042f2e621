/*
 * Bridge that the page reaches as "chase". startChase looks up the chase named by the station's
 * chase id in the current quest's ChaseManager and starts it. It then moves the view on to the
 * station's target station.
 */
package de.sollanix.code42.hbnoire.utils;

import android.content.Context;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseStation;
import de.sollanix.code42.hbnoire.ui.nodetypes.HBNoireWebView;
import de.sollanix.code42.model.Choice;

public class ChaseJavaScript {
	private Context mContext;
	private HBNoireWebView mWebView;
	private ChaseStation mStation;
	private final String TAG = "ChaseJavaScript";

	public ChaseJavaScript(Context context, HBNoireWebView webview, ChaseStation station) {
		mContext = context;
		mWebView = webview;
		mStation = station;
	}

	/**
	 * The chase is started before the Choice is fired. The Choice carries only the target station
	 * id.
	 */
	public void startChase() {
		ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest().getChaseManager();

		cm.startChase(cm.findChase(mStation.getChaseId()));
		
		Choice c = new Choice();
		c.setTargetId(mStation.getTargetStationId());
		mWebView.fireChoice(c);
	}
}
