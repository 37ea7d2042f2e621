/*
 * A station whose dialog tree is a required, wrapped list of Say elements, so reading XML without
 * that list fails.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.model.Say;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class DialogStation extends Station {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Not inline, so the Say entries sit inside one element named after this field.
	 */
	@ElementList(required=true)
	private List<Say> dialogtree = new ArrayList<Say>();

	public List<Say> getDialogtree() {
		return dialogtree;
	}

	public void setDialogtree(List<Say> dialogtree) {
		this.dialogtree = dialogtree;
	}
}
