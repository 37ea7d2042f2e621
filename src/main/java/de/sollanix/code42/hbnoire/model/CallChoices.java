package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/** CallChoices class. */
public class CallChoices implements Serializable {

	private static final long serialVersionUID = 4489784741012301594L;

	/**
	 * Both buttons are optional. Check hasAccept or hasCancel first, since the getters return null
	 * for a missing button.
	 */
	@Element(name = "accept", required = false)
	private CallChoice mAccept = null;
	@Element(name = "cancel", required = false)
	private CallChoice mCancel = null;

	/** Constructor. */
	public CallChoices() {
	}

	/**
	 * Gets the accept button choice.
	 *
	 * @return accept button choice.
	 */
	public CallChoice getAccept() {
		return (mAccept);
	}

	/**
	 * Whether the accept button is present or not.
	 *
	 * @return true when the accept button is present.
	 */
	public boolean hasAccept() {
		return (mAccept != null);
	}

	/**
	 * Gets the cancel button choice.
	 *
	 * @return cancel button choice.
	 */
	public CallChoice getCancel() {
		return (mCancel);
	}

	/**
	 * Whether the cancel button is present or not.
	 *
	 * @return true when the cancel button is present.
	 */
	public boolean hasCancel() {
		return (mCancel != null);
	}

}
