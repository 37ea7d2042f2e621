/*
 * Points to a conversation's target node, with an optional caption that stays null when the XML
 * omits it.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class BCDNodeConversation implements Serializable {
	
	private static final long serialVersionUID = -6163725125135406118L;
	
	@Attribute(name = "nodeid", required = true)
	private String mNodeId = null;
	@Attribute(name = "caption", required = false)
	private String mCaption = null;

	public BCDNodeConversation() {
	}

	public String getNodeId() { return (mNodeId); }

	public String getCaption() { return (mCaption); }

}
