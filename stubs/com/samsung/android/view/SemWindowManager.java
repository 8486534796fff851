// Stand-in for the vendor platform's SemWindowManager: the fold state of a foldable device, read from the
// global setting "device_folded" (1 folded), which a run can set; fold listeners hear each change; system
// key requests are granted.
package com.samsung.android.view;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

public class SemWindowManager {

    public interface FoldStateListener {
        void onFoldStateChanged(boolean folded);

        void onTableModeChanged(boolean isTableMode);
    }

    private static final String KEY = "device_folded";
    private static SemWindowManager instance;

    private final HashMap<FoldStateListener, ContentObserver> observers = new HashMap<>();

    public static synchronized SemWindowManager getInstance() {
        if (instance == null) {
            instance = new SemWindowManager();
        }
        return instance;
    }

    private static ContentResolver resolver() {
        return ActivityThread.currentApplication().getContentResolver();
    }

    public boolean isFolded() {
        return Settings.Global.getInt(resolver(), KEY, 0) == 1;
    }

    /** Asks that the key reach the given activity even while the system would take it. */
    public boolean requestSystemKeyEvent(int keyCode, ComponentName componentName, boolean request) {
        return true;
    }

    public void registerFoldStateListener(FoldStateListener listener, Handler handler) {
        synchronized (this.observers) {
            if (this.observers.containsKey(listener)) {
                return;
            }
            ContentObserver observer = new ContentObserver(handler != null ? handler : new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    listener.onFoldStateChanged(isFolded());
                }
            };
            this.observers.put(listener, observer);
            resolver().registerContentObserver(Settings.Global.getUriFor(KEY), false, observer);
        }
    }

    public void unregisterFoldStateListener(FoldStateListener listener) {
        synchronized (this.observers) {
            ContentObserver observer = this.observers.remove(listener);
            if (observer != null) {
                resolver().unregisterContentObserver(observer);
            }
        }
    }
}
