/*
 * Describes a jump to a target id, optionally guarded by a condition script given as a text and a
 * type. After the Simple XML framework fills the attributes, the @Commit method builds the runtime
 * Condition. With no condition attributes it stays null.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.api.Executable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.core.Commit;

public class Jump extends VariableContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Jump XML elements and attributes */

    @Attribute(name = "condition", required = false)
    private String conditionText = null;  
    
    @Attribute(name = "conditiontype", required = false)
    private Executable.Type conditionType = null;

    /**
     * Required in XML, so the -1 default remains only on objects built in code or through
     * setTargetId.
     */
    @Attribute(name = "target", required = true)
    private int targetId = -1;
    
    /** Jump internals */

    private Condition condition = null;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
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

    /**
     * Needs both conditionText and conditionType. ConditionFactory builds a ScriptCondition from
     * the text alone, so the type only acts as a switch.
     */
    @Commit
    public void createCondition() {
        if(getConditionType() != null && getConditionText() != null)
            setCondition(ConditionFactory.createCondition(getConditionType(), getConditionText()));
    }

}
