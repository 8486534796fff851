/*
 * Static helpers that decide region, country and account facts for the app. Most country answers
 * combine sources in a fixed fallback order: a test preference, the account info from
 * AccountManager2, stored preferences, and then the system locale. Codes are mapped through the
 * parallel MCC_CODES and ISO_CODES tables in CountryCodes. isElveVioSupported builds on these
 * helpers and feeds writeDefaultSettings, resetOfflineReport and getDeviceInfo. Failures inside
 * most helpers are caught and logged and become a negative default such as false, -1 or an empty
 * string.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.ReactiveLockUtils;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;
import findmy.ble.CountryCodes;
import findmy.ble.ServerUrls;
import app.dm.DomainUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public abstract class AccountUtil {
    /**
     * Logger shared by the helpers; getKmsDomainRegion logs through DomainUtil.log instead.
     */
    public static final FmmLogger LOGGER = new FmmLogger("AccountUtil");
    public static final String[] ERROR_CODES = {"250", "404", "405", "406", "452", "510", "520", "334"};

    // Type 1 is stored under device info key 30, any other type under key 31
    public static long getStoredLong(Context context, int type) {
        try {
            String value = FmmDeviceInfo.getInstance().getValue(context, type == 1 ? 30 : 31);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
            return -1L;
        } catch (Exception e) {
            LOGGER.logException(e);
            return -1L;
        }
    }

    /**
     * Stores the value as its decimal string under the same key choice getStoredLong reads, so a
     * round trip with the same type gives it back. Errors are only logged.
     */
    public static void putStoredLong(Context context, int type, long value) {
        try {
            FmmDeviceInfo.getInstance().saveValue(type == 1 ? 30 : 31, context, String.valueOf(value));
        } catch (Exception e) {
            LOGGER.logException(e);
        }
    }

    /**
     * Empties fmm_main_switch_support when it holds anything, then rewrites fmm_access_url and
     * fmm_offline_find_support. The access URL is ServerUrls.prodServerBase when
     * DomainUtil.isSupportedCsc is true, and a fixed address otherwise.
     */
    public static void writeDefaultSettings(Context context) {
        FmmLogger fmmLogger = LOGGER;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Y requires both an account and isElveVioSupported. Both values are computed before
            // any write, so an exception here leaves all three settings untouched.
            String elveVioSupport = (DeviceUtil.hasSamsungAccount(context) && isElveVioSupported(context, getMcc(context))) ? "Y" : "N";
            String accessUrl = DomainUtil.isSupportedCsc() ? ServerUrls.prodServerBase : "https://smartthingsfind.samsung.com";
            String string = Settings.Secure.getString(context.getContentResolver(), "fmm_main_switch_support");
            if (!TextUtils.isEmpty(string)) {
                Settings.Secure.putString(contentResolver, "fmm_main_switch_support", "");
            }
            Settings.Secure.putString(contentResolver, "fmm_access_url", accessUrl);
            Settings.Secure.putString(contentResolver, "fmm_offline_find_support", elveVioSupport);
            fmmLogger.info("Set default value : " + elveVioSupport);
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    /**
     * Compares the sales-code property against CountryCodes.CSC_LIST exactly and case-sensitively.
     * No match or any exception gives false.
     */
    public static boolean isCscInList() {
        FmmLogger fmmLogger = LOGGER;
        try {
            String salesCode = SemSystemProperties.get("ro.csc.sales_code");
            fmmLogger.debug("This device CSC : " + salesCode);
            for (String listedCsc : CountryCodes.CSC_LIST) {
                if (listedCsc.equals(salesCode)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }

    /**
     * The account notice is needed while the device has no account: without one it cannot be
     * found or controlled remotely.
     */
    public static boolean needsAccountNotification(Context context) {
        return !DeviceUtil.hasSamsungAccount(context);
    }

    public static boolean isChinaDevice() {
        return DomainUtil.isSupportedCsc();
    }

    /**
     * True for CN or CHN in any letter case. Any other value gives false, and an exception is
     * logged and also gives false.
     */
    public static boolean isChinaIsoCode() {
        FmmLogger fmmLogger = LOGGER;
        try {
            String isoCode = SemSystemProperties.get("ro.csc.countryiso_code");
            fmmLogger.debug("This device iso code : " + isoCode);
            if (!isoCode.equalsIgnoreCase("CN")) {
                if (!isoCode.equalsIgnoreCase("CHN")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            fmmLogger.logErrorWithException("isChinaAccount", e);
            return false;
        }
    }

    /**
     * The test MCC preference wins when it is non-empty, then the account MCC, then the stored
     * ACC_MCC preference, which may itself be empty.
     */
    public static String getMcc(Context context) {
        String pref = PrefUtil.getPref(context, "of_prop_dvc_test_mcc", true);
        if (!TextUtils.isEmpty(pref)) {
            LOGGER.info("Use prop mcc");
            return pref;
        }
        AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
        return (accountInfo == null || TextUtils.isEmpty(accountInfo.getMcc())) ? PrefUtil.getPref(context, "ACC_MCC", false) : accountInfo.getMcc();
    }

    /**
     * Prefers the account's country code and falls back to the stored ACC_CC preference, which may
     * be empty.
     */
    public static String getAccountCountryCode(Context context) {
        AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getCntCode())) {
            LOGGER.debug("User account country code");
            return accountInfo.getCntCode();
        }
        return PrefUtil.getPref(context, "ACC_CC", false);
    }

    /**
     * The country code only feeds allowedDomain, and that value decides the region only when no
     * domain preference is set.
     */
    public static int getKmsDomainRegion(Context context) {
        AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
        String cntCode = accountInfo != null ? accountInfo.getCntCode() : null;
        String pref = PrefUtil.getPref(context, "ACC_CC", false);
        FmmLogger fmmLogger = DomainUtil.log;
        boolean allowedDomain = false;
        if (!TextUtils.isEmpty(cntCode)) {
            fmmLogger.debug("Use account cc code");
            allowedDomain = DomainUtil.isAllowedDomain(cntCode);
        } else if (!TextUtils.isEmpty(pref)) {
            fmmLogger.debug("Use Pref cc code");
            allowedDomain = DomainUtil.isAllowedDomain(pref);
        }
        // The true-flag preference is read first, and the false-flag one only when the first is
        // empty.
        String propUrl = PrefUtil.getPref(context, "mg_prop_domain", true);
        if (TextUtils.isEmpty(propUrl)) {
            propUrl = PrefUtil.getPref(context, "mg_prop_domain", false);
        }
        int region = 5;
        // Matching is by substring anywhere in the URL. stg with us gives 2, stg alone gives 3,
        // dev with us gives 0, dev alone gives 1, us alone gives 4, and anything else keeps 5. stg
        // is tested before dev, so a URL containing both is treated as stg.
        if (!TextUtils.isEmpty(propUrl)) {
            fmmLogger.debug("propUrl : " + propUrl);
            if (propUrl.contains("stg")) {
                if (propUrl.contains("us")) {
                    region = 2;
                } else {
                    region = 3;
                }
            } else if (propUrl.contains("dev")) {
                region = !propUrl.contains("us") ? 1 : 0;
            } else if (propUrl.contains("us")) {
                region = 4;
            }
        } else if (allowedDomain) {
            region = 4;
        }
        fmmLogger.debug("KMS Domain region : " + region);
        return region;
    }

    /**
     * Rejects in order: a supported CSC, then missing multi-advertise support, then the country
     * checks below.
     */
    public static boolean isElveVioSupported(Context context, String mcc) {
        String message = "isElveVioSupport : " + mcc;
        FmmLogger fmmLogger = LOGGER;
        fmmLogger.debug(message);
        if (DomainUtil.isSupportedCsc()) {
            fmmLogger.info("Not support Chinese CSC");
            return false;
        } else if (!DeviceUtil.isMultiAdvertiseSupported(context)) {
            fmmLogger.info("Device not support multi advertise");
            return false;
        } else {
            // Only when the MCC is empty or the literal UNKNOWN does the account country code get
            // a say. The first EXCLUDED_CCS entry rejects it, and any ISO_CODES match accepts it
            // at once, which skips the MCC exclusion. Otherwise control falls through to the MCC
            // check.
            if (TextUtils.isEmpty(mcc) || (!TextUtils.isEmpty(mcc) && TextUtils.equals(mcc, "UNKNOWN"))) {
                String accountCountryCode = getAccountCountryCode(context);
                if (!TextUtils.isEmpty(accountCountryCode)) {
                    String[] excludedCcs = CountryCodes.EXCLUDED_CCS;
                    if (accountCountryCode.equalsIgnoreCase(excludedCcs[0])) {
                        fmmLogger.info("Not support cc : " + accountCountryCode);
                        return false;
                    }
                    int i = 0;
                    while (true) {
                        String[] isoCodes = CountryCodes.ISO_CODES;
                        if (i >= isoCodes.length) {
                            break;
                        }
                        String isoCode = isoCodes[i];
                        if (accountCountryCode.equalsIgnoreCase(isoCode)) {
                            fmmLogger.debug("Set mcc value/cc : " + CountryCodes.MCC_CODES[i] + " / " + accountCountryCode);
                            return true;
                        }
                        i++;
                    }
                }
            }
            // Only the first two EXCLUDED_MCCS entries are compared, so that array needs at least
            // two. An MCC equal to neither entry is accepted.
            for (int i = 0; i < 2; i++) {
                String excludedMcc = CountryCodes.EXCLUDED_MCCS[i];
                if (TextUtils.equals(excludedMcc, mcc)) {
                    fmmLogger.info("Not support mcc : " + mcc);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Uses the account name as the fallback, then queries the profile provider. A display full
     * name in the cursor extras wins; otherwise the given-name column of the first row is
     * returned. A null cursor, an empty cursor or an exception returns the account name, which is
     * null without an account.
     */
    public static String getUserName(Context context) {
        String userName = getSamsungAccountName(context);
        FmmLogger fmmLogger = LOGGER;
        fmmLogger.info("getUserName");
        String[] projection = {"account_given_name", "account_family_name"};
        try {
            Cursor query = context.getContentResolver().query(Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_single"), projection, null, null, null);
            if (query != null) {
                try {
                    if (query.getCount() != 0 && query.moveToFirst()) {
                        Bundle extras = query.getExtras();
                        if (extras == null || !extras.containsKey("extra_info_display_full_name")) {
                            if (query.getCount() > 0) {
                                fmmLogger.info("bundle is empty for extra_info_display_full_name");
                                // getColumnIndex returns -1 for a missing column, which makes
                                // getString throw. That exception is caught below and yields the
                                // account name.
                                String givenName = query.getString(query.getColumnIndex(projection[0]));
                                query.close();
                                return givenName;
                            }
                            query.close();
                        } else {
                            userName = extras.getString("extra_info_display_full_name");
                            query.close();
                        }
                        return userName;
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            fmmLogger.logError("Acc cursor is null");
            if (query != null) {
                query.close();
            }
            return userName;
        } catch (Exception e) {
            fmmLogger.logError("exception : " + e);
            return userName;
        }
    }

    /**
     * With an MCC, finds its index in MCC_CODES and returns the ISO_CODES entry at the same index,
     * so the two arrays must stay aligned. An unmatched MCC returns UNKNOWN without consulting the
     * preference. Without an MCC, ACC_CC is matched case-insensitively against ISO_CODES, and the
     * table's own spelling is returned.
     */
    public static String getIsoCountryCode(Context context) {
        String mcc = getMcc(context);
        FmmLogger fmmLogger = LOGGER;
        int i = 0;
        if (!TextUtils.isEmpty(mcc)) {
            int mccIndex = 0;
            while (true) {
                String[] mccCodes = CountryCodes.MCC_CODES;
                if (mccIndex < mccCodes.length) {
                    String mccCode = mccCodes[mccIndex];
                    if (mcc.equalsIgnoreCase(mccCode)) {
                        String isoCode = CountryCodes.ISO_CODES[mccIndex];
                        fmmLogger.debug("getIsoCntCode : " + isoCode);
                        return isoCode;
                    }
                    mccIndex++;
                } else {
                    return "UNKNOWN";
                }
            }
        } else {
            String pref = PrefUtil.getPref(context, "ACC_CC", false);
            if (!TextUtils.isEmpty(pref)) {
                String[] isoCodes = CountryCodes.ISO_CODES;
                int length = isoCodes.length;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String isoCode = isoCodes[i];
                    if (pref.equalsIgnoreCase(isoCode)) {
                        fmmLogger.debug("getIsoCntCode : " + isoCode);
                        return isoCode;
                    }
                    i++;
                }
            }
            return "UNKNOWN";
        }
    }

    /**
     * Falls back to the default locale's three-letter country when no ISO code is known. The code
     * is lower-cased into the path, so KOR becomes /contents/legal/kor/lbs.html after the server
     * base.
     */
    public static String getLegalUrl(AboutActivity aboutActivity) {
        String isoCountryCode = getIsoCountryCode(aboutActivity);
        if (TextUtils.isEmpty(isoCountryCode) || isoCountryCode.equalsIgnoreCase("UNKNOWN")) {
            isoCountryCode = Locale.getDefault().getISO3Country();
        }
        return DomainUtil.getServerBaseUrl(DomainUtil.getRegion(aboutActivity)) + "/contents/legal/" + isoCountryCode.toLowerCase() + "/lbs.html";
    }

    /**
     * With an account, MCC 450 alone makes it Korean; otherwise the account country code must
     * equal kor, ignoring case. Without an account, only the first configured locale's
     * three-letter country is checked.
     */
    public static boolean isKoreanAccount(Context context) {
        AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
        if (accountInfo != null) {
            String mcc = getMcc(context);
            String accountCountryCode = getAccountCountryCode(context);
            if (TextUtils.isEmpty(mcc) || !mcc.equals("450")) {
                return !TextUtils.isEmpty(accountCountryCode) && "kor".equalsIgnoreCase(accountCountryCode);
            }
            return true;
        }
        String iSO3Country = context.getResources().getConfiguration().getLocales().get(0).getISO3Country();
        return !TextUtils.isEmpty(iSO3Country) && "kor".equalsIgnoreCase(iSO3Country);
    }

    /**
     * Only Korean account country codes are checked. The first eight birthday characters are
     * parsed as yyyyMMdd, and age is counted in whole days until now. Fewer than 5110 days (14 ×
     * 365, leap days ignored) counts as a minor. A birthday ten years back is about 3652 days, so
     * true. A future date gives a negative count and false, and an unparseable date throws and
     * returns false.
     */
    public static boolean isMinorKoreanAccount(Context context) {
        Date parse;
        FmmLogger fmmLogger = LOGGER;
        try {
            String accountCountryCode = getAccountCountryCode(context);
            fmmLogger.info("Account cc : " + accountCountryCode);
            if (!TextUtils.isEmpty(accountCountryCode) && "kor".equalsIgnoreCase(accountCountryCode)) {
                AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getBirthday())) {
                    fmmLogger.info("Account info : " + accountInfo);
                    return false;
                }
                String birthday = accountInfo.getBirthday();
                if (birthday.length() > 8) {
                    birthday = birthday.substring(0, 8);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                parse = simpleDateFormat.parse(birthday);
                if (parse == null) {
                    fmmLogger.info("birth data is null");
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parse);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(new Date());
                long diffSeconds = (calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
                long diffDays = diffSeconds / 86400;
                fmmLogger.info("Diff days : " + diffDays + ", " + (diffDays >= 5110 ? "higher than 14" : "lower than 14"));
                return diffDays >= 0 && diffDays < 5110;
            }
            fmmLogger.info("It is not target to user verification : " + accountCountryCode);
            return false;
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }

    /**
     * Outside DO mode this returns false, and in DO mode without an account it returns true. With
     * an account, it asks the account provider for the type. Only result_code 0 with a non-empty
     * message counts, and the answer is whether that message equals b2b.
     */
    public static boolean isB2bDoAccount(Context context) {
        if (!DeviceUtil.isDoModeEnabled()) {
            return false;
        }
        boolean hasSamsungAccount = DeviceUtil.hasSamsungAccount(context);
        FmmLogger fmmLogger = LOGGER;
        if (!hasSamsungAccount) {
            fmmLogger.debug("No Samsung Account in DOMode");
            return true;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Bundle call = contentResolver.call(Uri.parse("content://com.samsung.android.samsungaccount.accountmanagerprovider"), "getSamsungAccountType", "YOUR_CLIENT_ID", (Bundle) null);
            if (call != null) {
                // A missing result_code defaults to 1, which is treated as failure.
                int resultCode = call.getInt("result_code", 1);
                String string = call.getString("result_message", "");
                if (resultCode == 0 && !TextUtils.isEmpty(string)) {
                    fmmLogger.debug("DO mode / " + string);
                    return string.equalsIgnoreCase("b2b");
                }
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        fmmLogger.debug("Samsung account Type Provider not available");
        return false;
    }

    /**
     * Resolves an ISO code from the MCC tables, or from the first locale when there is no MCC, and
     * looks it up in GDPR_BY_ISO. Only a value that parses as true, ignoring case, gives true.
     */
    public static boolean isGdprDevice(Context context) {
        String isoCode = "";
        FmmLogger fmmLogger = LOGGER;
        try {
            String mcc = getMcc(context);
            if (!TextUtils.isEmpty(mcc)) {
                int i = 0;
                // The loop does not stop at a match, so with duplicate MCC entries the last one
                // wins.
                while (true) {
                    String[] mccCodes = CountryCodes.MCC_CODES;
                    if (i >= mccCodes.length) {
                        break;
                    }
                    String mccCode = mccCodes[i];
                    if (mcc.equalsIgnoreCase(mccCode)) {
                        isoCode = CountryCodes.ISO_CODES[i];
                        fmmLogger.debug("getIsoCntCode : " + isoCode);
                    }
                    i++;
                }
            } else if (context.getResources().getConfiguration().getLocales().isEmpty()) {
                return false;
            } else {
                isoCode = context.getResources().getConfiguration().getLocales().get(0).getISO3Country();
                fmmLogger.debug("isGDPRDvc : " + isoCode);
            }
            String gdpr = (String) CountryCodes.GDPR_BY_ISO.get(isoCode);
            return !TextUtils.isEmpty(gdpr) && Boolean.parseBoolean(gdpr);
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }

    /**
     * Reads the first com.osp.app.signin account only after DeviceUtil.hasSamsungAccount reports
     * one; otherwise returns null.
     */
    public static String getSamsungAccountName(Context context) {
        Account[] accountsByType = AccountManager.get(context).getAccountsByType("com.osp.app.signin");
        if (DeviceUtil.hasSamsungAccount(context)) {
            return accountsByType[0].name;
        }
        return null;
    }

    /**
     * type is PDP for a Korean account and PN otherwise. darkMode is true when the night bit of
     * uiMode is set, and rtl follows the default locale's layout direction. The region falls back
     * to the locale country like getLegalUrl and is omitted if still empty. language is added
     * lower-cased only when given.
     */
    public static String buildTermsUrl(Context context, String language) {
        Uri.Builder buildUpon = Uri.parse("https://policies.account.samsung.com/terms").buildUpon();
        buildUpon.appendQueryParameter("appKey", "YOUR_APP_KEY");
        if (isKoreanAccount(context)) {
            buildUpon.appendQueryParameter("type", "PDP");
        } else {
            buildUpon.appendQueryParameter("type", "PN");
        }
        buildUpon.appendQueryParameter("darkMode", String.valueOf((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES));
        boolean rtl = false;
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            rtl = true;
        }
        buildUpon.appendQueryParameter("rtl", String.valueOf(rtl));
        String isoCountryCode = getIsoCountryCode(context);
        if (TextUtils.isEmpty(isoCountryCode) || isoCountryCode.equalsIgnoreCase("UNKNOWN")) {
            isoCountryCode = Locale.getDefault().getISO3Country();
        }
        if (!TextUtils.isEmpty(isoCountryCode)) {
            buildUpon.appendQueryParameter("applicationRegion", isoCountryCode.toLowerCase()).appendQueryParameter("region", isoCountryCode.toLowerCase());
        }
        if (!TextUtils.isEmpty(language)) {
            buildUpon.appendQueryParameter("language", language.toLowerCase());
        }
        return buildUpon.toString();
    }

    /**
     * True only when data has requesterId, account info exists and its user id differs, ignoring
     * case. Null data, a missing key, no account or any exception all give false.
     */
    public static boolean isRequesterMismatch(Context context, JSONObject data) {
        try {
            if (data != null && data.has("requesterId")) {
                boolean noMismatch = false;
                String requesterId = data.getString("requesterId");
                AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
                if (accountInfo == null || accountInfo.getUserId().equalsIgnoreCase(requesterId)) {
                    noMismatch = true;
                }
                if (!noMismatch) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.logException(e);
        }
        return false;
    }

    /**
     * Clears offline_report_value only when it is non-empty and no longer matches the current Y/N
     * support answer, for example a stored Y while isElveVioSupported now returns false.
     */
    public static void resetOfflineReport(Context context) {
        String pref = PrefUtil.getPref(context, "offline_report_value", false);
        String message = "checkElveVioSupport : " + pref;
        FmmLogger fmmLogger = LOGGER;
        fmmLogger.debug(message);
        if (!TextUtils.isEmpty(pref) && !TextUtils.equals(pref, isElveVioSupported(context, getMcc(context)) ? "Y" : "N")) {
            fmmLogger.debug("Reset reported value");
            PrefUtil.setPref(context, false, "offline_report_value", "");
        }
    }

    /**
     * A version above 50000 returns false at once. A missing property reads as 0 and goes on to an
     * exact sales-code match against ONE_UI_CSCS.
     */
    public static boolean isLegacyOneUiRegion() {
        FmmLogger fmmLogger = LOGGER;
        try {
            int oneUiVersion = SemSystemProperties.getInt("ro.build.version.oneui", 0);
            fmmLogger.info("OneUIVersion : " + oneUiVersion);
            if (oneUiVersion > 50000) {
                fmmLogger.info("OneUI5.1 not supports galaxy keywords for jpn");
                return false;
            }
            String salesCode = SemSystemProperties.get("ro.csc.sales_code");
            fmmLogger.debug("This device CSC : " + salesCode);
            for (String listedCsc : CountryCodes.ONE_UI_CSCS) {
                if (listedCsc.equals(salesCode)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }

    /**
     * Builds nine pipe-separated fields: SDK level, reactivation-lock support, the emergency-mode
     * value, a fixed N, UWB support, isElveVioSupported, then three fixed Y. Positions come from
     * append order, so inserting a field shifts every later one. Returns an empty string while the
     * user is locked or on any exception.
     */
    public static String getDeviceInfo(Context context) {
        FmmLogger fmmLogger = LOGGER;
        try {
            if (!DeviceUtil.isUserUnlocked(context)) {
                fmmLogger.info("Userlock status. skip device etc info");
                return "";
            }
            StringBuilder sb = new StringBuilder(Integer.toString(Build.VERSION.SDK_INT));
            sb.append('|');
            sb.append(ReactiveLockUtils.supportReactLock2(context) ? "Y" : "N");
            sb.append('|');
            sb.append(AndroidUtil.getEmergencyModeSupport(context, "isUltraPowerSavingModeSupported"));
            sb.append("|N|");
            sb.append(DeviceUtil.isUwbSupported(context) ? "Y" : "N");
            sb.append('|');
            sb.append(isElveVioSupported(context, getMcc(context)) ? "Y" : "N");
            sb.append("|Y|Y|Y");
            return sb.toString();
        } catch (Exception e) {
            fmmLogger.logException(e);
            return "";
        }
    }

    /**
     * True only when the com.osp.app.signin metadata holds TNC_SYS_VER of at least 2.0.
     * Bundle.getFloat returns 0 for an absent or non-float key, giving false, and a missing
     * package throws into the catch and also gives false.
     */
    public static boolean isTncVersionSupported(Context context) {
        FmmLogger fmmLogger = LOGGER;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    fmmLogger.debug("TNC_SYS_VE = " + bundle.get("TNC_SYS_VER"));
                    return bundle.getFloat("TNC_SYS_VER") >= 2.0f;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }
}
