/*
 * Describes one node of a dialogue graph, read from XML by the Simple framework. It holds the
 * node's id, type, speaker and line id. It may also carry optional child elements (belief,
 * confront, disbelief, conversation, finish, condition) that hold node ids, a station id or script
 * code. The spoken text is not stored on the node; getLine resolves it from a station.
 */
package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.hbnoire.model.nodetypes.BCDStation;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class BCDNode implements Serializable {
	
	private static final long serialVersionUID = 2799694437895840917L;
	
	@Attribute(name = "id", required = true)
	private String mId = null;
	@Attribute(name = "type", required = true)
	private String mType = null;
	@Attribute(name = "speaker", required = true)
	private String mSpeaker = null;
	@Attribute(name = "lineid", required = true)
	private String mLineId = null;
	/**
	 * Each of these children is optional, so any getter below may return null when the element was
	 * absent from the XML.
	 */
	@Element(name = "belief", required = false)
	private BCDNodeBelief mBelief = null;
	@Element(name = "confront", required = false)
	private BCDNodeConfront mConfront = null;
	@Element(name = "disbelief", required = false)
	private BCDNodeDisbelief mDisbelief = null;
	@Element(name = "conversation", required = false)
	private BCDNodeConversation mConversation = null;
	@Element(name = "finish", required = false)
	private BCDNodeFinish mFinish = null;
	@Element(name = "condition", required = false)
	private BCDNodeCondition mCondition = null;

	public BCDNode() {
	}

	public String getId() {
		return mId;
	}

	public String getType() {
		return mType;
	}

	public String getSpeaker() {
		return mSpeaker;
	}

	public String getLineId() {
		return mLineId;
	}

	/**
	 * Only "player" or "npc" (case ignored) picks a table on the station; any other speaker,
	 * including null, gives null. The station must be non-null when a table is picked.
	 */
	public BCDTextLine getLine(BCDStation _station) {
		return ("player".equalsIgnoreCase(mSpeaker) ? _station.getPlayerTextLineById(mLineId) : ("npc".equalsIgnoreCase(mSpeaker) ? _station.getNPCTextLineById(mLineId) : null));
	}

	public BCDNodeBelief getBelief() {
		return mBelief;
	}

	public BCDNodeConfront getConfront() {
		return mConfront;
	}

	public BCDNodeDisbelief getDisbelief() {
		return mDisbelief;
	}

	public BCDNodeConversation getConversation() {
		return mConversation;
	}

	public BCDNodeFinish getFinish() {
		return mFinish;
	}

	public BCDNodeCondition getCondition() {
		return mCondition;
	}

}
