// Stand-in for a work-scheduler task runnable (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package app.receiver;

public class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void run() {
    }
}
