// Stand-in for firebase-messaging's WakeLockHolder (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package app.receiver;

import android.content.Intent;

public final class WakefulIntentHelper {
    private WakefulIntentHelper() {
    }

    public static void completeIntent(Intent intent) {
    }
}
