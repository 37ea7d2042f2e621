package de.sollanix.code42.hbnoire.ui;

import android.os.Bundle;
import android.util.Log;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseCompletedStation;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseStation;
import de.sollanix.code42.hbnoire.ui.nodetypes.ChaseView;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.ui.JallavelActivity;

/**
 * This {@link JallavelActivity} displays the chase and leads
 * to the success or the failure station depending
 * on the outcome of the chase.
 * 
 */
public class ChaseActivity extends JallavelActivity 
{
	
	private static final long serialVersionUID = 4259722140256682245L;
	private ChaseView mChaseView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// Mark this chase station in the game properties
		Jallavel.getCurrentGame().setProperty("chase_" + mStation.getId(), Boolean.TRUE);
		
		// The "isComplete" extra picks between running the chase and routing its finished outcome.
		boolean completed = this.getIntent().getBooleanExtra("isComplete", false);
		if(!completed) {
			this.mChaseView = new ChaseView(this, (ChaseStation) mStation);
			this.mChaseView.addOnChoiceListener(this);
			Log.d("ChaseActivity", "start ChaseActivity");
			this.setContentView(this.mChaseView);
		} else {
			ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest().getChaseManager();
			Choice c = new Choice();
			// The outcome is read from the quest's ChaseManager. In this branch mStation must be a
			// ChaseCompletedStation, or the cast throws.
			if(cm.isChaseSucceeded()) {
				c.setTargetId(((ChaseCompletedStation)mStation).getSuccessStationId());
			} else {
				c.setTargetId(((ChaseCompletedStation)mStation).getFailedStationId());
			}
			// The outcome is routed: the chase ends, so later map stations play normally.
			cm.endChase();
			this.onChoice(c);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Continues the loop that onPause paused; a playing loop is left as it is.
		if (this.mChaseView != null) {
			this.mChaseView.resumeSound();
		}
	}

	@Override
	protected void onPause() {
		if (this.mChaseView != null) {
			this.mChaseView.pauseSound();
		}
		super.onPause();
		// This runs on every pause, so leaving the chase for any reason skips storing the previous
		// station next time.
		Jallavel.getCurrentGame().dontStorePreviousStationNextTime();
	}

	@Override
	protected void onDestroy() {
		// Stops the chase page's sounds, however the screen is left.
		if (this.mChaseView != null) {
			this.mChaseView.terminateSound();
		}
		super.onDestroy();
	}
}
