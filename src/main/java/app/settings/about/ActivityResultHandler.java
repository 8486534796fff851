/*
 * Routes activity results for the about screen and for the settings fragment, and moves a side
 * sheet for an accessibility action, all through one callback class. Each instance is fixed to one
 * kind, one target and one request code, so each launcher needs its own instance for the code it
 * reports. Kind 0 turns an agreement result (1013) or a token result (2013) into a call to
 * AboutActivity.doUpdate. Any other kind maps the fragment's result codes onto system settings,
 * preference widgets, stored values and pending flags. Both result branches run inside a lock on
 * their target. A result code of -1 is Activity.RESULT_OK.
 */
package app.settings.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import app.location.MiscUtils;
import app.settings.SettingPreferenceUtil;
import app.welmenix.WelmeNixUtil;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.preference.PreferenceScreen;

import account.AccountUtil;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;


import java.lang.ref.Reference;
import java.util.WeakHashMap;

/**
 * One callback type serves two uses. perform(View, arguments) moves a side sheet to the state held in requestCode.
 * onActivityResult(Object) handles an activity result for the about screen (kind 0) or for a settings fragment
 * (any other kind).
 */
public final class ActivityResultHandler implements ActivityResultCallback, AccessibilityViewCommand {
    /**
     * 0 selects the about-screen branch and any other value selects the fragment branch; perform
     * ignores it.
     */
    public final int kind;
    /**
     * Cast at each use to SideSheetBehavior, AboutActivity or SettingPreferenceFragment, so an
     * instance built with the wrong type fails with a ClassCastException only when it is called.
     */
    public final Object target;
    /**
     * In perform this value is used as a side sheet state, not as a request code.
     */
    public final int requestCode;

    public ActivityResultHandler(int requestCode, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.requestCode = requestCode;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        // Dragging and settling are transient states that the behavior enters by itself, so asking
        // for them throws instead; any other state settles there (after a pending layout).
        behavior.setState(this.requestCode);
        // Returning true reports the accessibility action as handled.
        return true;
    }

