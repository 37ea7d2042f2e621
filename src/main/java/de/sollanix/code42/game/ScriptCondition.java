package de.sollanix.code42.game;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.ExecutableBase;

import java.io.Serializable;

/**
 * Holds script code but never runs it; eval never throws.
 */
public class ScriptCondition extends ExecutableBase implements Condition, Serializable {

    private static final long serialVersionUID = 1L;

    public ScriptCondition(String code) {
        super(code);
    }

    @Override
    public boolean eval() throws JallavelConditionException {
        // the script is not evaluated; the condition always holds
        return true;
    }

}
