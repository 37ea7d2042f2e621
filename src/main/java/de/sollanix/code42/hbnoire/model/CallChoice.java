package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/** CallChoice class. */
public class CallChoice implements Serializable {

	private static final long serialVersionUID = 60988808964279188L;

	@Attribute(name = "caption", required = true)
	private String mCaption = null;
	/**
	 * Optional, and stays null when the attribute is absent.
	 */
	@Attribute(name = "sectionid", required = false)
	private String mSectionId = null;
	/**
	 * Stays at -1, meaning no target station, when the attribute is absent.
	 */
	@Attribute(name = "targetstationid", required = false)
	private int mTargetStationid = -1;

	/** Constructor. */
	public CallChoice() {
	}

	/**
	 * Gets the caption of this choice.
	 *
	 * @return caption of choice.
	 */
	public String getCaption() { return (mCaption); }

	/**
	 * Gets the section ID specified for the section this choice links to.
	 *
	 * @return section ID.
	 */
	public String getSectionId() {
		return (mSectionId);
	}

	/**
	 * Gets the target station ID for this choice or -1 for no station.
	 *
	 * @return target station ID.
	 */
	public int getTargetStationId() {
		return (mTargetStationid);
	}

}
