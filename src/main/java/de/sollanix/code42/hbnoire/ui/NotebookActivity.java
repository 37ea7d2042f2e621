package de.sollanix.code42.hbnoire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show a player notebook.
 *
 */
public class NotebookActivity extends Activity implements OnItemClickListener
{
	/**
	 * When true, leaf items open ItemDetailActivity. When false, a tapped leaf is returned to the
	 * caller as a picked item id.
	 */
	public  static final String PARAM_ITEM_DETAILS_ENABLED = "item_details_enabled";
	public  static final String RESULT_ITEM_ID             = "ITEM_ID";
	
	private List<Item> mItemList = new ArrayList<Item>();
	private NotebookItemAdapter mItemListAdapter = null;
	private boolean mItemDetailsEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("Notebook", "Loading Notebook...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.notebook);
		
		// get configuration from intent
		mItemDetailsEnabled = this.getIntent().getBooleanExtra(PARAM_ITEM_DETAILS_ENABLED, false);
		
		// get player object
		Player   player = Jallavel.getCurrentGame().getPlayer();

		// store the player objects in our local item list
		if (player == null)
			throw new RuntimeException("Player object not assigned.");
		// Sub-items are left out of the top-level list. They are reached through their parent
		// item.
		for (Item item : player.getItems()){
			if(!item.isSubItem()){
				mItemList.add(item);
			}
		}
		
		// initialize the item list and provide the data
		ListView itemListView = (ListView)findViewById(R.id.notebook_item_list);
		mItemListAdapter = new NotebookItemAdapter(
			this, mItemList, true);
		itemListView.setAdapter(mItemListAdapter);
		itemListView.setClickable(true);
		itemListView.setOnItemClickListener(this);
		
		// if there are no items to be shown, display a caption
		TextView emptyListText = (TextView)findViewById(R.id.notebook_no_items_found_caption);
		// Emptiness is judged from the listed items, so a player who owns only sub-items sees
		// the caption.
		if (mItemList.size() > 0) {
			emptyListText.setVisibility(View.GONE);
			itemListView.setVisibility(View.VISIBLE);
		} else {
			emptyListText.setVisibility(View.VISIBLE);
			itemListView.setVisibility(View.GONE);			
		}
		
		Log.d("Notebook", "Finished loading Notebook.");
	}
	
	/**
	 * Called when a list item was clicked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// assigned to the item list?
		if (parent.getId() == R.id.notebook_item_list) 
		{
			// get item object and store it as a result
			Item item = mItemList.get(position);
			Log.d("Notebook", "Item selected: " + item.getName() + " [id:" + item.getId() +"]");
			if (item.hasSubItems()) {
				// clicked item has sub items
				Intent i = new Intent(this, NotebookSubActivity.class);
				i.putExtra(NotebookSubActivity.PARAM_ITEM_OBJECT, item);
				i.putExtra(NotebookSubActivity.PARAM_ITEM_DETAILS_ENABLED, mItemDetailsEnabled);
				// Request code 0 is what onActivityResult checks when forwarding a picked id.
				this.startActivityForResult(i, 0);
			} else if (mItemDetailsEnabled) {
				// clicked item has no sub items
				Intent i = new Intent(this, ItemDetailActivity.class);
				i.putExtra(ItemDetailActivity.PARAM_ITEM_OBJECT, item);
				this.startActivityForResult(i, 0);
			} else {
				Intent i = new Intent();
				i.putExtra(RESULT_ITEM_ID, item.getId());
				// The pick comes back with RESULT_CANCELED, so callers must read RESULT_ITEM_ID
				// rather than the result code.
				setResult(RESULT_CANCELED, i);
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(
		int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// In picking mode, an id picked in a nested sub-list is passed up and this screen closes
		// too. data is null when the child was left with back, and then this screen stays open.
		if ((!mItemDetailsEnabled) && 
			(requestCode == 0) && 
			(data != null)) {
			Intent i = new Intent();
			i.putExtra(RESULT_ITEM_ID, data.getStringExtra(RESULT_ITEM_ID));
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
}
