// stands for play-services-tasks' OnSuccessListener (R8-renamed); library branch of a merged class,
// no job runs through it.
package callback;

public interface ActivityCallback {
    void onResult(Object result);
}
