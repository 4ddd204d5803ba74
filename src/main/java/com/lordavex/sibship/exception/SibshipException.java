/*
 * Checked exception with an optional message and cause; each of the four constructors passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.lordavex.sibship.exception;

public class SibshipException extends Exception {

    private static final long serialVersionUID = 6531656829928140961L;

    public SibshipException()
    {
    }

    public SibshipException(String message) {
        super(message);
    }

    public SibshipException(Throwable cause) {
        super(cause);
    }

    public SibshipException(String message, Throwable cause) {
        super(message, cause);
    }

}
