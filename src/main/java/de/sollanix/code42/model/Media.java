/*
 * Describes one media entry read from XML: required src and type attributes, an optional name, and
 * an optional condition script given as a text and a type. After the Simple XML framework fills
 * the fields, the @Commit method builds the runtime Condition from that pair.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.api.Executable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;

/**
 * Represents multimedia content.
 * Media entry read from XML. src and type are required. Item.commit uses name to tell "image"
 * from "panorama_image".
 */
public class Media implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Media XML elements and attributes */

    @Attribute(name = "condition", required = false)
    private String conditionText = null;

    @Attribute(name = "conditiontype", required = false)
    private Executable.Type conditionType = null;    
    
    /**
     * Item.commit stores this value as the image path for its item id, and Item later opens that
     * path through the current QSR file.
     */
    @Attribute(required = true)
    private String src = null;

    @Attribute(required = true)
    private String type = null;

    /**
     * When this is null, Item.commit's case-insensitive name checks both fail, so the entry is
     * linked to no item image.
     */
    @Attribute(required = false)
    private String name = null;

    /* Media internals */
    @Element(required = false)
    private Condition condition = null;
    
    public String getSource() {
        return src;
    }

    public void setSource(String source) {
        this.src = source;
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }    

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionType(Executable.Type conditionType) {
        this.conditionType = conditionType;
    }

    public Executable.Type getConditionType() {
        return conditionType;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
    
    public Condition getCondition() {
        return condition;
    }  
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }    

    /**
     * Builds a condition only when both conditionType and conditionText are present. Otherwise the
     * condition field keeps what the framework read from a condition element, or a setter put
     * there, which is null by default. When both attributes are present, the built condition
     * replaces one read from the element.
     */
    @Commit
    public void createCondition() {
        if(getConditionType() != null && getConditionText() != null)
            setCondition(ConditionFactory.createCondition(getConditionType(), getConditionText()));
    }

}
