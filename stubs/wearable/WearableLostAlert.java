// Stand-in for a library popup under a renamed name that app/receiver/DispatchRunnable (case 4)
// shows; no job runs through it.
package wearable;

public class WearableLostAlert {
    public void show() {
    }
}
