package de.sollanix.code42.hbnoire.model.nodetypes;

import de.sollanix.code42.hbnoire.model.CallSection;
import de.sollanix.code42.model.Station;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * CallStation represents an call up sequence found in often telephon centrals.
 * These centrals sometimes begin with voice announcements telling you different
 * things like "to speak to department xy press 1" etc. This station supports
 * these kinds of sequences.
 * 
 */
public class CallStation extends Station {

	private static final long  serialVersionUID = 1L;

	@Attribute(name = "npcid", required = true)
	private String             mNPCId           = null;

	@ElementList(name = "sections", required = true)
	private List<CallSection>  mSections        = null;

	public String getNPCId() {
		return mNPCId;
	}

	public List<CallSection> getSections() {
		return mSections;
	}

	/**
	 * Linear search over the sections that returns the first one with a matching id, or null. It
	 * relies on mSections being filled, which the required "sections" element ensures after
	 * loading.
	 */
	public CallSection getSectionById(String _id) {
		CallSection res = null;
		for (CallSection s : mSections) {
			if (s.getId().equals(_id)) {
				res = s;
				break;
			}
		}
		return res;
	}
}
