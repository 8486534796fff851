// Stand-in for androidx.activity's ActivityResultRegistry under a renamed package: each key registered here
// is registered with the activity's served registry, and a launch hands on to the served launcher. The served
// registry keeps its own callbacks and pending results: callbackHolders, pendingResults and pendingResultBundle
// are only what activity/result/ActivityResultLifecycleObserver reads and writes.
package registry;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import activity.result.ActivityResultLauncherImpl;

public class ActivityResultRegistry {

    public final HashMap keyToRequestCode = new HashMap();
    public final ArrayList launchedKeys = new ArrayList();
    public final HashMap callbackHolders = new HashMap();
    public final HashMap pendingResults = new HashMap();
    public final Bundle pendingResultBundle = new Bundle();
    private final androidx.activity.result.ActivityResultRegistry served;
    private final HashMap<String, ActivityResultLauncher> launchers = new HashMap<>();
    private int nextRequestCode = 0x10000;

    public ActivityResultRegistry(androidx.activity.result.ActivityResultRegistry served) {
        this.served = served;
    }

    /**
     * Registers the contract under the key for the owner's lifecycle. callback is an androidx
     * ActivityResultCallback or the R8-named d.b_2 (given a d.a_2).
     */
    public ActivityResultLauncherImpl register(String key, LifecycleOwner owner, ActivityResultContract contract, Object callback) {
        androidx.activity.result.ActivityResultCallback resultCallback;
        if (callback instanceof androidx.activity.result.ActivityResultCallback) {
            resultCallback = (androidx.activity.result.ActivityResultCallback) callback;
        } else {
            // the R8-named callback takes the R8-named result (d.a_2: result code, data)
            d.b_2 r8Callback = (d.b_2) callback;
            resultCallback = result -> {
                androidx.activity.result.ActivityResult served = (androidx.activity.result.ActivityResult) result;
                d.a_2 r8Result = new d.a_2();
                r8Result.a = served.getResultCode();
                r8Result.b = served.getData();
                r8Callback.d(r8Result);
            };
        }
        this.launchers.put(key, this.served.register(key, owner, contract, resultCallback));
        this.keyToRequestCode.put(key, this.nextRequestCode++);
        return new ActivityResultLauncherImpl(this, key, contract, 0);
    }

    /** Launches the contract that was registered with the request code. */
    public void dispatchLaunch(int requestCode, Object contract, Intent input) {
        for (Object o : this.keyToRequestCode.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (((Integer) entry.getValue()) == requestCode) {
                this.launchers.get(entry.getKey()).launch(input);
                this.launchedKeys.remove(entry.getKey());
                return;
            }
        }
        throw new IllegalStateException("no launcher for request code " + requestCode);
    }

    public void unregister(String key) {
        ActivityResultLauncher launcher = this.launchers.remove(key);
        if (launcher != null) {
            launcher.unregister();
        }
        this.keyToRequestCode.remove(key);
        this.launchedKeys.remove(key);
    }
}
