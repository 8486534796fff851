// Stand-in for a location-listener collection under a renamed name.
package app.gps;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocationListenerSet extends CopyOnWriteArrayList {
}
