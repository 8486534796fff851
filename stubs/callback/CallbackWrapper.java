// Stand-in for appcompat's SupportActionModeWrapper.CallbackWrapper, whose members are package-private in the served androidx.appcompat (only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package callback;

import androidx.appcompat.view.ActionMode;

public abstract class CallbackWrapper {
    public Object callback;
    public Object context;
    public Object menus;

    public abstract android.view.ActionMode getActionModeWrapper(ActionMode mode);
}
