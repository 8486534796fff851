/*
 * Forwards clicks in a LocationAgreementDialog to its onCheckBoxChanged. Action 0 passes the
 * clicked view itself, while any other action maps a row's view id to one of three check boxes and
 * flips that box first.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final int action;
    public final LocationAgreementDialog holder;

    public CheckBoxClickListener(LocationAgreementDialog locationAgreementDialog, int action) {
        this.action = action;
        this.holder = locationAgreementDialog;
    }

    @Override
    public final void onClick(View view) {
        LocationAgreementDialog locationAgreementDialog = this.holder;
        switch (this.action) {
            case 0:
                // Action 0 casts the view, so it must be attached to a CheckBox or the click
                // throws ClassCastException.
                locationAgreementDialog.onCheckBoxChanged((CheckBox) view);
                return;
            default:
                // a click on a row toggles the check box it holds
                if (view.getId() == 2131230902) {
                    // The box is flipped before the call, so onCheckBoxChanged sees the new state;
                    // an id matching none of the three rows does nothing.
                    locationAgreementDialog.agreeAllBox.setChecked(locationAgreementDialog.agreeAllBox.isChecked() ^ true);
                    locationAgreementDialog.onCheckBoxChanged(locationAgreementDialog.agreeAllBox);
                } else if (view.getId() == 2131230907) {
                    locationAgreementDialog.agreeLocationBox.setChecked(locationAgreementDialog.agreeLocationBox.isChecked() ^ true);
                    locationAgreementDialog.onCheckBoxChanged(locationAgreementDialog.agreeLocationBox);
                } else if (view.getId() == 2131230904) {
                    locationAgreementDialog.agreeUsageBox.setChecked(locationAgreementDialog.agreeUsageBox.isChecked() ^ true);
                    locationAgreementDialog.onCheckBoxChanged(locationAgreementDialog.agreeUsageBox);
                }
                return;
        }
    }
}
