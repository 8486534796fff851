// Stand-in for kotlin-reflect's kotlin.collections addAll (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.collections;

import java.util.Collection;

public final class CollectionAddAll {
    private CollectionAddAll() {
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= collection.add(element);
        }
        return changed;
    }
}
