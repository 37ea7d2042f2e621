package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/** CallSound class. */
public class CallSound implements Serializable {

	private static final long serialVersionUID = -6375648132813019530L;

	/**
	 * Required sound file name. No lookup against station media happens here.
	 */
	@Attribute(name = "name", required = true)
	private String mName = null;

	/** Constructor. */
	public CallSound() {
	}

	/**
	 * Gets the name of the sound file.
	 *
	 * @return name of the sound file.
	 */
	public String getName() {
		return (mName);
	}

}
