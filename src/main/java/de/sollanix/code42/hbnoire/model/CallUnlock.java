package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/** CallUnlock class. */
public class CallUnlock implements Serializable {

	private static final long serialVersionUID = -777194264164024835L;

	/**
	 * Required, so the -1 default is only visible before deserialization fills the field.
	 */
	@Attribute(name = "markerId", required = true)
	private int mMarkerId = -1;

	/** Constructor. */
	public CallUnlock() {
	}

	/**
	 * Gets the marker ID.
	 *
	 * @return marker ID.
	 */
	public int getMarkerId() {
		return (mMarkerId);
	}

}
