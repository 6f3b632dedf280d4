// Stand-in (stubs/) for Tapjoy: the outcome of a connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
