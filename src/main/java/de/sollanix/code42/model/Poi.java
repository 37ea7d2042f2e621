package de.sollanix.code42.model;

import com.google.android.maps.GeoPoint;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.api.Executable;
import de.sollanix.code42.api.Statement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class Poi implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, required = false)
	private List<Content> content = new ArrayList<Content>();

	@Attribute(name = "condition", required = false)
	private String conditionText = null;

	@Attribute(name = "conditiontype", required = false)
	private Executable.Type conditionType = null;

	@Attribute(name = "statement", required = false)
	private String statementText = null;

	@Attribute(name = "statementtype", required = false)
	private Executable.Type statementType = null;

	@Attribute(name = "target", required = false)
	private int target = -1;

	@Attribute(name = "name", required = true)
	private String name = null;

	/**
	 * Passed to GeoPoint as an int, so values are expected in microdegrees (53.0793° is stored as
	 * 53079300).
	 */
	@Attribute(name = "lat", required = true)
	private long lat = -1;

	@Attribute(name = "lon", required = true)
	private long lon = -1;
	
	@Attribute(name = "col", required = false)
	private String col = "-1";

	/**
	 * Not mapped to XML; aggregateChoices fills it from the contents.
	 */
	private List<Choice> choices = new ArrayList<Choice>();

	/**
	 * Built from conditionType and conditionText at commit. Stays null unless both are present.
	 */
	private Condition condition = null;

	private Statement statement = null;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public String getConditionText() {
		return conditionText;
	}

	public void setConditionText(String conditionText) {
		this.conditionText = conditionText;
	}

	public Executable.Type getConditionType() {
		return conditionType;
	}

	public void setConditionType(Executable.Type conditionType) {
		this.conditionType = conditionType;
	}

	public String getStatementText() {
		return statementText;
	}

	public void setStatementText(String statementText) {
		this.statementText = statementText;
	}

	public Executable.Type getStatementType() {
		return statementType;
	}

	public void setStatementType(Executable.Type statementType) {
		this.statementType = statementType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLat() {
		return lat;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public long getLon() {
		return lon;
	}

	public void setLon(long lon) {
		this.lon = lon;
	}

	public GeoPoint getPoint() {
		// The cast keeps only the low 32 bits, so a value outside the int range wraps instead of
		// failing.
		return new GeoPoint((int) getLat(), (int) getLon());
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Statement getStatement() {
		return statement;
	}

	public void setStatement(Statement statement) {
		this.statement = statement;
	}

	/**
	 * Same list as getContent; both names read and replace the one field.
	 */
	public List<Content> getContents() {
		return content;
	}

	public void setContents(List<Content> contents) {
		this.content = contents;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getCol() {
		return col;
	}

	/**
	 * Parsed as a long first so that eight-digit colours fit before the cast. For example,
	 * "FFFF0000" gives 4294901760, which becomes -65536. The default "-1" gives -1. Empty or
	 * non-hex text throws NumberFormatException.
	 */
	public int getColAsInt() {
		return (int) Long.parseLong(col, 16);
	}
	
	public void setCol(String col) {
		this.col = col;
	}

	@Commit
	public void createConditionAndStatement() {
		// Type and text are both required. If either is missing, the condition or statement keeps
		// its previous value.
		if (getConditionType() != null && getConditionText() != null)
			setCondition(ConditionFactory.createCondition(getConditionType(), getConditionText()));
		if (getStatementType() != null && getStatementText() != null)
			setStatement(StatementFactory.createStatement(getStatementType(), getStatementText()));
		// Simple XML calls only one @Commit method per class, so this one collects the choices too
		aggregateChoices();
	}

	/**
	 * Returns the choices collected from this POI's contents.
	 * 
	 * @return The choices of this POI.
	 */
	public List<Choice> getChoices() {
		return choices;
	}

	/**
	 * Adds a choice to this POI's choices.
	 * 
	 * @param choice
	 *            The choice to add.
	 */
	public void addChoice(Choice choice) {
		choices.add(choice);
	}

	/**
	 * Returns the first choice whose id matches, or null if none does. A choice with a null id
	 * throws.
	 */
	public Choice findChoice(String choiceId) {
		for (Choice c : getChoices()) {
			if (c.getId().equals(choiceId))
				return c;
		}
		return null;
	}

	/**
	 * Adds the {@link Choice}-elements of all {@link Content} elements to the
	 * choices of this POI.
	 */
	public void aggregateChoices() {
		// Appends without clearing, so every further call adds the same choices again.
		for (Content c : getContents())
			getChoices().addAll(c.getChoices());
	}
}
