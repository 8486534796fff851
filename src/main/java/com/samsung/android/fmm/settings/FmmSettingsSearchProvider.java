/*
 * Supplies settings search with raw rows for this app's find-my-mobile entries and one XML row
 * naming the parent settings screen. queryRawData fills a single 16-slot array and adds it
 * repeatedly: columns 5, 7, 9, 10 and 11, set for the first row, carry into every later row, and
 * each later row overwrites only columns 1, 6 and 12. onCreate stores the context that the query
 * methods and getVersion use.
 */
package com.samsung.android.fmm.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;

import account.AccountUtil;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.UserUtil;

import search.SearchColumns;
import search.SearchProviderBase;

import java.util.Locale;

public class FmmSettingsSearchProvider extends SearchProviderBase {
    public static final FmmLogger logger = new FmmLogger(FmmSettingsSearchProvider.class.getSimpleName());
    public Context context;

    {
        // The extras Bundle inherited from SearchProviderBase is created per instance.
        this.extras = new Bundle();
    }

    @Override
    public final MatrixCursor queryRawData() {
        logger.debug("queryRawData");
        String label = "";
        MatrixCursor matrixCursor = new MatrixCursor(SearchColumns.RAW_COLUMNS);
        Object[] row = new Object[16];
        boolean isTablet = DeviceUtil.isTabletDevice();
        // When find-my-mobile is unsupported, the cursor is returned with no rows.
        if (AndroidUtil.isFmmSupported(this.context)) {
            row[5] = this.context.getString(R.string.search_keywords_find) + " " + this.context.getString(R.string.search_keywords_device);
            row[7] = FmmSettingsActivity.class.getName();
            row[9] = "com.samsung.settings.FIND_MY_MOBILE";
            row[10] = "com.samsung.android.fmm";
            row[11] = FmmSettingsActivity.class.getName();
            // The first row has no title in column 1 or column 6 and no key in column 12.
            matrixCursor.addRow(row);
            // Above API 30 the title column carries the resource id instead of the text.
            int sdkInt = Build.VERSION.SDK_INT;
            // The same SDK test chooses between resource id and resolved text for every title
            // below.
            if (sdkInt > 30) {
                label = String.valueOf(R.string.send_last_location_title);
            } else {
                label = this.context.getString(R.string.send_last_location_title);
            }
            row[1] = label;
            row[12] = "send_last_location";
            row[6] = this.context.getString(R.string.fmm_app_name);
            matrixCursor.addRow(row);
            // Reactivation lock is listed only if it is supported and the user is not restricted.
            if (DeviceUtil.isReactivationLockSupported(this.context) && !UserUtil.isRestrictedUser()) {
                if (sdkInt > 30) {
                    label = String.valueOf(R.string.reactivation_lock_title);
                } else {
                    label = this.context.getString(R.string.reactivation_lock_title);
                }
                row[1] = label;
                row[12] = "reactivation_lock";
                row[6] = this.context.getString(R.string.fmm_app_name);
                matrixCursor.addRow(row);
            }
            int oneUiVersion = SemSystemProperties.getInt("ro.build.version.oneui", 0);
            // Remote control and offline finding rows are skipped for values from 50100 through
            // 59999; a missing property reads as 0 and keeps them, as does 60000.
            if (oneUiVersion < 50100 || oneUiVersion >= 60000) {
                if (isTablet) {
                    if (sdkInt > 30) {
                        label = String.valueOf(R.string.remote_controls_title_tablet);
                    } else {
                        label = this.context.getString(R.string.remote_controls_title_tablet);
                    }
                } else if (sdkInt > 30) {
                    label = String.valueOf(R.string.remote_controls_title);
                } else {
                    label = this.context.getString(R.string.remote_controls_title);
                }
                row[1] = label;
                row[12] = "remote_control";
                row[6] = this.context.getString(R.string.fmm_app_name);
                matrixCursor.addRow(row);
                // Offline finding also depends on the MCC, and it is nested so it appears only
                // together with the remote control row.
                if (AccountUtil.isElveVioSupported(this.context, AccountUtil.getMcc(this.context))) {
                    if (sdkInt > 30) {
                        label = String.valueOf(R.string.offline_finding_title);
                    } else {
                        label = this.context.getString(R.string.offline_finding_title);
                    }
                    row[1] = label;
                    row[12] = "community_finding";
                    row[6] = this.context.getString(R.string.fmm_app_name);
                    matrixCursor.addRow(row);
                }
            }
        }
        return matrixCursor;
    }

    @Override
    public final MatrixCursor queryXmlData() {
        MatrixCursor matrixCursor = new MatrixCursor(SearchColumns.XML_COLUMNS);
        Object[] row = new Object[4];
        // API 32 and above names the privacy settings class as parent, and older releases name the
        // biometrics and security class; columns 1 and 3 stay null.
        if (Build.VERSION.SDK_INT >= 32) {
            row[0] = "com.samsung.android.settings.privacy.SecurityAndPrivacySettings";
        } else {
            row[0] = "com.samsung.android.settings.security.BiometricsAndSecuritySettings";
        }
        row[2] = FmmSettingsActivity.class.getName();
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public final String getVersion() {
        PackageManager packageManager = this.context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.logException(e);
        }
        // Example: version code 123 with locale en_US gives '123en_US'; if the package lookup
        // fails, the prefix is 0.
        return versionCode + Locale.getDefault().toString();
    }

    @Override
    public final boolean onCreate() {
        this.context = getContext();
        // The context is kept for the query methods, which read it without a null check.
        return false;
    }
}
