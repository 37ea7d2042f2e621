/*
 * Shows an NPC's call as a full-screen overlay whose HTML text, buttons and sound come from the
 * station's current call section. onCreate resolves the station and NPC, then setNextSection
 * renders section "0". Each accept click, or a back press mapped to accept, goes through
 * setNextSection again, while cancel finishes the activity. When the accept choice names no
 * follow-up section, the section's marker unlocks are applied and the call either moves to the
 * choice's target station through onChoice or closes.
 */
package de.sollanix.code42.hbnoire.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.hbnoire.model.CallChoice;
import de.sollanix.code42.hbnoire.model.CallSection;
import de.sollanix.code42.hbnoire.model.CallUnlock;
import de.sollanix.code42.hbnoire.model.NPC;
import de.sollanix.code42.hbnoire.model.nodetypes.CallStation;
import de.sollanix.code42.hbnoire.utils.MapFormat;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.ui.JallavelActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity represents a call overlay in which the player
 * can decide to accept the call or not.
 */
public class CallActivity extends JallavelActivity implements OnClickListener
{
	private static final long serialVersionUID = -163098269047103990L;
	
	private WebView mText = null;
	private Button mAcceptButton = null;
	private Button mCancelButton = null;
	private CallStation mCallStation = null;
	/**
	 * Section now on screen; it is null before the first render and after the call ends, and
	 * onBackPressed then hands the key to the default handling.
	 */
	private CallSection mSection = null;
	private NPC mNPC = null;
	private AudioService mAudioService = null;
	/**
	 * Turns true on the first move to a follow-up section and never resets, so only the opening
	 * section's sound loops.
	 */
	private boolean mSecondSection = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("Call", "Loading call activity...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.callview);
		mText = (WebView)findViewById(R.id.npcText);
		mText.setBackgroundColor(Color.TRANSPARENT);
		mText.getSettings().setJavaScriptEnabled(true);
		mAcceptButton = (Button)findViewById(R.id.acceptButton);
		mCancelButton = (Button)findViewById(R.id.cancelButton);
		mCancelButton.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		mAcceptButton.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		mAcceptButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		// mStation comes from JallavelActivity. The cast throws for any other station type, so the
		// null check only catches a missing station.
		mCallStation = (CallStation)mStation;
		if (mCallStation == null)
			throw new RuntimeException("ERROR: Invalid station type.");
		// Looked up in the current quest by the station's NPC id; its name and image path fill the
		// placeholders of every section's text.
		mNPC = Jallavel.getCurrentGame().getCurrentQuest().findNPC(mCallStation.getNPCId());
		if (mNPC == null)
			throw new RuntimeException("ERROR: Invalid npc.");
		mAudioService = new AudioService(mStation, null);
		setNextSection();
		Log.d("Call", "Finished loading Call activity.");
	}

    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return true;
    }

	/**
	 * Called when a button has been clicked.
	 */
	public void onClick(View v) 
	{
		// The clicked view is matched against the two buttons; any other view here is treated as
		// an error.
		if (v.equals(mAcceptButton)) setNextSection();
		else if (v.equals(mCancelButton)) closeDialog();
		else throw new RuntimeException("ERROR: Invalid view clicked.");
	}
	
	/**
	 * Changes the section of this call to the next one.
	 */
	private void setNextSection()
	{
		// Stays -1 unless the call ends through an accept choice that names a target, so otherwise
		// the dialog just closes.
		int targetStationId = -1;
		if (mSection == null)
		{
			mSection = mCallStation.getSectionById("0");
		}
		else
		{
			CallChoice callChoice = mSection.getChoices().getAccept();
			if (callChoice != null && callChoice.getSectionId() != null)
			{
				mSection = mCallStation.getSectionById(callChoice.getSectionId());
				mSecondSection = true;
			}
			else
			{
				final List<CallUnlock> unlocks = mSection.getUnlocks();
				if (unlocks != null)
				{
					for (final CallUnlock unlock : unlocks)
					{
						final int markerId = unlock.getMarkerId();
						if (markerId != -1)
						{
							Jallavel.getCurrentGame().unlockMarker(markerId);
							// Stores FALSE under call_ plus the section id, e.g. call_3 for
							// section 3; it is written once per unlock with a marker other than
							// -1, always to the same key.
							Jallavel.getCurrentGame().setProperty("call_" + mSection.getId(), Boolean.FALSE);
						}
					}
				}
				if (callChoice != null) targetStationId = callChoice.getTargetStationId();
				mSection = null;
			}
		}
		if (mSection == null)
		{
			if (targetStationId > -1) 
			{
				Jallavel.getCurrentGame().dontStorePreviousStationNextTime();
				onChoice(new Choice(targetStationId));
			}
			else
			{
				closeDialog();
			}
		}
		else
		{
			Map<String, String> keywords = new HashMap<String, String>();
			keywords.put("npc_name", mNPC.getName());
			keywords.put("npc_image", mNPC.getImageFilePath());
			String compiledText = MapFormat.format(mSection.getContent().getText(), keywords).replaceAll("qsr:/", "content://de.sollanix.code42.qsr/");
			mText.loadDataWithBaseURL(null, compiledText, "text/html", "UTF-8", null);
			mText.invalidate();
			// A button is hidden when the section lacks that choice, so a section with neither
			// leaves only the back key.
			if (mSection.getChoices().hasAccept()) 
			{
				mAcceptButton.setVisibility(View.VISIBLE);
				mAcceptButton.setText(mSection.getChoices().getAccept().getCaption());
			}
			else mAcceptButton.setVisibility(View.GONE);
			if (mSection.getChoices().hasCancel()) 
			{
				mCancelButton.setVisibility(View.VISIBLE);
				mCancelButton.setText(mSection.getChoices().getCancel().getCaption());
			}
			else mCancelButton.setVisibility(View.GONE);

			mAudioService.terminateSound();
			if (mSection.getContent().getSound() != null && mSection.getContent().getSound().getName() != null)
			{
				// The opening section loops its sound until the player acts; follow-up sections
				// play theirs once.
				if (!mSecondSection)
					mAudioService.playSoundByTagLooping(mSection.getContent().getSound().getName(),null);
				else
					mAudioService.playSoundByTagOnce(mSection.getContent().getSound().getName(), null);
			}
		}
	}

	/**
	 * This function closes this dialog.
	 */
	private void closeDialog()
	{
		finish();
	}
	
	/**
	 * Called when the system back key was pressed
	 */
	@Override
	public void onBackPressed() 
	{
		if (mSection != null)
		{
			// The section's back-button setting maps the key to cancel or accept; any other value,
			// null included, uses the default back handling.
			if ("cancel".equals(mSection.getBackBtn()))
			{
				closeDialog();
			}
			else if("accept".equals(mSection.getBackBtn()))
			{
				setNextSection();
			}
			else
			{
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the section sound however the activity ends, including after onChoice or finish.
		mAudioService.terminateSound();
		super.onDestroy();
	}
}
