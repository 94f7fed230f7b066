// Stand-in for the Facebook SDK: the methods of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET, POST
}
