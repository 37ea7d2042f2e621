/*
 * Ends a dialogue by naming a station id to continue with, plus an optional caption that stays
 * null when absent.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeFinish implements Serializable {
	
	private static final long serialVersionUID = -4515274848988979343L;
	
	@Attribute(name = "stationid", required = true)
	private String mStationId = null;
	@Attribute(name = "caption", required = false)
	private String mCaption = null;
	
	public BCDNodeFinish() {
	}

	public String getStationId() { return (mStationId); }

	public String getCaption() { return (mCaption); }

}
