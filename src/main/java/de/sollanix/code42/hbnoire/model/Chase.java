/*
 * Describes a chase read from XML: its id, a time limit, a distance, the NPC involved, a speed and
 * the marker whose waypoints are followed. Every attribute is required.
 */
package de.sollanix.code42.hbnoire.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;


public class Chase implements Serializable {
	
	private static final long serialVersionUID = -3352890155841843771L;
	
	@Attribute(name = "id", required = true)
	private int chaseId = 0;
	/**
	 * Read as seconds by ChaseManager, which multiplies it by 1000 before comparing it with
	 * millisecond timestamps.
	 */
	@Attribute(name = "time", required = true)
	private int time = 0;
	@Attribute(name = "distance", required = true)
	private double distance = 0;
	@Attribute(name = "npcId", required = true)
	private int npcId = 0;
	@Attribute(name = "speed", required = true)
	private double speed = 0;
	/**
	 * ChaseManager activates this marker when the chase starts and deactivates it when the chase
	 * ends, and walks the marker's waypoints.
	 */
	@Attribute(name = "targetMarkerId", required = true)
	private int targetMarkerId = 0;

	/** Constructor. */
	public Chase() {
	}
	
	public int getChaseId() {
		return chaseId;
	}
	
	public int getNPCId() {
		return npcId;
	}
	
	public int getTime() {
		return time;
	}
	
	public double getDistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}
	
	public int getTargetMarkerId() {
		return targetMarkerId;
	}
}
