// Stand-in for a library runnable with a status under a renamed name (library branch of
// app/tag/TagHandler).
package app.job;

public interface StatusRunnable extends Runnable {
    int getStatus();
}
