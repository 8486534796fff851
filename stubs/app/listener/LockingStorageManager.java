// Stand-in for kotlin-reflect's LockBasedStorageManager (R8-renamed; not served): makes memoized functions.
package app.listener;

public class LockingStorageManager implements StorageManager {

    /** compute is a java.util.function.Function or a kotlin Function1. */
    public MemoizedFunction createMemoizedFunction(Object compute) {
        return new MemoizedFunction(compute);
    }
}
