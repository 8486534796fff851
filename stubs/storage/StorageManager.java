// Stand-in for kotlin-reflect's LockBasedStorageManager (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package storage;

import kotlin.jvm.functions.Function1;

public class StorageManager {
    private final String debugText;

    public StorageManager(String debugText) {
        this.debugText = debugText;
    }

    public <K, V> MemoizedFunction<K, V> createMemoizedFunction(Function1<K, V> compute) {
        return new MemoizedFunction<>(compute);
    }
}
