package com.samsung.android.fmm.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Builds and starts intents for the account app. Every start method logs failures instead of
 * throwing, so callers see no result when a launch fails.
 */
public abstract class AccountRequestUtil {

    public static final FmmLogger log = new FmmLogger(AccountRequestUtil.class.getSimpleName());

    /**
         * create confirm password intent of Samsung Account
         * @param activity using activity
         * @return confirm password intent
         */
    public static Intent createConfirmPasswordIntent(Activity activity) {
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        // The theme follows the activity's dark mode setting.
        intent.putExtra("theme", DeviceUtil.isDarkMode(activity) ? "dark" : "light");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting the package limits resolution of this action to that one app.
        intent.setPackage("com.osp.app.signin");
        return intent;
    }

    /**
         * create addAccount intent of Samsung Account
         * @return add account intent
         */
    public static Intent createAddAccountIntent() {
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.setPackage("com.osp.app.signin");
        intent.putExtra("mypackage", "com.samsung.android.fmm");
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        return intent;
    }

    /**
         * create RequestAccessTokenIntent of Samsung Account
         * @return RequestAccessToken intent
         */
    public static Intent createRequestAccessTokenIntent() {
        // Passed as the "additional" extra, naming the fields requested along with the token.
        String[] additionalArr = new String[]{
                "access_token",
                "auth_server_url",
                "cc",
                "user_id",
                "device_physical_address_text",
                "region_mcc",
                "birth_day",
                "email_id",
                "mcc",
                "server_url",
                "api_server_url",
        };

        Intent intent = new Intent("com.samsung.android.samsungaccount.action.REQUEST_ACCESSTOKEN");
        intent.setPackage("com.osp.app.signin");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        intent.putExtra("mypackage", "com.samsung.android.fmm");
        intent.putExtra("additional", additionalArr);
        return intent;
    }

    /**
         * create Remote control intent of Samsung Account
         * @return Remote control intent
         */
    public static Intent createRemoteControlsIntent() {
        // An explicit component is used, so the intent resolves only if that class exists in the
        // account app.
        Intent intent = new Intent();
        intent.setClassName("com.osp.app.signin", "com.osp.app.signin.UserValidateCheck");
        intent.putExtra("MODE", "REMOTE_CONTROLS");

        return intent;
    }

    /**
         * request addAccount
         * @param activity using activity
         * @param requestCode using requestCode
         */
    public static void startAddAccountForResult(Activity activity, int requestCode) {
        try {
            // With no account, the add-account flow starts for a result. With an account, settings
            // open instead, requestCode goes unused and no result comes back for it.
            if (!DeviceUtil.hasSamsungAccount(activity.getApplicationContext())) {
                activity.startActivityForResult(createAddAccountIntent(), requestCode);

            } else {
                // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
                Context context = activity.getApplicationContext();
                Intent intent = new Intent("com.samsung.android.mobileservice.action.ACTION_OPEN_SASETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
         * request addAccount
         * @param activityResultLauncher launcher that starts the add account intent
         * @param context using Context
         */
    public static void requestAddAccount(Context context, ActivityResultLauncher activityResultLauncher) {
        try {
            // Same branches as startAddAccountForResult; the launcher receives a result only in
            // the add-account branch.
            if (!DeviceUtil.hasSamsungAccount(context)) {
                activityResultLauncher.launch(createAddAccountIntent());
            } else {
                // NEW_TASK is needed because context may not be an activity.
                Intent intent = new Intent("com.samsung.android.mobileservice.action.ACTION_OPEN_SASETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
         * request family organizer password confirmation
         * @param activity using activity
         * @param orgName app name passed to the confirm popup
         * @param requestCode using requestCode
         */
    public static void requestParentConfirmPassword(Activity activity, String orgName, int requestCode) {
        log.info("requestParentConfirmPassword");
        try {
            Intent intent = new Intent("com.samsung.android.samsungaccount.action.FAMILY_ORGANIZER_CONFIRM_PASSWORD");
            intent.setPackage("com.osp.app.signin");
            intent.putExtra("client_id", "YOUR_CLIENT_ID");
            intent.putExtra("first_launch", true);
            intent.putExtra("app_name", orgName);

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
         * start access token request
         * @param activity using activity
         * @param requestCode using requestCode
         */
    public static void startAccessTokenRequest(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(createRequestAccessTokenIntent(), requestCode);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
         * request lock intent
         * @param activityResultLauncher launcher that starts the remote lock intent
         */
    public static void requestRemoteLock(ActivityResultLauncher activityResultLauncher) {
        try {
            Intent remoteLockIntent = createRemoteControlsIntent();
            // This extra is the only difference from the base remote controls intent.
            remoteLockIntent.putExtra("RL_MODE", "LOCK");
            activityResultLauncher.launch(remoteLockIntent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public static final FmmLogger logger = log;
    public static final FmmLogger LOG = log;
}
