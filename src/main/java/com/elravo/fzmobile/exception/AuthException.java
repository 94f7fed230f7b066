package com.elravo.fzmobile.exception;

/**
 * A failed portal login. The code is the HTTP status for an HTTP error, or one of the login's own codes.
 */
public class AuthException extends Exception {
    private final int code;

    public AuthException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
