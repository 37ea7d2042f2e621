package de.sollanix.code42.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.api.Executable;
import de.sollanix.code42.exceptions.JallavelStatementException;
import de.sollanix.code42.hbnoire.model.nodetypes.BCDStation;
import de.sollanix.code42.hbnoire.model.nodetypes.CallStation;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseCompletedStation;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseStation;
import de.sollanix.code42.hbnoire.model.nodetypes.FinishDialogStation;
import de.sollanix.code42.hbnoire.model.nodetypes.PanoramaStation;
import de.sollanix.code42.hbnoire.model.nodetypes.StaticDialogStation;
import de.sollanix.code42.hbnoire.ui.BCDActivity;
import de.sollanix.code42.hbnoire.ui.CallActivity;
import de.sollanix.code42.hbnoire.ui.ChaseActivity;
import de.sollanix.code42.hbnoire.ui.FinishDialogActivity;
import de.sollanix.code42.hbnoire.ui.PanoramaActivity;
import de.sollanix.code42.hbnoire.ui.StaticDialogActivity;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.model.nodetypes.CompassStation;
import de.sollanix.code42.model.nodetypes.DialogStation;
import de.sollanix.code42.model.nodetypes.HTMLStation;
import de.sollanix.code42.model.nodetypes.ImageStation;
import de.sollanix.code42.model.nodetypes.MapStation;
import de.sollanix.code42.model.nodetypes.QuizStation;
import de.sollanix.code42.model.nodetypes.VideoStation;

import java.io.Serializable;

/**
 * Calls the sub-Activities for performing all the stations.
 */
