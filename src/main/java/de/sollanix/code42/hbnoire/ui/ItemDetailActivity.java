/*
 * Shows one item's name and image full-screen, with an optional header for the root item it
 * belongs to. Both items arrive as serializable intent extras, and the header view is shown or
 * hidden depending on whether the root extra is present.
 */
package de.sollanix.code42.hbnoire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.model.Item;

/**
 * An activity that displays a single item, optionally below
 * the header of its root item.
 */
public class ItemDetailActivity extends Activity
{
	public static final String PARAM_ITEM_OBJECT          = "item_object";
	public static final String PARAM_ROOT_ITEM_OBJECT     = "root_item_object";
	
	private Item mItem     = null;
	private Item mRootItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("ItemDetail", "Loading Item detail activity...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.itemdetail_view);
		Intent i = getIntent();
		mItem = (Item)i.getSerializableExtra(PARAM_ITEM_OBJECT);
		// Optional: the notebook's top list sends only the item, while the sub-item list also
		// sends the root, which fills the header.
		mRootItem = (Item)i.getSerializableExtra(PARAM_ROOT_ITEM_OBJECT);
		View rootItemView = findViewById(R.id.root_item_header);
		if (mRootItem != null)
		{
			ImageView itemImageView = (ImageView)findViewById(R.id.root_item_image);
			itemImageView.setImageBitmap(mRootItem.getImage());
			TextView itemNameView = (TextView)findViewById(R.id.root_item_text);
			itemNameView.setText(mRootItem.getName());
			rootItemView.setVisibility(View.VISIBLE);
		}
		else rootItemView.setVisibility(View.GONE);
		TextView itemNameView = (TextView)findViewById(R.id.item_entry_text);
		// The item extra is required, since mItem is used here without a null check.
		itemNameView.setText(mItem.getName());
		ImageView itemImageView = (ImageView)findViewById(R.id.item_image);
		itemImageView.setImageBitmap(mItem.getImage());
	}
}
