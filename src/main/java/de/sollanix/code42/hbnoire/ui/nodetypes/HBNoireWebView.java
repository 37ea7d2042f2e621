/*
 * Base WebView for station screens: fireChoice passes a Choice to each listener in this list.
 * Bridges hold the view as this type, so subclasses that keep their own list override fireChoice.
 */
package de.sollanix.code42.hbnoire.ui.nodetypes;

import android.content.Context;
import android.webkit.WebView;

import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.model.Choice;

import java.util.ArrayList;
import java.util.List;

public class HBNoireWebView extends WebView {
	
	protected List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();

	public HBNoireWebView(Context context) {
		super(context);
	}
	
	/**
	 * Listeners are called in the order they were added.
	 */
	public void fireChoice(Choice c) {
		for(OnChoiceListener l : onChoiceListeners)
			l.onChoice(c);
	}

}
