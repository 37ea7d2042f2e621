package de.sollanix.code42.hbnoire.ui.nodetypes;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.hbnoire.model.nodetypes.StaticDialogStation;
import de.sollanix.code42.hbnoire.utils.JavaScriptInterface;
import de.sollanix.code42.hbnoire.utils.StaticDialogJavaScript;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;

import java.util.ArrayList;
import java.util.List;

public class StaticDialogView extends HBNoireWebView implements StationView {

	public final static String CHOICE_PROTO = "quest://";
	public final static String AUD_ONCE = "audio";
	public final static String AUD_BACKGROUND = "audiobg";

	

	private StaticDialogStation station = null;

	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();

	private final String TAG = "StaticDialogView";
	
	
	public StaticDialogView(Context context, StaticDialogStation station) {
		super(context);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setInitialScale(100);
		
		this.station = station;

		// Appends the qhtml of each content, in station order, when it has no condition or its
		// condition evaluates true. For example, with three contents where only the second's
		// condition is false, the page is the first's qhtml followed by the third's.
		StringBuffer buf = new StringBuffer();
		try {
			for(Content c : station.getContents()) {
				if(c.getCondition() != null && !c.getCondition().eval()) continue;
				buf.append(c.getQhtml());
			}
		} catch (JallavelConditionException e) {
			// A condition that cannot be evaluated is rethrown unchecked, so the constructor fails
			// and no view is built.
			throw new RuntimeException(e);
		}

		// JavaScript and both bridges are in place before loadDataWithBaseURL, so scripts on the
		// page can call them while it first loads.
		getSettings().setJavaScriptEnabled(true);

		addJavascriptInterface(new JavaScriptInterface(context, this), "hbnoire");
		addJavascriptInterface(new StaticDialogJavaScript(context, this, station), "staticDialog");
		String content = buf.toString();
		loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		Log.d(TAG, content);
	}

	/**
	 * Bridges call fireChoice through their HBNoireWebView reference, and this override sends
	 * those calls to this class's list rather than the inherited one.
	 */
	@Override
	public void fireChoice(Choice c) {
		for (OnChoiceListener l : onChoiceListeners)
			l.onChoice(c);
	}

	@Override
	public void addOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.add(listener);
		
		// Each call installs a new client in place of the old one. Every client reads the same
		// shared list, so the latest one still reaches all listeners.
		setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith(CHOICE_PROTO)) {
					String choiceId = url.substring(CHOICE_PROTO.length());
					Choice choice = findChoice(choiceId);

					Log.d(TAG, "fooooooobar");
					for(OnChoiceListener l : onChoiceListeners)
						l.onChoice(choice);
	
					return true;
				} else {
					// Any other URL gets the default handling.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
	
			public Choice findChoice(String choiceId) {
				return (StaticDialogView.this.station.findChoice(choiceId));
			}
		});
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.remove(listener);
	}

}
