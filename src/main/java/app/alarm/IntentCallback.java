package app.alarm;

import android.content.Intent;

/**
 * Called when an AlarmTimer goes off, with the alarm's broadcast.
 */
public interface IntentCallback {
    void onReceive(Intent intent);
}
