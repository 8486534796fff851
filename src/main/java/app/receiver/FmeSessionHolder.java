package app.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import account.AccountManager2;

import app.dm.ActivationSession;
import app.dm.DmDatabaseHelper;

import com.samsung.android.fme.plugin.FindingOptionSettingCallbackProxy;
import com.samsung.android.fme.plugin.KeyPairVO;
import com.samsung.android.fme.plugin.OperationResultHandler;
import com.samsung.android.fme.plugin.OperationResultReceiver;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.OperationVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Session state, in one of two roles:
 * - the operation sessions of the FMM service (no-argument constructor): the ids of the sessions
 *   and push messages already handled (sessionList) and the operations that were started but not
 *   finished (kept in the DM database, table mqttmsginfo, so that NOT_COMPLETED_OPERATION can run
 *   them again after a restart);
 * - the request manager of the plugin support services (logger constructor): it starts an
 *   offline-finding or E2E option change in ElveVioConfigService and hands the result broadcast to
 *   an OperationResultHandler.
 */
public class FmeSessionHolder implements core.Resolver {
    // How many handled ids sessionList keeps.
    public static final int MAX_SESSIONS = 100;
    public static final String RESERVED_TABLE = "mqttmsginfo";

    // FmmLogger (operation role) or DebugLogger (request-manager role).
    public Object logger;

    // Operation role
    public ActivationSession activationSession;
    public List sessionList;
    // The SessionCallback that records operation states.
    public Object operationCallback;

    // Request-manager role
    public AccountManager2 accountSession;
    public Context context;
    public BroadcastReceiver receiver;

    // Analytics policy request (PolicyClientBase.requestPolicy)
    public Object sendn;
    public Object body;
    public Object preferences;
    public Object adId;

    // Library branch (annotation visitor, emoji metadata)
    public Object visitor;
    public Object owner;
    public Object arguments;
    public Object delegate;
    public Object rootNode;

    public FmeSessionHolder() {
    }

    public FmeSessionHolder(DebugLogger logger) {
        this.logger = logger;
    }

    // Library branch (fragment store): this holder keeps no fragments, so none is found by its id.
    public Object findFragmentByWho(String who) {
        return null;
    }

    // Library branch: emoji metadata of a loaded font (the typeface and its metadata list).
    public FmeSessionHolder(android.graphics.Typeface typeface, Object metadataList) {
        this.delegate = typeface;
        this.arguments = metadataList;
    }

    // ----- operation role -----

    /**
     * True when id was handled before. Otherwise, when mark is set, id is remembered (the oldest
     * ids are dropped beyond MAX_SESSIONS).
     */
    public boolean checkAndMark(String id, boolean mark) {
        if (id == null || this.sessionList == null) {
            return false;
        }
        synchronized (this.sessionList) {
            if (this.sessionList.contains(id)) {
                return true;
            }
            if (mark) {
                this.sessionList.add(id);
                while (this.sessionList.size() > MAX_SESSIONS) {
                    this.sessionList.remove(0);
                }
            }
            return false;
        }
    }

    public boolean isAlreadyHandled(String id, boolean mark) {
        return checkAndMark(id, mark);
    }

    // Each use closes it, as ActivationSession does, so value.db can be deleted at sign-out.
    private SQLiteDatabase database() {
        return ((DmDatabaseHelper) this.activationSession.dbHelper).getWritableDatabase();
    }

    /** Keeps a started operation until releaseOperation, so that it can run again after a restart. */
    public void reserveOperation(OperationVO vo, int status) {
        synchronized (this.activationSession) {
            try (SQLiteDatabase db = database()) {
                db.delete(RESERVED_TABLE, "oprtname=? AND data LIKE ?", new String[]{vo.getOperation(), "%" + vo.getRequestId() + "%"});
                ContentValues values = new ContentValues();
                values.put("oprtname", vo.getOperation());
                values.put("data", vo.serialize());
                values.put("resultcode", vo.getOprnResultCode());
                values.put("statuscode", vo.getOprnStatusCode());
                values.put("status", status);
                values.put("duedate", System.currentTimeMillis() + vo.getWaitTime());
                db.insert(RESERVED_TABLE, null, values);
            } catch (Exception e) {
                ((FmmLogger) this.logger).logException(e);
            }
        }
    }

    /** Forgets a reserved operation once its result is reported. */
    public void releaseOperation(OperationVO vo) {
        synchronized (this.activationSession) {
            try (SQLiteDatabase db = database()) {
                db.delete(RESERVED_TABLE, "oprtname=? AND data LIKE ?", new String[]{vo.getOperation(), "%" + vo.getRequestId() + "%"});
            } catch (Exception e) {
                ((FmmLogger) this.logger).logException(e);
            }
        }
    }

