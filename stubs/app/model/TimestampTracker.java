// Stand-in for play-services-measurement's persisted timestamp (R8-renamed): the last recorded time.
package app.model;

public class TimestampTracker {

    public long value;

    public void record(long time) {
        this.value = time;
    }
}
