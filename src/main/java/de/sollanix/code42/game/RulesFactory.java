/*
 * Maps a rules type name from the quest to a Rules class and creates a fresh instance on each
 * call; Game.loadGame uses it to choose the quest's rules.
 */
package de.sollanix.code42.game;

import de.sollanix.code42.api.Rules;
import de.sollanix.code42.game.rules.simple.SimpleV1Rules;

import java.util.HashMap;
import java.util.Map;

public class RulesFactory {
    private static final Map<String, Class> rulesMap = new HashMap<String, Class>();

    static {
        rulesMap.put("simpleV1", SimpleV1Rules.class);
        // add new rules implementation here
    }

    public static Rules getRules(String rulesType) {
        // An unknown or null name fails at once with an unchecked error rather than returning
        // null.
        if(!rulesMap.containsKey(rulesType)){
            throw new RuntimeException("Rules type "+rulesType+" unknown.");
        }
        try {
            // newInstance needs an accessible no-argument constructor; its failures become
            // unchecked errors.
            return (Rules) rulesMap.get(rulesType).newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Error creating rules type "+rulesType+":"+e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Error accessing rules type "+rulesType+":"+e.getMessage());
        }
    }
}
