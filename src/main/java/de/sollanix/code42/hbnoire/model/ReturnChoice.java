/*
 * Holds a marker's choice: a required target, an optional alternative target and an optional
 * title, and turns either target into a new Choice on request.
 */
package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.model.Choice;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class ReturnChoice implements Serializable {
	private static final long serialVersionUID = -8666654502310670674L;
	@Attribute(name="target", required=true) private int target = -1;
	/**
	 * Stays -1 when the attribute is missing; Marker.getAltChoice treats -1 as no alternative.
	 */
	@Attribute(name="alttarget", required=false) private int alttarget = -1;
	@Attribute(name="title", required=false) private String title = null;
	
	public int getTarget() {
		return target;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public int getAltTarget() {
		return alttarget;
	}
	public void setAltTarget(int target) {
		this.alttarget = target;
	}
	
	public Choice getAltChoice() {
		Choice c = new Choice();
		c.setTargetId(getAltTarget());
		// Both Choice builders use the title as the id, so a missing title gives a null id.
		c.setId(getTitle());
		
		return c;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Choice getChoice() {
		Choice c = new Choice();
		c.setTargetId(getTarget());
		c.setId(getTitle());
		
		return c;
	}
	
	
}
