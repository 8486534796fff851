package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.ext.PreferenceFragment;

/**
 * The preference fragment's handler: message 1 binds the fragment's preference screen to its list,
 * the same binding onViewStateRestored does for a screen set before the fragment started.
 */
public final class MessageHandler extends Handler {
    public final PreferenceFragment fragment;
    public final int kind;

    public MessageHandler(PreferenceFragment fragment, Looper looper, int kind) {
        super(looper);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || fragment.preferenceManager == null || fragment.recyclerView == null) {
            return;
        }
        PreferenceScreen screen = (PreferenceScreen) fragment.preferenceManager.preferenceScreen;
        if (screen != null) {
            fragment.recyclerView.setAdapter(new PreferenceGroupAdapter(screen));
            screen.onAttached();
        }
    }
}
