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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.model.SubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity represents a subitem list and shows
 * the available sub items of a given item.
 * @see Jallavel
 * @see Item
 *
 */
public class NotebookSubActivity extends Activity implements OnItemClickListener
{
	/**
	 * These keys use the same strings as NotebookActivity's, so either screen can launch this one.
	 */
	public  static final String PARAM_ITEM_OBJECT         = "item_object";
	public  static final String PARAM_ITEM_DETAILS_ENABLED = "item_details_enabled";
	public  static final String RESULT_ITEM_ID             = "ITEM_ID";
	
	private List<Item> mItemList = new ArrayList<Item>();
	private NotebookItemAdapter mItemListAdapter = null;
	private Item    mRootItem           = null;
	private boolean mItemDetailsEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("Notebook", "Loading SubNotebook...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.notebook_subview);
		
		// get configuration from intent
		Intent i = this.getIntent();
		mItemDetailsEnabled = i.getBooleanExtra(PARAM_ITEM_DETAILS_ENABLED, false);
		// The root item is required. Without it, the loop and header below throw.
		mRootItem           = (Item)i.getSerializableExtra(PARAM_ITEM_OBJECT);
		
		// get player object
		Player   player = Jallavel.getCurrentGame().getPlayer();

		// store the player objects in our local item list
		if (player == null)
			throw new RuntimeException("Player object not assigned.");
		// Sub-items are resolved by id against the player's inventory. Entries the player does not
		// own are skipped, so the list can be shorter than the root's sub-items.
		for (SubItem subitem : mRootItem.getSubItems()){
			Item item = player.getItemById(subitem.getItemid());
			if(item!=null){
				mItemList.add(item);
			}
		}
		
		//	initialize the text view & imageview
		TextView  subItemText  = (TextView)findViewById(R.id.root_item_text);
		ImageView subItemImage = (ImageView)findViewById(R.id.root_item_image);
		subItemText.setText(mRootItem.getName());
		subItemImage.setImageBitmap(mRootItem.getImage());
		
		// initialize the item list and provide the data
		ListView itemListView = (ListView)findViewById(R.id.notebook_item_list);
		mItemListAdapter = new NotebookItemAdapter(
			this, mItemList, false);
		itemListView.setAdapter(mItemListAdapter);
		itemListView.setClickable(true);
		itemListView.setOnItemClickListener(this);
		
		Log.d("Notebook", "Finished loading SubNotebook.");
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
				i.putExtra(PARAM_ITEM_OBJECT, item);
				i.putExtra(PARAM_ITEM_DETAILS_ENABLED, mItemDetailsEnabled);
				// A sub-item with its own sub-items opens another instance of this activity, so
				// nesting can go to any depth.
				this.startActivityForResult(i, 0);
			} else if (mItemDetailsEnabled) {
				// clicked item has no sub items
				Intent i = new Intent(this, ItemDetailActivity.class);
				i.putExtra(ItemDetailActivity.PARAM_ITEM_OBJECT, item);
				// Passing the root item makes the detail view show this list's parent as its
				// header.
				i.putExtra(ItemDetailActivity.PARAM_ROOT_ITEM_OBJECT, mRootItem);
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
		// In picking mode, an id from a deeper level is forwarded upward and this level closes. A
		// null data means the child was left with back, and this level stays open.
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
