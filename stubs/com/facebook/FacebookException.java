// Stand-in (stubs/) for Facebook: a failed login, request or share.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
