/*
 * Guards stopping tracking behind a confirmation of the account password. onCreate first checks
 * the device lock, then looks for an account of type "com.osp.app.signin" and launches the
 * confirm-password screen with request code 1006. onActivityResult stops tracking only when that
 * same request returns RESULT_OK. It shows a toast either way and then finishes.
 */
package com.samsung.android.fmm.operation.mobile;

import app.tracking.TrackingManager;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LockPatternHelper;
import com.samsung.android.fmm.common.util.UiUtil;

/**
 * Asks for the account password before stopping tracking. It finishes after the result, or at once
 * if the device is locked or no account is signed in.
 */
public class TrackingStopActivity extends Activity {
    public final FmmLogger log = new FmmLogger("TrackingStopActivity");

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            this.log.debug("TrackingStopActivity resultCode : " + resultCode);
            // Any other outcome counts as a failure, including a cancel or an unrelated request
            // code.
            if (resultCode == RESULT_OK && 1006 == requestCode) {
                this.log.debug("Confirm PW Success , stop tracking");
                TrackingManager.getInstance().stopTracking(getApplicationContext());
                UiUtil.showToast(1, getApplicationContext(), getApplicationContext().getString(R.string.fmm_tracking_off));
            } else {
                this.log.debug("Confirm PW Fail : " + resultCode);
                UiUtil.showToast(1, getApplicationContext(), getApplicationContext().getString(R.string.fmm_unable_to_authenticate));
            }
        } catch (Exception e) {
            this.log.logException(e);
        }
        // Runs after the toast, and also after a caught exception, so the activity never stays
        // open once a result arrives.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.log.debug("Start confirm password to stop tracking");
            if (new LockPatternHelper(this).isDeviceLocked()) {
                // Tablets get a differently worded message. Returning here also skips the
                // dialog-closing broadcast below.
                UiUtil.showToast(1, getApplicationContext(), DeviceUtil.isTabletDevice() ? getApplicationContext().getString(R.string.fmm_unlock_to_stop_tracking_jpn) : getApplicationContext().getString(R.string.fmm_unlock_to_stop_tracking));
                finish();
                return;
            }
            if (AccountManager.get(this).getAccountsByType("com.osp.app.signin").length > 0) {
                try {
                    startActivityForResult(AccountRequestUtil.createConfirmPasswordIntent(this), 1006);
                } catch (Exception e) {
                    // If the password screen cannot start, the error is logged through
                    // AccountRequestUtil's logger and the activity is not finished here.
                    AccountRequestUtil.log.logException(e);
                }
            } else {
                UiUtil.showToast(1, getApplicationContext(), getApplicationContext().getString(R.string.fmm_unable_to_authenticate));
                finish();
            }
            // Sent both after launching the password screen and after finish() in the no-account
            // branch, because finish() does not return early.
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        } catch (Exception e2) {
            this.log.logException(e2);
        }
    }
}
