/*
 * Callback that takes a single untyped value through onValue.
 */
package app.http;

public interface ValueCallback {
    void onValue(Object parameter);
}
