/*
 * Runs a conversation with an NPC as a graph of nodes that are looked up by id in the station.
 * onCreate builds the list, the buttons and the audio service, then plays root node "0". Each
 * later button press or notebook result calls playNextNode. It picks the successor by the current
 * node's type, runs the new node's condition, swaps the bottom bar and adds the formatted line to
 * the list that is shared with BCDListAdapter. mCurrentNode and mCurrentTextLine hold the position
 * in the graph, and the lifecycle methods pause, resume and stop the current line's sound.
 */
package de.sollanix.code42.hbnoire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.hbnoire.model.BCDNode;
import de.sollanix.code42.hbnoire.model.BCDNodeBelief;
import de.sollanix.code42.hbnoire.model.BCDNodeCondition;
import de.sollanix.code42.hbnoire.model.BCDNodeConfront;
import de.sollanix.code42.hbnoire.model.BCDNodeConfrontDefault;
import de.sollanix.code42.hbnoire.model.BCDNodeConfrontItem;
import de.sollanix.code42.hbnoire.model.BCDNodeConversation;
import de.sollanix.code42.hbnoire.model.BCDNodeDisbelief;
import de.sollanix.code42.hbnoire.model.BCDNodeFinish;
import de.sollanix.code42.hbnoire.model.BCDTextLine;
import de.sollanix.code42.hbnoire.model.NPC;
import de.sollanix.code42.hbnoire.model.nodetypes.BCDListItem;
import de.sollanix.code42.hbnoire.model.nodetypes.BCDStation;
import de.sollanix.code42.hbnoire.utils.MapFormat;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.system.AudioServer;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.system.AudioServiceListener;
import de.sollanix.code42.ui.JallavelActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCDActivity extends JallavelActivity implements AudioServiceListener, View.OnClickListener {
	private View						mBottomBar = null;
	private View						mBcdButtonBar = null;
	private View						mNextButtonBar = null;
	private ListView					mBCDListView = null;
	private BCDListAdapter				mItemListAdapter = null;
	/**
	 * The adapter holds this same list object, so adding to it and then calling
	 * notifyDataSetChanged is how a line reaches the screen.
	 */
	private List<BCDListItem>			mBCDItemList = null;
	private BCDStation					mBCDStation = null;
	private Player						mPlayer = null;
	private NPC							mNPC = null;
	/**
	 * Null until the first playNextNode call, and that null is what makes playNextNode start at
	 * the root node.
	 */
	private BCDNode						mCurrentNode = null;
	/**
	 * Set for each node that is played; onPause and onResume use its audio id to pause and resume
	 * the sound.
	 */
	private BCDTextLine					mCurrentTextLine = null;
	private AudioService				mAudioService = null;

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		Log.d("Conversation", "Loading BCD Station ...");

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.bcd);

		mBottomBar = findViewById(R.id.bcd_bottom_bar);
		mBcdButtonBar = findViewById(R.id.bcd_button_bar);
		mNextButtonBar = findViewById(R.id.bcd_next_button_bar);
		
		mBCDItemList = new ArrayList<BCDListItem>();
		mBCDListView = (ListView) findViewById(R.id.bcd_conversation_list);
		mItemListAdapter = new BCDListAdapter(this, mBCDItemList);
		mBCDListView.setAdapter(mItemListAdapter);
		mBCDListView.setClickable(false);

		Button beliefButton = (Button) findViewById(R.id.bcd_beliefButton);
		Button confrontButton = (Button) findViewById(R.id.bcd_confrontButton);
		Button disbeliefButton = (Button) findViewById(R.id.bcd_disbeliefButton);
		Button nextButton = (Button) findViewById(R.id.bcd_nextButton);

		// All four buttons share onClick, which tells them apart by their caption text.
		beliefButton.setOnClickListener(this);
		confrontButton.setOnClickListener(this);
		disbeliefButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// mStation is inherited; a null station stops the screen with an exception.
		mBCDStation = (BCDStation)mStation;
		if (mBCDStation == null) {
			throw new RuntimeException("ERROR: Invalid bcd station type.");
		}
		
		// Passing this as listener is how onAudioPlaybackPrepared later receives each line's list
		// item.
		mAudioService = new AudioService(mStation, this);

		mPlayer = Jallavel.getCurrentGame().getPlayer();
		// The NPC is found in the current quest by the station's NPC id; if it is missing, the
		// activity throws.
		mNPC = Jallavel.getCurrentGame().getCurrentQuest().findNPC(mBCDStation.getNPCId());
		if (mNPC == null) {
			throw new RuntimeException("ERROR: Invalid bcd npc.");
		}
		
		TextView headerName = (TextView) findViewById(R.id.bcd_header_name_caption);
		ImageView headerImage = (ImageView) findViewById(R.id.bcd_header_icon);
		
		headerName.setText(mNPC.getName());
		headerImage.setImageBitmap(mNPC.getImage());
		
		// With mCurrentNode still null, the NodeType is ignored and node "0" is played.
		playNextNode(NodeType.None, null);

		Log.d("Conversation", "Finished loading BCD Station.");
	}

	/**
	 * Works in two phases: first it resolves the successor of mCurrentNode, or the root, then it
	 * presents the new node. _confrontItemId is read only for NodeType.Confront. Any missing link
	 * or unknown type throws a RuntimeException.
	 */
	private void playNextNode(NodeType _type, String _confrontItemId) {
		BCDNode nextNode = null;
		
		if (mCurrentNode == null) {
			// Play root node
			mCurrentNode = mBCDStation.getNodeById("0");
		} else {
			String type = mCurrentNode.getType();
			
			// A "bcd" node branches three ways, and the caller's NodeType chooses the branch.
			if ("bcd".equalsIgnoreCase(type)) {
				switch (_type) {
					case Belief:
						BCDNodeBelief beliefNode = mCurrentNode.getBelief();
						if (beliefNode == null) {
							throw new RuntimeException("#2 ERROR: BCD belief node not assigned for node [" + mCurrentNode.getId() + "].");
						}
						nextNode = mBCDStation.getNodeById(beliefNode.getNodeId());
						if (nextNode == null) {
							throw new RuntimeException("#1 ERROR: BCD belief node not assigned for node [" + mCurrentNode.getId() + "].");
						}
						break;
						
					case Disbelief:
						BCDNodeDisbelief disbeliefNode = mCurrentNode.getDisbelief();
						if (disbeliefNode == null) {
							throw new RuntimeException("#2 ERROR: BCD disbelief node not assigned for node [" + mCurrentNode.getId() + "].");
						}
						nextNode = mBCDStation.getNodeById(disbeliefNode.getNodeId());
						if (nextNode == null) {
							throw new RuntimeException("#1 ERROR: BCD disbelief node not assigned for node [" + mCurrentNode.getId() + "].");
						}
						break;
						
					case Confront:
						BCDNodeConfront confrontNode = mCurrentNode.getConfront();
						if (confrontNode == null) {
							throw new RuntimeException("#1 ERROR: BCD confront node not assigned for node [" + mCurrentNode.getId() + "].");
						}
						
						// An item id that is not listed on the node, or a node with no items,
						// falls back to the default link. For example, confronting with an item
						// the node does not name goes to the default node.
						BCDNodeConfrontItem confrontItem = confrontNode.hasItems() ? confrontNode.getItemById(_confrontItemId) : null;
						if (confrontItem != null) {
							nextNode = mBCDStation.getNodeById(confrontItem.getNodeId());
							if (nextNode == null) {
								throw new RuntimeException("#1 ERROR: BCD confront item node not assigned for node [" + mCurrentNode.getId() + "].");
							}
						} else {
							BCDNodeConfrontDefault defaultNode = confrontNode.getDefault();
							if (defaultNode == null) {
								throw new RuntimeException("#2 ERROR: BCD default node not assigned for node [" + mCurrentNode.getId() + "].");
							}
							nextNode = mBCDStation.getNodeById(defaultNode.getNodeId());
							if (nextNode == null) {
								throw new RuntimeException("#1 ERROR: BCD default node not assigned for node [" + mCurrentNode.getId() + "].");
							}
						}
						
						break;
						
					default:
						throw new RuntimeException("#1 ERROR: Invalid bcd node type for node [" + mCurrentNode.getId() + "].");
				}
			} else if ("conversation".equalsIgnoreCase(type)) {
				BCDNodeConversation conversationNode = mCurrentNode.getConversation();
				if (conversationNode == null) {
					throw new RuntimeException("#2 ERROR: BCD conversation node not assigned for node [" + mCurrentNode.getId() + "].");
				}
				nextNode = mBCDStation.getNodeById(conversationNode.getNodeId());
				if (nextNode == null) {
					throw new RuntimeException("#1 ERROR: BCD conversation node not assigned for node [" + mCurrentNode.getId() + "].");
				}
			} else if ("finish".equalsIgnoreCase(type)) {
				BCDNodeFinish finishNode = mCurrentNode.getFinish();
				if (finishNode == null) {
					throw new RuntimeException("#2 ERROR: BCD conversation node not assigned for node [" + mCurrentNode.getId() + "].");
				}

				onChoice(new Choice(Integer.parseInt(finishNode.getStationId())));
				
				// Returns before the presentation phase, so mCurrentNode stays on the finish node.
				return;
			} else {
				throw new RuntimeException("#2 ERROR: Invalid bcd node type for node [" + mCurrentNode.getId() + "].");
			}

			// The current node changes only after a successor has been found, so an exception
			// above leaves the old node in place.
			mCurrentNode = nextNode;
		}

		// The condition runs once, when the node is entered, before its bar and line are shown.
		BCDNodeCondition condition = mCurrentNode.getCondition();
		if (condition != null) {
			condition.execute();
		}

		// "bcd" nodes show the three-button bar; "conversation" and "finish" nodes show the single
		// next button.
		if ("bcd".equalsIgnoreCase(mCurrentNode.getType())) {
			showBcdBottomBar();
		} else if ("conversation".equalsIgnoreCase(mCurrentNode.getType())) {
			String caption = getString(R.string.conversation_next_button_caption);
			// A null or empty node caption keeps the default next caption from the string
			// resources.
			if (mCurrentNode.getConversation() != null && mCurrentNode.getConversation().getCaption() != null && mCurrentNode.getConversation().getCaption().length() > 0) {
				caption = mCurrentNode.getConversation().getCaption();
			}
			showNextBottomBar(caption);
		} else if ("finish".equalsIgnoreCase(mCurrentNode.getType())) {
			String caption = getString(R.string.conversation_next_button_caption);
			if (mCurrentNode.getFinish() != null && mCurrentNode.getFinish().getCaption() != null && mCurrentNode.getFinish().getCaption().length() > 0) {
				caption = mCurrentNode.getFinish().getCaption();
			}
			showNextBottomBar(caption);
		} else {
			throw new RuntimeException("#2 ERROR: Invalid bcd node type for node [" + mCurrentNode.getId() + "].");
		}

		// A null line means the node's line id is not found in the station, and that throws.
		mCurrentTextLine = mCurrentNode.getLine(mBCDStation);
		if (mCurrentTextLine == null) {
			throw new RuntimeException("#1 ERROR: Invalid text line [" + mCurrentNode.getLineId() + "] for node [" + mCurrentNode.getId() + "].");
		}

		String textLine = mCurrentTextLine.getText();
		// Only player_name and npc_name are supplied to MapFormat as replacement keywords.
		Map<String, String> keywords = new HashMap<String, String>();
		keywords.put("player_name", mPlayer.getName());
		keywords.put("npc_name", mNPC.getName());
		textLine = MapFormat.format(textLine, keywords);
		textLine = textLine.replaceAll("qsr:/", "content://de.sollanix.code42.qsr/");

		String speakerName;
		// The speaker must be "player" or "npc", ignoring case; ViewHolder.assign relies on the
		// same two values.
		if ("player".equalsIgnoreCase(mCurrentNode.getSpeaker())) {
			speakerName = mPlayer.getName();
		} else if ("npc".equalsIgnoreCase(mCurrentNode.getSpeaker())) {
			speakerName = mNPC.getName();
		} else {
			throw new RuntimeException("#1 ERROR: Invalid text line speaker [" + mCurrentNode.getSpeaker() + "] for node [" + mCurrentNode.getId() + "].");
		}

		// The previous line's sound is stopped before the next one starts.
		mAudioService.terminateSound();
		if (mCurrentTextLine.getAudioFileId() != null) {
			// With audio, the list item goes as the playback payload and is added to the list in
			// onAudioPlaybackPrepared instead of here.
			mAudioService.playSoundByTagOnce(mCurrentTextLine.getAudioFileId(), new BCDListItem(mCurrentNode.getSpeaker(), speakerName, textLine));
			
		} else {
			mBCDItemList.add(new BCDListItem(mCurrentNode.getSpeaker(), speakerName, textLine));
			mItemListAdapter.notifyDataSetChanged();
			mBCDListView.clearFocus();
			// Scrolls to the last row so the newest line is visible.
			mBCDListView.smoothScrollToPosition(mBCDListView.getCount() - 1);
		}
	}

	private void showBcdBottomBar() {
		mBcdButtonBar.setVisibility(View.VISIBLE);
		mNextButtonBar.setVisibility(View.GONE);

		// The dp value is scaled by screen density; 162 dp at density 2.0 gives 324 px. The bar is
		// invalidated only when its height actually changes.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162, getResources().getDisplayMetrics());
		if (mBottomBar.getLayoutParams().height != height) {
			mBottomBar.getLayoutParams().height = height;
			mBottomBar.invalidate();
		}
	}

	private void showNextBottomBar(String _buttonCaption) {
		Button nextButton = (Button) findViewById(R.id.bcd_nextButton);
		nextButton.setText(_buttonCaption);
		
		mBcdButtonBar.setVisibility(View.GONE);
		mNextButtonBar.setVisibility(View.VISIBLE);

		// The single-button bar is 110 dp; at density 1.5 that gives 165 px.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
		if (mBottomBar.getLayoutParams().height != height) {
			mBottomBar.getLayoutParams().height = height;
			mBottomBar.invalidate();
		}
	}

	@Override
	public void onClick(View _view) {
		Button button = (Button)_view;

		if (button != null) {
			String buttonText = button.getText().toString();

			// While the bcd bar is visible, the three buttons are matched by caption against the
			// string resources. Otherwise only the next button can be seen, so any click advances
			// with None.
			if (mBcdButtonBar.isShown()) {
				if (buttonText.equals(getString(R.string.conversation_belief_button_caption))) {
					playNextNode(NodeType.Belief, null);
					
				} else if (buttonText.equals(getString(R.string.conversation_disbelief_button_caption))) {
					playNextNode(NodeType.Disbelief, null);
					
				} else if (buttonText.equals(getString(R.string.conversation_confront_button_caption))) {
					// Confront opens the notebook for a result with request code 0 and item
					// details turned off; the chosen item arrives in onActivityResult.
					Intent i = new Intent(this, NotebookActivity.class);
					i.putExtra("item_details_enabled", false);
					startActivityForResult(i, 0);
					
				} else {
					throw new RuntimeException("ERROR: Invalid view clicked.");
				}
			} else {
				playNextNode(NodeType.None, null);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 matches the notebook launch; a null intent means no item was returned.
		if (requestCode == 0 && data != null) {
			String itemId = data.getStringExtra("ITEM_ID");
			
			// The returned id must match one of the player's items; if not, nothing advances and
			// the bcd bar stays.
			Item confrontItem = mPlayer.getItemById(itemId);
			if (confrontItem != null) {
				// Found an item to confront with
				Log.d("Conversation", "Item selected to confront with: " + confrontItem.getName());
				
				playNextNode(NodeType.Confront, confrontItem.getId());
			} else {
				Log.d("Conversation", "No Item selected to confront with.");
			}
		}
	}

	@Override
	public void onAudioPlaybackPrepared(AudioServer _audioServer) {
		// The payload is the BCDListItem that playNextNode passed with the audio id, so a voiced
		// line appears once its playback is prepared.
		BCDListItem listItem = (BCDListItem)_audioServer.getPayload();
		if (listItem != null) {
			mBCDItemList.add(listItem);
			mItemListAdapter.notifyDataSetChanged();
			mBCDListView.clearFocus();
			mBCDListView.smoothScrollToPosition(mBCDListView.getCount() - 1);
		}
	}

	@Override
	public void onAudioPlaybackCompleted(AudioServer _audioServer) {
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The guard skips audio handling until some node has been played.
		if (mCurrentTextLine != null) {
			if (mAudioService.isPlaying(mCurrentTextLine.getAudioFileId())) {
				mAudioService.pauseSound(mCurrentTextLine.getAudioFileId());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mCurrentTextLine != null) {
			if (!mAudioService.isPlaying(mCurrentTextLine.getAudioFileId())) {
				mAudioService.resumeSound(mCurrentTextLine.getAudioFileId());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The sound is stopped before the activity is torn down.
		mAudioService.terminateSound();
		
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu _menu) {
		// Returns true without adding any menu items.
		return true;
	}

	/**
	 * None means the root or a next-button advance; the other three values pick a branch of a
	 * "bcd" node.
	 */
	private enum NodeType {
		None,
		Belief,
		Confront,
		Disbelief
	}
}
