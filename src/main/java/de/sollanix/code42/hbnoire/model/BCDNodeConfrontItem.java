/*
 * Pairs an item id with the node a confrontation moves to when that item is chosen. Both
 * attributes are required in the XML.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeConfrontItem implements Serializable {

	private static final long serialVersionUID = -7671176368656898292L;
	
	@Attribute(name = "id", required = true)
	private String mId = null;
	@Attribute(name = "nodeid", required = true)
	private String mNodeId = null;
	
	public BCDNodeConfrontItem() {
	}

	public String getId() { return (mId); }

	public String getNodeId() { return (mNodeId); }

}
