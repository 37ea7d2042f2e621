package de.sollanix.code42.ui;

import android.os.Bundle;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.nodetypes.HTMLStation;
import de.sollanix.code42.ui.nodetypes.HTMLStoryView;

public class HTMLActivity extends JallavelActivity {	
	private static final long serialVersionUID = 4259722140256665245L;
	
	private HTMLStoryView mHTMLStoryView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the station held by the base activity to be an HTMLStation; any other
		// type throws ClassCastException.
		this.mHTMLStoryView = new HTMLStoryView(this, (HTMLStation) this.mStation);
		this.mHTMLStoryView.addOnChoiceListener(this);
		this.setContentView(this.mHTMLStoryView);
		
		// Remember that this HTML station has been shown
		Jallavel.getCurrentGame().setProperty("html_" + this.mStation.getId(), true);

		// Setup the player drawer
		this.setupPlayerDrawer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Continues the loop that onPause paused; a playing loop is left as it is.
		this.mHTMLStoryView.resumeSound();
	}

	@Override
	protected void onPause() {
		this.mHTMLStoryView.pauseSound();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the station's sounds, however the screen is left.
		this.mHTMLStoryView.terminateSound();
		super.onDestroy();
	}

}
