// Stand-in for androidx.activity's ActivityResultRegistry under a renamed package: the keys' request codes,
// the launched keys, and the dispatch of a launch that the host implements.
package registry;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ActivityResultRegistry {

    public final HashMap keyToRequestCode = new HashMap();
    public final ArrayList launchedKeys = new ArrayList();

    public abstract void dispatchLaunch(int requestCode, Object contract, Intent input);

    public void unregister(String key) {
        this.keyToRequestCode.remove(key);
        this.launchedKeys.remove(key);
    }
}
