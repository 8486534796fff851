/*
 * Base for a push registration that keeps one MgVO in shared preferences and registers it with the
 * MG server, leaving token handling and receivers to subclasses. verifyMgRegistration is the entry
 * point: it starts a monitor timer, then requests a token, requests registration or finishes at
 * once, depending on what is stored. registerPush builds the request body and hands the reply to
 * MgRegisterCallback, which saves the result and calls finishVerify. The monitoring and
 * verifyState fields link these calls, and the instance lock serializes them. A removal made while
 * verification runs is therefore deferred to finishVerify.
 */
package app.push;

import app.json.JsonBuilder;
import app.json.JsonMapper;

import app.fold.DelayedActionTask;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.ReactiveLockUtils;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.push.vo.PushRegisterVO;
import com.samsung.android.fmm.push.vo.PushResponseVO;

import java.util.Timer;

import org.json.JSONObject;

import app.dm.ActivationSession;
import app.dm.DmDatabaseHelper;
import app.dm.DomainUtil;
import app.fmm.ui.TaggedDelegate;
import account.AccountManager2;
import account.AccountUtil;
import fmm.server.BaseServerClient;
import fmm.server.LegacyServerClient;

public abstract class MgRegistrar {

    /**
     * Client type sent to the server: index 0 for an FCM record, index 1 for every other push
     * type.
     */
    public static final String[] CLIENT_TYPES = {"DMD", "DMA"};
    public final FmmLogger log;
    /**
     * Milliseconds until the monitor task runs after startMonitor.
     */
    public long monitorDelay = 60000;
    /**
     * Suffix of the pref_mgvo_ key that loading and removal use.
     */
    public String regId;
    public Timer monitorTimer;
    /**
     * True from startMonitor until stopMonitor or a marked finishVerify. While it is true,
     * verifyMgRegistration refuses to start again and removeMgInfo only marks.
     */
    public Boolean monitoring;
    /**
     * 0 means nothing is pending, 1 means remove the stored record, and 2 means remove it and
     * unregister. removeMgInfo sets it and finishVerify consumes it.
     */
    public int verifyState;

    public MgRegistrar(String logTag) {
        this.log = new FmmLogger(logTag);
        this.monitoring = false;
        this.verifyState = 0;
    }

    /**
     * Writes the device row and the server's target URLs into the ActivationSession database. Each
     * database block holds the session's monitor and closes its database handle through
     * try-with-resources.
     */
    public static void saveRegInfo(MgRegistrar mgRegistrar, Context context, MgVO mgVO, PushResponseVO pushResponseVO) {
        mgRegistrar.log.verbose("saveRegInfo to database ");
        ActivationSession session = ActivationSession.getInstance(context);
        boolean exists = false;
        synchronized (session) {
            try (SQLiteDatabase writableDatabase = ((DmDatabaseHelper) session.dbHelper).getWritableDatabase()) {
                // If the count query throws, exists stays false and an insert is attempted.
                exists = DatabaseUtils.queryNumEntries(writableDatabase, ((DmDatabaseHelper) session.dbHelper).tableName) > 0L;
            } catch (Exception e) {
                ((FmmLogger) session.log).logErrorWithException("isDeviceInfoExist failed", e);
            }
        }
        // Insert the device row; update it instead when it already exists or the insert failed.
        if (!exists) {
            String imei = mgVO.getIMEI();
            // The reactivation column is Y when ReactiveLockUtils reports support, and N
            // otherwise.
            String reactivation = ReactiveLockUtils.supportReactLock2(context) ? "Y" : "N";
            long insert;
            synchronized (session) {
                try (SQLiteDatabase writableDatabase = ((DmDatabaseHelper) session.dbHelper).getWritableDatabase()) {
                    ContentValues values = new ContentValues();
                    values.put("deviceid", imei);
                    values.put("reactivation", reactivation);
                    insert = writableDatabase.insert(((DmDatabaseHelper) session.dbHelper).tableName, null, values);
                } catch (Exception e) {
                    ((FmmLogger) session.log).logErrorWithException("insert fail : " + LogUtils.maskValue(imei) + ", " + reactivation, e);
                    // SQLiteDatabase.insert also returns -1 on failure, so both failure paths end
                    // in the update below.
                    insert = -1L;
                }
            }
            if (insert == -1L) {
                session.updateDeviceInfo(mgVO.getIMEI(), ReactiveLockUtils.supportReactLock2(context) ? "Y" : "N");
            }
        } else {
            session.updateDeviceInfo(mgVO.getIMEI(), ReactiveLockUtils.supportReactLock2(context) ? "Y" : "N");
        }
        PushResponseVO.TargetURL targetURL = pushResponseVO.getTargetURL();
        String dm = targetURL.getDM();
        String ds = targetURL.getDS();
        String mgDr = targetURL.getMG_DR();
        String osp = targetURL.getOSP();
        String kms = targetURL.getKMS();
        String loc = targetURL.getLOC();
        // Target URLs follow the same insert-or-update choice, but with no fallback after a failed
        // insert.
        if (!session.isTargetUrlExist()) {
            session.insertTargetUrl(dm, ds, mgDr, osp, kms, loc);
        } else {
            session.updateTargetUrl(dm, ds, mgDr, osp, kms, loc);
        }
    }

