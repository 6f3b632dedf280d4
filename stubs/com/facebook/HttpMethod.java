// Stand-in (stubs/) for Facebook Graph: the method of a request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
