/*
 * Checked exception for a condition that fails to evaluate; ScriptCondition wraps script errors in
 * it and keeps the cause.
 */
package de.sollanix.code42.exceptions;

public class JallavelConditionException extends Exception {
    private static final long serialVersionUID = -9150738933565739590L;

    public JallavelConditionException (String message){
        super(message);
    }

    public JallavelConditionException(String message, Throwable cause) {
        super(message, cause);
    }
}
