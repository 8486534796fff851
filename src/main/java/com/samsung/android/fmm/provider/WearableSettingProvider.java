/*
 * Serves wearable state to other apps through a content provider. A query on the "wearable" path
 * looks up the registered wearable named by the single selection argument and returns one row per
 * status entry: device id, status, connection flag, battery and connection type. The
 * "getWearableInfo" path returns a one-row identity record instead. Both paths resolve the
 * wearable through the shared store that onCreate sets up from the application context, passing
 * the manager field's session. When a found wearable's target package is disabled while it reports
 * connected, its status is cleared and saved before rows are built; when the package is missing, a
 * removal action goes to the app's service and no rows are returned. delete and update only notify
 * observers of the given Uri.
 */
package com.samsung.android.fmm.provider;

import app.store.WearableStore;

import wearable.task.WearableManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.WearableStatus;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public class WearableSettingProvider extends ContentProvider
{
    public static final FmmLogger logger = new FmmLogger("WearableSettingProvider");
    /**
     * The root code is -1, the same value match returns for an unregistered path, so such Uris
     * fall through to the failure branch of query; code 1 is the "wearable" path and 2 is
     * "getWearableInfo".
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    public final WearableManager helper = new WearableManager();
    /**
     * Application context set in onCreate; while it is null, query returns null and delete and
     * update return without notifying anyone.
     */
    public Context context;
    /**
     * Assigned only when a context exists; every lookup and the status write-back in query go
     * through it.
     */
    public WearableStore storage;

    static
    {
        uriMatcher.addURI("com.samsung.android.fme", "wearable", 1);
        uriMatcher.addURI("com.samsung.android.fme", "getWearableInfo", 2);
    }

    /**
     * Builds a five-column cursor with the identity fields of one registered wearable. Returns
     * null for an empty id, for an id the store does not find, or when any step throws; otherwise
     * the cursor holds exactly one row.
     */
    public final MatrixCursor queryWearableInfo(String deviceId)
    {
        try
        {
            logger.info("getWearableInfo");

            if (TextUtils.isEmpty(deviceId))
            {
                logger.logError("Arg is null");
                return null;
            }

            // The store is asked with the manager's session alongside the id; a null result means
            // no registered wearable matched.
            WearableBase info = this.storage.findWearable(this.helper.getSession(), deviceId);
            // Not closed here: the caller reads the cursor and closes it.
            final MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                    "deviceId",
                    "uid",
                    "serial_number",
                    "nickName",
                    "targetPkg"
            });
            {
                if (info != null)
                {
                    matrixCursor.addRow(new Object[] {info.getDeviceId(), info.getUid(), info.getSerial_number(), info.getNickName(), info.getTargetPkg()});
                    return matrixCursor;
                }
                else
                {
                    logger.logError("Cant find registered wearable : " + deviceId);
                    return null;
                }
            }
        }
        catch (Exception ex)
        {
            logger.logException(ex);
        }
        return null;
    }

    @Override
    public final boolean onCreate()
    {
        logger.info("wearable setting provider onCreate");
        Context localContext;
        // With no context, both context and storage stay null, yet onCreate returns true in both
        // branches, so the provider counts as loaded either way.
        if (getContext() != null)
        {
            localContext = getContext().getApplicationContext();
        }
        else
        {
            localContext = null;
        }
        this.context = localContext;
        if (localContext != null)
        {
            this.storage = WearableStore.getInstance(localContext);
            return true;
        }
        return true;
    }

    @Override
    public final int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
    {
        // Nothing is removed; the call only tells observers of paramUri that it changed and
        // reports 1, or -1 when there is no context.
        if (this.context != null)
        {
            this.context.getContentResolver().notifyChange(paramUri, null);
            return 1;
        }
        return -1;
    }

    @Override
    public final String getType(Uri paramUri)
    {
        return null;
    }

    @Override
    public final Uri insert(Uri paramUri, ContentValues paramContentValues)
    {
        return null;
    }

    @Override
    public final Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
    {
        try
        {
            // Without a context, onCreate never set storage, so no query can be served.
            if (this.context == null)
            {
                return null;
            }

            if (uriMatcher.match(paramUri) == 1)
            {
                logger.debug("caller : " + getCallingPackage());
                // Only the first selection argument is logged, and it is masked; an empty array
                // throws here and lands in the outer catch, which returns null.
                logger.debug(paramUri + ", " + paramString1 + ", " + (paramArrayOfString2 != null ? LogUtils.maskValue(paramArrayOfString2[0]) :  ""));
                String[] column = new String[] {
                        "deviceId",
                        "status",
                        "isConnected",
                        "battery",
                        "connectionType"
                };
                // Not closed here: the caller reads the cursor and closes it.
                final MatrixCursor matrixCursor = new MatrixCursor(column);
                {
                    // The cursor is still returned, empty, when the argument array is null, has
                    // other than one element, or names no registered wearable.
                    if (paramArrayOfString2 == null)
                    {
                        logger.logError("device id is null.");
                    }
                    else if (paramArrayOfString2.length == 1)
                    {
                        String deviceId = paramArrayOfString2[0];
                        WearableBase info = this.storage.findWearable(this.helper.getSession(), deviceId);
                        if (info == null)
                        {
                            logger.info("not registered wearable. : " + LogUtils.maskValue(deviceId));
                        }
                        else
                        {
                            boolean targetPkgInstalled = true;
                            boolean exceptionOccured = false;
                            try
                            {
                                // The enabled flag of the wearable's target package decides
                                // whether a connected status is kept; NameNotFoundException means
                                // the package is not installed at all.
                                targetPkgInstalled = this.context.getPackageManager().getApplicationInfo(info.getTargetPkg(), 0).enabled;
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                logger.logException(e);

                                // For a missing package the app's service is asked to handle the
                                // removal, and this flag skips row building, so the caller gets an
                                // empty cursor.
                                exceptionOccured = true;
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setAction("FMM_WEARABLE_PACKAGE_REMOVED");
                                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                                    this.context.startService(intent);
                                }
                                catch (Exception exception)
                                {
                                    logger.logException(exception);
                                }
                            }
                            if (!exceptionOccured)
                            {
                                // A disabled target package with a wearable still marked connected
                                // has its status cleared and stored before the state is read, so
                                // the rows below come from the cleared object.
                                if ((!targetPkgInstalled) && (info.getConnected()))
                                {
                                    info.clearStatus();
                                    this.storage.updateWearable(info);
                                }

                                WearableStatus[] result = info.getWearableState(null);
                                logger.debug("result : " + result.length);

                                for (WearableStatus status : result)
                                {
                                    logger.debug("result data : " + status.toString());
                                    // isConnected is stored as 1 or 0, and a null connection type
                                    // is reported as "TRANSPORT_BT"; for example, a connected
                                    // status with no type gives the row (id, status, 1, battery,
                                    // "TRANSPORT_BT").
                                    matrixCursor.addRow(new Object[] {status.getDeviceId(),
                                            status.getStatus(),
                                            status.isConnected() ? 1 : 0,
                                            status.getBattery(),
                                            status.getConnectionType() != null ? status.getConnectionType() : "TRANSPORT_BT"});
                                }

                                // Nickname reporting uses a fresh manager instance rather than the
                                // helper field, and runs only on the path that built rows.
                                new WearableManager().reportNickNameChange(this.context, info);
                            }
                        }
                    }
                    // Positions the cursor on its first row before returning; on an empty cursor
                    // this just returns false and the cursor is still returned.
                    matrixCursor.moveToFirst();
                    return matrixCursor;
                }
            }
            else
            {
                if (uriMatcher.match(paramUri) == 2)
                {
                    // Path 2 uses the first selection argument as the device id; a null array
                    // throws, and the outer catch returns null.
                    return queryWearableInfo(paramArrayOfString2[0]);
                }

                logger.logError("query failed. : " + paramUri);
                return null;
            }
        }
        catch (Exception e)
        {
            logger.logException(e);
        }
        return null;
    }

    @Override
    public final int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
    {
        // As with delete, nothing is stored; observers are notified and 1 is reported, or 0
        // without a context.
        if (this.context != null)
        {
            this.context.getContentResolver().notifyChange(paramUri, null);
            return 1;
        }
        return 0;
    }
}
