// Stand-in (stubs/) for Facebook sharing: the result of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
