/*
 * Thrown when a new fzudid could not be saved to preferences.
 */
package com.elravo.fzmobile.exception;

public class FzudidException extends Exception {
    public FzudidException(String message) {
        super(message);
    }
}
