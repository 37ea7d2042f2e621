package de.sollanix.code42.exceptions;

/**
 * Raised by script execution; ScriptStatement wraps it in JallavelStatementException,
 * ScriptCondition in JallavelConditionException.
 */
public class JallavelScriptException extends Exception {
    private static final long serialVersionUID = -9150738933565739590L;

    public JallavelScriptException(String message){super(message);}

    public JallavelScriptException(String message, Throwable cause){ super(message, cause);}
}
