// Stand-in for play-services' listener registry (R8-renamed; only the library branch of
// app/store/WearableStore uses it): the map of result holders it tracks.
package registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
    public final Map listeners = new ConcurrentHashMap();
}
