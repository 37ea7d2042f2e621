/*
 * Holds the node id to use when a confrontation has no matching item, read from the required
 * "nodeid" attribute.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeConfrontDefault implements Serializable {
	
	private static final long serialVersionUID = -6903385553856378890L;
	
	@Attribute(name = "nodeid", required = true)
	private String mNodeId = null;
	
	public BCDNodeConfrontDefault() {
	}

	public String getNodeId() { return (mNodeId); }

}
