/*
 * Click handler for a text-link preference that acts by mode. Mode 0 opens an SSO web-access deep
 * link built from a server URL, a state value and a client id. Any other mode counts rapid taps in
 * fields stored on the preference and opens a configuration activity after enough of them.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import account.AccountManager2;
import account.AccountUtil;
import app.dm.DomainUtil;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.settings.FmmSettingTextLinkPreference;

import java.nio.charset.StandardCharsets;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final FmmSettingTextLinkPreference preference;

    public SettingsClickListener(FmmSettingTextLinkPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        FmmSettingTextLinkPreference pref = preference;
        switch (mode) {
            case 0:
                pref.logger.debug("FmmSettingsActivity startActivity with FLAG_ACTIVITY_NEW_TASK");
                AnalyticsUtil.sendSettingAnalyticsData(2, 3);
                StringBuilder out = new StringBuilder("fmm_web_access_request://fmm.web.access.sso");
                Context context = pref.getContext();
                Context applicationContext = context.getApplicationContext();
                FmmLogger accountLog = AccountUtil.LOGGER;
                // The same CSC check picks the server URL here and, below, decides whether a state
                // value is built.
                String serverUrl = DomainUtil.getServerUrl(applicationContext, DomainUtil.isSupportedCsc());
                String state;
                String cid;
                if (DomainUtil.isSupportedCsc()) {
                    AccountVO accountInfo = AccountManager2.getInstance(context.getApplicationContext()).getAccountInfo();
                    // A missing account yields a null device id, which is still passed to the
                    // hash.
                    String deviceId = accountInfo != null ? accountInfo.getDeviceId() : null;
                    cid = "CSC_CLIENT_ID_PLACEHOLDER";
                    // Example: at 1234 seconds, the text before encoding is 1234DID: followed by
                    // the hash.
                    long epoch = System.currentTimeMillis() / 1000L;
                    // The state is the epoch seconds, then "DID:" and the device id hash,
                    // Base64-encoded with NO_WRAP so no line break enters the URL.
                    state = Base64.encodeToString((epoch + "DID:" + FmmSettingUtil.generateDeviceIdHash(deviceId)).getBytes(
                            StandardCharsets.UTF_8), Base64.NO_WRAP);
                } else {
                    state = "";
                    cid = TextUtils.equals(serverUrl, "https://pre.locator.example/auth") ? "PRE_CLIENT_ID_PLACEHOLDER" : "CLIENT_ID_PLACEHOLDER";
                }
                // The pieces are appended as they are, so the link reads
                // ?fmmTargetUrl=URL&fmmState=STATE&fmmTargetClientId=ID after the base.
                out.append("?fmmTargetUrl=").append(serverUrl).append("&fmmState=").append(state).append("&fmmTargetClientId=").append(cid);
                Intent intent = new Intent();
                intent.setData(Uri.parse(out.toString()));
                intent.addFlags(335544352);
                // Started from the preference's context, not from the application context used to
                // look up the server URL.
                context.startActivity(intent);
                return;

            default:
                // Enough taps within a second of each other open the configuration screen.
                if (pref.lastTimeMillis == -1L) {
                    pref.lastTimeMillis = System.currentTimeMillis();
                }
                // Trace from linkIndex 0: taps one to seven, each within 1000 ms of the last,
                // raise it to 7. The eighth tap opens the screen whatever its gap, then both
                // fields reset.
                if (pref.linkIndex >= 7) {
                    pref.logger.debug("Start configuration activity");
                    Intent intent2 = new Intent();
                    intent2.setClassName(pref.getContext().getPackageName(), "com.samsung.android.fme.test.FmmConfigurationActivity");
                    intent2.putExtra("fromFMM", true);
                    pref.getContext().startActivity(intent2);
                    pref.linkIndex = 0;
                    pref.lastTimeMillis = -1L;
                    return;
                }
                // A gap over 1000 ms resets the count without counting this tap, so the next tap
                // starts over.
                if (System.currentTimeMillis() - pref.lastTimeMillis <= 1000L) {
                    pref.linkIndex++;
                    pref.lastTimeMillis = System.currentTimeMillis();
                } else {
                    pref.linkIndex = 0;
                    pref.lastTimeMillis = -1L;
                }
        }
    }
}
