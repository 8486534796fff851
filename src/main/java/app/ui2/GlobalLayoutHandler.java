/*
 * Global-layout listener that serves two targets, chosen by kind. Kind 0 handles a
 * SnackbarContentLayout once, while any other kind checks an AnchoredPopup against its anchor on
 * every layout pass.
 */
package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.google.android.material.snackbar.SnackbarContentLayout;

import actions.ConnectivityUpdate;
import popup.AnchoredPopup;

public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                SnackbarContentLayout layout = (SnackbarContentLayout) this.target;
                // Removing the listener first makes this branch run for a single layout pass only.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layout.f != null) {
                    Button button = layout.b;
                    // The post happens only when layout.f exists and button b is visible;
                    // otherwise nothing is scheduled.
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        layout.f.post(new ConnectivityUpdate(6, this));
                        break;
                    }
                }
                break;
            default:
                AnchoredPopup popup = (AnchoredPopup) this.target;
                if (popup.isShowing()) {
                    View decorView = popup.anchorView;
                    // A missing or hidden anchor dismisses the popup; otherwise show is called
                    // again on the popup window. This listener is not removed here, so the check
                    // repeats on each layout.
                    if (decorView == null || !decorView.isShown()) {
                        popup.dismiss();
                        break;
                    } else {
                        popup.popupWindow.show();
                        break;
                    }
                }
                break;
        }
    }
}
