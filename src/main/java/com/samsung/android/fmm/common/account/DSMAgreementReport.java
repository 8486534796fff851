/*
 * Runs a short-lived screen that asks for an access token and relays it, with the device id
 * returned alongside it, to a receiver in the same package. onCreate starts the token request with
 * request code 1 only when an account of the queried type exists. onActivityResult matches that
 * code, checks both extras and sends the broadcast. Every path ends in finish(), so the activity
 * never stays open.
 */
package com.samsung.android.fmm.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public class DSMAgreementReport extends Activity
{
    public static final FmmLogger log = new FmmLogger("DSMAgreementReport");

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is only logged, not checked, so a cancelled request still proceeds if the
        // returned intent carries both extras.
        if ((data != null) && (requestCode == 1))
        {
            log.debug("RequestCode : " + requestCode);
            log.debug("ResultCode : " + resultCode);

            final String token = data.getStringExtra("access_token");
            if (TextUtils.isEmpty(token))
            {
                log.logError("There is no token data in intent");
                finish();
                return;
            }

            final String deviceId = data.getStringExtra("device_physical_address_text");
            if (TextUtils.isEmpty(deviceId))
            {
                log.logError("There is no deviceId in intent");
                finish();
                return;
            }

            Intent intent = new Intent();
            // setPackage limits delivery of the broadcast to this app's own package.
            intent.setPackage(getPackageName());
            intent.setAction("com.samsung.intent.action.dsm.LAST_LOCATION_AGMT_REPORT");
            intent.putExtra("access_token", token);
            intent.putExtra("deviceId", deviceId);

            getApplicationContext().sendBroadcast(intent);
            finish();
            return;
        }
        log.debug("Token data is null");
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
        if (accounts.length > 0)
        {
            try
            {
                AccountRequestUtil.startAccessTokenRequest(this, 1);
            }
            catch (ActivityNotFoundException e)
            {
                log.logException(e);
                finish();
            }
            // On success the activity stays alive to receive onActivityResult, which calls finish
            // itself.
            return;
        }
        log.debug("There is no Samsung Account");
        finish();
    }
}
