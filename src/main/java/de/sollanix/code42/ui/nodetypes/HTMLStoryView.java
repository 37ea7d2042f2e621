package de.sollanix.code42.ui.nodetypes;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.hbnoire.ui.nodetypes.HBNoireWebView;
import de.sollanix.code42.hbnoire.utils.JavaScriptInterface;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.nodetypes.HTMLStation;
import de.sollanix.code42.system.AudioService;

import java.util.ArrayList;
import java.util.List;

/**
 * View zur Anzeige einer Textstation.
 * 
 */
public class HTMLStoryView extends HBNoireWebView implements StationView
{
	/**
	 * Set once in the constructor; choice URLs are resolved against this station.
	 */
	private HTMLStation			                station				= null;
	private AudioService		                audioService		= null;
	/**
	 * Both fireChoice and clicked choice links notify every listener here, in the order they were
	 * added.
	 */
	private List<OnChoiceListener>          onChoiceListeners	= new ArrayList<OnChoiceListener>();

	public static final String			 	CHOICE_PROTO		= "quest://";

	public HTMLStoryView(Context context,HTMLStation station)
	{
		super(context);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		setInitialScale(100);
		
		this.station = station;
		
		// Anwendbare Inhalte der Station anheften 
		StringBuffer buf = new StringBuffer();
		// A failing condition is rethrown unchecked, so the view cannot be constructed at all.
		try
		{
			for (Content c : station.getContents())
			{
				if (c.getCondition() == null || c.getCondition().eval())
					buf.append(c.getQhtml());
			}
		} catch (JallavelConditionException e)
		{
			throw new RuntimeException(e);
		}
		
		// Javascript Interface laden
		this.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the interface under the name "hbnoire".
		this.addJavascriptInterface(new JavaScriptInterface(context,this), "hbnoire");
		
		// HTML und JavaScript laden
		loadDataWithBaseURL(null, buf.toString(), "text/html", "UTF-8", null);
		
		// Audio vorbereiten und starten
		audioService = new AudioService(station,null);
		// The tag values are AUD_BACKGROUND and AUD_ONCE below. The first keeps looping; the
		// second plays a single time.
		audioService.playSoundByTagLooping(AUD_BACKGROUND,null);
		audioService.playSoundByTagOnce(AUD_ONCE, null);

	}

	/**
	 * Stops the station's sounds; the activity calls this when its screen is destroyed.
	 */
	public void terminateSound()
	{
		audioService.terminateSound();
	}

	/**
	 * Pauses the background loop; the activity calls this when its screen is paused.
	 */
	public void pauseSound()
	{
		audioService.pauseSound(AUD_BACKGROUND);
	}

	/**
	 * Continues the background loop; the activity calls this when its screen is resumed.
	 */
	public void resumeSound()
	{
		audioService.resumeSound(AUD_BACKGROUND);
	}

	@Override
	public void fireChoice(Choice c)
	{
		for(OnChoiceListener l : onChoiceListeners) 
			l.onChoice(c);
	}

	@Override
	public void addOnChoiceListener(OnChoiceListener listener)
	{
		onChoiceListeners.add(listener);
		// Each call installs a fresh client, replacing the previous one. Choice links are only
		// intercepted once at least one listener has been added.
		setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url)
			{
				if (url.startsWith(CHOICE_PROTO))
				{
					String choiceId = url.substring(CHOICE_PROTO.length());
					// If no choice has this id, listeners receive null.
					Choice choice = findChoice(choiceId);
					
					// Audio beenden
					audioService.terminateSound();


					for(OnChoiceListener l : onChoiceListeners) 
						l.onChoice(choice);
					
					
					return true;
				}
				else
					return super.shouldOverrideUrlLoading(view,url);
			}

			/**
			 * Findet einen Choice anhand der ChoiceId.
			 * 
			 * @param choiceId
			 *            zu suchende ChoiceId
			 * @return gefundener Choice oder <code>null</code>, wenn nicht gefunden.
			 */
			public Choice findChoice(String choiceId)
			{
				return station.findChoice(choiceId);
			}
		});
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener)
	{
		onChoiceListeners.remove(listener);
	}

	public static final String	AUD_BACKGROUND	= "audiobg";
	public static final String	AUD_ONCE		= "audio";

}
