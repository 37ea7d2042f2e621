/*
 * Dialog station model filled by the Simple XML parser from a required npcid attribute and
 * required lists of nodes, player text lines and NPC text lines. Each lookup by id scans the
 * matching list in parsed order and returns the first element whose id equals the argument, or
 * null when none does. After parsing, commit wires audio into every player line and then every NPC
 * line.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import de.sollanix.code42.hbnoire.model.BCDNode;
import de.sollanix.code42.hbnoire.model.BCDTextLine;
import de.sollanix.code42.model.Station;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class BCDStation extends Station {

	public static final String       FIRST_NODE_ID      = "0";
	private static final long        serialVersionUID   = 4202367341247321467L;

	@Attribute(name = "npcid", required = true)
	private String                   mNPCId             = null;

	@ElementList(name = "nodes", required = true)
	private List<BCDNode>            mNodes             = null;

	@ElementList(name = "player", required = true)
	private List<BCDTextLine>        mPlayerTextLines   = null;

	@ElementList(name = "npc", required = true)
	private List<BCDTextLine>        mNPCTextLines      = null;

	public String getNPCId() {
		return mNPCId;
	}

	public List<BCDNode> getNodes() {
		return mNodes;
	}

	public BCDNode getNodeById(String _id) {
		BCDNode ret = null;

		for (BCDNode n : mNodes) {
			if (n.getId().equals(_id)) {
				ret = n;
				break;
			}
		}
		return ret;
	}

	public BCDTextLine getPlayerTextLineById(String _id) {
		BCDTextLine ret = null;
		for (BCDTextLine l : mPlayerTextLines) {
			if (l.getId().equals(_id)) {
				ret = l;
				break;
			}
		}
		return ret;
	}

	public BCDTextLine getNPCTextLineById(String _id) {
		BCDTextLine ret = null;
		for (BCDTextLine l : mNPCTextLines) {
			if (l.getId().equals(_id)) {
				ret = l;
				break;
			}
		}
		return ret;
	}

	/**
	 * This function is called by the XML parser after the object has been loaded
	 * completely. Initialize audio files here.
	 */
	@Commit
	public void commit() {
		/* set up the audio for the player text lines */
		for (BCDTextLine line : mPlayerTextLines) {
			// Each line receives this station and a role label, "player" here and "npc" below.
			// Both lists are required by their annotations, so they are filled before this commit
			// hook runs.
			line.setupAudio(this, "player");
		}

		/* set up the audio for the npc text lines */
		for (BCDTextLine line : mNPCTextLines) {
			line.setupAudio(this, "npc");
		}

	}

}
