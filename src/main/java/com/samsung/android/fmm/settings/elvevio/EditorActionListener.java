/*
 * Lets the keyboard's Done action (action id 6, IME_ACTION_DONE) press the set-up activity's
 * confirm button, but only while that button is enabled.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final ElveVioSetUpActivity activity;

    public EditorActionListener(ElveVioSetUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, final int actionId, KeyEvent keyEvent) {
        if (actionId == 6) {
            if (this.activity.confirmButton.isEnabled()) {
                this.activity.confirmButton.callOnClick();
            }
        }
        // Returning false leaves the default handling of the editor action in place.
        return false;
    }
}
