package app.push;

import account.AccountManager2;
import app.device.store.DeviceLogStore;
import app.fmm.ui.TaggedDelegate;
import app.json.JsonBuilder;
import pushfilter.PushFilterStore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.fmm.application.AppMessageNotifier;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.common.vo.MgVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app registered with the message gateway (MG) for each push channel (FCM, and SPP when
 * the vendor push app is installed) and turns arriving push messages into operation requests for
 * FmmService. One instance per process, created by FmmService2.onCreate.
 */
public final class PushManager {

    public static final FmmLogger logger = new FmmLogger("PushManager");

    public static PushManager instance;

    /** Push type ("FCM", "SPP") to its MgRegistrar; null until the first PushManager is built. */
    public static HashMap registrars;

    public final Context context;
    public final AccountManager2 accountManager;
    public final AppMessageNotifier notifier;
    /** Acknowledges handled messages: receiveSuccess deletes them from messageDb and reports delivery. */
    public final DeviceLogStore deviceLogStore;
    /** Ids of the push messages received and not yet acknowledged, so a re-sent push is dropped. */
    public final PushFilterStore messageDb;
    /** A message that arrived while the user was still locked; replayed by performReservedOperations. */
    public MessageVO pendingMessage;
    /** Bit 1 = SPP, bit 2 = FCM: registrations still due after a package replace. */
    public int packageReplacedFlags;

    public PushManager(Context context, AccountManager2 accountManager, AppMessageNotifier notifier) {
        this.context = context;
        this.accountManager = accountManager;
        this.notifier = notifier;
        this.deviceLogStore = new DeviceLogStore(this, context);
        this.messageDb = PushFilterStore.getInstance(context);
        HashMap map = new HashMap();
        FcmSppRegistrar fcm = new FcmSppRegistrar("FcmRegistrar", 0);
        fcm.regId = "FCM";
        map.put("FCM", fcm);
        if (isSppInstalled(context)) {
            FcmSppRegistrar spp = new FcmSppRegistrar("SppRegistrar", 1);
            spp.regId = "SPP";
            map.put("SPP", spp);
        }
        synchronized (PushManager.class) {
            registrars = map;
        }
        logger.debug("PushManager created : " + map.keySet());
    }

