/*
 * Station model for a chase, parsed from the required integer attributes chaseId and
 * targetStationId and a list of Content entries. The Content entries appear inline, as direct
 * child elements without a wrapping list element. The getters return the parsed values and the
 * list object itself.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ChaseStation extends Station {

	private static final long             serialVersionUID    = -6516605961293022652L;
	private static final String TAG               = "ChaseStation";

	@ElementList(inline = true, required = true)
	private List<Content>                 content             = new ArrayList<Content>();
	
	@Attribute(name = "chaseId", required = true)
	private int chaseId = 0;
	
	@Attribute(name = "targetStationId", required = true)
	private int targetStationId = 0;

	public int getChaseId() {
		return chaseId;
	}
	
	public int getTargetStationId() {
		return targetStationId;
	}

	public List<Content> getContents() {
		return content;
	}

}
