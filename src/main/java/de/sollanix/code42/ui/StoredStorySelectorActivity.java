package de.sollanix.code42.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * <p>
 * Activity for loading a story stored on the device.
 * </p>
 * <p>
 * Shows the story selector's device list only (the .qsr files in the "jallavel"
 * directory on the sdcard). The picked story's url is returned with RESULT_OK
 * under {@link StorySelectorActivity#EXTRA_URL_STRING}.
 * </p>
 */
public class StoredStorySelectorActivity extends StorySelectorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device tab is the only one in use, so the tab row is hidden.
		getTabWidget().setVisibility(View.GONE);
	}

	@Override
	protected boolean usesStoryServer() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent result = new Intent();
		result.putExtra(EXTRA_URL_STRING, ((QSREntry) getItem(position)).url);
		setResult(RESULT_OK, result);
		finish();
	}
}
