package de.sollanix.code42.hbnoire.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.model.Item;
import de.jallavel.utils.ImageLoader;

import java.util.List;

/**
 * This adapter knows how to visualize a set of notebook items in a list.
 *
 */
public class NotebookItemAdapter extends BaseAdapter 
{
    private Activity     m_Activity     = null;
    private List<Item>   m_ItemList     = null;
    private boolean      m_bShowItemImage = false;
    
    public  ImageLoader imageLoader;
    
    /**
     * Constructs a new item adapter.
     * @param   activity       The parent activity.
     * @param   inventory      The list of items.
     * @param   bShowItemImage Whether or not to display images in addition
     * to the names.
     */
    public NotebookItemAdapter(Activity activity, List<Item> inventory, boolean bShowItemImage) 
    {
        m_Activity     = activity;
        m_ItemList     = inventory;
        m_bShowItemImage = bShowItemImage;
    }
 
    /**
     * Returns the view for the list entry at the given position.
     * @param   position      The position of the entry.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	Log.d("Notebook", "Creating item list entry for entry " + position);
        // The list recycles rows. A non-null convertView already carries its ViewHolder in its
        // tag.
        View vi       = convertView;
        ViewHolder holder;
        if (convertView == null)
        {
        	// inflate layout
        	LayoutInflater inflater = (LayoutInflater) 
        		m_Activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        	vi = inflater.inflate(R.layout.notebook_list_item, null);
        	
        	// create ViewHolder
        	holder = new ViewHolder(vi, m_bShowItemImage);
        	// Storing the holder in the tag lets recycled rows skip findViewById.
        	vi.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)vi.getTag();
        }
        // position must be below getCount(). The row shows that item's name and, if enabled, its
        // image.
        holder.assign(m_ItemList.get(position));
        Log.d("Notebook", "Finished item list entry for entry " + position);
        return vi;
    }

	
	/**
	 * Returns the size of this adapter.
	 */
	@Override
	public int getCount() {
		return m_ItemList.size();
	}

	/**
	 * Returns the position itself as item.
	 */
	@Override
	public Object getItem(int position) {
		// This returns the position, not the Item. Click handlers look the item up in their own
		// list by position.
		return position;
	}

	/**
	 * Returns the position itself as item id.
	 */
	@Override
	public long getItemId(int position) {
		// The row id equals its position, so ids are not stable when the list changes.
		return position;
	}
	
    /**
     * Used as a ViewHolder to store references.
     */
    private static class ViewHolder
    {
    	private TextView  m_TextView  = null;
    	private ImageView m_ImageView = null;
    	private boolean   m_bShowItemImage;
    	
    	public ViewHolder(View parent, boolean bShowItemImage)
    	{
        	// notebook_list_item must contain both of these ids.
        	m_TextView  = (TextView) parent.findViewById(R.id.item_entry_text);
        	m_ImageView = (ImageView)parent.findViewById(R.id.item_entry_image);
        	m_bShowItemImage = bShowItemImage;
    	}
    	
    	public void assign(Item item)
    	{
    		m_TextView.setText(item.getName());
    		// GONE removes the image's space, so the name takes the full row.
    		if (m_bShowItemImage)
    		{
    			m_ImageView.setVisibility(View.VISIBLE);
    			m_ImageView.setImageBitmap(item.getImage());
    		}
    		else m_ImageView.setVisibility(View.GONE);
    	}
    }
}
