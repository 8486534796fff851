// Stand-in for play-services-tasks' task implementation under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package x1;

import java.util.concurrent.Executor;

public class m_2 {
    public Object result;
    public Exception exception;

    // continueWith
    public m_2 c(Executor executor, Object continuation) {
        return this;
    }

    // continueWithTask
    public m_2 d(Executor executor, Object continuation) {
        return this;
    }

    // setException
    public void j(Exception e) {
        this.exception = e;
    }
}
