// Stand-in for androidx.core's Pools.SimplePool under a renamed package (the merged adapter-helper branch of
// com/samsung/android/fme/plugin/FmmBackupManager pools its update ops); hands on to the served class.
package pools;

import androidx.core.util.Pools;

public class ObjectPool extends Pools.SimplePool<Object> {
    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
