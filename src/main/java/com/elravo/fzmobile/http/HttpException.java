/*
 * Wraps a URL that could not be parsed, keeping the cause.
 */
package com.elravo.fzmobile.http;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
