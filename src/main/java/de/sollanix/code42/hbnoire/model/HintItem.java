/*
 * Holds only an item id read from XML; getItem looks the item up in the current game's current
 * quest on each call, so the result follows whichever quest is active.
 */
package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.Item;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class HintItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Attribute(name="id",required=true) private String itemid = null;
	
	public String getItemid() { return itemid; }
	public Item getItem() { return Jallavel.getCurrentGame().getCurrentQuest().findItem(itemid); }
	public void setItemid(String itemid) { this.itemid = itemid; }

}
