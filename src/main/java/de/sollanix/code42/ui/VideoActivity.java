/*
 * Displays the inherited station in a video story view, registers this activity for its choices,
 * then sets up the player drawer.
 */
package de.sollanix.code42.ui;

import android.os.Bundle;

import de.sollanix.code42.model.nodetypes.VideoStation;
import de.sollanix.code42.ui.nodetypes.VideoStoryView;

public class VideoActivity extends JallavelActivity
{
	private static final long serialVersionUID = -647485435054789502L;
	// Views
	private VideoStoryView mVideoStoryView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if mStation holds any other station type.
		mVideoStoryView = new VideoStoryView(this, (VideoStation) mStation);
		mVideoStoryView.addOnChoiceListener(this);
		setContentView(mVideoStoryView);
		setupPlayerDrawer();
	}
}
