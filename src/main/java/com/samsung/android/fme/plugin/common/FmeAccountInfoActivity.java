/*
 * Requests account details through an access-token flow when an account of type
 * "com.osp.app.signin" exists on the device, and stores the returned identifiers in preferences.
 * onCreate picks request code 2 when the launching intent asks for offline registration and 1
 * otherwise, and onActivityResult branches on that same code. Code 1 ends by broadcasting
 * "complete_acc_info" inside this package, while code 2 may launch the app.
 */
package com.samsung.android.fme.plugin.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

public class FmeAccountInfoActivity extends Activity {

    public static final FmmLogger LOG = new FmmLogger("FmeAccountInfoActivity");
    public boolean offlineRegister;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            LOG.debug("RequestCode : " + requestCode);
            LOG.debug("ResultCode : " + resultCode);
            // Preferences are written only for a successful result that carries data; a cancelled
            // or empty result skips the writes but still reaches the request-code branches below.
            if (resultCode == RESULT_OK && intent != null) {
                PrefUtil.putString(getApplicationContext(), false, "ACC_DVCE_ID", intent.getStringExtra("device_physical_address_text"));
                PrefUtil.putString(getApplicationContext(), false, "ACC_USER_ID", intent.getStringExtra("user_id"));
                PrefUtil.putString(getApplicationContext(), false, "ACC_MCC", intent.getStringExtra("region_mcc"));
                PrefUtil.putString(getApplicationContext(), false, "ACC_CC", intent.getStringExtra("cc"));
            }
            // Request code 1 is the path without offline registration; the broadcast is limited to
            // this package and sent as the user returned by vendor.Sem.currentUser.
            if (requestCode == 1) {
                Intent intent2 = new Intent("complete_acc_info");
                intent2.setPackage(getPackageName());
                sendBroadcastAsUser(intent2, vendor.Sem.currentUser());
                LOG.info("complete_acc_info");
                finish();
            } else if (requestCode == 2) {
                // For code 2 the app is launched only on success, but the activity finishes in
                // both cases.
                if (resultCode == RESULT_OK)
                    AppLauncher.launch(getApplicationContext(), "fmm");
                finish();
            }
        } catch (Exception e) {
            LOG.logException(e);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("OnCreate");
        // A missing extra defaults to false, which selects request code 1 below.
        offlineRegister = getIntent().getBooleanExtra("needOfflineRegister", false);
        LOG.debug("requestAccountInfo");
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        // With no matching account no request is started and the activity closes at once.
        if (accounts.length > 0) {
            try {
                AccountRequestUtil.startAccessTokenRequest(this, offlineRegister ? 2 : 1);
            } catch (ActivityNotFoundException e) {
                LOG.logException(e);
                finish();
            }
        } else {
            LOG.debug("There is no Samsung Account");
            finish();
        }

    }
}