    /** The reserved operations as a JSON array of operation objects, or null when reading fails. */
    public JSONArray getReservedOperations() {
        synchronized (this.activationSession) {
            JSONArray operations = new JSONArray();
            try (SQLiteDatabase db = database(); Cursor cursor = db.query(RESERVED_TABLE, new String[]{"data"}, null, null, null, null, "_id ASC")) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    if (data != null) {
                        operations.put(new JSONObject(data));
                    }
                }
                return operations;
            } catch (Exception e) {
                ((FmmLogger) this.logger).logException(e);
                return null;
            }
        }
    }

    public void clearReservedOperations() {
        synchronized (this.activationSession) {
            try (SQLiteDatabase db = database()) {
                db.delete(RESERVED_TABLE, null, null);
            } catch (Exception e) {
                ((FmmLogger) this.logger).logException(e);
            }
        }
    }

    // ----- request-manager role -----

    /**
     * Turns offline finding (no key pair) or E2E encryption (with a key pair) on or off for the
     * phone and reports the result through callback. False when the request could not be sent.
     */
    public boolean setFindingOption(String deviceId, String deviceType, int requestId, boolean enabled, KeyPairVO keyPair,
            FindingOptionSettingCallbackProxy callback, DeviceIdResolver resolver) {
        FmmConfigType type = keyPair == null ? FmmConfigType.OFFLINE : FmmConfigType.E2E;
        return sendOptionRequest(deviceId, deviceType, requestId, type, enabled, keyPair, callback, resolver);
    }

    /** Like setFindingOption, with the option given as an FmmConfigType code (2 offline, 3 E2E). */
    public boolean setFmmSetting(String deviceId, String deviceType, int setting, boolean enabled, KeyPairVO keyPair,
            FindingOptionSettingCallbackProxy callback, DeviceIdResolver resolver) {
        FmmConfigType type = FmmConfigType.value(setting);
        if (type != FmmConfigType.OFFLINE && type != FmmConfigType.E2E) {
            ((DebugLogger) this.logger).error("setFmmSetting : unsupported setting " + setting);
            return false;
        }
        return sendOptionRequest(deviceId, deviceType, setting, type, enabled, keyPair, callback, resolver);
    }

    private boolean sendOptionRequest(String deviceId, String deviceType, int requestId, FmmConfigType type, boolean enabled,
            KeyPairVO keyPair, FindingOptionSettingCallbackProxy callback, DeviceIdResolver resolver) {
        DebugLogger log = (DebugLogger) this.logger;
        Context context = this.context;
        if (deviceId == null || context == null) {
            log.error("sendOptionRequest : no device id or context");
            return false;
        }
        log.info("sendOptionRequest : " + type + " , " + enabled + " , " + deviceType);
        release(this);
        IntentFilter filter = new IntentFilter();
        // Mode 0 reports the offline-finding result, mode 1 the E2E key result.
        int mode;
        if (type == FmmConfigType.OFFLINE) {
            mode = 0;
            filter.addAction("com.samsung.android.fme.FME_DVCE_REG_RESULT");
            filter.addAction("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
        } else {
            mode = 1;
            filter.addAction("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");
            filter.addAction("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
        }
        filter.addAction("com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION");
        OperationResultHandler handler = new OperationResultHandler(this, callback, resolver, deviceId, requestId, enabled, mode);
        OperationResultReceiver resultReceiver = new OperationResultReceiver(this, handler, mode);
        synchronized (this) {
            this.receiver = resultReceiver;
        }
        context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        if (type == FmmConfigType.OFFLINE) {
            if (enabled) {
                AppLauncher.sendRegisterAction(context, "plugin");
            } else {
                AppLauncher.sendUnregisterAction(context, false);
            }
        } else {
            CFKeyPairForRequest key = keyPair == null ? null : new CFKeyPairForRequest(keyPair.getPrivateKey(), keyPair.getPublicKey(), keyPair.getIv());
            AppLauncher.sendDeviceKeyAction(context, key, enabled);
        }
        return true;
    }

    /** Unregisters the holder's pending result receiver, if any. */
    public static void release(FmeSessionHolder holder) {
        BroadcastReceiver pending;
        synchronized (holder) {
            pending = holder.receiver;
            holder.receiver = null;
        }
        if (pending != null && holder.context != null) {
            try {
                holder.context.unregisterReceiver(pending);
            } catch (IllegalArgumentException e) {
                // Already unregistered by the receiver itself.
            }
        }
    }
}
