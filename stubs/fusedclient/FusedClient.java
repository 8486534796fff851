// Stand-in for play-services-location's connected client under a renamed name: its service.
package fusedclient;

import fused.TaskForwarder;
import listener.ListenerHandle;

public class FusedClient {
    public final Service service = new Service();

    public static class Service {
        public void requestLocationUpdates(LocationRequestSpec request, ListenerHandle listener, TaskForwarder callback) {
            throw new UnsupportedOperationException("no location service");
        }
    }
}
