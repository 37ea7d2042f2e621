package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.model.Jump;
import de.sollanix.code42.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Plays its video/mp4 media; on completion the jumps whose condition holds are fired.
 */
public class VideoStation extends Station {

	private static final long serialVersionUID = 1L;

	@ElementList(entry = "jump", inline = true, required = false)
	private List<Jump> jumps = new ArrayList<Jump>();

	public List<Jump> getJumps() {
		return jumps;
	}
}
