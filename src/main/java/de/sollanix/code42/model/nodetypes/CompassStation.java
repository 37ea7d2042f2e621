/*
 * A story station read from XML by Simple XML, holding inline content and Poi lists plus optional
 * attributes for a mode, four colour strings and a volume string. Each attribute falls back to its
 * initializer when the XML leaves it out. The AsInt and AsFloat getters convert those strings on
 * every call, so a malformed attribute only fails once one of those getters is used.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Poi;
import de.sollanix.code42.model.Station;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class CompassStation extends Station implements MediaContainer, Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Inline means the content elements sit directly under the station element with no wrapping
	 * list element; when none are present, the list stays empty.
	 */
	@ElementList(inline=true, required=false)
	private List<Content> content = new ArrayList<Content>();
	
	@ElementList(inline=true, required=false)
	private List<Poi> pois = new ArrayList<Poi>();
	
	@Attribute(required=false)
	private String mode = "poi";	

	@Attribute(required=false)
	private String colRings = "FF00FF00";
	
	@Attribute(required=false)
	private String colSweep = "FF00FF00";
	
	@Attribute(required=false)
	private String colTarget = "FF00FF00";
	
	@Attribute(required=false)
	private String colText = "FF00FF00";
	
	@Attribute(required=false)
	private String soundVol = "1.0";	
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getColRings() {
		return colRings;
	}
	public void setColRings(String colRings) {
		this.colRings = colRings;
	}
	public String getColSweep() {
		return colSweep;
	}
	public void setColSweep(String colSweep) {
		this.colSweep = colSweep;
	}
	public String getColTarget() {
		return colTarget;
	}
	public void setColTarget(String colTarget) {
		this.colTarget = colTarget;
	}
	public String getColText() {
		return colText;
	}
	public void setColText(String colText) {
		this.colText = colText;
	}
	public String getSoundVol() {
		return soundVol;
	}
	public void setSoundVol(String soundVol) {
		this.soundVol = soundVol;
	}
	
	/**
	 * Parses the text as a base-16 long and then narrows it to int, keeping the low 32 bits:
	 * "80000000" becomes 2147483648 and then -2147483648. Text that is not hex throws
	 * NumberFormatException, and so does text longer than sixteen digits.
	 */
	public int getColRingsAsInt() {
		return (int) Long.parseLong(this.colRings, 16);
	}	
	public int getColSweepAsInt() {
		return (int) Long.parseLong(this.colSweep, 16);
	}	
	public int getColTargetAsInt() {
		return (int) Long.parseLong(this.colTarget, 16);
	}	
	public int getColTextAsInt() {
		return (int) Long.parseLong(this.colText, 16);
	}	
	/**
	 * Float.parseFloat throws NumberFormatException on non-numeric text and NullPointerException
	 * on null.
	 */
	public float getSoundVolAsFloat() {
		return Float.parseFloat(this.soundVol);
	}
	
	public List<Content> getContent() {
		return content;
	}
	public void setContent(List<Content> contents) {
		this.content = contents;
	}
	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}
	public List<Poi> getPois() {
		return pois;
	}
	
	
}
