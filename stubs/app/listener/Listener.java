// Stand-in for a renamed library listener with start and stop callbacks (app/listener/NoOpListener implements
// it; fewest members, no job runs through it).
package app.listener;

public interface Listener {
    void onStart();

    void onStop();
}
