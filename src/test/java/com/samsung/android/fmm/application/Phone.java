package com.samsung.android.fmm.application;

import android.accounts.Account;
import android.app.Application;
import android.provider.Settings;

import com.osp.app.signin.AccountServiceStandIn;
import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowLog;

import server.TestDevice;

/**
 * A device with the account app's stand-in bound for the account service, pointed at the server stand-in; runs
 * FmmService on the intents the app starts it with (the system's part), keeps the other started services.
 */
public final class Phone extends TestDevice {
    public static final String IMEI = "IMEI-PUSH-1";
    public static final String USER = "user-push";

    public final AccountServiceStandIn accountApp;

    public Phone(Application app) throws Exception {
        super(app);
        if (Boolean.getBoolean("phone.log")) {
            ShadowLog.stream = System.out;
        }
        accountApp = bindAccountApp();
    }

    /** The account the account app holds, with the values it gives on a token request. */
    public Account addAccount() {
        return addAccount(new String[][] {{"user_id", USER}, {"device_physical_address_text", IMEI}, {"cc", "KOR"},
                {"region_mcc", "450"}, {"access_token", "token-1"}, {"auth_server_url", "auth.example"}, {"birthday", "19900101"}});
    }

    /** A signed-in device: the account and the account info the account app gave at sign-in. */
    public Account signIn() throws Exception {
        Account account = addAccount();
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", USER).put("deviceId", IMEI)
                .put("email", EMAIL).put("cntCode", "KOR").put("mcc", "450").put("serverUrl", "wwwsamsungosp.com")
                .put("accessToken", "token-1").put("authServerUrl", "auth.example").put("remoteControl", true).toString());
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        return account;
    }

    /** True when any log line holds the text. */
    public static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }
}
