/*
 * Shows the conversation's BCDListItem list as rows. getView inflates bcd_list_item only when no
 * recycled view is offered, keeps the row's two text views in a ViewHolder stored as the view's
 * tag, and fills and colours them by speaker. The adapter holds the caller's list by reference, so
 * the owner must call notifyDataSetChanged after adding items.
 */
package de.sollanix.code42.hbnoire.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.hbnoire.model.nodetypes.BCDListItem;

import java.util.List;

public class BCDListAdapter extends BaseAdapter {
	private Activity m_Activity;
	private List<BCDListItem> m_ItemList;

	public BCDListAdapter(Activity _activity, List<BCDListItem> _itemList) {
		m_Activity = _activity;
		m_ItemList = _itemList;
	}

	public View getView(int _position, View _convertView, ViewGroup _parent) {
		Log.d("BCD", "Creating item list entry for " + _position);

		View itemView = _convertView;
		ViewHolder holder;

		// A recycled row already carries its holder in the tag, so only new rows are inflated.
		if (_convertView == null) {
			LayoutInflater inflater = (LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.bcd_list_item, _parent, false);
			
			holder = new ViewHolder(m_Activity, itemView);
			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		// Reassigned on every call because a recycled row still shows the colours and text of its
		// earlier position.
		holder.assign(m_ItemList.get(_position));

		Log.d("BCD", "Finished item list entry for " + _position);
		
		return itemView;
	}

	public int getCount() {
		return m_ItemList.size();
	}

	public Object getItem(int _position) {
		// Returns the position itself, not the list item.
		return _position;
	}

	public long getItemId(int _position) {
		return _position;
	}

	private static class ViewHolder {
		private Activity m_Activity;
		private View m_Parent;
		private TextView m_NameView;
		private TextView m_TextView;

		public ViewHolder(Activity _activity, View _parent) {
			m_Activity = _activity;
			m_Parent = _parent;
			m_NameView = (TextView) _parent.findViewById(R.id.bcd_speaker_name);
			m_TextView = (TextView) _parent.findViewById(R.id.bcd_speaker_text);
			
		}

		public void assign(BCDListItem _item) {
			// The speaker is matched ignoring case; anything other than "player" or "npc" throws.
			if ("player".equalsIgnoreCase(_item.getSpeaker())) {
				m_NameView.setTextColor(m_Activity.getResources().getColor(R.color.bcd_list_player_name_color));
				m_TextView.setTextColor(m_Activity.getResources().getColor(R.color.bcd_list_player_text_color));
			} else if ("npc".equalsIgnoreCase(_item.getSpeaker())) {
				m_NameView.setTextColor(m_Activity.getResources().getColor(R.color.bcd_list_npc_name_color));
				m_TextView.setTextColor(m_Activity.getResources().getColor(R.color.bcd_list_npc_text_color));
			} else {
				throw new RuntimeException("ERROR: Invalid text line speaker [" + _item.getSpeaker() + "].");
			}
			
			m_NameView.setText(_item.getName());
			m_TextView.setText(_item.getText());
		}
	}
}
