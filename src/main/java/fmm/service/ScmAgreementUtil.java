/*
 * Checks the account's mobile country code against a fixed list. On a case-insensitive match it
 * clears privacyNoticeShown, sends the register action for fmm, records an analytics event and
 * returns true.
 */
package fmm.service;

import android.content.Context;
import android.text.TextUtils;

import account.AccountUtil;

import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public abstract class ScmAgreementUtil {
    public static final FmmLogger logger = new FmmLogger("LauncherUtil");

    public static boolean enableElveVioIfAgreed(Context context) {
        try {
            String[] msAgreedMcc = {"250", "404", "405", "406", "452", "510", "520", "334"};
            String strCurrentCountry = AccountUtil.getMcc(context);
            // An empty code or no match returns false without acting, and an exception is logged
            // and also gives false. For example, 404 is in the list and returns true, while 310 is
            // not and returns false.
            if (!TextUtils.isEmpty(strCurrentCountry)) {
                for (String strCountry : msAgreedMcc) {
                    if (strCurrentCountry.equalsIgnoreCase(strCountry)) {
                        android.support.v4.media.session.b_2.privacyNoticeShown = false;
                        logger.debug("Enable the offline finding option because the user has already agreed to scm.");
                        AppLauncher.sendRegisterAction(context, "fmm");
                        AnalyticsUtil.sendSettingAnalyticsDataWithMap(8, 1,
                                AnalyticsUtil.createOfflineOptionMap(EnumNameUtil.getAccountTypeName(4)));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        return false;
    }
}
