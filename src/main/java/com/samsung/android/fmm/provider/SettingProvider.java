/*
 * Read-only content provider that answers support and device-identity questions as single-value
 * cursors. query first checks that onCreate stored the application context. For the fmmsupport URI
 * it builds a one-column, one-row cursor whose string value is chosen by the selection and its
 * arguments; for the sharedloc URI it returns a cursor with no rows. Unmatched URIs and any error
 * give null, and insert, update and delete write nothing.
 */
package com.samsung.android.fmm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import account.AccountManager2;
import account.AccountUtil;

import com.samsung.android.fme.uta.StringMatchPredicate;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.util.Arrays;
import java.util.Locale;

public class SettingProvider extends ContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Application context set in onCreate; query returns null while it is null.
     */
    public Context context;
    public final FmmLogger LOG = new FmmLogger("SettingProvider");

    static {
        uriMatcher.addURI("com.samsung.android.fmm", "fmmsupport", 2);
        uriMatcher.addURI("com.samsung.android.fmm", "sharedloc", 3);
    }

    /**
     * Returns "true" or "false" in lower case. An MCC from the account takes priority over the
     * argument and, when non-empty, is saved under ACC_MCC before the check. With TnC version
     * support, the result needs isElveVioSupported and no entry of AccountUtil.ERROR_CODES
     * matching the predicate built from the MCC; without it, isElveVioSupported alone decides. An
     * empty MCC or any exception gives "false".
     */
    public final String getUnifiedTncRequired(String mcc) {
        String defaultValue = Boolean.FALSE.toString();
        Locale locale = Locale.ENGLISH;
        String falseValue = defaultValue.toLowerCase(locale);
        this.LOG.info("handleUnifiedTnCRequired query : " + mcc);
        try {
            String accountMcc = AccountUtil.getMcc(this.context);
            if (!TextUtils.isEmpty(accountMcc)) {
                this.LOG.debug("Use mcc : " + accountMcc);
                mcc = accountMcc;
            }
            this.LOG.info("handleUnifiedTnCRequired decided mcc : " + mcc);
            if (!TextUtils.isEmpty(mcc)) {
                PrefUtil.putValue(this.context, false, "ACC_MCC", mcc);
                boolean isElveVioSupported = AccountUtil.isElveVioSupported(this.context, mcc);
                return String.valueOf(AccountUtil.isTncVersionSupported(this.context)
                        ? isElveVioSupported && !Arrays.stream(AccountUtil.ERROR_CODES).anyMatch(new StringMatchPredicate(mcc, 1))
                        : isElveVioSupported).toLowerCase(locale);
            }
        } catch (Exception e) {
            this.LOG.logException(e);
        }
        return falseValue;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete and update report -1 and insert returns null.
        return -1;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        this.LOG.info("setting provider onCreate");
        Context context = getContext();
        this.context = context != null ? context.getApplicationContext() : null;
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String value;
        try {
            if (this.context == null) {
                return null;
            }
            // Code 2 is the fmmsupport path and code 3 the sharedloc path, as registered in the
            // static block.
            if (uriMatcher.match(uri) == 2) {
                try {
                    MatrixCursor cursor = new MatrixCursor(new String[]{"fmmsupport"});
                    try {
                        // With no selection arguments the value is AndroidUtil.isFmmSupported for
                        // this context; a selection of mcc=? or an empty argument array falls to
                        // "false".
                        if (selectionArgs == null) {
                            value = String.valueOf(AndroidUtil.isFmmSupported(this.context));
                        } else if (selectionArgs.length >= 1 && !selection.equals("mcc=?")) {
                            if (selection.contains("offlinesupport=?")) {
                                // The first argument is taken as the MCC.
                                value = getUnifiedTncRequired(selectionArgs[0]);
                            } else if (selection.equals("hashId=?") && selectionArgs.length == 1) {
                                String deviceId = selectionArgs[0];
                                if (deviceId.equals("this")) {
                                    AccountVO accountInfo = AccountManager2.getInstance(this.context).getAccountInfo();
                                    deviceId = accountInfo != null ? accountInfo.getDeviceId() : null;
                                }
                                if (!TextUtils.isEmpty(deviceId)) {
                                    deviceId = FmmSettingUtil.generateDeviceIdHash(deviceId);
                                }
                                value = deviceId;
                            } else if (selection.equals("dvcid=?")) {
                                // True when one of the given ids is this device's id
                                boolean matched = false;
                                // At most ten ids are compared; with more, or without an account
                                // device id, the value stays false. For example, ids a and b with
                                // device id b give "true".
                                if (selectionArgs.length <= 10) {
                                    this.LOG.debug("check device id");
                                    AccountVO accountInfo = AccountManager2.getInstance(this.context).getAccountInfo();
                                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getDeviceId())) {
                                        for (String candidate : selectionArgs) {
                                            if (accountInfo.getDeviceId().equals(candidate)) {
                                                matched = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                value = String.valueOf(matched);
                            } else {
                                value = "false";
                            }
                        } else {
                            value = "false";
                        }
                        // Moving to the first row leaves the cursor positioned on the single
                        // value.
                        cursor.newRow().add(value);
                        cursor.moveToFirst();
                        // The caller reads the cursor and closes it.
                        return cursor;
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                } catch (Exception e) {
                    this.LOG.logError("FMMSUPPORT\n" + e);
                    return null;
                }
            } else if (uriMatcher.match(uri) != 3) {
                FmmLogger logger = this.LOG;
                logger.logError("query failed : " + uri);
                return null;
            } else {
                try {
                    MatrixCursor locationCursor = new MatrixCursor(new String[]{"loc"});
                    try {
                        // TextUtils.isEmpty(null) is true, so no row is added and callers get an
                        // empty loc cursor.
                        if (!TextUtils.isEmpty(null)) {
                            locationCursor.newRow().add((Object) null);
                        }
                        locationCursor.moveToFirst();
                        this.LOG.info("Walking mode location : null");
                        return locationCursor;
                    } catch (Throwable error) {
                        try {
                            locationCursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                } catch (Exception e) {
                    FmmLogger logger = this.LOG;
                    logger.logError("SHAREDLOC\n" + e);
                    return null;
                }
            }
        } catch (Exception e) {
            this.LOG.logException(e);
            return null;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
