/*
 * Deferred action whose run picks one of three effects by mode: modes 0 and 1 show a Snackbar on
 * the decor view of an activity reached through target, with payload as text and length as
 * duration; any other mode passes length and payload to target's b.d.
 */
package app.settings;

import android.content.BroadcastReceiver;

import app.receiver.MultiplexReceiver;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.fme.plugin.MainActivityReceiver;
import com.samsung.android.fmm.settings.FmmSettingsActivity;
import k0.a_2;

import java.io.Serializable;

public final class DelayedCall implements Runnable {
    public final int mode;
    public final Object target;
    public final Serializable payload;
    public final int length;

    public DelayedCall(BroadcastReceiver target, String payload, int length, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.length = length;
    }

    /**
     * Fixes mode to 2, so run always takes the default branch and target must be an a_2.
     */
    public DelayedCall(a_2 target, int length, Serializable payload) {
        mode = 2;
        this.target = target;
        this.length = length;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Needs target to be a MultiplexReceiver whose own target is an FmmSettingsActivity,
            // or the casts throw ClassCastException.
            case 0:
                Snackbar.make(((FmmSettingsActivity) ((MultiplexReceiver) target).target).getWindow().getDecorView(),
                    (String) payload, length).show();
                return;
            case 1:
                Snackbar.make(((MainActivityReceiver) target).activity.getWindow().getDecorView(),
                    (String) payload, length).show();
                return;
            default:
                ((a_2) target).b.d(length, payload);
        }
    }
}
