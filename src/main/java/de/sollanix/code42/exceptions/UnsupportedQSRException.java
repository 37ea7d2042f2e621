/*
 * Unchecked exception with only a message, so callers need not declare it.
 */
package de.sollanix.code42.exceptions;

public class UnsupportedQSRException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedQSRException(String message) {
        super(message);
    }

}
