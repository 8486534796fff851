// Stand-in for play-services-measurement's connectivity-change runnable (R8-renamed; not served) that only the
// network branch (kind 1) of app.fold.StateChangeReceiver posts: on reconnecting, the component schedules its upload.
package app.callback;

import app.fold.StateChangeReceiver;
import app.model.MainComponent;

public class ConnectivityUpdate implements Runnable {

    public final StateChangeReceiver receiver;
    public final boolean connected;

    public ConnectivityUpdate(StateChangeReceiver receiver, boolean connected) {
        this.receiver = receiver;
        this.connected = connected;
    }

    @Override
    public void run() {
        if (this.connected) {
            ((MainComponent) this.receiver.owner).scheduleUpload();
        }
    }
}