    @Override
    public void onActivityResult(final Object obj) {
        switch (this.kind) {
            case 0: {
                AboutActivity activity = ((AboutActivity) this.target);
                final int requestCode = this.requestCode;
                final ActivityResult activityResult = (ActivityResult) obj;
                final FmmLogger logger = AboutActivity.LOG;
                activity.getClass();

                int resultCode = activityResult.getResultCode();
                Intent data = activityResult.getData();
                // Holding the activity's monitor keeps this handling from interleaving with any
                // other code that synchronizes on the same activity.
                synchronized (activity) {
                    AboutActivity.LOG.debug("RequestCode : " + requestCode + " , Result code : " + resultCode);
                    // Only 1013 and 2013 are acted on; any other request code is just logged.
                    if (requestCode != 1013) {
                        if (requestCode == 2013 && resultCode == -1) {
                            // A successful token result passes the access_token and
                            // auth_server_url extras to doUpdate.
                            activity.doUpdate(data.getStringExtra("access_token"), data.getStringExtra("auth_server_url"));
                        }
                    } else if (resultCode == -1) {
                        // Keep the current orientation
                        try {
                            // The sensor variants still let the screen turn 180 degrees but not
                            // switch between portrait and landscape; any other orientation value
                            // leaves the request unchanged, and exceptions are ignored so the
                            // update still starts.
                            int orientation = activity.getResources().getConfiguration().orientation;

                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        } catch (Exception e) {
                        }

                        // When isQaUpdate holds, an access token is requested through
                        // checkLauncher and doUpdate is not called here; otherwise doUpdate runs
                        // with a null token and a null server URL.
                        if (WelmeNixUtil.isQaUpdate(activity.activity)) {
                            ActivityResultLauncher launcher = activity.checkLauncher;
                            try {
                                launcher.launch(AccountRequestUtil.createRequestAccessTokenIntent());
                            } catch (Exception e) {
                                // A failed launch is only logged, so no update starts and the
                                // orientation stays locked.
                                AccountRequestUtil.log.logException(e);
                            }
                        } else {
                            activity.doUpdate(null, null);
                        }
                    } else {
                        try {
                            // A declined agreement releases the orientation lock.
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
            }
            default: {
                SettingPreferenceFragment fragment = (SettingPreferenceFragment) this.target;
                final int requestCode = this.requestCode;
                final ActivityResult activityResult = (ActivityResult) obj;
                fragment.getClass();
                int resultCode = activityResult.getResultCode();
                Intent data = activityResult.getData();
                // Results for the fragment are serialized on the fragment object in the same way.
                synchronized (fragment) {
                    fragment.log.debug("RequestCode : " + requestCode + " , Result code : " + resultCode);

                    // With getActivity() null the result is dropped after logging, so nothing below runs.
                    if (fragment.getActivity() == null) {
                        fragment.log.error("getActivity() is null");
                        return;
                    }

                    // Two switches test the same request code with no case value shared, so each
                    // code runs at most one case; codes that appear in neither switch are only
                    // logged.
                    switch (requestCode) {
                        case 1000:
                            if (resultCode == Activity.RESULT_OK) {
                                // The switch's current state decides the result: it is written as
                                // 1 or 0 to lock_my_mobile, broadcast as the on or off action, and
                                // copied into the preference checkbox.
                                boolean isChecked = fragment.isReactivationLocked();
                                fragment.log.debug("Reactivation lock is " + isChecked);

                                if (isChecked) {
                                    DeviceUtil.setSystemSetting(1, fragment.context, "lock_my_mobile");
                                    Intent intent = new Intent("android.settings.reactivationlock_on");
                                    // setPackage limits delivery of the broadcast to this app's
                                    // own package.
                                    intent.setPackage(fragment.context.getPackageName());
                                    fragment.log.debug(" onActivityResult[reactivationlock_on]");
                                    fragment.context.sendBroadcast(intent);
                                    fragment.reactivationLockPreference.setChecked(true);
                                } else {
                                    DeviceUtil.setSystemSetting(0, fragment.context, "lock_my_mobile");
                                    Intent intent = new Intent("android.settings.reactivationlock_off");
                                    intent.setPackage(fragment.context.getPackageName());
                                    fragment.log.debug(" onActivityResult[reactivationlock_off]");
                                    fragment.context.sendBroadcast(intent);
                                    fragment.reactivationLockPreference.setChecked(false);
                                }
                            } else {
                                fragment.log.debug("Reactivation lock onActivityResult is not RESULT_OK!!!");
                            }
                            break;
                        case 1001:
                            if (resultCode == Activity.RESULT_OK) {
                                // The flag is set before the call, so it is already true while
                                // disableRemoteControl runs.
                                fragment.remoteOffHandled = true;
                                fragment.disableRemoteControl();
                            }
                            break;

                        case 1002:
                            if (resultCode == Activity.RESULT_OK) {
                                // The confirmation is stored as "Y" under user_confirmed before
                                // the last-location agreement is requested with false.
                                PrefUtil.setPreferenceValue(fragment.context, false, "user_confirmed", "Y");
                                fragment.requestLastLocationAgreement(false);
                            }
                            break;

                        case 1003:
                            // Cleared on every result, OK or not.
                            fragment.lastLocationAgreementRequested = false;
                            if (resultCode == Activity.RESULT_OK) {
                                // A missing switch_state extra reads as false, which writes 0 and
                                // unchecks the preference.
                                boolean isChecked = data.getBooleanExtra("switch_state", false);

                                DeviceUtil.setSystemSetting(isChecked ? 1 : 0, fragment.context, "send_last_location");
                                fragment.lastLocationPreference.setChecked(isChecked);
                                // A failed service start is ignored, so the setting and the
                                // checkbox stay updated.
                                try {
                                    Intent intent = new Intent("com.samsung.android.fmm.FMM_LAST_LOCATION_CHANGED");
                                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                                    intent.setPackage("com.samsung.android.fmm");
                                    fragment.context.startService(intent);
                                } catch (Exception ignored) {
                                }
                            }
                            break;

                        case 1004:
                            if (resultCode == Activity.RESULT_OK) {
                                fragment.onRemoteControlChanged(true);
                            }
                            break;
                    }

                    switch (requestCode) {
                        case 1009:
                            fragment.log.debug("ElveVioAgreement fragment : " + resultCode);
                            // Pending is cleared first and set again only on success, before the
                            // app is launched; a failed launch is logged and leaves pending true.
                            fragment.communityFindingPending = false;
                            if (resultCode == -1) {
                                fragment.communityFindingPending = true;
                                try {
                                    AppLauncher.launch(fragment.context, "fmm");
                                } catch (Exception ex) {
                                    fragment.log.logException(ex);
                                }
                            } else {
                                fragment.communityFindingPreference.setEnabled(true);
                            }
                            break;

                        case 1011:
                            if (resultCode == Activity.RESULT_OK) {
                                // On success, high-accuracy location is set before the
                                // last-location agreement is requested with true; on refusal the
                                // preference is unchecked.
                                FmmSettingUtil.setHighAccuracyLocation(fragment.context);
                                fragment.requestLastLocationAgreement(true);
                            } else {
                                fragment.lastLocationPreference.setChecked(false);
                            }
                            break;

                        case 1012:
                            if (resultCode == Activity.RESULT_OK) {
                                FmmSettingUtil.setHighAccuracyLocation(fragment.context);
                                // On success the ElveVio agreement is requested next through
                                // communityFindingLauncher; on refusal the preference is
                                // re-enabled and unchecked, and pending is cleared.
                                SettingPreferenceUtil.requestElveVioAgreement(fragment.context.getApplicationContext(), fragment.communityFindingLauncher, 1);
                            } else {
                                fragment.communityFindingPreference.setEnabled(true);
                                fragment.communityFindingPreference.setChecked(false);
                                fragment.communityFindingPending = false;
                            }
                            break;

                        case 2006:
                            // UNKNOWN is the fallback both when no data comes back and when
                            // region_mcc is empty: an intent whose region_mcc is "" still stores
                            // UNKNOWN under ACC_MCC.
                            String mccFromSA = "UNKNOWN";
                            if (data == null) {
                                fragment.log.info("Intent data is empty, set default mcc for offline finding");
                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_MCC", "UNKNOWN");

                            } else {
                                mccFromSA = data.getStringExtra("region_mcc");
                                String userIdFromSA = data.getStringExtra("user_id");
                                String bdidFromSA = data.getStringExtra("device_physical_address_text");
                                String ccFromSA = data.getStringExtra("cc");
                                fragment.log.debug("Received MCC from SA : " + mccFromSA + " , " + ccFromSA);
                                if (TextUtils.isEmpty(mccFromSA)) {
                                    mccFromSA = "UNKNOWN";
                                }

                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_MCC", mccFromSA);
                                // These extras are stored as they arrive, so an absent extra is
                                // stored as null.
                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_CC", ccFromSA);
                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_USER_ID", userIdFromSA);
                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_DVCE_ID", bdidFromSA);
                                PrefUtil.setPreferenceValue(fragment.context, false, "ACC_BIRTH_DAY", data.getStringExtra("birth_day"));
                            }

                            // The support check uses the resolved MCC, so the community_finding
                            // preference is added only when that MCC qualifies.
                            if (AccountUtil.isElveVioSupported(fragment.context, mccFromSA)) {
                                fragment.addPreferenceByKey(fragment.getPreferenceScreen(), "community_finding");
                            }
                            break;
                    }
                }

                return;
            }
        }
    }
}
