/*
 * Holds the id of a single target node, read from the required "nodeid" attribute of a disbelief
 * element.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeDisbelief implements Serializable {
	
	private static final long serialVersionUID = 4221705964160222621L;
	@Attribute(name = "nodeid", required = true)
	private String mNodeId = null;

	public BCDNodeDisbelief() {
	}

	public String getNodeId() { return (mNodeId); }
}
