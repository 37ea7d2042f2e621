/*
 * Holds the id of a single target node, read from the required "nodeid" attribute of a belief
 * element.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeBelief implements Serializable {

	private static final long serialVersionUID = 8376913245659340873L;
	
	@Attribute(name = "nodeid", required = true)
	private String mNodeId = null;
	
	public BCDNodeBelief() {
	}

	public String getNodeId() { return (mNodeId); }

}
