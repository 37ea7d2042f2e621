/*
 * Runs a MapStation, the map screen of the story. onCreate reads the station, locks its
 * orientation and loads the map layout. It then builds a MapStoryView, puts it beneath the other
 * children of the root container, subscribes to its choices and starts the background sound loop.
 * onResume and onPause start and stop location updates and resume or pause that loop; onDestroy
 * ends the audio. Choices go back to the starting activity the same way as in JallavelActivity: a
 * "choice" extra with RESULT_OK, then finish. startStationDelayed posts a message that turns into
 * such a choice after a delay.
 */
package de.sollanix.code42.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.maps.MapActivity;

import de.sollanix.code42.R;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.hbnoire.ui.NotebookActivity;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.model.nodetypes.MapStation;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.ui.nodetypes.MapStoryView;

public class MapActivityJallavel extends MapActivity implements OnChoiceListener,View.OnClickListener {

    public static final String AUD_BACKGROUND="audiobg";
	private static int mDelayedCallStationId = 1;
	
	private Button mNotebookButton = null;
	
    private StationView mMapStoryView;
	private MapStation mStation;
	/**
	 * Created in onCreate; onResume, onPause and onDestroy dereference it, so they depend on
	 * onCreate having finished.
	 */
	private AudioService audioService = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// Which station to display?
		mStation = (MapStation) getIntent().getSerializableExtra("station");
		
		// No rotation
		checkOrientation(mStation);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.map);
        
        // The view gets the station in its constructor and again through initForStation before it
        // is attached.
        mMapStoryView = new MapStoryView(this, mStation);
        ((MapStoryView)mMapStoryView).initForStation(mStation);
                
        // The map view goes below the other children of the root container
        FrameLayout rootLayout = (FrameLayout) this.findViewById(R.id.map_root_container);
    	// Index 0 makes the map the first child of the FrameLayout, so it is drawn under the
    	// notebook button and any later children.
    	rootLayout.addView((MapStoryView)mMapStoryView, 0);

        mMapStoryView.addOnChoiceListener(this);
        
		mNotebookButton = (Button)findViewById(R.id.map_notebookButton);
		mNotebookButton.setOnClickListener(this);
    	
		// activate audio loop
		audioService = new AudioService(mStation, null);
		// The looped sound is looked up by the AUD_BACKGROUND tag among the station's resources.
		audioService.playSoundByTagLooping(AUD_BACKGROUND, null);

    }
    
	public void onChoice(Choice choice) {		
		Intent i = new Intent();
		i.putExtra("choice", choice);		
		setResult(RESULT_OK, i);
		finish();
	}

	protected boolean isRouteDisplayed() {
		// We don't need routes or directions
		return false;
	}
    
	public void checkOrientation(Station pStation) {
		switch (pStation.getOrientation()) {
		case 0: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
		case 1: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
		default: break;
		}
	}

	public void log(String m) {
		android.util.Log.d("Map - Log", m);
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    }
	
	@Override
	protected void onResume() {
		((MapStoryView) mMapStoryView).startLocationUpdates();
    	// The resume call is made only when the loop is not already playing.
    	if (!audioService.isPlaying(AUD_BACKGROUND)) {
    		audioService.resumeSound(AUD_BACKGROUND);
    	}
		super.onResume();
	}

	@Override
	protected void onPause() {
		((MapStoryView) mMapStoryView).stopLocationUpdates();
		// Pausing only when playing mirrors onResume, so the two calls stay paired.
		if (audioService.isPlaying(AUD_BACKGROUND)) {
			audioService.pauseSound(AUD_BACKGROUND);
		}
		super.onPause();
		//TODO - Audio Service to stop all audio loops?
	}

    @Override
   	protected void onDestroy() {
    	audioService.terminateSound();
   		super.onDestroy();
    }

	
	/**
	 * Reads the target station id from arg1 and passes it to onChoice, which ends this activity
	 * with that choice.
	 */
	class StartCallStationDelayed extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	onChoice(
        		new Choice(
        			msg.arg1
        		)
        	);
      }
	};
	
	/**
	 *  startStationDelayed:
	 *  
	 *  delay for _delay milliseconds
	 *  before transmitting a choice (jump)
	 *  to the referenced station ID
	 */
    public void startStationDelayed(int _targetStation, long _delay) {
        // A Handler built with no arguments uses the calling thread's Looper, so this must be
        // called from a thread that has one, such as the UI thread.
        final Handler myHandler = new StartCallStationDelayed();
        final Message m = new Message();
        m.arg1 = _targetStation;
        // For example, startStationDelayed(12, 3000) delivers onChoice(new Choice(12)) about 3000
        // ms later.
        myHandler.sendMessageDelayed (m, _delay);
    }

	@Override
	public void onClick(View _view) {
		// The notebook opens with request code 0 and item details enabled, the same as from
		// JallavelActivity's menu.
		if (_view.equals(mNotebookButton)) {
			Intent i = new Intent(this, NotebookActivity.class);
			i.putExtra("item_details_enabled", true);
			startActivityForResult(i, 0);
		}
	}

}
