// stands for play-services-tasks' OnCanceledListener and completion callback (R8-renamed); library
// branch of a merged class, no job runs through it.
package callback;

public interface ConnectionListener {
    void onStart();

    void onFinish();
}