    public abstract void clearReceiver(Context context);

    /**
     * Returns true only when a removal was marked (verifyState 1 or 2). In that case the stored
     * MgVO is cleared, state 2 also unregisters, and both state fields are reset. Otherwise the
     * monitor is stopped and the method returns false.
     */
    public final synchronized boolean finishVerify(Context context) {
        this.log.verbose("finishVerify ");
        if (this.verifyState >= 1) {
            this.log.debug("removeMgVO by bUseless : " + this.regId);
            // Storing an empty string removes the entry, since loadMgVo treats empty as missing.
            PrefUtil.setString(context, false, "pref_mgvo_" + this.regId, "");
            this.log.debug("remove Reg ID : " + this.regId);
            if (this.verifyState == 2) {
                unregister(context);
            }
            this.verifyState = 0;
            this.monitoring = false;
            return true;
        }
        stopMonitor();
        return false;
    }

    /**
     * Returns null when the preference is missing or empty, or when its JSON cannot be parsed, so
     * callers must handle null.
     */
    public final synchronized MgVO loadMgVo(Context context) {
        MgVO mgVO;
        String json = PrefUtil.getString(context, "pref_mgvo_" + this.regId, false);
        if (TextUtils.isEmpty(json)) {
            this.log.debug("Not Exist in Pref : " + this.regId);
            return null;
        }
        try {
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.serializeNulls = true;
            mgVO = (MgVO) jsonBuilder.build().fromJson(MgVO.class, json);
            this.log.debug("mgVO : " + mgVO.toString());
        } catch (Exception e2) {
            this.log.logException(e2);
            mgVO = null;
        }
        return mgVO;
    }

    /**
     * Does nothing in the base class; FcmSppRegistrar overrides it.
     */
    public void setAutoInit(final boolean isForceAutoMode) {
    }

