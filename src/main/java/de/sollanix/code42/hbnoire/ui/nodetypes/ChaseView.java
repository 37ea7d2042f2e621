package de.sollanix.code42.hbnoire.ui.nodetypes;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseStation;
import de.sollanix.code42.hbnoire.utils.ChaseJavaScript;
import de.sollanix.code42.hbnoire.utils.JavaScriptInterface;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.system.AudioService;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen WebView for a ChaseStation that exposes the "hbnoire" and "chase" objects to page
 * scripts and starts the station's tagged audio when built.
 */
public class ChaseView extends HBNoireWebView implements StationView {

	public final static String CHOICE_PROTO = "quest://";
	public final static String AUD_ONCE = "audio";
	public final static String AUD_BACKGROUND = "audiobg";

	

	private ChaseStation station = null;

	private AudioService audioService = null;
	
	/**
	 * This private list hides the inherited protected list of the same name, so fireChoice is
	 * overridden below to notify these listeners.
	 */
	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();

	private final String TAG = "StaticDialogView";
	
	
	public ChaseView(Context context, ChaseStation station) {
		super(context);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setInitialScale(100);
		
		this.station = station;

		StringBuffer buf = new StringBuffer();
		try {
			for(Content c : station.getContents()) {
				// Content with no condition is always shown; content whose condition is false is
				// skipped.
				if(c.getCondition() != null && !c.getCondition().eval()) continue;
				buf.append(c.getQhtml());
			}
		} catch (JallavelConditionException e) {
			// A failing condition aborts construction of the view as an unchecked exception.
			throw new RuntimeException(e);
		}

		// Scripts and both bridges are set up before the page is loaded, so the page's scripts can reach
		// them from the first load.
		getSettings().setJavaScriptEnabled(true);

		addJavascriptInterface(new JavaScriptInterface(context, this), "hbnoire");
		addJavascriptInterface(new ChaseJavaScript(context, this, station), "chase");
		String content = buf.toString();
		loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		Log.d(TAG, content);

		// Audio settings:
		audioService = new AudioService(station, null);
		// Both sounds are chosen by tag: "audiobg" loops, and "audio" plays once.
		audioService.playSoundByTagLooping(AUD_BACKGROUND, null);
		audioService.playSoundByTagOnce(AUD_ONCE, null);
	}

	/**
	 * Stops the station's sounds; the activity calls this when its screen is destroyed.
	 */
	public void terminateSound() {
		audioService.terminateSound();
	}

	/**
	 * Pauses the background loop; the activity calls this when its screen is paused.
	 */
	public void pauseSound() {
		audioService.pauseSound(AUD_BACKGROUND);
	}

	/**
	 * Continues the background loop; the activity calls this when its screen is resumed.
	 */
	public void resumeSound() {
		audioService.resumeSound(AUD_BACKGROUND);
	}

	@Override
	public void fireChoice(Choice c) {
		for (OnChoiceListener l : onChoiceListeners)
			l.onChoice(c);
	}

	@Override
	public void addOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.add(listener);
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.remove(listener);
	}

}
