/*
 * A station read from XML with inline content and at most one optional battle element; without
 * that element the battle stays null, so callers of getBattle must handle null.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Battle;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ConflictStation extends Station implements MediaContainer {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Inline list, so content elements appear directly under the station; an absent list leaves it
	 * empty.
	 */
	@ElementList(inline=true, required=false)
	private List<Content> content = new ArrayList<Content>();
	
	@Element(required=false)
	private Battle battle = null;

	public List<Content> getContents() {
		return content;
	}

	public void setContents(List<Content> contents) {
		this.content = contents;
	}

	public void setBattle(Battle battle) {
		this.battle = battle;
	}

	public Battle getBattle() {
		return battle;
	}
	
}
