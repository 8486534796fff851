// Stands for the vendor analytics SDK's background task (run on its sender thread, ordered by priority).
package task;

public interface Task extends Runnable {
    int getPriority();
}
