package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.model.Jump;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Shows its JPEG media in a gallery; a tap on the last image fires the jumps whose condition holds.
 */
public class ImageStation extends Station {

	private static final long serialVersionUID = 1L;

	@ElementList(entry = "jump", inline = true, required = false)
	private List<Jump> jumps = new ArrayList<Jump>();

	public List<Jump> getJumps() {
		return jumps;
	}
}
