/*
 * Holds one hint read from XML by the Simple framework: a spot at x,y, the radius around it that
 * counts as a click, a required root item and an optional list of contained items. It is plain
 * data with accessors and can be Java-serialized.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Hint implements Serializable {
	
	private static final long serialVersionUID = 202014012969901388L;
	
	@Attribute(name="x",required=true) private int x = 0;
	@Attribute(name="y",required=true) private int y = 0;
	
	/**
	 * Defaults to 50 when the XML omits radius.
	 */
	@Attribute(name="radius", required=false) private int clickRadius = 50;

	@Element(name="item", required=true) private HintItem mRootItem = null;
	/**
	 * Stays null, not empty, when there is no contains element.
	 */
	@ElementList(name="contains", required=false) private List<HintItem> mItemContainer = null;
	
	public HintItem getRootItem() { return mRootItem; }
	public void setRootItem(HintItem _value) { mRootItem = _value; }
	
	public List<HintItem> getItemContainer() { return mItemContainer; }
	public void setItemContainer(List<HintItem> _value) { mItemContainer = _value; }
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getClickRadius() {
		return clickRadius;
	}
	public void setClickRadius(int clickRadius) {
		this.clickRadius = clickRadius;
	}

	

}
