package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/** CallContent class. */
public class CallContent implements Serializable {

	private static final long serialVersionUID = -7034466281059899854L;

	@Element(name = "text", required = true)
	private String mText = null;
	/**
	 * Optional, unlike the required text. getSound returns null when no sound element is present.
	 */
	@Element(name = "sound", required = false)
	private CallSound mSound = null;

	/** Constructor. */
	public CallContent() {
	}

	/**
	 * Gets the text that makes up the "content".
	 *
	 * @return call text.
	 */
	public String getText() {
		return (mText);
	}

	/**
	 * Gets the sound.
	 *
	 * @return sound.
	 */
	public CallSound getSound() {
		return (mSound);
	}

}
