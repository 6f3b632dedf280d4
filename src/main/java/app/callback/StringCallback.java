/*
 * Single-method callback that hands one string result back to its caller.
 */
package app.callback;

public interface StringCallback {
    void onStringReceived(String str);
}
