/*
 * Reads, without removing it, the entry at the head of the controller's preference-backed queue
 * and splits it into a QueuedOperation.
 */
package app.receiver;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class TagQueueReader {
    public static WeakReference instance;
    public TagGeofenceController controller;

    /**
     * Locks the deque, as fromPreferences does while filling it. The entry must split on "!" into
     * exactly two parts: "abc!def" gives ("abc","def"), while "a!b!c", "abc" or an empty queue
     * give null.
     */
    public final synchronized QueuedOperation peekTag() {
        TagGeofenceController controller = this.controller;
        String operation;
        synchronized ((ArrayDeque) controller.helper) {
            operation = (String) ((ArrayDeque) controller.helper).peek();
        }
        Pattern pattern = QueuedOperation.NAME_PATTERN;
        QueuedOperation result = null;
        if (!TextUtils.isEmpty(operation)) {
            String[] parts = operation.split("!", -1);
            if (parts.length == 2) {
                result = new QueuedOperation(parts[0], parts[1]);
            }
        }
        return result;
    }
}
