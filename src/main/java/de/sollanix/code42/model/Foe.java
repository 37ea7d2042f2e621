/*
 * Extends the fighter model with a foe id, a required description and a multimedia list, all read
 * from XML by the Simple XML framework. Battle stores its foe id under the same foeid attribute
 * name.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.MediaContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Represents a foe in the game.
 * 
 */
public class Foe extends Fighter implements MediaContainer {

    private static final long serialVersionUID = 1L;

    /* Foe XML elements and attributes */

    @Attribute(name = "foeid", required = true)
    private String id = null;

    @Element(required = true)
    private String description = null;

    /**
     * Starts as an empty list rather than null, so getMultimedia returns a usable list when the
     * element is absent.
     */
    @ElementList(required = false)
    private List<Media> multimedia = new ArrayList<Media>();

    /**
     * Delegating leaves id, name and description null until the framework fills them from XML.
     */
    public Foe() {
        this(null, null, null);
    }

    public Foe(String id, String name, String description) {
        setId(id);
        setName(name);
        setDescription(description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

}
