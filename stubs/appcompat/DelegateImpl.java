// Stand-in for appcompat's AppCompatDelegateImpl action-mode state, whose members are package-private in the served androidx.appcompat (only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package appcompat;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

public abstract class DelegateImpl {
    public Window window;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnimation;
    public ActionMode actionMode;
    public ViewGroup subDecor;

    public abstract void onActionModeFinished();
}
