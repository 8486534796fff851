// Stand-in for concurrent-futures' AbstractResolvableFuture (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package futures;

import threads.TaskFuture;

public final class BaseFuture {
    public static final Object NULL_VALUE = new Object();
    public static final Atomic ATOMIC = new Atomic();

    private BaseFuture() {
    }

    public static void complete(TaskFuture future) {
    }

    public static final class Atomic {
        public synchronized boolean compareAndSetValue(TaskFuture future, Object expect, Object update) {
            if (future.value != expect) {
                return false;
            }
            future.value = update;
            return true;
        }
    }
}
