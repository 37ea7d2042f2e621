/*
 * Shows an image station as a gallery screen: reads the station from the intent's "station" extra,
 * checks orientation, builds the gallery view with this activity as choice listener, then sets up
 * the player drawer.
 */
package de.sollanix.code42.ui;

import android.os.Bundle;
import android.view.Window;

import de.sollanix.code42.model.nodetypes.ImageStation;
import de.sollanix.code42.ui.nodetypes.ImageGalleryStoryView;

public class ImageGalleryActivity extends JallavelActivity {	
	private static final long serialVersionUID = -8142382428356261201L;

	private ImageGalleryStoryView mImageGalleryStoryView;
	/**
	 * Hides the base class's mStation; code in JallavelActivity sees its own field, not this one.
	 */
	private ImageStation mStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must stay before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The extra must hold an ImageStation, or the cast fails.
		this.mStation = (ImageStation) this.getIntent().getSerializableExtra("station");
		this.checkOrientation(this.mStation);
		
		this.mImageGalleryStoryView = new ImageGalleryStoryView(this, this.mStation);
		this.mImageGalleryStoryView.addOnChoiceListener(this);
		setContentView(this.mImageGalleryStoryView);

		// Setup the player drawer
		this.setupPlayerDrawer();
	}
}
