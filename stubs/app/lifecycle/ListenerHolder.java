// Stand-in for a listener holder under a renamed name (library branch of app/tag/TagHandler):
// its target is refreshed when listeners are released.
package app.lifecycle;

public class ListenerHolder {
    public interface Target {
        void refresh();
    }

    public Target target;
}
