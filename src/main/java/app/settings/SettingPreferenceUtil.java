/*
 * Static helpers that start other app components by explicit class name. One starts a service; the
 * other two launch activities through an ActivityResultLauncher, so the caller's registered
 * callback receives the result. Each helper logs through the shared LOG.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.FmmLogger;
import androidx.activity.result.ActivityResultLauncher;

public abstract class SettingPreferenceUtil {
    public static final FmmLogger LOG = new FmmLogger("SettingPreferenceUtil");

    public static void requestResetWearableOfflineSetting(Context context) {
        FmmLogger fmmLogger = LOG;
        fmmLogger.debug("requestResetWearableOfflineSetting ");
        // A null context only logs. Any failure from startService is logged and swallowed, so the
        // caller continues.
        if (context != null) {
            try {
                Intent intent = new Intent("OFFLINE_SETTING_CHANGED");
                intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                context.startService(intent);
            } catch (Exception e) {
                fmmLogger.logException(e);
            }
        }
    }

    public static void requestAgreementDialog(ActivityResultLauncher launcher, int i) {
        FmmLogger fmmLogger = LOG;
        // The requestCode extra travels with the intent. Launch failures, such as a missing
        // activity, are logged, not thrown.
        try {
            fmmLogger.debug("requestAgreementDialog : " + i);
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.fmm", "com.sec.dsm.system.FMMCommonDialog");
            intent.putExtra("requestCode", i);
            launcher.launch(intent);
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    public static void requestElveVioAgreement(Context context, ActivityResultLauncher launcher, int i) {
        LOG.debug("startActivityForResult : requestElveVioAgreement");
        Intent intent = new Intent("com.samsung.android.fmm.action.ElveVioDialog");
        // Unlike the other two helpers, nothing is caught here, so a null context or a failed
        // launch throws to the caller.
        intent.setPackage(context.getPackageName());
        intent.setClassName(context.getPackageName(), "com.samsung.android.fme.service.ElveVioDialog");
        // setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dialogType", i);
        launcher.launch(intent);
    }
}
