package de.sollanix.code42.model;

import de.sollanix.code42.api.Statement;

import java.io.Serializable;

/**
 * A choice the player made: the station it leads to, the id its link is found by (quest://id)
 * and an optional statement. Built in code (ChoiceFactory, ReturnChoice, the views), never read
 * from XML.
 */
public class Choice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = null;

    private int targetId = -1;

    private Statement statement = null;

    public Choice() {
    }

    public Choice(int targetId) {
        this.targetId = targetId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }
}
