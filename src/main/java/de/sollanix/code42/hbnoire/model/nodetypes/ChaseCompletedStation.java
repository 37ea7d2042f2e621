/*
 * Station model that carries a chase id and two station ids as required XML attributes, one id for
 * a successful outcome and one for a failed one. Parsing fails if any of the three attributes is
 * absent, and the class only exposes them through getters.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import de.sollanix.code42.model.Station;

import org.simpleframework.xml.Attribute;

public class ChaseCompletedStation extends Station {

	private static final long       serialVersionUID    = -6516605961293022652L;
	private static final String 	TAG 				= "ChaseCompletedStation";

	@Attribute(name = "chaseId", required = true)
	private String chaseId = null;

	@Attribute(name = "successStationId", required = true)
	private int successStationId = 0;

	@Attribute(name = "failedStationId", required = true)
	private int failedStationId = 0;

	public String getChaseId() {
		return chaseId;
	}
	
	public int getSuccessStationId() {
		return successStationId;
	}
	
	public int getFailedStationId() {
		return failedStationId;
	}

}
