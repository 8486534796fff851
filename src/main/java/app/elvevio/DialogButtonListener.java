/*
 * Routes a dialog button click to an ElveVioDialog by the action code fixed at construction. Code
 * 0 handles the positive button and checks for a child account first, 1 logs and finishes the
 * dialog, 2 accepts directly, and any other code logs and declines. The clicked DialogInterface
 * and button index are ignored; all work goes through the stored dialog's log, context and
 * callbacks. Failures from accepting in codes 0 and 2 are logged and swallowed.
 */
package app.elvevio;

import android.content.DialogInterface;

import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ElveVioDialog dialog;

    public DialogButtonListener(ElveVioDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ElveVioDialog _this_dialog = this.dialog;
        switch (action) {
            case 0:
                FmmLogger logger = _this_dialog.log;
                try {
                    logger.debug("Click positive button");
                    // A child account is sent to parent password confirmation with request code
                    // 2209 instead, so onAccepted() is not called from this branch.
                    if (FmmSettingUtil.isChildAccount(_this_dialog.context)) {
                        AccountRequestUtil.requestParentConfirmPassword(_this_dialog, String.valueOf(2131820736), 2209);
                        return;
                    }
                    _this_dialog.onAccepted();
                    return;
                } catch (Exception e) {
                    logger.logException(e);
                    return;
                }
            case 1:
                _this_dialog.log.info("Cancel dialog");
                _this_dialog.finish();
                return;
            case 2:
                try {
                    _this_dialog.onAccepted();
                    return;
                } catch (Exception e2) {
                    _this_dialog.log.logException(e2);
                    return;
                }
            default:
                _this_dialog.log.info("requestParentConsentPopup : cancel");
                _this_dialog.onDeclined();
                return;
        }
    }
}
