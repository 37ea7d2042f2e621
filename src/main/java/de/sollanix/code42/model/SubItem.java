package de.sollanix.code42.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Liste mit den IDs der Dinge, die in diesem Ding enthalten sind.
 * 
 * Beispiel: Eine Tüte enthält eine Substanz, also hätte die Tüte eine subitem
 * Liste, die einen subitem Eintrag enthält. Dieser Eintrag muss das Attribut id
 * besitzen, welches wiederum auf den Drogenbeutel "verweisen" muss.
 */
public class SubItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the contained item's id, read from the XML attribute "id". It has to be resolved
	 * by lookup, for example with Quest.findItem.
	 */
	@Attribute(name = "id", required = true)
	private String itemid = null;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
}
