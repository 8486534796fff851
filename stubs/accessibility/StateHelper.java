// Stand-in for customview's ExploreByTouchHelper (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package accessibility;

public class StateHelper {
    public final Object host;

    public StateHelper(Object host) {
        this.host = host;
    }
}