    /**
     * True only for an SPP-type record (case-insensitive) whose instance id contains sppeos_.
     * registerPush skips the server call for such ids.
     */
    public final boolean isEosRegId(MgVO mgVO) {
        if (mgVO.getType().equalsIgnoreCase("SPP")) {
            this.log.debug("check spp reg id");
            if (!TextUtils.isEmpty(mgVO.getInstanceId()) && mgVO.getInstanceId().contains("sppeos_")) {
                this.log.info("Eos reg id : " + mgVO.getInstanceId());
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the registration request from device properties and the MgVO. Example: type fcm gives
     * client type DMD, and SPP gives DMA. The brand falls back to UNKNOWN when the floating
     * feature is empty, and the client version stays unset when the package lookup fails.
     */
    public final PushRegisterVO makePushRegInfo(Context context, MgVO mgVO) {
        this.log.debug("makePushRegInfo : " + this.regId);
        String brandName = "UNKNOWN";
        String string = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME");
        if (!TextUtils.isEmpty(string)) {
            brandName = string;
        }
        String emergencyModeSupported = AccountUtil.getDeviceInfo(context);
        PushRegisterVO pushRegisterVO = new PushRegisterVO();
        pushRegisterVO.setSimSlotCount(String.valueOf(DeviceUtil.getDeviceModelCode()));
        // 1 when the device-account check passes, otherwise 0.
        pushRegisterVO.setActivation(DeviceUtil.hasSamsungAccount(context) ? 1 : 0);
        pushRegisterVO.setBackupList("");
        pushRegisterVO.setDvceCode(SemSystemProperties.get("ril.product_code", ""));
        pushRegisterVO.setClientType(mgVO.getType().equalsIgnoreCase("FCM") ? CLIENT_TYPES[0] : CLIENT_TYPES[1]);
        pushRegisterVO.setDeviceId(mgVO.getIMEI());
        pushRegisterVO.setDeviceType(1);
        pushRegisterVO.setDvceInfoEtc(emergencyModeSupported);
        pushRegisterVO.setModelName(SemSystemProperties.get("ro.product.model"));
        try {
            pushRegisterVO.setClientVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            this.log.logErrorWithException("NameNotFoundException in package manager. :" + context.getPackageName(), e);
        }
        pushRegisterVO.setEmgcYn(DeviceUtil.getEmergencyModeSupported(context));
        pushRegisterVO.setDvcBrandName(brandName);
        pushRegisterVO.setKnoxBnr("N");
        pushRegisterVO.setFmmLite(FmmSettingUtil.isFmmLiteMode() ? "Y" : "N");
        pushRegisterVO.setRegistrationId(mgVO.getInstanceId());
        pushRegisterVO.setIsUpdate(mgVO.isUpdate() ? "Y" : "N");
        pushRegisterVO.setDvcNickName(DeviceUtil.getDeviceNickname(context));
        pushRegisterVO.setPushType(mgVO.getType());
        FmmLogger fmmLogger = this.log;
        StringBuilder sb = new StringBuilder("Make Push reg info : ");
        sb.append(pushRegisterVO.toString());
        fmmLogger.debug(sb.toString());
        return pushRegisterVO;
    }

    /**
     * Runs under the instance lock; the server reply arrives later in MgRegisterCallback, not
     * here.
     */
    public final synchronized void registerPush(Context context, MgVO mgVO, TaggedDelegate taggedDelegate) {
        this.log.debug("registerPush : " + this.regId);
        PushRegisterVO makePushRegInfo = makePushRegInfo(context, mgVO);
        // For an EOS reg id, the record is marked registered and saved locally, and verification
        // finishes without any server request.
        if (isEosRegId(mgVO)) {
            mgVO.setIsMGregi(true);
            mgVO.setPkgVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
            saveMgVo(context, mgVO);
            finishVerify(context);
            return;
        }
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.serializeNulls = true;
        JsonMapper mapper = jsonBuilder.build();
        try {
            JSONObject jSONObject = new JSONObject(mapper.toJson(makePushRegInfo));
            // The MG host is derived from the account's server URL, and the request goes over
            // HTTPS to the register.json path on that host.
            String mgDomain = DomainUtil.getMgDomain(context, AccountManager2.getInstance(context).getAccountInfo().getServerUrl());
            BaseServerClient baseServerClient = new LegacyServerClient(context, this.log, 2131755008, 1);
            StringBuilder sb = new StringBuilder("https://");
            sb.append(mgDomain);
            sb.append("/v2/smg/messaging/push/register.json");
            // Any exception while building or sending is logged under the same JSONException
            // message, whatever its type.
            baseServerClient.sendRequest(sb.toString(), jSONObject.toString(), new MgRegisterCallback(this, mapper, mgVO, context, makePushRegInfo, taggedDelegate));
        } catch (Exception e) {
            this.log.logErrorWithException("JSONException in MG registration API.", e);
        }
    }

    /**
     * Outside verification, the stored record is cleared at once and, if asked, unregister runs
     * immediately.
     */
    public final synchronized void removeMgInfo(Context context, boolean shouldUnregister) {
        if (this.monitoring) {
            // Verification is running: only mark the removal, finishVerify() completes it.
            this.log.debug("MG info removed (just marked): " + this.regId);
            // While monitoring, shouldUnregister true gives state 2 (unregister later) and false
            // gives state 1.
            this.verifyState = (shouldUnregister ? 1 : 0) + 1;
        } else {
            this.log.debug("removeMgInfo : " + this.regId);
            PrefUtil.setString(context, false, "pref_mgvo_" + this.regId, "");
            if (shouldUnregister) {
                unregister(context);
            }
        }
    }

    public abstract void requestRegistration(Context context);

    public abstract void requestToken(Context context);

    /**
     * The key uses the record's type, not regId, and the JSON is written with nulls included. When
     * AccountUtil.isElveVioSupported holds for the current MCC, offline_noti is also set to Y.
     */
    public final synchronized void saveMgVo(Context context, MgVO mgVO) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.serializeNulls = true;
        String json = jsonBuilder.build().toJson(mgVO);
        PrefUtil.setString(context, false, "pref_mgvo_" + mgVO.getType(), json);
        FmmLogger fmmLogger = this.log;
        StringBuilder sb = new StringBuilder();
        sb.append(mgVO.getType());
        sb.append("saveMgVo in pref. : ");
        sb.append(mgVO.toString());
        fmmLogger.debug(sb.toString());
        if (AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context))) {
            this.log.debug("Not fmm client update case, so offline notification ignore.");
            PrefUtil.setString(context, false, "offline_noti", "Y");
        }
    }

