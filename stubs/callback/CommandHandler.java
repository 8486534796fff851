// stands for play-services-tasks' OnFailureListener (R8-renamed); library branch of a merged class,
// no job runs through it.
package callback;

public interface CommandHandler {
    void onError(Exception e);
}
