// Stand-in for play-services-location's status callback that completes a task under a renamed
// name (fused-location branch of app/receiver/TagGeofenceController only).
package fused;

public class TaskForwarder {
    public final Object result;
    public final Object listener;

    public TaskForwarder(Object result, Object listener) {
        this.result = result;
        this.listener = listener;
    }
}
