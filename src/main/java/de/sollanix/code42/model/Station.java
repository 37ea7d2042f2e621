/*
 * Abstract base for every quest station read from XML: a required stationid, an optional
 * orientation, a back-button setting and an optional media list. Quest keeps all stations in one
 * list and finds them by this id.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.MediaContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public abstract class Station implements MediaContainer, Serializable {

	private static final long serialVersionUID = 4410746816874003898L;

	/**
	 * Quest.findStation and Quest.commit match stations by this value.
	 */
	@Attribute(name = "stationid", required = true)
	private int id = -1;
	
	/**
	 * Stays -1 when the attribute is absent.
	 */
	@Attribute(name = "orientation", required = false)
	private int orientation = -1;
	
	/**
	 * Defaults to "prev" when the attribute is absent.
	 */
	@Attribute(name = "backbtn", required = false)
	private String backbtn = "prev";
	
	@ElementList(required = false)
	private List<Media> multimedia = new ArrayList<Media>();

	public Station() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public List<Media> getMultimedia() {
		return multimedia;
	}

	@Override
	public void setMultimedia(List<Media> multimedia) {
		this.multimedia = multimedia;
	}
	
	public void setOrientation(int rotate) {
		orientation = rotate;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	public String getBackbtn() {
		return backbtn;
	}
	
	public void setBackbtn(String backbtn) {
		this.backbtn = backbtn;
	}
}
