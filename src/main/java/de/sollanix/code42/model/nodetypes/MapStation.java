/*
 * A map station read from XML with inline content and Poi lists, an optional element named
 * condition, and zoom and maptype attributes that default to 0 and "google". Choice lookup does
 * not use this station's own data. findChoice searches the crime scenes of the quest that Jallavel
 * reports as current, so it depends on a game being loaded.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.hbnoire.model.CrimeScene;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.MapCondition;
import de.sollanix.code42.model.Poi;
import de.sollanix.code42.model.Station;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class MapStation extends Station implements MediaContainer, Serializable {
	
	private static final long serialVersionUID = 1L;

	@ElementList(inline=true, required=false)
	private List<Content> content = new ArrayList<Content>();
	
	@ElementList(inline=true, required=false)
	private List<Poi> pois = new ArrayList<Poi>();
	
	/**
	 * Exposed through getMapCondition; it stays null when the XML has no condition element.
	 */
	@Element(name="condition", required=false)
	private MapCondition condition = null;

	@Attribute(required=false)
	private int zoom = 0;
	
	@Attribute(required=false)
	private String maptype = "google";
	
	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	public String getMaptype() {
		return maptype;
	}

	public void setMaptype(String maptype) {
		this.maptype = maptype;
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
	
	public MapCondition getMapCondition() {
		return condition;
	}

	
	/**
	 * Crime scenes are searched in list order and the first non-null match wins; null means no
	 * crime scene of the current quest knows the id.
	 */
	public Choice findChoice(String choiceId) {
		Choice c = null;
		
		// Search the choices of all crime scenes of the current quest
		for(CrimeScene cs : Jallavel.getCurrentGame().getCurrentQuest().getCrimeScenes()) {
			c = cs.findChoice(choiceId);
			if(c != null)
				break;
		}
		
		return c;
	}

}
