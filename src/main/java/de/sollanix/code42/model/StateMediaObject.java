/*
 * Pairs the string variable map inherited from VariableContainer with a list of media, and exposes
 * the list through the MediaContainer interface.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.MediaContainer;

import java.util.ArrayList;
import java.util.List;

public class StateMediaObject extends VariableContainer implements MediaContainer {

	private List<Media> multimedia = new ArrayList<Media>();

	@Override
	public List<Media> getMultimedia() {
		return multimedia;
	}

	@Override
	public void setMultimedia(List<Media> multimedia) {
		this.multimedia = multimedia;
	}
}
