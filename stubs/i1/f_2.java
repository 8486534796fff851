// Stand-in for play-services-tasks' Tasks under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package i1;

import java.util.concurrent.ExecutionException;

public final class f_2 {
    private f_2() {
    }

    // await
    public static Object a(x1.m_2 task) throws ExecutionException, InterruptedException {
        if (task.exception != null) {
            throw new ExecutionException(task.exception);
        }
        return task.result;
    }
}
