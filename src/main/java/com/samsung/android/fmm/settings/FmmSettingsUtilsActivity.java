/*
 * Starts an account flow chosen by the int extra "type" and, when that flow returns RESULT_OK,
 * switches the "remote_control" system setting and broadcasts the matching on or off action to
 * this package. onCreate starts the flow for a result and uses the type value itself as the
 * request code, so onActivityResult dispatches on the same 1001 or 1004. Without a network the
 * activity finishes at once. appContext is set in onCreate and used again when the result arrives.
 */
package com.samsung.android.fmm.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

public class FmmSettingsUtilsActivity extends Activity {
    public final FmmLogger logger = new FmmLogger("FmmSettingsUtilsActivity");
    public Context appContext;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.logger.info("FmmSettingsAccountActivity requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == 1001) {
            if (resultCode == -1) {
                PrefUtil.setValue(getApplicationContext(), false, "user_confirmed", "Y");
                DeviceUtil.setSystemSetting(0, this.appContext, "remote_control");
                Intent remoteOffIntent = new Intent("android.settings.remotecontrol_off");
                remoteOffIntent.setPackage(getPackageName());
                this.appContext.sendBroadcast(remoteOffIntent);
            }
            finish();
        } else if (requestCode == 1004) {
            if (resultCode == -1) {
                DeviceUtil.setSystemSetting(1, this.appContext, "remote_control");
                Intent remoteOnIntent = new Intent("android.settings.remotecontrol_on");
                remoteOnIntent.setPackage(getPackageName());
                this.appContext.sendBroadcast(remoteOnIntent);
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.appContext = getApplicationContext();
        // A missing extra gives 0, which matches neither branch below, so nothing is started and
        // the activity is not finished.
        int intExtra = getIntent().getIntExtra("type", 0);
        this.logger.info("FmmSettingsAccountActivity : " + intExtra);
        if (!DeviceUtil.isNetworkAvailable(this.appContext)) {
            finish();
            return;
        }
        if (intExtra == 1001) {
            try {
                // Returning here skips finish, so the activity stays alive to receive
                // onActivityResult.
                startActivityForResult(AccountRequestUtil.createRemoteControlsIntent(), intExtra);
                return;
            } catch (Exception e) {
                try {
                    AccountRequestUtil.log.logException(e);
                } catch (ActivityNotFoundException e2) {
                    this.logger.logException(e2);
                }
                finish();
            }
        } else if (intExtra == 1004) {
            AccountRequestUtil.startAddAccountForResult(this, intExtra);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
