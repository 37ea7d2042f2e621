package de.sollanix.code42.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import de.sollanix.code42.R;
import de.sollanix.code42.model.nodetypes.QuizStation;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.ui.nodetypes.QuizStoryView;
import de.jallavel.utils.Utility;

public class QuizActivity extends JallavelActivity {
	
	private static final long serialVersionUID = 1L;
    
	public static final String AUD_BACKGROUND="audiobg";
    
	private static final String IMG_NAME_BACKGROUND = "background";
    
	private QuizStoryView mQuizStoryView;
	private AudioService audioService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// The "station" extra must be a QuizStation, or this cast throws ClassCastException.
		mQuizStoryView = new QuizStoryView(this, (QuizStation)mStation);
	    mQuizStoryView.addOnChoiceListener(this);
	    
	    setContentView(mQuizStoryView);
	    
	    // Background image is taken from the station's resources
	    LinearLayout mainLinLayout = (LinearLayout) this.findViewById(R.id.quizLayout);
	    // quizLayout must be part of the view built by QuizStoryView, or findViewById returns null
	    // here.
	    mainLinLayout.setBackgroundDrawable(Utility.findDrawableByTag(getResources(), mStation, IMG_NAME_BACKGROUND) );
	    
        setupPlayerDrawer();
        
        // activate audio loop
    	audioService = new AudioService(mStation, null);
    	audioService.playSoundByTagLooping(AUD_BACKGROUND, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Continues the loop that onPause paused; a playing loop is left as it is.
		audioService.resumeSound(AUD_BACKGROUND);
	}

	@Override
	protected void onPause() {
		audioService.pauseSound(AUD_BACKGROUND);
		super.onPause();
	}

    @Override
   	protected void onDestroy() {
    	// Releases the background loop started in onCreate.
    	audioService.terminateSound();
   		super.onDestroy();
    }
    
}
