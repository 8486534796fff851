package app.dm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import activation.ReactivationLockWorker;

import app.notification.InstantNotificationManager;
import app.receiver.MultiplexReceiver;

import com.samsung.android.fmm.R;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Two roles, fixed by the constructor:
 * - getInstance(context): the process-wide access to the DM database (value.db): the server URLs
 *   saved from MG registration and the region check (table urlinfo, one row: DM, DS, MG-DR, OSP,
 *   KMS, LOC) and the registered device id (table deviceidinfo). Callers synchronize on it.
 * - new ActivationSession(command, context, serviceManager, queue): one reactivation-lock session.
 *   start() queues the requested lock state; a ReactivationLockWorker takes the requests from the
 *   queue, and receiver gets the account's SA_RESULT answer.
 */
public class ActivationSession {
    // The URL columns of urlinfo, in the order the insert/update methods take the URLs; type n of
    // getUrlByType is column n (1 DM, 2 DS, 3 MG-DR, 4 OSP, 5 KMS, 6 LOC).
    public static final String[] URL_COLUMNS = {"mvalue", "svalue", "gvalue", "pvalue", "kvalue", "lvalue"};

    public static ActivationSession instance;

    // Database role
    public Object dbHelper;
    public Object log;

    // Reactivation-lock role
    public Object command;
    public Object context;
    public Object serviceManager;
    public Object queue;
    public Object receiver;
    public ReactivationLockWorker worker;

    public ActivationSession(Context context) {
        this.context = context;
        this.dbHelper = new DmDatabaseHelper(context);
        this.log = new FmmLogger("DMDBHandler");
    }

    public ActivationSession(Object command, Context context, Object serviceManager, PriorityBlockingQueue queue) {
        this.command = command;
        this.context = context;
        this.serviceManager = serviceManager;
        this.queue = queue;
        this.receiver = new MultiplexReceiver(3, this);
    }

    public static synchronized ActivationSession getInstance(Context context) {
        if (instance == null) {
            instance = new ActivationSession(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * An operation the user is told about while it runs: TrackingLocStart posts the tracking notice
     * (1012), whose action (SA_CONFRIM_PW) opens TrackingStopActivity; TrackingManager.stopTracking
     * clears it.
     */
    public void notifyOperation(String operation) {
        if ("TrackingLocStart".equals(operation)) {
            new InstantNotificationManager((Context) this.context).createNotification(true, 1012,
                    "com.samsung.intent.action.dsm.ACCESS_FMM_WEB", System.currentTimeMillis(), R.string.fmm_tracking_title,
                    R.string.fmm_tracking_text, R.string.fmm_tracking_stop, -1, -1, -1);
        }
    }

    // ----- reactivation lock -----

    /**
     * Queues the requested lock state (true: turn reactivation lock on) and starts the worker when
     * none is running; a running worker takes it from the queue.
     */
    public synchronized void start(Context context, boolean reactivate) {
        ((PriorityBlockingQueue) this.queue).offer(Boolean.valueOf(reactivate));
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new ReactivationLockWorker(this, context);
            this.worker.start();
        }
    }

    // ----- DM database -----

    // Each use closes the database, as the callers' own accesses do, so value.db can be deleted (sign-out).
    private SQLiteDatabase database() {
        return ((DmDatabaseHelper) this.dbHelper).getWritableDatabase();
    }

    private FmmLogger logger() {
        return (FmmLogger) this.log;
    }

    public synchronized boolean isTargetUrlExist() {
        try (SQLiteDatabase db = database()) {
            return DatabaseUtils.queryNumEntries(db, "urlinfo") > 0L;
        } catch (Exception e) {
            logger().logErrorWithException("isTargetUrlExist failed", e);
            return false;
        }
    }

    public boolean hasServerUrls() {
        return isTargetUrlExist();
    }

    private static ContentValues urlValues(String dm, String ds, String mgDr, String osp, String kms, String loc) {
        String[] urls = {dm, ds, mgDr, osp, kms, loc};
        ContentValues values = new ContentValues();
        for (int i = 0; i < URL_COLUMNS.length; i++) {
            values.put(URL_COLUMNS[i], urls[i]);
        }
        return values;
    }

    public synchronized long insertTargetUrl(String dm, String ds, String mgDr, String osp, String kms, String loc) {
        try (SQLiteDatabase db = database()) {
            return db.insert("urlinfo", null, urlValues(dm, ds, mgDr, osp, kms, loc));
        } catch (Exception e) {
            logger().logErrorWithException("insertTargetUrl failed", e);
            return -1L;
        }
    }

    public synchronized int updateTargetUrl(String dm, String ds, String mgDr, String osp, String kms, String loc) {
        try (SQLiteDatabase db = database()) {
            return db.update("urlinfo", urlValues(dm, ds, mgDr, osp, kms, loc), null, null);
        } catch (Exception e) {
            logger().logErrorWithException("updateTargetUrl failed", e);
            return 0;
        }
    }

    public long insertServerUrls(String dm, String ds, String mgDr, String osp, String kms, String loc) {
        return insertTargetUrl(dm, ds, mgDr, osp, kms, loc);
    }

    public int updateServerUrls(String dm, String ds, String mgDr, String osp, String kms, String loc) {
        return updateTargetUrl(dm, ds, mgDr, osp, kms, loc);
    }

    /** The saved URL of the given type (see URL_COLUMNS), or null. */
    public synchronized String getUrlByType(int type) {
        if (type < 1 || type > URL_COLUMNS.length) {
            return null;
        }
        try (SQLiteDatabase db = database(); Cursor cursor = db.query("urlinfo", new String[]{URL_COLUMNS[type - 1]}, null, null, null, null, "_id DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            logger().logErrorWithException("getUrlByType failed : " + type, e);
            return null;
        }
    }

    /** The saved DM server URL, or null. */
    public String getUrl() {
        return getUrlByType(1);
    }

    /** The region check needs the URLs of a registration; without them there is nothing to check. */
    public boolean isRegionCheckDisabled() {
        return !isTargetUrlExist();
    }

    public synchronized int updateDeviceInfo(String deviceId, String reactivation) {
        try (SQLiteDatabase db = database()) {
            ContentValues values = new ContentValues();
            values.put("deviceid", deviceId);
            values.put("reactivation", reactivation);
            return db.update(((DmDatabaseHelper) this.dbHelper).tableName, values, null, null);
        } catch (Exception e) {
            logger().logErrorWithException("updateDeviceInfo failed", e);
            return 0;
        }
    }

    // ----- library branch: the reflection library's annotation loader, merged into this class;
    // no job runs through it, so it loads and marks nothing -----

    public static Object createConstant(ActivationSession loader, kotlin.reflect.jvm.internal.impl.name.Name name, Object value) {
        return value;
    }

    public boolean isRepeatableContainer(kotlin.reflect.jvm.internal.impl.name.ClassId classId) {
        return false;
    }

    public app.ble.BleBasicManager loadAnnotation(kotlin.reflect.jvm.internal.impl.name.ClassId classId, descriptors.WithWrapped source, java.util.ArrayList result) {
        return null;
    }
}
