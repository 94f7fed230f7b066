/*
 * Sends a form-encoded POST to a URL and returns the status code and body text as an HttpResponse;
 * the shared instance holds no per-request state. execute opens the connection, writes the encoded
 * parameters, then reads whichever stream matches the status. encode also works on its own to
 * build query strings.
 */
package com.elravo.fzmobile.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form-encoded parameters and reads the whole answer, error bodies included.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(String url, List<NameValuePair> params, HttpRequestOptions options) throws HttpException, IOException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (MalformedURLException e) {
            // Only a malformed URL becomes HttpException; connection, write and read failures
            // propagate as IOException.
            throw new HttpException("Bad url " + url, e);
        }
        try {
            connection.setConnectTimeout(options.connectTimeoutMs);
            connection.setReadTimeout(options.readTimeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encode(params).getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream; getErrorStream can
            // return null, which gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : read(in));
        } finally {
            // Runs after success and failure alike, once the body has been read or the request has
            // failed.
            connection.disconnect();
        }
    }

    public static String encode(List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder applies form encoding: ("a b", "x&y") becomes a+b=x%26y, and a null value
            // becomes an empty one.
            form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = body.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
