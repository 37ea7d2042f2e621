package de.sollanix.code42.api;

import de.sollanix.code42.exceptions.JallavelConditionException;

/**
 * An Executable whose code yields a yes/no answer; failures surface as JallavelConditionException.
 */
public interface Condition extends Executable {
    public boolean eval() throws JallavelConditionException;
}
