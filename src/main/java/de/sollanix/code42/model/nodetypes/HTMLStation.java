/*
 * A content station that gathers its choices from its content entries once Simple XML has finished
 * reading it, and then looks them up by id.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class HTMLStation extends Station implements MediaContainer {

	private static final long serialVersionUID = 1L;

	@ElementList(inline=true, required=false)
	private List<Content> content = new ArrayList<Content>();
	
	/**
	 * Not annotated, so it is never read from XML; only aggregateChoices and addChoice fill it.
	 */
	private List<Choice> choices = new ArrayList<Choice>();

	public List<Content> getContents() {
		return content;
	}
	public void setContents(List<Content> contents) {
		this.content = contents;
	}

	public List<Choice> getChoices() {
		return choices;
	}
	public void addChoice(Choice choice) {
		choices.add(choice);
	}
	/**
	 * Linear search that returns the first choice whose id equals choiceId, or null when none
	 * does.
	 */
	public Choice findChoice(String choiceId) {
		for(Choice c : getChoices()) {
			if (c.getId().equals(choiceId)) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * Simple XML calls this after deserialization, once content is populated; the choices keep the
	 * order of the content entries.
	 */
	@Commit
	public void aggregateChoices() {
		for (Content c : this.getContents()) 
			this.getChoices().addAll(c.getChoices());
	}

}
