/*
 * Base screen for one story station. onCreate switches the window to full screen without a title,
 * reads the Station from the "station" extra into mStation and locks the orientation the station
 * asks for. Subclasses call super.onCreate first and then build their views on mStation. onChoice
 * hands a choice back to the starting activity by putting it in the result under "choice" with
 * RESULT_OK and finishing. An options menu offers the notebook and an exit that sends a choice
 * with target 9999.
 */
package de.sollanix.code42.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.hbnoire.ui.NotebookActivity;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Station;

import java.io.Serializable;

public class JallavelActivity extends Activity implements OnChoiceListener, MenuItem.OnMenuItemClickListener,
Serializable {

	private static final long serialVersionUID = -8348014808825080260L;
	
	protected Station mStation;
	protected Menu mContextMenu = null;
	
	private MenuItem mContextMenuNotebookOpenItem = null;
	private MenuItem mContextMenuFinishAppItem = null;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, which subclasses do only
        // after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra leaves mStation null, and checkOrientation then throws on
        // getOrientation().
        mStation = (Station) getIntent().getSerializableExtra("station");

		// No rotation
		checkOrientation(mStation);
	}

	public void onChoice(Choice choice) {		
		Intent i = new Intent();
		i.putExtra("choice", choice);		
		setResult(RESULT_OK, i);
		finish();
	}
	
	
	public void setupPlayerDrawer() {
		// The drawer is inflated without a parent and given fill-parent params here, then stacked
		// over the content already set.
		addContentView(getLayoutInflater().inflate(R.layout.playerdrawer, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		HTMLCharacterView characterView = (HTMLCharacterView) findViewById(R.id.characterDrawer);
		characterView.setPlayer(Jallavel.getCurrentGame().getPlayer());
		// Registers the view with Jallavel before reloading, so the player data goes into the
		// registered view.
		Jallavel.setCharacterView(characterView);
		characterView.reloadPlayerData();
	}
		
	/**
	 * Orientation 0 requests portrait and 1 requests landscape; any other value keeps the current
	 * setting.
	 */
	public void checkOrientation(Station pStation) {
		switch (pStation.getOrientation()) {
		case 0: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
		case 1: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
		default: break;
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items are kept in fields so onMenuItemClick can tell them apart by equality.
		mContextMenuNotebookOpenItem = menu.add(R.string.context_menu_notebook_caption).setOnMenuItemClickListener(this);
		mContextMenuFinishAppItem = menu.add(R.string.context_menu_finish_app_caption).setOnMenuItemClickListener(this);
		return true;
	}
	

	@Override
	public boolean onMenuItemClick(MenuItem _item) {
		boolean handled = false;
		
		if (_item.equals(mContextMenuNotebookOpenItem)) {
			Intent i = new Intent(this, NotebookActivity.class);
			i.putExtra("item_details_enabled", true);
			startActivityForResult(i, 0);
			
			handled = true;
		} else if (_item.equals(mContextMenuFinishAppItem)) {
			// 9999 is the choice target that leaves the story
			onChoice(new Choice(9999));
			
			handled = true;
		}
		
		// Stays false for items this class did not add, leaving them to other handling.
		return handled;
	}


}
