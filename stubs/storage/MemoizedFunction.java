// Stand-in for kotlin-reflect's MemoizedFunctionToNotNull (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package storage;

import java.util.HashMap;
import java.util.Map;
import kotlin.jvm.functions.Function1;

public class MemoizedFunction<K, V> {
    private final Function1<K, V> compute;
    private final Map<K, V> cache = new HashMap<>();

    public MemoizedFunction(Function1<K, V> compute) {
        this.compute = compute;
    }

    public synchronized V invoke(K key) {
        V value = cache.get(key);
        if (value == null) {
            value = compute.invoke(key);
            cache.put(key, value);
        }
        return value;
    }
}