    public static boolean isSppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sec.spp.push", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The stored registration of one push type ("pref_mgvo_" + type), or null. */
    public static MgVO getMgInfo(Context context, String type) {
        String json = PrefUtil.getString(context, "pref_mgvo_" + type, false);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.serializeNulls = true;
            return (MgVO) jsonBuilder.build().fromJson(MgVO.class, json);
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    /** Turns automatic token handling of every push channel on (sign-in) or off (sign-out). */
    public static void setPushEnabled(boolean enabled) {
        logger.debug("setPushEnabled : " + enabled);
        HashMap map = registrars;
        if (map == null) {
            logger.logError("PushManager is not ready.");
            return;
        }
        for (Object registrar : map.values()) {
            ((MgRegistrar) registrar).setAutoInit(enabled);
        }
    }

    /**
     * Tells FmmService that a message was handled, so that the delivery report goes to the MG.
     */
    public static void onMessageReceived(Context context, MessageVO vo) {
        logger.debug("onMessageReceived : " + vo.getMsgId());
        try {
            Intent intent = new Intent("PUSH_DELIVERY_REPORT");
            intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.FmmService");
            intent.putExtra("push_vo", vo);
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /** True while a registration check of some push type is in progress. */
    public boolean isRunning() {
        HashMap map = registrars;
        if (map != null) {
            for (Object registrar : map.values()) {
                if (Boolean.TRUE.equals(((MgRegistrar) registrar).monitoring)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** On sign-in: drops what belonged to the previous account and its registrations. */
    public synchronized void initData(Context context, boolean unregister) {
        logger.info("initData");
        this.pendingMessage = null;
        this.packageReplacedFlags = 0;
        for (Object registrar : registrars.values()) {
            ((MgRegistrar) registrar).stopMonitor();
        }
        resetRegistration(context, unregister);
    }

    /** Removes the stored registration of every push type; unregister also leaves the push service. */
    public synchronized void resetRegistration(Context context, boolean unregister) {
        logger.info("resetRegistration : " + unregister);
        for (Object registrar : registrars.values()) {
            ((MgRegistrar) registrar).removeMgInfo(context, unregister);
        }
    }

    /**
     * Checks the registration of one push type, or of every type when type is empty: a missing
     * token is requested, a token not yet registered is registered, a registered one is kept.
     */
    public synchronized void registerPush(Context context, String type) {
        logger.debug("registerPush : " + type);
        AccountVO accountVO = this.accountManager.getAccountInfo();
        for (Map.Entry entry : (Iterable<Map.Entry>) registrars.entrySet()) {
            if (TextUtils.isEmpty(type) || type.equalsIgnoreCase((String) entry.getKey())) {
                ((MgRegistrar) entry.getValue()).verifyMgRegistration(context, accountVO);
            }
        }
    }

    /** A new token of this type is stored: register it with the MG for the account's device. */
    public synchronized void refreshToken(Context context, String type) {
        logger.debug("refreshToken : " + type);
        MgRegistrar registrar = (MgRegistrar) registrars.get(type);
        if (registrar == null) {
            logger.logError("refreshToken : not supported type : " + type);
            return;
        }
        MgVO mgVO = registrar.loadMgVo(context);
        if (mgVO == null || TextUtils.isEmpty(mgVO.getInstanceId())) {
            logger.logError("refreshToken : no token of " + type);
            return;
        }
        AccountVO accountVO = this.accountManager.getAccountInfo();
        if (accountVO == null || TextUtils.isEmpty(accountVO.getDeviceId())) {
            logger.logError("refreshToken : no account info");
            return;
        }
        mgVO.setIMEI(accountVO.getDeviceId());
        registrar.registerPush(context, mgVO, new TaggedDelegate(23, this));
    }

    /**
     * A push arrived. The message is a JSON MessageVO; one already received and not yet
     * acknowledged is dropped.
     */
    public void handlePushMessage(Context context, String msg, String type) {
        logger.debug("handlePushMessage : " + type);
        if (TextUtils.isEmpty(msg)) {
            logger.logError("push message is empty");
            return;
        }
        MessageVO vo;
        try {
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.lenient = true;
            vo = (MessageVO) jsonBuilder.build().fromJson(MessageVO.class, msg);
        } catch (Exception e) {
            logger.logErrorWithException("push message is not a MessageVO", e);
            return;
        }
        if (vo == null || TextUtils.isEmpty(vo.getMsgId())) {
            logger.logError("push message without message id");
            return;
        }
        if (TextUtils.isEmpty(vo.getType())) {
            vo.setType(type);
        }
        if (this.messageDb.isExist(vo.getMsgId())) {
            logger.warn("duplicated push message : " + vo.getMsgId());
            return;
        }
        this.messageDb.insertMessage(vo.getMsgId());
        processMessage(context, vo);
    }

    /**
     * A message without operation data (no msg) carries nothing to fetch and is only
     * acknowledged. A client type other than DM* is a text for the user (notification 1015).
     * Others start the operation request, or wait while the user is locked.
     */
    public void processMessage(Context context, MessageVO vo) {
        if (!DeviceUtil.isUserUnlocked(context)) {
            logger.info("user is locked, keep push message : " + vo.getMsgId());
            this.pendingMessage = vo;
            return;
        }
        if (TextUtils.isEmpty(vo.getMsg())) {
            logger.warn("no operation data : " + vo.getMsgId());
            this.deviceLogStore.receiveSuccess(vo);
            return;
        }
        if (!TextUtils.isEmpty(vo.getClientType()) && !vo.getClientType().startsWith("DM")) {
            logger.info("text message : " + vo.getMsgId());
            this.notifier.showMessageNotification(vo);
            this.deviceLogStore.receiveSuccess(vo);
            return;
        }
        try {
            Intent intent = new Intent("START_VALID_OPRT");
            intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.FmmService");
            intent.putExtra("push_vo", vo);
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
