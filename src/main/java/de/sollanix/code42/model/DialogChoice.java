/*
 * Describes one dialog choice read from XML: a required target id plus optional condition and
 * statement scripts, each given as a text and a type. The Simple XML framework fills the annotated
 * fields and then calls the @Commit method, which turns each text-and-type pair into a runtime
 * object. The condition and statement fields stay null when either half of their pair is missing.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.api.Executable;
import de.sollanix.code42.api.Statement;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.core.Commit;

public class DialogChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Choice XML elements and attributes */

    @Attribute(name = "condition", required = false)
    private String conditionText = null;  
    
    @Attribute(name = "conditiontype", required = false)
    private Executable.Type conditionType = null;   
    
    /**
     * Only turned into a Statement when statementtype is also present; text alone is kept but
     * never built.
     */
    @Attribute(name = "statement", required = false)
    private String statementText = null;
    
    @Attribute(name = "statementtype", required = false)
    private Executable.Type statementType = null;    
  
    /** Choice internals */
    
    private Condition condition = null;

    private Statement statement = null;

    /**
     * Required in XML, so -1 remains only on instances built in code.
     */
    @Attribute(name = "target", required = true)
    private int targetId = -1;

    
    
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

    public void setConditionType(Executable.Type conditionType) {
        this.conditionType = conditionType;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public String getConditionText() {
        return conditionText;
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


    /**
     * Runs once the framework has set every attribute, so both halves of each pair are known.
     * ConditionFactory ignores the type and builds a ScriptCondition from the text, so here the
     * type only decides whether a condition is built. A choice with condition text but no
     * conditiontype keeps a null condition.
     */
    @Commit
    public void createConditionAndStatement() {
        if(getConditionType() != null && getConditionText() != null)
            setCondition(ConditionFactory.createCondition(getConditionType(), getConditionText()));
        
        if(getStatementType() != null && getStatementText() != null)
            setStatement(StatementFactory.createStatement(getStatementType(), getStatementText()));
    }

}
