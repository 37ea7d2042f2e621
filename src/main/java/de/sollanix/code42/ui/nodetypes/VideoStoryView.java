/*
 * Plays a video station by resolving each media entry of type video/mp4 to a file through the
 * current game's QSR and passing its path to playVideo. Each playVideo call replaces the video
 * path, so when several mp4 entries resolve, the last one is what plays. When playback completes,
 * the jumps are checked: each jump whose condition is absent or evaluates true sends a Choice for
 * its target to every listener. A condition that throws is logged and only that jump is skipped.
 */
package de.sollanix.code42.ui.nodetypes;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Jump;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.nodetypes.VideoStation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoStoryView extends VideoView implements StationView
{
	private VideoStation station = null;
	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();
	
	/**
	 * Erzeuge einen Video Viewer
	 * 
	 * @param context
	 * @param pStation
	 *            Die Video-Station, die angezeigt werden soll.
	 */
	public VideoStoryView(Context context, VideoStation pStation)
	{
		super(context);
		station = pStation;
		
		
		// Videos der Station abspielen
		for (Media m : station.getMultimedia())
		{
			if ("video/mp4".equals(m.getType()))
			{				
				String pathToVideo = null;
				try {
					// The media source is passed to getFile unchanged, and the resolved file's
					// path is what gets played.
					pathToVideo = Jallavel.getCurrentGame().getCurrentQSR().getFile(m.getSource()).getPath();
				} catch (IOException e1) {
					// A video missing from the QSR is logged and left out.
					Log.e("VideoStoryView", e1.toString());
					continue;
				}
				
				playVideo(pathToVideo); 
			}
		}

		
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp)
			{
				// Every matching jump fires, not only the first, so one completion can hand
				// listeners several Choices.
				for (Jump j : station.getJumps())
				{
					// Auswahl überprüfen, wenn es eine gibt
					if (j.getCondition() != null)
					{ 
						try
						{
							if (j.getCondition().eval()) 
								for(OnChoiceListener l: onChoiceListeners)
									l.onChoice(new Choice(j.getTargetId()));
							
						} catch (JallavelConditionException e)
						{
							// logging Fehler !!!
							Log.e("VideoStoryView", e.toString());
						}
					}
					else
						for(OnChoiceListener l: onChoiceListeners)
							l.onChoice(new Choice(j.getTargetId()));
					
		
				}
			}
		});
		
	}
	
	
	public void playVideo(String pPathToVideo)
	{
		setVideoPath(pPathToVideo);
		// Each call attaches a fresh MediaController before starting, so the user gets playback
		// controls.
		setMediaController(new MediaController(getContext()));
		start();
		requestFocus();
	}

	public void playVideo( Uri pUri )
	{
		// Same steps as the path variant, for a video given as a Uri.
		setVideoURI(pUri);
		setMediaController(new MediaController(getContext()));
		start();
		requestFocus();
	}
	


	@Override
	public void addOnChoiceListener(OnChoiceListener listener)
	{
		onChoiceListeners.add(listener);
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener)
	{
		onChoiceListeners.remove(listener);
	}
}
