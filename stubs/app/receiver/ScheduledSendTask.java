// Stand-in for datatransport's DefaultScheduler send task (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package app.receiver;

public class ScheduledSendTask implements Runnable {
    public final Object scheduler;
    public final Object context;
    public final Object callback;
    public final Object event;

    public ScheduledSendTask(Object scheduler, Object context, Object callback, Object event) {
        this.scheduler = scheduler;
        this.context = context;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
    }
}
