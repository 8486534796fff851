package task;

/**
 * Base of the background tasks that the task executors (FmmTaskExecutor, TaskManager) run.
 * Each subclass holds its own context and logger and does its work in run().
 */
public abstract class TaskBase implements Runnable {
}
