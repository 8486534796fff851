// stands for androidx.core's AccessibilityNodeInfoCompat.AccessibilityActionCompat (R8 one-argument
// constructor); library branch of a merged class, no job runs through it.
package actions;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class ViewActionCallback extends AccessibilityNodeInfoCompat.AccessibilityActionCompat {
    public ViewActionCallback(int actionId) {
        super(actionId, null);
    }
}
