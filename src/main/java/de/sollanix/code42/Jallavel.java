/*
 * Launcher activity that goes fullscreen in portrait, creates a Game and, on a background thread,
 * copies the bundled story asset to external storage, loads the story from that copy and starts
 * the story activity. Its options menu opens one of two story selectors. Their results return
 * through onActivityResult, which replaces the shared game with one loaded from the returned URL
 * and starts the story activity again. The static game and character view are shared state that
 * other classes read and set through the static accessors. Choosing Close, or getting a cancelled
 * result without a URL, finishes the activity.
 */
package de.sollanix.code42;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import de.jallavel.utils.StreamUtils;
import de.sollanix.code42.game.Game;
import de.sollanix.code42.ui.HTMLCharacterView;
import de.sollanix.code42.ui.StoredStorySelectorActivity;
import de.sollanix.code42.ui.StoryActivity;
import de.sollanix.code42.ui.StorySelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Jallavel extends Activity implements View.OnClickListener, MenuItem.OnMenuItemClickListener
{
	/**
	 * This is static, so it outlives this activity instance. onCreate and onActivityResult replace
	 * it, and other screens reach it through getCurrentGame.
	 */
	private static Game currentGame = null;
    private static HTMLCharacterView characterView = null;
    
    private Menu menu = null;
    private Button startButton = null;
    private Button continueButton = null;

    private MenuItem itemStart = null;
    private MenuItem itemLoad = null;
    private MenuItem itemClose = null;
    
    private Intent storySelectorActivity = null;
    private Intent storedStorySelectorActivity = null;

    /**
     * The trailing slash matters: copyFileFromAssets and startGame append the file name directly,
     * giving "/sdcard/jallavel/code42.qsr".
     */
    public static final String APP_STARTUP_MISSION_PATH = "/sdcard/jallavel/";
    public static final String APP_STARTUP_MISSION_NAME = "code42.qsr";

    public static final String APP_NAME = "Jallavel";
    
    /**
     * These are request codes for startActivityForResult. onActivityResult branches on the
     * returned extra and result code, not on these values.
     */
    public static final int REQ_STORYSELECT = 0;
	public static final int REQ_STORYLOAD = 1;
	public static final int REQ_SHUTDOWN_APP = 2;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN
        					);
        
        setContentView(R.layout.main);
        
        // This forces portrait mode. The check skips the request when portrait is already set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // The game is stored in the static field before loading starts, so other screens get the
        // same instance that startGame goes on to fill.
        currentGame = new Game(this);
        startGame(currentGame);
    }

    public static void setCurrentGame(Game currentGame) {
        Jallavel.currentGame = currentGame;
    }

    public static Game getCurrentGame() {
        return currentGame;
    }

	/**
	 * @return the characterView
	 */
	public static HTMLCharacterView getCharacterView() {
		return characterView;
	}

	/**
	 * @param characterView the characterView to set
	 */
	public static void setCharacterView(HTMLCharacterView characterView) {
		Jallavel.characterView = characterView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is only called once, the first time the options menu is
		// displayed.  To update the menu every time it is displayed, see
		// onPrepareOptionsMenu().
		super.onCreateOptionsMenu(menu);
		
		// The items are kept in fields so onMenuItemClick can tell them apart with equals.
		this.menu = menu;
		itemStart = menu.add("Start").setOnMenuItemClickListener(this);
		itemLoad = menu.add("Load").setOnMenuItemClickListener(this);
		itemClose = menu.add("Close").setOnMenuItemClickListener(this);
		return true;
	}

	@Override
	public void onClick(View view)
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // A result carrying a story URL (the selectors') loads and plays that story, whatever its
	    // code; any other cancelled result, including the story activity's, closes this launcher.
	    if(data != null && data.hasExtra(StorySelectorActivity.EXTRA_URL_STRING)) {
	    	try {
	    		setCurrentGame(new Game(this));
	    		currentGame.loadGame(new URL(data.getStringExtra(StorySelectorActivity.EXTRA_URL_STRING)));
	    	} catch(Exception ex) {
	    		throw new RuntimeException("Error loading game from story url.", ex);
	    	}
	    	// This uses REQ_SHUTDOWN_APP, so a cancelled return from the story activity without a
	    	// URL extra falls through to the else branch and finishes this launcher.
	    	startActivityForResult(new Intent(this, StoryActivity.class), REQ_SHUTDOWN_APP);
	    } else if(resultCode == Activity.RESULT_CANCELED) {
	    	this.finish();
	    }
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Items that match none of the three stay false, which leaves them to the platform's
		// default handling.
		boolean result = false;
		
		if(item.equals(itemStart)) {
			storySelectorActivity = new Intent(this, StorySelectorActivity.class);
			startActivityForResult(storySelectorActivity, REQ_STORYSELECT);
			result = true;
		} else if(item.equals(itemLoad)) {
			storedStorySelectorActivity = new Intent(this, StoredStorySelectorActivity.class);
			startActivityForResult(storedStorySelectorActivity, REQ_STORYLOAD);
			result = true;
		} else if(item.equals(itemClose)) {
			finish();
			result = true;
		}
		
		return result;
	}

	protected void startGame(final Game game) {
		// Copying and loading run off the UI thread. Any failure is logged and ends as a
		// RuntimeException thrown on this worker thread, so the story activity is never started.
		Thread thread = new Thread() {
			public void run() {
				try {
					copyFileFromAssets(APP_STARTUP_MISSION_NAME, APP_STARTUP_MISSION_PATH);
					// The URL is built as "file:/sdcard/jallavel/code42.qsr", pointing at the copy
					// rather than the asset.
					game.loadGame(new URL("file:"+APP_STARTUP_MISSION_PATH+APP_STARTUP_MISSION_NAME));
				} catch(Exception ex) {
					try {
						Log.e("Story", "Failed to write story to \""+APP_STARTUP_MISSION_PATH+APP_STARTUP_MISSION_NAME+"\". Error: "+ex.getMessage());
						throw new RuntimeException(ex);
					} catch(Exception error) {
						Log.e("Story", "Failed to load \""+APP_STARTUP_MISSION_PATH+APP_STARTUP_MISSION_NAME+"\". Error: "+error.getMessage());
						throw new RuntimeException("Error loading game from story url.", error);
					}
				}
				
				try {
					Intent storyActivity = new Intent(Jallavel.this, StoryActivity.class);
					// The story activity is started from the worker thread only after loading has
					// returned, so it opens with the game already loaded.
					startActivityForResult(storyActivity, REQ_SHUTDOWN_APP);
				} catch(Exception ex) {
					Log.e("Story", "Failed to load \""+APP_STARTUP_MISSION_PATH+APP_STARTUP_MISSION_NAME+"\". Error: "+ex.getMessage());
					throw new RuntimeException("Error loading game from story url.", ex);
				}
			}

		};
		
		thread.start();
	}
	
	private void copyFileFromAssets(String filename, String targetPath) {
		
		AssetManager assetManager = getAssets();
		
		try {
			
			// mkdir creates only the last directory level, so the parent path must already exist.
			File theDir = new File(targetPath);
			if(!theDir.exists()){
				theDir.mkdir();
			}

			File theFile = new File(targetPath+filename);
			// An existing copy is reused as it is, so a changed asset is not copied again until
			// the file on storage is removed.
			if(!theFile.exists()){

				String newFileName = targetPath+filename;
				// The copy goes to a ".part" file, renamed once complete, so a copy that fails or
				// is cut off leaves no truncated story under the final name.
				try (InputStream in = assetManager.open(filename);
						OutputStream out = new FileOutputStream(newFileName + ".part")) {
					StreamUtils.copyStream(in, out);
				}
				new File(newFileName + ".part").renameTo(theFile);
			}
		} catch(Exception ex) {
			// A failed copy is passed on, so startGame reports it instead of loading the story.
			Log.e("Story", ex.toString());
			throw new RuntimeException(ex);
		}
		
	}
}
