/*
 * A listener whose start and stop callbacks do nothing. It exposes two shared instances that are
 * separate objects with identical behavior.
 */
package app.listener;

public final class NoOpListener implements Listener {
    public static final NoOpListener instance = new NoOpListener();
    public static final NoOpListener fallback = new NoOpListener();

    @Override // app.listener.Listener
    public void onStart() {
    }

    @Override // app.listener.Listener
    public void onStop() {
    }
}
