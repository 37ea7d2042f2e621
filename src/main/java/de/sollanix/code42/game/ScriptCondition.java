package de.sollanix.code42.game;

import de.sollanix.code42.api.Condition;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.model.ExecutableBase;
import de.sollanix.code42.system.Script;

import java.io.Serializable;

/**
 * Evaluates its script code to a boolean with the variables ScriptStatement gives; a script error
 * or a result that is not a boolean throws JallavelConditionException.
 */
public class ScriptCondition extends ExecutableBase implements Condition, Serializable {

    private static final long serialVersionUID = 1L;

    public ScriptCondition(String code) {
        super(code);
    }

    @Override
    public boolean eval() throws JallavelConditionException {
        try {
            return Script.eval(getCode(), ScriptStatement.variables());
        } catch (JallavelScriptException e) {
            throw new JallavelConditionException("Error while evaluating condition: " + getCode(), e);
        }
    }

}
