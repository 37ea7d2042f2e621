/*
 * Checked exception declared by BattleClass.initFight, created with a message and an optional
 * cause.
 */
package de.sollanix.code42.exceptions;

public class JallavelGameException extends Exception {
    private static final long serialVersionUID = -9150738933565739590L;

    public JallavelGameException(String message){super(message);}

    public JallavelGameException(String message, Throwable cause){ super(message, cause);}
}
