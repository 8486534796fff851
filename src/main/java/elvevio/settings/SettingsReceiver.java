/*
 * Receives broadcasts for the settings screen. Kind 0 applies device registration and
 * unregistration results to the community-finding switch, and any other kind follows BLE state
 * changes. Both paths write to the fragment's shared fields and preferences directly.
 */
package elvevio.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import account.AccountUtil;

import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

public final class SettingsReceiver extends BroadcastReceiver {
    /**
     * 0 handles registration results; any other value handles BLE state.
     */
    public final int kind;
    public final SettingPreferenceFragment fragment;

    public SettingsReceiver(SettingPreferenceFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    private final void handleBleStatusChange(Context context, Intent intent) {
        SettingPreferenceFragment fragment = this.fragment;
        try {
            // A missing intent or empty action is logged and ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                fragment.log.logError("Intent is null");
                return;
            }
            if (!"com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED".equals(intent.getAction())) {
                return;
            }
            // When the state extra is missing, this reads 10, which does not match the state
            // checked below.
            final int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
            final FmmLogger log = fragment.log;
            log.debug("Receive ble status change intent : " + intExtra);
            // 15 is the BLE-on state
            if (intExtra == 15) {
                log.debug("Ble status changed. Check multi advertise : " + DeviceUtil.isMultiAdvertiseSupported(fragment.context));
                // Stand-alone mode is switched off when there is no account or community finding
                // is disabled. The visibility of the preference is still updated below.
                if (!DeviceUtil.hasSamsungAccount(fragment.context) || !FmmSettingUtil.isElveVioEnabled(fragment.context)) {
                    log.debug("Turn off stand alone ble mode");
                    vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), false);
                }
                final Context context2 = fragment.context;
                // A supported MCC re-attaches the community-finding preference; otherwise it is
                // removed from the screen.
                if (AccountUtil.isElveVioSupported(context2, AccountUtil.getMcc(context2))) {
                    fragment.addPreferenceByKey(fragment.getPreferenceScreen(), "community_finding");
                    return;
                }
                ElveVioPreferenceFragment.findPreferenceValue(fragment.getPreferenceScreen(), "community_finding");
            }
        } catch (final Exception ex) {
            fragment.log.logException(ex);
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (this.kind) {
            case 0: {
                final ElveVioPreferenceFragment fragment = this.fragment;
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    fragment.log.debug("onReceive");
                    // Only the registration and unregistration result actions are handled; other
                    // actions are ignored.
                    if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_REG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_UNREG_RESULT")) {
                        try {
                            // Clearing pending first lets enableMenuItems re-enable the switch
                            // later, even if reading the setting fails.
                            fragment.communityFindingPending = false;
                            if (fragment.context.getContentResolver() != null) {
                                boolean checked = false;
                                // Only the value 1 counts as checked, and a missing setting reads
                                // as 0.
                                if (Settings.Secure.getInt(fragment.context.getContentResolver(), "fmm_community_finding", 0) == 1) {
                                    checked = true;
                                }
                                fragment.communityFindingPreference.setChecked(checked);
                            }
                        } catch (final Exception ex) {
                            fragment.log.logException(ex);
                        }
                        // Runs outside the try block, so the switch's enabled state follows remote
                        // control even when reading the setting failed.
                        fragment.communityFindingPreference.setEnabled(AndroidUtil.isRemoteControlEnabled(fragment.context));
                    }
                }
                else {
                    fragment.log.logError("Intent is null");
                }
                return;
            }
            default: {
                // Every kind other than 0 is treated as a BLE state listener.
                this.handleBleStatusChange(context, intent);
                return;
            }
        }
    }
}
