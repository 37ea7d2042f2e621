/*
 * Stores named values as strings in one map, read from inline param elements whose key attribute
 * becomes the map key. Typed setters turn values into strings, and typed getters parse them back.
 */
package de.sollanix.code42.model;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;

public abstract class VariableContainer {
	@ElementMap(attribute = true, entry = "param", inline = true, key = "key", required = false)
	protected Map<String, String> variables = new HashMap<String, String>();

	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariable(String key, String value) {
		variables.put(key, value);
	}
	
	public void setVariable(String key, Integer value) {
		// A null Integer is stored as the string "null", which getVariableInteger later fails to
		// parse.
		variables.put(key, "" + value);
	}
	
	public void setVariable(String key, Boolean value) {
		if (value != null)
			variables.put(key, value.toString());
		else
			throw new RuntimeException("Boolean value is null.");
	}
	
	public void setVariable(String key, Double value) {
		variables.put(key, "" + value);
	}

	public String getVariableString(String key) {
		return getVariables().get(key);
	}

	public Integer getVariableInteger(String key) {
		// A missing key passes null to Integer.parseInt, which throws NumberFormatException.
		return Integer.parseInt(getVariableString(key));
	}

	public Boolean getVariableBoolean(String key) {
		// Boolean.parseBoolean returns false for a missing key or for any text other than "true",
		// ignoring case.
		return Boolean.parseBoolean(getVariableString(key));
	}

	public double getVariableDouble(String key) {
		return Double.parseDouble(getVariableString(key));
	}
	
	public void removeVariable(String key) {
		this.getVariables().remove(key);
	}

	public boolean variableExists(String key) {
		return this.getVariables().containsKey(key);
	}
}
