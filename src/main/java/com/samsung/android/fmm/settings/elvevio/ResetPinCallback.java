/*
 * Drives the PIN reset flow from the settings fragment. A click on the reset entry launches the
 * fragment's pinResultLauncher with an account-confirmation intent, and the result comes back to a
 * second instance of this class. Only result code -1, Activity.RESULT_OK, opens the reset dialog
 * activity; any other result ends the flow without feedback.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceClickListener;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;

public final class ResetPinCallback implements OnPreferenceClickListener, ActivityResultCallback {

    public final ElveVioSubFragment fragment;

    public ResetPinCallback(final ElveVioSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.log.debug("Reset pin to e2e");

        Activity activity = this.fragment.getActivity();
        ActivityResultLauncher activityResultLauncher = this.fragment.pinResultLauncher;

        try {
            // If building or launching the intent fails, the failure is logged and the click is
            // still reported as not consumed.
            activityResultLauncher.launch(AccountRequestUtil.createConfirmPasswordIntent(activity));
        } catch (Exception e) {
            AccountRequestUtil.log.logException(e);
        }

        // false tells the preference the click was not consumed, so its default click handling,
        // such as a configured intent, still runs.
        return false;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // 1010 is only written to the log; the activity result API does not use request codes.
        final int requestCode = 1010;

        int resultCode = activityResult.getResultCode();
        this.fragment.log.debug(EnumNameUtil.concatIntString(resultCode, "requestCode : " + requestCode + ", "));

        Context context = this.fragment.getContext();
        if (resultCode == -1 && context != null) {
            Intent intent = new Intent();
            // setPackage keeps this implicit action resolving only to activities inside this app.
            intent.setPackage(context.getPackageName());
            intent.setAction("com.samsung.android.fmm.action.ElveVioE2EResetDialog");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.fragment.startActivity(intent, null);
        }
    }
}
