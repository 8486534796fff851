// Stand-in for datatransport's TransportRuntime under a renamed name (library branch of
// app/tag/TagHandler): its clocks and the dispatcher events go to.
package app.transport;

public class EventRuntime {
    public interface Clock {
        long getTime();
    }

    public final Clock eventClock;
    public final Clock uptimeClock;
    public final Object dispatcher;
    public final Object uploader;
    public final Object initializer;

    public EventRuntime(Object eventClock, Object uptimeClock, Object scheduler, Object uploader, Object initializer) {
        this.eventClock = eventClock instanceof Clock ? (Clock) eventClock : System::currentTimeMillis;
        this.uptimeClock = uptimeClock instanceof Clock ? (Clock) uptimeClock : android.os.SystemClock::elapsedRealtime;
        this.dispatcher = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}
