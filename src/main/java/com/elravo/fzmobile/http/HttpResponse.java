/*
 * The status code and body text of one request, with the code's class computed once.
 */
package com.elravo.fzmobile.http;

public class HttpResponse {
    public final HttpStatus status;
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.status = HttpStatus.of(code);
        this.code = code;
        this.body = body;
    }
}
