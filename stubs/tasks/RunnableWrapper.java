// Stand-in for the play-services runnable wrapper (renamed) that threading.NamedThreadFactory puts around
// each task: it runs the task.
package tasks;

public class RunnableWrapper implements Runnable {

    private final Runnable task;
    public final int kind;

    public RunnableWrapper(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
