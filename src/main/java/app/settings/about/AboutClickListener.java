/*
 * Handles every tap on the about screen with a listener whose action is fixed by the kind passed
 * in at construction, working on the AboutActivity it was given. Kind 0 counts quick taps toward a
 * configuration screen, keeping its tap count and timestamp in the activity's state and
 * lastCheckTime fields so they persist across separate listener instances. Kind 1 asks for an
 * agreement, kinds 2 and 4 open named activities, and kind 3 and the default build a URL and pass
 * it to openWebUrl.
 */
package app.settings.about;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import account.AccountUtil;

import app.dm.DomainUtil;
import app.settings.SettingPreferenceUtil;

import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;

import findmy.ble.ServerUrls;

/**
 * Stateless apart from its two constructor arguments; the tap count for kind 0 lives on the
 * activity.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FmmLogger logger;
        AboutActivity aboutActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Repeated taps, each within a second of the last, open the configuration screen
                Context context = aboutActivity.activity;
                // With no context the tap is ignored and neither counter changes.
                if (context != null) {
                    // A value of -1 means no tap sequence is running; stamping the current time
                    // makes the first tap pass the one-second check below and raise state to 1.
                    if (aboutActivity.lastCheckTime == -1L) {
                        aboutActivity.lastCheckTime = System.currentTimeMillis();
                    }

                    // The state is checked before the time gap, so the launching tap is not timed:
                    // taps 1 to 7 raise state from 1 to 7, each within 1000 ms of the last, and
                    // tap 8 opens the screen however late it comes.
                    if (aboutActivity.state >= 7) {
                        AboutActivity.LOG.debug("Start configuration activity");
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(), "com.samsung.android.fme.test.FmmConfigurationActivity");
                        intent.putExtra("fromFMM", true);
                        context.startActivity(intent);
                        // Both counters reset so a later sequence starts from zero.
                        aboutActivity.state = 0;
                        aboutActivity.lastCheckTime = -1L;
                    } else if (System.currentTimeMillis() - aboutActivity.lastCheckTime <= 1000L) {
                        ++aboutActivity.state;
                        aboutActivity.lastCheckTime = System.currentTimeMillis();
                    } else {
                        // A gap over 1000 ms drops the whole sequence, and this tap does not
                        // count; the next tap starts again at state 1.
                        aboutActivity.state = 0;
                        aboutActivity.lastCheckTime = -1L;
                    }
                }
                break;
            case 1:
                logger = AboutActivity.LOG;
                aboutActivity.getClass();

                AnalyticsUtil.sendSettingAnalyticsData(19, 3);
                // 1013 is the request code that ActivityResultHandler's about-screen branch checks
                // before it starts an update.
                SettingPreferenceUtil.requestAgreementDialog(aboutActivity.updateLauncher, 1013);
                break;
            case 2:
                logger = AboutActivity.LOG;
                aboutActivity.openActivity("com.samsung.android.fmm.settings.FmmPermissionActivity");
                break;
            case 3:
                logger = AboutActivity.LOG;
                aboutActivity.getClass();

                // Any exception while building or opening the URL is only logged, so the tap then
                // does nothing visible.
                try {
                    String url;
                    logger = AccountUtil.LOGGER;
                    // With a supported CSC the page comes from the server base URL for the device
                    // region plus a legal path containing hostPrefix; otherwise the terms URL is
                    // built from the device language as an ISO3 code.
                    if (DomainUtil.isSupportedCsc()) {
                        String serverBaseUrl = DomainUtil.getServerBaseUrl(DomainUtil.getRegion(aboutActivity.getApplicationContext()));
                        url = serverBaseUrl + "/contents/legal/" + ServerUrls.hostPrefix + "/policy.html";
                    } else {
                        AboutActivity currentActivity = aboutActivity.activity;
                        url = AccountUtil.buildTermsUrl(currentActivity, FmmSettingUtil.getDeviceLanguageIso3(currentActivity));
                    }

                    aboutActivity.openWebUrl(url);
                } catch (Exception e) {
                    AboutActivity.LOG.logException(e);
                }
                break;
            case 4:
                logger = AboutActivity.LOG;
                aboutActivity.openActivity("com.samsung.android.fmm.settings.aboutPage.OpenSourceLicensesActivity");
                break;
            // Every kind outside 0 to 4 lands here.
            default:
                AboutActivity currentActivity = aboutActivity.activity;

                try {
                    String url;
                    // Korean accounts get a fixed policy page; every other account gets the URL
                    // returned by getLegalUrl.
                    if (AccountUtil.isKoreanAccount(currentActivity)) {
                        url = "https://v3.account.samsung.com/policies/specials/locationinfortnc.html";
                    } else {
                        url = AccountUtil.getLegalUrl(currentActivity);
                    }

                    aboutActivity.openWebUrl(url);
                } catch (Exception e) {
                    AboutActivity.LOG.logException(e);
                }
        }

    }
}