public class StoryActivity extends Activity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every station activity is started with this code; results with other codes are ignored.
	 */
	public static final int SHOW_STORY_NODE_REQUEST = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.storyview);
        
        Jallavel.getCurrentGame().setCurrentStoryActivity(this);
		
		// Don't store this station as previous station for the next "back" action
		Jallavel.getCurrentGame().dontStorePreviousStationNextTime();
		
		// goTo throws if the game has no current station.
		goTo(Jallavel.getCurrentGame().getCurrentStation());
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 1, "Save").setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 1, 2, "Load").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 4, "Exit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
       	boolean handled = true;
    	switch(item.getItemId()) {
    		case 0:		
    			break;
    		case 1: 		
    			break;
    		case 2:
    			// No setResult here, so the caller gets RESULT_CANCELED unless a result was set
    			// earlier.
    			finish();
    			break; 
    		default:
    			handled = false;
    	}
	    return handled;
	}
	
	
	
	
	/**
	 * This is called if a sub-Activity was stopped.
	 * 1. A choice leads to the next station (target id 9999 leaves the story).
	 * 2. Or the back button on the device was used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHOW_STORY_NODE_REQUEST) {			
			Station target = null;
			// A choice represents a selected option, so choose the next target station by the choice's target id.
			if (resultCode == RESULT_OK) {
				// Sub-activities that return RESULT_OK must put a Choice under "choice"; otherwise
				// data or myChoice is null here.
				Choice myChoice = (Choice) data.getSerializableExtra("choice");
				// The taken choice's statement runs, when it has code, before the story goes on;
				// a failing statement is rethrown unchecked.
				if (myChoice.getStatement() instanceof Executable && ((Executable) myChoice.getStatement()).getCode() != null) {
					try {
						myChoice.getStatement().eval();
					} catch (JallavelStatementException e) {
						throw new RuntimeException(e);
					}
				}
				if (myChoice.getTargetId() == 9999) {
					// Leave the story
					setResult(RESULT_OK);
					finish();
				} else {
					// findStation may return null for an unknown id; goTo then throws.
					target = Jallavel.getCurrentGame().getCurrentQuest().findStation(myChoice.getTargetId());
					goTo(target);
				}
			} 
			// This is returned when the user presses the device's back button.
			else if (resultCode == RESULT_CANCELED) {
				// backBtn may be null. The equals calls below are false for null, so it reaches
				// the last branch, where parseInt throws, target stays null and the current
				// station is shown again.
				String backBtn = Jallavel.getCurrentGame().getCurrentStation().getBackbtn();
				
				if("nop".equals(backBtn)) {
					// The back button does nothing, so show the current station again.
					goTo(Jallavel.getCurrentGame().getCurrentStation());					
				} else if("restart".equals(backBtn)) {
					// This button simply calls the current station again.
					goTo(Jallavel.getCurrentGame().getCurrentStation());
				} else if("prev".equals(backBtn)) {
					// This button simply calls the previous station again.
					try {
						// A null or throwing lookup both end in finish() below.
						target = Jallavel.getCurrentGame().getPreviousStation();
					}
					catch(Exception e) {
						// Ignore the exception without further evaluation
					}
					if (target != null) {
						// Because we are actually "going back", we assume that we don't want to store the current station into the history
						// for the next "back" action.
						Jallavel.getCurrentGame().dontStorePreviousStationNextTime();
						goTo(target);
					} else {
						// There is no previous station in the history of the current game!!
						finish();
					}
				} else if("exit".equals(backBtn)) {
					// The back-button is changed to leave this story.
					Station currStation = Jallavel.getCurrentGame().getCurrentStation();
					// Only a MapStation sets the result explicitly; otherwise the result set
					// earlier, by default RESULT_CANCELED, is kept.
					if (currStation instanceof MapStation) {
						setResult(RESULT_CANCELED);
					}
					finish();
				} else {
					// Otherwise the back button value may be a station id.
					try {
						// For example, "17" goes to station 17. A non-numeric value or an unknown
						// id shows the current station again.
						target = Jallavel.getCurrentGame().getCurrentQuest().findStation(Integer.parseInt(backBtn));
					}
					catch(Exception e) {
						// Ignore the exception without further evaluation
					}
					if(target != null) {
						// There was a station with the specified ID
						goTo(target);
					} else {
						// No station found for this value, so show the current station again.
						goTo(Jallavel.getCurrentGame().getCurrentStation());
					}
					
				}
			}
		}
	}

	/**
	 * This method navigates to the passed station.
	 * A new sub-Activity is started for the station's type.
	 */
	private void goTo(Station station) {
		if (station == null) {
			throw new RuntimeException("Station is null on goTo.");
		}
		
		Log.d("Station", "New target: " + station.getId());
		
		// Set before the activity starts, so onActivityResult reads this station's back-button
		// setting.
		Jallavel.getCurrentGame().setCurrentStation(station);
		
		// The first matching instanceof wins, so a subtype must be checked before its supertype.
		if(station instanceof HTMLStation) { 
			Intent i = new Intent(this, HTMLActivity.class);
			i.putExtra("station", (HTMLStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if(station instanceof ImageStation) { 
			Intent i = new Intent(this, ImageGalleryActivity.class);
			i.putExtra("station", (ImageStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if(station instanceof VideoStation) { 
			Intent i = new Intent(this, VideoActivity.class);
			i.putExtra("station", (VideoStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);			
		} else if (station instanceof MapStation) {
			Intent i = new Intent(this, MapActivityJallavel.class);
			i.putExtra("station", (MapStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof CompassStation) {
			Intent i = new Intent(this, CompassActivity.class);
			i.putExtra("station", (CompassStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if(station instanceof QuizStation) { 
			Intent i = new Intent(this, QuizActivity.class);
			i.putExtra("station", (QuizStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if(station instanceof BCDStation) { 
			Intent i = new Intent(this, BCDActivity.class);
			i.putExtra("station", (BCDStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if(station instanceof CallStation) { 
			Intent i = new Intent(this, CallActivity.class);
			i.putExtra("station", (CallStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof DialogStation) {
			// Dialog stations are not shown.
		} else if (station instanceof FinishDialogStation) {
			Intent i = new Intent(this, FinishDialogActivity.class) ;
			i.putExtra("station", (FinishDialogStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof PanoramaStation) {
			Intent i = new Intent(this, PanoramaActivity.class);
			i.putExtra("station", (PanoramaStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof StaticDialogStation) {
			Intent i = new Intent(this, StaticDialogActivity.class) ;
			i.putExtra("station", (StaticDialogStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof ChaseStation) {
			Intent i = new Intent(this, ChaseActivity.class) ;
			i.putExtra("station", (ChaseStation) station);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		} else if (station instanceof ChaseCompletedStation) {
			Intent i = new Intent(this, ChaseActivity.class) ;
			i.putExtra("station", (ChaseCompletedStation) station);
			// ChaseCompletedStation reuses ChaseActivity; this flag tells the two cases apart.
			i.putExtra("isComplete", true);
			startActivityForResult(i, SHOW_STORY_NODE_REQUEST);
		}
		else {
			Log.i("StationActivity", "integrate your missing stations here (StoryActivity.java@goTo())");
		}		
	}


    @Override
   	protected void onDestroy() {
    	// The current game's cache directory is cleaned when the story activity is destroyed.
    	Jallavel.getCurrentGame().getCurrentQSR().cleanCacheDir();
   		super.onDestroy();
    }
	
}
