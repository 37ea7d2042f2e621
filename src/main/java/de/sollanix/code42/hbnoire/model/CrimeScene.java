package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/** CrimeScene class. */
public class CrimeScene {

	@ElementList(inline = true, required = false)
	private List<Content> content = new ArrayList<Content>();
	@ElementList(inline = true, name = "hint", required = true)
	private List<Hint> mHints = new ArrayList<Hint>();
	/**
	 * Ids and radius stay strings and are parsed on every getter call. A missing or non-numeric
	 * value throws NumberFormatException.
	 */
	@Attribute(name = "id", required = true)
	private String mId = null;
	@Attribute(name = "markerId", required = true)
	private String markerId = null;
	@Attribute(name = "triggerRadius", required = false)
	private String mTriggerRadius = null;
	@Attribute(name = "name", required = true)
	private String mName = null;

	private String TAG = "CrimeScene";

	private boolean mVisited = false;
	/**
	 * Not mapped from XML. Filled from content after reading and by addChoice.
	 */
	private List<Choice> choices = new ArrayList<Choice>();

	/** Constructor. */
	public CrimeScene() {

	}

	/**
	 * Gets the crime scene ID.
	 *
	 * @return crime scene ID.
	 */
	public int getId() {
		return Integer.parseInt(mId);
	}

	/**
	 * Gets the trigger radius.
	 *
	 * @return trigger radius.
	 */
	public int getTriggerRadius() {
		return Integer.parseInt(mTriggerRadius);
	}

	/**
	 * Gets the content for this crime scene.
	 *
	 * @return content for this crime scene.
	 */
	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public boolean hasVisited() {
		return mVisited;
	}

	public void setVisited(boolean _value) {
		mVisited = _value;
	}

	/**
	 * Gets the name of this crime scene.
	 *
	 * @return name of this crime scene.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Gets the marker id for this crime scene.
	 *
	 * @return marker id.
	 */
	public int getMarkerId() {
		return Integer.parseInt(markerId);
	}

	/**
	 * Gets the marker for this crime scene.
	 *
	 * @return marker.
	 */
	public Marker getMarker() {
		return Jallavel.getCurrentGame().getCurrentQuest().getMarkerManager().findMarker(getMarkerId());
	}

	/**
	 * Gets the hints of this crime scene.
	 *
	 * @return hints of this crime scene.
	 */
	public List<Hint> getHints() {
		return mHints;
	}

	/**
	 * Finds hint by the item id.
	 *
	 * @param itemId item id.
	 * @return hint when found or otherwise null.
	 */
	public Hint findHintByItemId(int itemId) {
		// Each hint's root item id must parse as an int. The first match wins.
		for (Hint h : getHints()) {
			if (Integer.parseInt(h.getRootItem().getItemid()) == itemId)
				return h;
		}
		return null;
	}

	/**
	 * Gets all choices available in this crime scene.
	 *
	 * @return all crime scene choices.
	 */
	public List<Choice> getChoices() {
		return choices;
	}

	public void addChoice(Choice choice) {
		choices.add(choice);
	}

	/**
	 * Tries to find a choice with the given ID.
	 *
	 * @param choiceId choice ID.
	 * @return found choice, otherwise null.
	 */
	public Choice findChoice(final String choiceId) {
		// The first choice with an equal id wins, and null is returned when none matches.
		for (Choice c : getChoices()) {
			if (c.getId().equals(choiceId)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Collects choices from all crime scene content elements.
	 */
	@Commit
	public void aggregateChoices() {
		// Simple calls this through @Commit once the object is read. Calling it again appends the
		// same choices a second time.
		for (Content c : getContent()) {
			getChoices().addAll(c.getChoices());
		}
	}
}
