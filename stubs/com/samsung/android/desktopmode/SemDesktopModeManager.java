// Stand-in for the vendor platform's SemDesktopModeManager ("desktopmode" service): the desktop (DeX)
// mode, read from the global setting "desktop_mode_enabled" (1 on), which a run can set; listeners hear
// each change of that setting.
package com.samsung.android.desktopmode;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

public class SemDesktopModeManager {

    public interface DesktopModeListener {
        void onDesktopModeStateChanged(SemDesktopModeState state);
    }

    private static final String KEY = "desktop_mode_enabled";

    private final Context context;
    private final HashMap<DesktopModeListener, ContentObserver> observers = new HashMap<>();

    public SemDesktopModeManager(Context context) {
        this.context = context;
    }

    public SemDesktopModeState getDesktopModeState() {
        boolean on = Settings.Global.getInt(this.context.getContentResolver(), KEY, 0) == 1;
        return new SemDesktopModeState(on ? SemDesktopModeState.ENABLED : SemDesktopModeState.DISABLED);
    }

    public void registerListener(DesktopModeListener listener) {
        synchronized (this.observers) {
            if (this.observers.containsKey(listener)) {
                return;
            }
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    listener.onDesktopModeStateChanged(getDesktopModeState());
                }
            };
            this.observers.put(listener, observer);
            this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(KEY), false, observer);
        }
    }

    public void unregisterListener(DesktopModeListener listener) {
        synchronized (this.observers) {
            ContentObserver observer = this.observers.remove(listener);
            if (observer != null) {
                this.context.getContentResolver().unregisterContentObserver(observer);
            }
        }
    }
}
