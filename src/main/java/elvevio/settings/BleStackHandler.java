package elvevio.settings;

import android.content.DialogInterface;

import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;

/**
 * Buttons of the settings screen's confirmation sheets. kind: 0/1 turn offline finding off /
 * keep it; 2/3 turn reactivation lock off / keep it; 4/5 turn it on / keep it off.
 */
public final class BleStackHandler implements DialogInterface.OnClickListener {
    public final ElveVioPreferenceFragment fragment;
    public final int kind;

    public BleStackHandler(ElveVioPreferenceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ElveVioPreferenceFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                AppLauncher.setEnabled(fragment.context, false);
                fragment.communityFindingPreference.setChecked(false);
                AnalyticsUtil.sendSettingAnalyticsDataWithMap(8, 2, AnalyticsUtil.createOfflineOptionMap("Originaltap"));
                return;
            case 1:
                fragment.communityFindingPreference.setChecked(true);
                fragment.communityFindingPreference.setEnabled(true);
                fragment.communityFindingPending = false;
                return;
            case 2:
            case 4:
                // The account password confirms the change; the result (request 1000) sets the
                // switch from the reactivation service's state.
                if (fragment.getActivity() != null) {
                    ((SettingPreferenceFragment) fragment).confirmPasswordLauncher.launch(AccountRequestUtil.createConfirmPasswordIntent(fragment.getActivity()));
                }
                return;
            default:
                fragment.refreshReactivationLock();
        }
    }
}
