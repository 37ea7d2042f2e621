package de.sollanix.code42.hbnoire.ui;

import android.os.Bundle;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.hbnoire.model.nodetypes.StaticDialogStation;
import de.sollanix.code42.hbnoire.ui.nodetypes.StaticDialogView;
import de.sollanix.code42.system.AudioServer;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.system.AudioServiceListener;
import de.sollanix.code42.ui.JallavelActivity;

/**
 * Activity to display the static dialog of a {@link StaticDialogStation}
 * in a {@link StaticDialogView}.
 * 
 */
public class StaticDialogActivity extends JallavelActivity 
    implements AudioServiceListener {

  /** The generated serial version UID. */
  private static final long serialVersionUID = 4259722140256682245L;
  
  /** The static dialog view. */
  private StaticDialogView mStaticDialogView;
  /** The audio service for the static dialog view. */
  private AudioService mAudioService;
  
  
  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Marks this station's dialog as shown. It relies on mStation being set once super.onCreate
    // returns.
    Jallavel.getCurrentGame().setProperty("static_dlg_"+this.mStation.getId(), true);
    
    this.mStaticDialogView = new StaticDialogView(this,(StaticDialogStation)this.mStation);
    // The activity itself receives the view's choice events.
    this.mStaticDialogView.addOnChoiceListener(this);
    this.setContentView(this.mStaticDialogView);
    
    // create an audio service for this static dialog view
    mAudioService = new AudioService(mStation, this);
    ((StaticDialogStation)this.mStation).setAudioService(this.mAudioService);
  }

  /* (non-Javadoc)
   * @see de.sollanix.code42.ui.JallavelActivity#onPause()
   */
  @Override
  protected void onPause() {
    // Audio is not paused here. It keeps playing until onDestroy.
    super.onPause();
    Jallavel.getCurrentGame().dontStorePreviousStationNextTime();
  }

  /**
   * Returns the {@link AudioService} for this {@link StaticDialogActivity} instance.
   * @return the audio service.
   */
  public AudioService getAudioService() {
    return mAudioService;
  }

  /* (non-Javadoc)
   * @see android.app.Activity#onDestroy()
   */
  @Override
  protected void onDestroy() {
    // The sound is stopped only after the superclass has run its teardown.
    super.onDestroy();
    
    // Stop the sound of the audio service
    this.mAudioService.terminateSound();
  }

  /**
   * Playback events need no reaction. The activity is registered only so it can be passed to the
   * AudioService.
   */
  @Override
  public void onAudioPlaybackPrepared(AudioServer audioServer) {
    // Nothing to do here ...
    
  }

  @Override
  public void onAudioPlaybackCompleted(AudioServer audioServer) {
    // Nothing to do here ...
  }
}
