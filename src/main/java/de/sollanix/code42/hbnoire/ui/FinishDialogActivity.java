/*
 * Shows the game's final station as a full-screen page with header, subheader and image taken from
 * the station, runs the station against this activity and loops a background track. The track is
 * paused in onPause and resumed in onResume, and stopped in onDestroy.
 */
package de.sollanix.code42.hbnoire.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.hbnoire.model.nodetypes.FinishDialogStation;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.ui.JallavelActivity;

/**
 * Activity to display the last station of the game.
 *
 */
public class FinishDialogActivity extends JallavelActivity
{
	/**
	 * Tag that names the background track in every AudioService call of this activity.
	 */
	public static final String AUD_BACKGROUND = "audiobg";

	private static final long serialVersionUID = 1L;

	private FinishDialogStation mFinishDialogStation = null;
	private TextView mHeaderText = null;
	private TextView mSubHeaderText = null;
	private ImageView mImageView = null;
	private AudioService mAudioService = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("Conversation", "Loading Finish Station ...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.finishdialog);
		// The cast throws for any other station type, so the null check only catches a missing
		// station.
		mFinishDialogStation = (FinishDialogStation)mStation;
		if (mFinishDialogStation == null) throw new RuntimeException("ERROR: Invalid station type.");
		mHeaderText = (TextView) findViewById(R.id.finishdialog_header_caption);
		mSubHeaderText = (TextView) findViewById(R.id.finishdialog_subheader_caption);
		mImageView = (ImageView) findViewById(R.id.finishdialog_image);
		setHeader(mFinishDialogStation.getHeaderText());
		setSubHeader(mFinishDialogStation.getSubHeaderText());
		setImage(mFinishDialogStation.getImagePath());
		mFinishDialogStation.execute(this);
		mAudioService = new AudioService(mStation, null);
		mAudioService.playSoundByTagLooping(AUD_BACKGROUND, null);
	}
	
	public void setHeader(String value){
		mHeaderText.setText(value);
	}
	
	public void setSubHeader(String value){
		mSubHeaderText.setText(value);
	}
	
	public void setImage(String value){
		// Loads the bitmap through the station, so mFinishDialogStation must be assigned before
		// this is called.
		mImageView.setImageBitmap(mFinishDialogStation.getImage(value));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if ((mAudioService.isPlaying(AUD_BACKGROUND))) 
			mAudioService.pauseSound(AUD_BACKGROUND);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when the loop is already playing, so the check
		// skips a second resume; after a pause it continues the track.
		if (!(mAudioService.isPlaying(AUD_BACKGROUND)))
			mAudioService.resumeSound(AUD_BACKGROUND);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the background loop however the activity is left.
		mAudioService.terminateSound();
		super.onDestroy();
	}
}
