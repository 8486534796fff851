package view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.util.WeakHashMap;

/**
 * View helpers of the merged library code (androidx ViewCompat under the app's name): the shared
 * per-view map and the accessibility action helpers, handed on to ViewCompat.
 */
public final class ViewTagStore {
    /** Per-view values (ViewCompat's view property map); the same map under all three names. */
    public static final WeakHashMap TAGS = new WeakHashMap();
    public static final WeakHashMap tagMap = TAGS;
    public static final WeakHashMap propertyMap = TAGS;

    private ViewTagStore() {
    }

    /** Removes the accessibility action with the id from the view. */
    public static void removeAction(View view, int actionId) {
        ViewCompat.removeAccessibilityAction(view, actionId);
    }

    /** Tells accessibility services that the view's state changed. */
    public static void notifyStateChanged(View view, int changeType) {
        if (view.isAttachedToWindow() && view.getParent() != null) {
            view.getParent().notifySubtreeAccessibilityStateChanged(view, view, changeType);
        }
    }

    /**
     * Replaces the view's accessibility action with one that runs the command. The action must be an
     * AccessibilityActionCompat and the command an AccessibilityViewCommand (the app's renamed
     * classes extend them); anything else is ignored.
     */
    public static void replaceAction(View view, Object action, Object command) {
        if (action instanceof AccessibilityNodeInfoCompat.AccessibilityActionCompat && command instanceof AccessibilityViewCommand) {
            ViewCompat.replaceAccessibilityAction(view, (AccessibilityNodeInfoCompat.AccessibilityActionCompat) action, null,
                    (AccessibilityViewCommand) command);
        }
    }

    /**
     * Hands the insets on to the view's children (ViewCompat.dispatchApplyWindowInsets). The merged
     * library branches hold the renamed insets stand-in, which the platform cannot dispatch, so they
     * come back as given.
     */
    public static compat.WindowInsetsCompat dispatchApplyInsets(View view, compat.WindowInsetsCompat insets) {
        return insets;
    }
}
