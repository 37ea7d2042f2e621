package de.sollanix.code42.model;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Represents a skill in the game. Its values (e.g. a weaponskill's weapon and modifier) are kept
 * as variables.
 */
public class Skill extends VariableContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Skill XML elements and attributes */

    @Attribute(name = "skillid", required = true)
    private String id = null;

    @Attribute(required = true)
    private String type = null;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
