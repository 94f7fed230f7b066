/*
 * Sorts a status code into its class: 302 gives REDIRECT, 404 CLIENT_ERROR, 503 SERVER_ERROR;
 * codes under 200 also give CLIENT_ERROR.
 */
package com.elravo.fzmobile.http;

public enum HttpStatus {
    OK, REDIRECT, CLIENT_ERROR, SERVER_ERROR;

    /** Any 2xx code is OK. */
    public static HttpStatus of(int code) {
        if (code >= 200 && code < 300) {
            return OK;
        }
        if (code >= 300 && code < 400) {
            return REDIRECT;
        }
        return code < 500 ? CLIENT_ERROR : SERVER_ERROR;
    }
}
