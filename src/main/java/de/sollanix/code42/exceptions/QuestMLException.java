/*
 * Checked exception raised while reading the QSR story; Game.loadGame logs it and rethrows it
 * unchecked.
 */
package de.sollanix.code42.exceptions;

public class QuestMLException extends Exception {

    private static final long serialVersionUID = 8857717249244148237L;

    public QuestMLException (String message){
        super(message);
    }

    public QuestMLException(String message, Throwable cause) {
        super(message, cause);
    }

}