    /**
     * A timer that is still set is stopped first, which also resets verifyState to 0, so at most
     * one monitor task is pending per instance. DelayedActionTask runs once, after monitorDelay
     * milliseconds, on the Timer's own background thread.
     */
    public final synchronized void startMonitor(Context context) {
        if (this.monitorTimer != null) {
            this.log.logError("monitor Timer is working.");
            stopMonitor();
        }
        this.monitoring = true;
        this.monitorTimer = new Timer();
        DelayedActionTask delayedActionTask = new DelayedActionTask(this, 1, context);
        this.monitorTimer.schedule(delayedActionTask, this.monitorDelay);
        FmmLogger fmmLogger = this.log;
        StringBuilder sb = new StringBuilder("startMonitor :");
        sb.append(this);
        sb.append(", ");
        sb.append(this.monitorDelay);
        fmmLogger.debug(sb.toString());
    }

    /**
     * With no timer set, only the two state fields are reset.
     */
    public final synchronized void stopMonitor() {
        if (this.monitorTimer != null) {
            this.log.debug("stopMonitor : " + this.regId);
            this.monitorTimer.cancel();
            this.monitorTimer = null;
        }
        this.verifyState = 0;
        this.monitoring = false;
    }

    public abstract void unregister(Context context);

    /**
     * Ignored while a verification is already running. Otherwise the monitor starts first. With no
     * stored record or an empty instance id, it calls requestToken; a stored but unregistered
     * record leads to requestRegistration. A registered record whose IMEI matches the account's
     * device id, or any registered record when no account is given, finishes at once. A registered
     * record with a mismatched IMEI triggers registration again.
     */
    public final synchronized void verifyMgRegistration(Context context, AccountVO accountVO) {
        if (!this.monitoring) {
            startMonitor(context);
            MgVO loadMgVo = loadMgVo(context);
            if (loadMgVo == null || TextUtils.isEmpty(loadMgVo.getInstanceId())) {
                requestToken(context);
            } else if (!loadMgVo.isMGregi()) {
                if (!TextUtils.isEmpty(loadMgVo.getInstanceId())) {
                    this.log.debug("Token Info exist : " + this.regId);
                    requestRegistration(context);
                } else {
                    this.log.warn("Token Info not exist, will delete all and request token. : " + this.regId);
                    PrefUtil.setString(context, false, "pref_mgvo_" + this.regId, "");
                    requestToken(context);
                }
            } else if (accountVO == null || loadMgVo.getIMEI().equals(accountVO.getDeviceId())) {
                this.log.debug("MG registration seems to have been completed before. : " + this.regId);
                finishVerify(context);
            } else {
                requestRegistration(context);
                this.log.debug(this.regId + "try register again because of incorrected id");
            }
        } else {
            this.log.warn("verifyMgRegistration is ongoing");
        }
    }
}
