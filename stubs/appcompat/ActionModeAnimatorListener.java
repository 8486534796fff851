// Stand-in for appcompat's action-mode fade listener (AppCompatDelegateImpl's ViewPropertyAnimatorListenerAdapter), whose members are package-private in the served androidx.appcompat (only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package appcompat;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ActionModeAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public ActionModeAnimatorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
