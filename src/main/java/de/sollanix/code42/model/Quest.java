/*
 * Holds a whole quest that Simple XML parses as its root element: start station id, rules, format
 * version, about and player data, and lists of items, crime scenes, markers, NPCs, skills, chases,
 * foes and stations. Stations come from many inline element tags, each mapped to its own Station
 * subclass, and all go into one list; the @Commit step then picks the root station whose id equals
 * start. The chase, crime-scene and marker managers are not read from XML and must be set before
 * the marker methods run, because those methods go through the marker manager rather than the
 * parsed markers list. The find methods scan their lists in order and return the first match or
 * null.
 */
package de.sollanix.code42.model;

import android.util.Log;

import de.sollanix.code42.hbnoire.model.Chase;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.model.CrimeScene;
import de.sollanix.code42.hbnoire.model.CrimeSceneManager;
import de.sollanix.code42.hbnoire.model.Marker;
import de.sollanix.code42.hbnoire.model.MarkerManager;
import de.sollanix.code42.hbnoire.model.NPC;
import de.sollanix.code42.hbnoire.model.nodetypes.BCDStation;
import de.sollanix.code42.hbnoire.model.nodetypes.CallStation;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseCompletedStation;
import de.sollanix.code42.hbnoire.model.nodetypes.ChaseStation;
import de.sollanix.code42.hbnoire.model.nodetypes.FinishDialogStation;
import de.sollanix.code42.hbnoire.model.nodetypes.PanoramaStation;
import de.sollanix.code42.hbnoire.model.nodetypes.StaticDialogStation;
import de.sollanix.code42.model.nodetypes.CompassStation;
import de.sollanix.code42.model.nodetypes.ConflictStation;
import de.sollanix.code42.model.nodetypes.DialogStation;
import de.sollanix.code42.model.nodetypes.HTMLStation;
import de.sollanix.code42.model.nodetypes.ImageStation;
import de.sollanix.code42.model.nodetypes.MapStation;
import de.sollanix.code42.model.nodetypes.QuizStation;
import de.sollanix.code42.model.nodetypes.VideoStation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class Quest implements Serializable {

	/**
	 * Version of the quest format this model was written for.
	 */
	@SuppressWarnings("unused")
	private final static int QSRVERSION = 1;

	private static final long serialVersionUID = 1L;

	@Attribute(required = true)
	private int start = -1;

	@Attribute(required = true)
	private String rules = null;

	@Attribute(required = true)
	private int qsrversion = -1;

	@Element(required = true)
	private About about = null;

	@Element(required = true)
	private Player player = null;

	@ElementList(required = false)
	private List<Item> items = new ArrayList<Item>();
	
	@ElementList(required = false)
	private List<CrimeScene> crimeScenes = new ArrayList<CrimeScene>();
	
	@ElementList(required = false)
	private List<Marker> markers = new ArrayList<Marker>();

	@ElementList(required = false)
	private List<NPC> npcs = new ArrayList<NPC>();

	@ElementList(required = false)
	private List<Skill> skills = new ArrayList<Skill>();

	@ElementList(required = false)
	private List<Chase> chases = new ArrayList<Chase>();

	/**
	 * Read from the XML element named "foes". It is kept apart from the foes field below, which is
	 * not bound to XML and starts empty.
	 */
	@ElementList(name = "foes", required = false)
	private List<Foe> qsrFoes = new ArrayList<Foe>();

	private List<Foe> foes = new ArrayList<Foe>();
	
	/**
	 * These three managers are not mapped from XML and stay null until their setters are called.
	 */
	private ChaseManager mChaseManager;
	private CrimeSceneManager mCrimeSceneManager;
	private MarkerManager mMarkerManager;

	/**
	 * Each child tag picks the Station subclass to instantiate, and all of them land in one list
	 * in document order, so findStation sees every station type.
	 */
	@ElementListUnion({ @ElementList(entry = "html", inline = true, type = HTMLStation.class),
			@ElementList(entry = "image", inline = true, type = ImageStation.class),
			@ElementList(entry = "video", inline = true, type = VideoStation.class),
			@ElementList(entry = "map", inline = true, type = MapStation.class),
			@ElementList(entry = "panorama", inline = true, type = PanoramaStation.class),
			@ElementList(entry = "compass", inline = true, type = CompassStation.class),
			@ElementList(entry = "conflict", inline = true, type = ConflictStation.class),
			@ElementList(entry = "dialog", inline = true, type = DialogStation.class),
			@ElementList(entry = "quiz", inline = true, type = QuizStation.class),
			@ElementList(entry = "finish", inline = true, type = FinishDialogStation.class),
			@ElementList(entry = "bcd", inline = true, type = BCDStation.class),
			@ElementList(entry = "call", inline = true, type = CallStation.class),
			@ElementList(entry = "staticDialog", inline = true, type = StaticDialogStation.class),
			@ElementList(entry = "chaseStart", inline = true, type = ChaseStation.class),
			@ElementList(entry = "chaseCompleted", inline = true, type = ChaseCompletedStation.class) })
	private List<Station> stations = new ArrayList<Station>();

	/**
	 * Set by commit to the station whose id equals start; stays null when no station matches.
	 */
	private Station root = null;

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public Station getRoot() {
		return root;
	}

	public void setRoot(Station root) {
		this.root = root;
	}

	public List<Foe> getFoes() {
		return foes;
	}

	public void setFoes(List<Foe> foes) {
		this.foes = foes;
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * The marker manager must be set first, otherwise the lookup throws NullPointerException; an
	 * unknown id is ignored after logging.
	 */
	public void unlockMarker(int _markerId) {
		Log.d("Quest", "unlock marker: " + _markerId);
		Marker m = mMarkerManager.findMarker(_markerId);
		if (m != null)
			m.setActive(true);
	}

	/**
	 * Mirrors unlockMarker without the log line and has the same manager precondition.
	 */
	public void lockMarker(int _markerId) {
		Marker m = mMarkerManager.findMarker(_markerId);
		if (m != null)
			m.setActive(false);
	}

	public void setCrimeSceneManager(CrimeSceneManager csm) {
		this.mCrimeSceneManager = csm;
	}

	public CrimeSceneManager getCrimeSceneManager() {
		return mCrimeSceneManager;
	}

	public void setChaseManager(ChaseManager cm) {
		this.mChaseManager = cm;
	}

	public ChaseManager getChaseManager() {
		return mChaseManager;
	}

	public void setMarkerManager(MarkerManager mm) {
		this.mMarkerManager = mm;
	}

	public MarkerManager getMarkerManager() {
		return mMarkerManager;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public List<NPC> getNPCs() {
		return npcs;
	}

	public void setNPCs(List<NPC> _npcs) {
		this.npcs = _npcs;
	}

	/**
	 * Returns the first item with an equal id, or null; a null id matches none.
	 */
	public Item findItem(String _itemId) {
		for (Item i : items) {
			if (i.getId().equals(_itemId))
				return i;
		}
		return null;
	}

	public NPC findNPC(String _npcId) {
		for (NPC o : npcs) {
			if (o.getId().equals(_npcId))
				return o;
		}
		return null;
	}

	public List<Skill> getSkills() {
		return skills;
	}

	public void setSkills(List<Skill> skills) {
		this.skills = skills;
	}

	public List<Station> getStations() {
		return stations;
	}

	public void setStations(List<Station> stations) {
		this.stations = stations;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public int getQsrversion() {
		return qsrversion;
	}

	public void setQsrversion(int qsrversion) {
		this.qsrversion = qsrversion;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setAbout(About about) {
		this.about = about;
	}

	public About getAbout() {
		return about;
	}

	public void setQsrFoes(List<Foe> qsrFoes) {
		this.qsrFoes = qsrFoes;
	}

	public List<Foe> getQsrFoes() {
		return qsrFoes;
	}
	
	public List<CrimeScene> getCrimeScenes() {
		return crimeScenes;
	}
	
	public List<Chase> getChases() {
		return chases;
	}

	/**
	 * Compares int ids with ==, so the first crime scene with that id wins, and no match gives
	 * null.
	 */
	public CrimeScene findCrimeScene(int crimeSceneId) {
		for (CrimeScene cs : getCrimeScenes()) {
			if (cs.getId() == crimeSceneId)
				return cs;
		}
		return null;
	}
	
	public List<Marker> getMarkers() {
		return markers;
	}
	
	/**
	 * Goes through the marker manager, not the parsed markers list, so it throws if no manager has
	 * been set.
	 */
	public Marker findMarker(int markerId) {
		return mMarkerManager.findMarker(markerId);
	}

	/**
	 * Linear scan by id; with duplicate ids, the earliest station in the list is returned.
	 */
	public Station findStation(int stationId) {
		for (Station s : getStations()) {
			if (s.getId() == stationId)
				return s;
		}
		return null;
	}

	/**
	 * Searches the foes field, not the XML-bound qsrFoes list.
	 */
	public Foe findFoe(String foeId) {
		for (Foe f : getFoes()) {
			if (f.getId().equals(foeId))
				return f;
		}
		return null;
	}

	/**
	 * Runs after Simple XML has filled every field, so all stations are present when the start id
	 * is looked up. Example: start=3 sets root to the station with stationid 3, or to null if none
	 * has it.
	 */
	@Commit
	public void commit() {
		/*
		 * Find and set starting station.
		 */
		setRoot(findStation(getStart()));
	}

}
