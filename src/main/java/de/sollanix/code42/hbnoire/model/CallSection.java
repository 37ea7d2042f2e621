package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/** CallSection class. */
public class CallSection implements Serializable {

	/**
	 * Sections are matched by string id, so "0" and "00" are different ids.
	 */
	public static final String START_SECTION_ID = "0";

	private static final long serialVersionUID = 1029071626118625749L;

	@Attribute(name = "id", required = true)
	private String mId = null;
	/**
	 * Kept as a raw string and never parsed here.
	 */
	@Attribute(name = "backbtn", required = true)
	private String mBackBtn = null;
	@Element(name = "content", required = true)
	private CallContent mContent = null;
	@Element(name = "choices", required = true)
	private CallChoices mChoices = null;
	/**
	 * Optional. Null, not an empty list, when the unlocks element is absent.
	 */
	@ElementList(name = "unlocks", required = false)
	private List<CallUnlock> mUnlocks = null;

	/** Constructor. */
	public CallSection() {
	}

	/**
	 * Gets the ID of this section.
	 *
	 * @return section ID.
	 */
	public String getId() {
		return (mId);
	}

	/**
	 * Gets the back button state for this section.
	 *
	 * @return back button state for this section.
	 */
	public String getBackBtn() {
		return (mBackBtn);
	}

	/**
	 * Gets the content for this section.
	 *
	 * @return content for this section.
	 */
	public CallContent getContent() {
		return (mContent);
	}

	/**
	 * Gets the choices for this section.
	 *
	 * @return choices for this section.
	 */
	public CallChoices getChoices() {
		return (mChoices);
	}

	/**
	 * Gets the unlock-coordinates for this section.
	 *
	 * @return unlock-coordinates for this section.
	 */
	public List<CallUnlock> getUnlocks() {
		return (mUnlocks);
	}

}
