/*
 * Maps items shown during a confrontation to target nodes, with a required default target for
 * anything not listed.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class BCDNodeConfront implements Serializable {
	
	private static final long serialVersionUID = 2368728528265020110L;
	
	@ElementList(name = "items", required = false)
	private List<BCDNodeConfrontItem> mItems = null;
	@Element(name = "default", required = true)
	private BCDNodeConfrontDefault mDefault = null;

	public BCDNodeConfront() {
	}

	public List<BCDNodeConfrontItem> getItems() { return (mItems); }

	public BCDNodeConfrontDefault getDefault() { return (mDefault); }

	/**
	 * The items list stays null when the XML has no items element, so check this before calling
	 * getItemById.
	 */
	public boolean hasItems() { return (mItems != null && mItems.size() > 0); }

	public BCDNodeConfrontItem getItemById(final String _itemId) {
		// Linear search that returns the first entry whose id equals the argument. It throws on a
		// null list, and an entry with a null id throws as well.
		for (BCDNodeConfrontItem c : mItems) {
			if (c.getId().equals(_itemId))
				return (c);
		}
		return (null);
	}

}
