package app.ble4;

import android.os.Bundle;

import app.ble3.CommandCallback;

/**
 * A queued command (for example {@code start_ring}, {@code stop_ring}),
 * with its extras and an optional callback.
 */
public final class PendingCommand {

    public final CommandCallback callback;
    public final String command;
    public final Bundle extras;

    /**
     * Extras and callback may be null; the session checks the callback before calling it and
     * extras before reading them.
     */
    public PendingCommand(String command, Bundle extras, CommandCallback callback) {
        this.command = command;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final String toString() {
        // Used in log lines; null extras print as "null".
        return this.command + ", param:" + this.extras;
    }
}
