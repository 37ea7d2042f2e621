/*
 * An HTMLStation that can also carry one optional script element, which stays null when the XML
 * has none.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.model.Script;

import org.simpleframework.xml.Element;

public class FinishStation extends HTMLStation {
	
	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private Script script = null;

	public void setScript(Script script) {
		this.script = script;
	}

	public Script getScript() {
		return script;
	}

}
