/*
 * Holds a script read from the optional code element and runs it against the current game state
 * for a map screen.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.ui.MapActivityJallavel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;

public class MapCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /* MapCondition XML Elements and Attributes */

    @Element(name = "code", required = false)
    private String mCondition = null;

    public String getConditionText() {
        return mCondition;
    }

    /**
	 * Executes the map condition in the MapActivity context.
	 * 
	 * @param _mapActivity
	 *            The MapActivity executing the condition.
	 */
	public void execute(MapActivityJallavel _mapActivity) {
		 // A missing or empty code element makes execute do nothing.
		 if((mCondition != null) && (mCondition.length() > 0)) {
	    	 // Builds the names the script can use: player, items (the list returned by the
	    	 // player's getItems), game, and map for the calling activity.
	    	 Map<String, Object> variables = new HashMap<String, Object>();
	    	 variables.put("player", Jallavel.getCurrentGame().getPlayer());
	    	 variables.put("items", Jallavel.getCurrentGame().getPlayer().getItems()); 
	    	 variables.put("game", Jallavel.getCurrentGame());
	    	 variables.put("map", _mapActivity);
			 try {
	    		 de.sollanix.code42.system.Script.execute(mCondition, variables );
			 } catch (JallavelScriptException e) {				
				// Wraps a script failure in an unchecked exception with a fixed message, without
				// the original exception as its cause.
				throw new RuntimeException("Error while executing map condition.");
			}
		 }
	}
}
