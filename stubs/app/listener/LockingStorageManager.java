// Stand-in for kotlin-reflect's LockBasedStorageManager (R8-renamed; kotlin-reflect is served, but the merged code needs this R8 shape): makes memoized functions.
package app.listener;

public class LockingStorageManager implements StorageManager {

    /** compute is a java.util.function.Function or a kotlin Function1. */
    public MemoizedFunction createMemoizedFunction(Object compute) {
        return new MemoizedFunction(compute);
    }
}
