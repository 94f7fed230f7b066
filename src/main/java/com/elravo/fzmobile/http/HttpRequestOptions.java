/*
 * Per-request timeouts in milliseconds: ten seconds to connect, fifteen to read.
 */
package com.elravo.fzmobile.http;

public class HttpRequestOptions {
    public int connectTimeoutMs = 10000;
    public int readTimeoutMs = 15000;
}
