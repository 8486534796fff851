/*
 * Runs the offline-finding background service. onStartCommand filters incoming intents and posts
 * the accepted ones to a worker HandlerThread, and handleCommand dispatches each action to the
 * scanning, reporting, network and lost-mode handlers. When the device has no network,
 * startLostMode builds a rotating identifier with getLostData and broadcasts it through
 * startAdvertising, and shufflePrivacyId later replaces it with a fresh one. Scan reports come
 * back through handleReportCount, which either queues another OfflineLocationTask or stops
 * scanning. onCreate must run first, because it creates the policy manager, BLE manager, task
 * manager, device store, handler and network monitor that the other methods read from fields.
 */
package com.samsung.android.fme.elvevio;

import app.json.JsonBuilder;

import app.ble.ReportTask;
import app.ble.OfflineLocationTask;
import app.ble.BaseElveVioService;

import app.device.store.DbOpenHelper;
import app.device.store.DeviceLogStore;
import app.device.store.DeviceStore;

import app.location.task.FindOptionManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.ObfuscationInfo;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.lba.TaskManager;

import org.bouncycastle.util.encoders.Hex;

import account.AccountUtil;

import app.command.CommandHandler;

import app.fold.MessageHandler;

import app.geofence.GeofenceEventReceiver;

import app.ble.BleManager;

import app.ble.LostAdvertiseCallback;

import app.ble.HelperLocationReporter;

import app.monitor.DvcStatusMonitor;

import app.network.NetworkCallbackImpl;

import registry.BleDeviceRegistry;

import db.helpers.LocalStoreDbHelper;

public class ElveVioService extends BaseElveVioService implements CommandHandler {
  @Override
  public final void handleCommand(Intent intent) {
    try {
      // A null intent or an empty action is ignored. This also keeps the switch below from being
      // given a null string, which would throw.
      if (intent == null || TextUtils.isEmpty(intent.getAction())) {
        logger.debug("Intent action is empty");
        return;
      }

      logger.info("handle Command : " + intent.getAction());
      switch (intent.getAction()) {
        case "com.samsung.android.fme.FME_DROP_DB":
          {
            DeviceStore deviceStore = DeviceStore.getInstance(getApplicationContext());
            Context applicationContext = getApplicationContext();
            // The database file is deleted while holding the DeviceStore monitor, so no other code
            // that synchronizes on the same store instance can use it halfway through the delete.
            synchronized (deviceStore) {
              ((DebugLogger) deviceStore.first).info("dropDB");
              ((DebugLogger) ((LocalStoreDbHelper) deviceStore.second).delegate)
                  .debug("deleteDatabase : fmevalue.db");
              DeviceContextUtil.getStorageContext(applicationContext).deleteDatabase("fmevalue.db");
            }
            // The service stops itself once the database is gone.
            stopSelf();
            break;
          }
        case "com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION":
          stopSelf();
          break;
        case "com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION":
          initOfflineService();
          break;
        case "com.samsung.android.fme.FME_REQUEST_MULT_ADVERTISEMENT_ACTION":
          handleCompletedDevices(intent);
          break;
        case "com.samsung.android.fme.FME_NETWORK_OFF_STATUS_ACTION":
          handleNetworkChanged(false);
          break;
        case "com.samsung.android.fme.FME_NETWORK_ON_STATUS_ACTION":
          handleNetworkChanged(true);
          break;
        case "android.net.conn.CONNECTIVITY_CHANGE":
          handleNetworkChanged(DeviceUtil.isNetworkConnected(this));
          break;
        case "android.intent.action.SCREEN_OFF":
          stopScan();
          break;
        case "android.intent.action.SCREEN_ON":
          startScan();
          break;
        case "com.samsung.android.fme.FME_HELPER_LOC_REPORT_ACTION":
          TaskManager.getInstance().submitWithMode(new ReportTask(getApplicationContext(), intent), 2);
          break;
        case "com.samsung.android.fme.FME_LOC_REPORT_CNT_ACTION":
          handleReportCount(intent);
          break;
        case "com.samsung.android.fme.LOST_MODE_ACTION":
          startLostMode();
          break;
        case "com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE":
          // A shuffle request only matters once lost mode has started; when lostMode is false
          // there is no advertisement to replace.
          if (lostMode) {
            shufflePrivacyId();
          }
          break;
        case "com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION":
          // The basic-scan pair alternates. A successful start schedules the alarm with false, and
          // the stop timer schedules it with true. If startScan fails, no follow-up alarm is set.
          if (startScan()) {
            scheduleDefaultScanAlarm(false);
          }
          break;
        case "com.samsung.android.fme.FME_BASIC_SCAN_STOP_ACTION":
          logger.notice("Basic scan stop timer expired.");
          stopScan();
          scheduleDefaultScanAlarm(true);
          break;
        // Airplane-mode and emergency-state changes share one handler. These are the same two
        // actions that onCreate registers stateReceiver for.
        case "android.intent.action.AIRPLANE_MODE":
        case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
          handleStateIntent(intent);
          break;
      }
    } catch (Exception e) {
      logger.exception(e);
    }
  }

  @Override
  public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    super.dump(fd, writer, args);
    writer.println("D_FME: <<<<<<<<<<ElveVioService dump>>>>>>>>>>");
    writer.println(
        "D_FME: Prop Lost Interval : "
            + PrefUtil.getValue(getApplicationContext(), "of_prop_lost_itv", false));
    writer.println(
        "D_FME: Prop Device expire time : "
            + PrefUtil.getValue(getApplicationContext(), "of_prop_dvc_expire_time", false));
    writer.println("D_FME: Prop IsLostMode : " + lostMode);
    writer.println("D_FME: Last ElveVioService Log");
    if (android.support.v4.media.session.b_2.helperLogging) {
      writer.println("D_FME: <<<<<<<<<<helper history>>>>>>>>>>");
      DeviceLogStore helperHistory = DeviceLogStore.getInstance(getApplicationContext());
      ArrayList<CFDevice> data;
      synchronized (helperHistory) {
        data = new ArrayList<>();
        // Every row of the helper-history table is read while holding the DeviceLogStore monitor.
        // A read error is logged and leaves whatever rows were collected up to that point.
        try (SQLiteDatabase readableDatabase =
                ((DbOpenHelper) helperHistory.store).getReadableDatabase();
            Cursor cursor =
                readableDatabase.query(
                    ((DbOpenHelper) helperHistory.store).tableName,
                    null, null, null, null, null, null)) {
          if (cursor != null && cursor.moveToFirst()) {
            do {
              data.add(DeviceLogStore.fromCursor(cursor));
            } while (cursor.moveToNext());
          }
        } catch (Exception e) {
          ((DebugLogger) helperHistory.delegate).exception(e);
        }
        ((DebugLogger) helperHistory.delegate)
            .info("getAll Device List For Helper Logging : " + data.size());
      }
      if (!data.isEmpty()) {
        // Each row prints as privacy id, rssi, service data or "empty", then scanned time,
        // location time and their gap, then save time and its gap from the scan. Times are epoch
        // seconds shown in the default time zone. For example, scanned 100 and located 130 prints
        // a gap of 30.
        for (final CFDevice d : data) {
          StringBuilder builder = new StringBuilder();
          String msg;
          try {
            builder
                .append(d.getPrivId())
                .append(", ")
                .append(d.getRssi())
                .append(", ")
                .append(TextUtils.isEmpty(d.getServiceData()) ? "empty" : d.getServiceData())
                .append(", ")
                .append(
                    LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(d.getScannedTime()),
                        TimeZone.getDefault().toZoneId()))
                .append(", ")
                .append(
                    LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(d.getLocTime()), TimeZone.getDefault().toZoneId()))
                .append(", ")
                .append(d.getLocTime() - d.getScannedTime())
                .append(", ")
                .append(
                    LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(d.getSaveTime()), TimeZone.getDefault().toZoneId()))
                .append(", ")
                .append(d.getSaveTime() - d.getScannedTime());
            msg = builder.toString();
          } catch (Exception e) {
            logger.exception(e);
            msg = "Unknown";
          }
          writer.println("D_FME : " + msg);
        }
      }
    }

    DebugLogger.mainLog.dump(fd, writer, args);
    DebugLogger.extraLog.dump(fd, writer, args);
  }

  public final byte[] getLostData(int seq, Context context, String secret, String iv) {
    logger.debug("V2 getLostData seq : " + seq);
    // The GPS, UWB, messaging-support and region flags are read before taking the policy lock and
    // are all packed into the lost data by buildLostData.
    boolean gpsEnabled = FmmSettingUtil.getGpsState(context) == 1;
    boolean isUwbEnabled = DeviceUtil.isUwbEnabled(context);
    boolean isMcfEnabled = BleManager.isSupportMcfMessaging(context);
    int regionCode = AccountUtil.getKmsDomainRegion(context);
    OfflinePolicyManager policyManager = this.policyManager;
    // The policy read, the id creation and the transform run under the policy manager's monitor,
    // so they all use one consistent policy.
    synchronized (policyManager) {
      ObfuscationInfo obfuscation = policyManager.getPolicy(context).getObfuscation();
      byte[] secretKey = Base64.decode(secret, Base64.NO_WRAP);
      byte[] privacyId =
          OfflinePolicyManager.createPrivacyId(secretKey, Base64.decode(iv, Base64.NO_WRAP), seq);
      if (obfuscation == null) {
        OfflinePolicyManager.logger.info("obfuscation info is empty. use legacy id.");
        return OfflinePolicyManager.buildLostData(
            privacyId, regionCode, gpsEnabled, isUwbEnabled, isMcfEnabled);
      }
      long currentTimeMillis = System.currentTimeMillis();
      // The privacy id is transformed using the current time. The same currentTimeMillis value is
      // used again below for the round number, so the id and the round always agree.
      byte[] obfuscatedId = policyManager.obfuscate(privacyId, currentTimeMillis, obfuscation);
      if (obfuscatedId != null) {
        byte[] lostData =
            OfflinePolicyManager.buildLostData(
                obfuscatedId, regionCode, gpsEnabled, isUwbEnabled, isMcfEnabled);
        lostData[0] = 16;
        try {
          // 15 bytes of id data, 3 bytes of the rotation round, 2 bytes of HMAC over the first 18
          byte[] idPrivate = new byte[20];
          // Only the first 15 bytes of the built lost data go into the result, including byte 0
          // that was just overwritten.
          System.arraycopy(lostData, 0, idPrivate, 0, 15);
          // The round number is elapsed seconds divided by the policy round length. Example:
          // 1,000,000,000 ms is 1,000,000 s; divided by 900 that gives round 1111 (0x457).
          int round = (int) (currentTimeMillis / 1000L / obfuscation.getRound());
          // putInt writes big-endian, so skipping byte 0 keeps the low three bytes. Round 0x457
          // becomes 00 04 57 in bytes 15–17.
          System.arraycopy(ByteBuffer.allocate(4).putInt(round).array(), 1, idPrivate, 15, 3);
          byte[] signedPart = ByteBuffer.allocate(18).put(idPrivate, 0, 18).array();
          SecretKeySpec spec = new SecretKeySpec(secretKey, "HmacSHA256");
          Mac mac = Mac.getInstance("HmacSHA256");
          mac.init(spec);
          // Only the first two bytes of the HMAC-SHA256 tag are kept, as bytes 18–19. The tag is
          // keyed with the same secret that created the privacy id.
          System.arraycopy(mac.doFinal(signedPart), 0, idPrivate, 18, 2);
          return idPrivate;
        } catch (Exception e) {
          OfflinePolicyManager.logger.exception(e);
          return null;
        }
      }
      OfflinePolicyManager.logger.error("createPrivacyIdV2 return null.");
    }
    return null;
  }

  /**
   * Decides the starting mode after init. It always schedules the default scan alarm first. A
   * network that is connected or still connecting goes to the online path. With no network, a
   * stored lost-mode property that is not "N" plus Bluetooth being enabled resumes lost mode, and
   * anything else takes the offline path.
   */
  public final void initOfflineService() {
    try {
      logger.notice("Offline Service Init action received.");
      scheduleDefaultScanAlarm(true);
      if (DeviceUtil.isNetworkConnectedOrConnecting(this)) {
        handleNetworkChanged(true);
      } else {
        // Property 8 is the value that startLostMode sets to "Y" after advertising starts
        // successfully, so here it carries lost mode across service restarts.
        String isLostMode = FmmDeviceInfo.getInstance().getProperty(getApplicationContext(), 8);
        if ((!TextUtils.isEmpty(isLostMode) && !isLostMode.equalsIgnoreCase("N"))
            && vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
          startLostMode();
        } else {
          handleNetworkChanged(false);
        }
      }
    } catch (Exception e) {
      logger.exception(e);
    }
  }

  /**
   * Replaces the current lost-mode advertisement with one built from a newly drawn pool index,
   * then arms the next shuffle.
   */
  public final void shufflePrivacyId() {
    try {
      JsonBuilder jsonBuilder = new JsonBuilder();
      jsonBuilder.serializeNulls = true;
      CFDeviceRegisterResponseVO data =
          (CFDeviceRegisterResponseVO)
              jsonBuilder
                  .create()
                  .fromJson(
                      CFDeviceRegisterResponseVO.class,
                      FmmDeviceInfo.getInstance().getRegisterResponse(getApplicationContext()));
      // The advertisement is stopped through the lostAdvertiseCallback field, which holds the
      // callback instance that the previous startAdvertising call passed in.
      scanController.stopAdvertising(getApplicationContext(), lostAdvertiseCallback, 1);

      startAdvertising(data.getPrivateIdConfig());
      PolicyVO p = policyManager.getPolicy(getApplicationContext());
      // The next shuffle is scheduled even when startAdvertising returned false, so a failed
      // attempt is tried again at the next interval. An exception earlier in this method skips the
      // reschedule.
      DvcStatusMonitor.scheduleShuffle(this, p.getShuffleInterval().intValue());
    } catch (Exception e) {
      logger.exception(e);
    }
  }

  public final void handleCompletedDevices(Intent intent) {
    try {
      // Reads the devices whose reports are finished from the "completedDvcs" extra. A missing
      // extra gives null, and nothing is advertised.
      ArrayList<CFDevice> completedDevices = (ArrayList) intent.getSerializableExtra("completedDvcs");
      if (completedDevices != null) {
        logger.info("startMultiHopAdvertise after reporting: " + completedDevices.size());
        try {
          if (!completedDevices.isEmpty()) {
            for (final CFDevice d : completedDevices) {
              // Each finished device gets a multi-hop advertisement in mode 1. The inner catch
              // stops the loop at the first failure but still leaves the outer handler unused.
              advertiseMultiHop(d, 1);
            }
          }
        } catch (Exception e) {
          logger.exception(e);
        }
      }
    } catch (Exception e) {
      logger.exception(e);
    }
  }

  /**
   * With network available, scanning starts and monitoring begins. Without network, scanning stops
   * and monitoring is reset using the policy's lost-mode interval.
   */
  public final void handleNetworkChanged(boolean isOn) {
    logger.info("handleNetworkChanged : " + isOn);
    if (isOn) {
      startScan();
      scanReceiverManager.startMonitoring(getApplicationContext());
    } else {
      stopScan();
      scanReceiverManager.resetMonitoring(
          getApplicationContext(),
          policyManager.getPolicy(getApplicationContext()).getLostModeInterval());
    }
  }

  public final void handleReportCount(Intent intent) {
    DebugLogger logger = this.logger;
    try {
      PolicyVO p = policyManager.getPolicy(getApplicationContext());
      // When the "reportCnt" extra is missing, the count defaults to the per-cycle maximum. The
      // check below then treats it as a full cycle and scanning stops.
      int currentReportCnt = intent.getIntExtra("reportCnt", p.getMaxScanCntPerCycle());
      if (scanning) {
        int errorCount;
        synchronized (scanReportCounter) {
          errorCount = scanReportCounter.failedCycles;
        }
        // Scanning continues only while fewer than 3 cycles have failed and the count is below the
        // maximum. Example: with a maximum of 5, a count of 3 with 0 failures continues, and a
        // count of 5 stops.
        if (errorCount < 3 && currentReportCnt < p.getMaxScanCntPerCycle().intValue()) {
          ArrayList<CFDevice> devices =
              deviceDatabase.getLostDevices(
                  p.getValidScanCount() != null ? p.getValidScanCount().intValue() : 1);
          // Another OfflineLocationTask is queued only while lost devices remain and the cycle is
          // not complete, and canStartScan also has to agree. This branch returns either way,
          // leaving scanning on.
          if (!devices.isEmpty() && !scanReportCounter.isScanCompleted(getApplicationContext())) {
            if (scanReportCounter.canStartScan(
                getApplicationContext(), OfflineLocationTask.class.getSimpleName())) {
              scanReportCounter.submit(
                  new OfflineLocationTask(getApplicationContext(), scanReportCounter));
            }
            return;
          }
          logger.info(
              "CFDevice no more device : "
                  + devices.size()
                  + ", report completed : "
                  + scanReportCounter.isScanCompleted(getApplicationContext()));
          // No devices left, or a completed cycle, ends the handling without calling stopScan.
          // Only the branch below stops the scan.
          return;
        }
      }

      int errorCount;
      synchronized (scanReportCounter) {
        errorCount = scanReportCounter.failedCycles;
      }
      logger.info(
          "CFDevice already report enough: scanning("
              + scanning
              + "), error("
              + errorCount
              + "), report("
              + currentReportCnt
              + ")");
      // Reached when scanning is already off, when 3 or more cycles have failed, or when the
      // report count has reached the maximum.
      stopScan();
    } catch (Exception e) {
      logger.exception(e);
    }
  }

  /**
   * Starts lost-mode advertising with a random id from the pool. It returns false when the network
   * is connected or connecting, when the config is null, when no payload can be built, or when any
   * step throws.
   */
  public final boolean startAdvertising(CFDeviceRegisterResponseVO.PrivateIdConfig config) {
    try {
      boolean flag = false;
      if (DeviceUtil.isNetworkConnectedOrConnecting(getApplicationContext())) {
        logger.info("Network status is connected or connecting, Ignore lost advt");
        return flag;
      }

      PolicyVO p = policyManager.getPolicy(getApplicationContext());
      logger.debug("V2 policy : " + p);
      if (config == null) {
        logger.error("privacyId Config is null.");
        return flag;
      }
      // Generate adv data
      int poolSize = config.getPrivacyIdPoolSize().intValue();
      // The index is drawn uniformly from [0, poolSize). A pool size of 0 or below makes nextInt
      // throw, and the catch turns that into false.
      int nonce = ThreadLocalRandom.current().nextInt(poolSize);
      byte[] advertisingData =
          getLostData(nonce, getApplicationContext(), config.getSecretKey(), config.getIv());
      if (advertisingData == null) {
        logger.warn("Cant start advertising. advertising data are empty");
        return flag;
      }
      logger.info("Start advertising : " + Hex.toHexString(advertisingData));
      // Bytes 1–12 of the payload are Base64-encoded and saved as property 14. A payload shorter
      // than 13 bytes throws here and the method returns false.
      String td = new String(Base64.encode(
              ByteBuffer.allocate(12).put(ByteBuffer.wrap(advertisingData, 1, 12)).array(), Base64.NO_WRAP),
          StandardCharsets.UTF_8);
      FmmDeviceInfo.getInstance()
          .setProperty(
              14,
              getApplicationContext(),
              td);

      // A new callback is created for each start and kept in the field so that shufflePrivacyId
      // can stop this same advertisement later.
      lostAdvertiseCallback = new LostAdvertiseCallback(this);
      scanController.startAdvertising(
          getApplicationContext(),
          advertisingData,
          lostAdvertiseCallback,
          1,
          p.getAdvertiseInterval(),
          p.getShuffleInterval());
      return true;
    } catch (Exception e) {
      logger.exception(e);
      return false;
    }
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    logger.info("offline service onCreate");

    String helperLogging = PrefUtil.getValue(getApplicationContext(), "helper_logging", false);
    // Helper-history dumping is enabled only when the stored preference is exactly "Y".
    android.support.v4.media.session.b_2.helperLogging = helperLogging.equals("Y");

    policyManager = OfflinePolicyManager.getInstance();
    scanController = BleManager.getInstance(getApplicationContext());
    scanReportCounter = TaskManager.getInstance();
    deviceDatabase = DeviceStore.getInstance(getApplicationContext());
    // The multi-hop advertiser gets its own Timer, starts in mode 0 and shares the BLE manager
    // created just above, so it has to be built after scanController is set.
    FindOptionManager multiHopManager = new FindOptionManager();
    multiHopManager.logger = new DebugLogger("CFMultiHopManager");
    multiHopManager.context = new Timer();
    multiHopManager.originalMode = 0;
    multiHopManager.hashes = scanController;
    multiHopAdvertiser = multiHopManager;
    // With core size 1 and a 20-slot queue, a second thread starts only once 20 tasks are waiting.
    // When 10 threads are busy and the queue is full, the default policy rejects new tasks by
    // throwing RejectedExecutionException.
    executor =
        new ThreadPoolExecutor(
            1,
            10,
            10L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(20));
    workerThread = new HandlerThread("OFFLINE_OPRT_HANDLER_NAME");
    // The thread has to be started before getLooper; otherwise getLooper returns null and the
    // Handler cannot be built.
    workerThread.start();
    handler = new Handler(workerThread.getLooper(), new MessageHandler(this));
    scanScheduler = new HelperLocationReporter(getApplicationContext(), policyManager);
    Context applicationContext = getApplicationContext();
    DvcStatusMonitor monitor = new DvcStatusMonitor(0);
    monitor.logger = new DebugLogger("CFDvcStatusMonitor");
    monitor.handler = handler;
    // The monitor shares the worker handler, so its events run on the same thread as the commands.
    monitor.initialize(applicationContext);
    // On API 30 and above the monitor also gets a network callback. A failed registration is
    // logged and the service keeps running without it.
    if (Build.VERSION.SDK_INT >= 30) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) applicationContext.getSystemService("connectivity");
      NetworkRequest.Builder builder = new NetworkRequest.Builder();
      monitor.networkCallback = new NetworkCallbackImpl(monitor);
      if (connectivityManager != null) {
        try {
          connectivityManager.registerNetworkCallback(
              builder.build(), (NetworkCallbackImpl) monitor.networkCallback);
        } catch (Exception e) {
          ((DebugLogger) monitor.logger).exception(e);
        }
      }
    }
    scanReceiverManager = monitor;
    // A failed receiver registration is logged, and onCreate still goes on to reset the scan
    // state.
    try {
      stateReceiver = new GeofenceEventReceiver(handler);
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
      filter.addAction("android.intent.action.AIRPLANE_MODE");
      if (Build.VERSION.SDK_INT >= 31) {
        getApplicationContext().registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
      } else {
        getApplicationContext().registerReceiver(stateReceiver, filter);
      }
    } catch (Exception e) {
      logger.exception(e);
    }
    // lastScanTime is written under the service monitor, the same lock held by the synchronized
    // startLostMode. -1 marks that no scan has happened yet.
    synchronized (this) {
      lastScanTime = -1L;
    }
    scanning = false;
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A sticky restart delivers a null intent; the service stays sticky and does nothing.
    if (intent == null) {
      logger.debug("Intent is null");
      return START_STICKY;
    }

    logger.debug("onStartCommand start");
    if (!AndroidUtil.isFmmSupported(getApplicationContext())) {
      logger.info("This device doesn't support FMM, so CFService will be finished.");
    } else if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.DVCE_REG_ACTION")) {
      String src = intent.getStringExtra("src");
      // Registration requests with src "fmm" or "stf" are forwarded to ElveVioConfigService by
      // retargeting this same intent. Any other source, including an empty one, takes the account
      // path below.
      if (!TextUtils.isEmpty(src)
          && (TextUtils.isEmpty(src) || src.equals("fmm") || src.equals("stf"))) {
        intent.setClassName(
            getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
        startService(intent);
        logger.info("Relay offline finding registration request to ElveVioConfigService");
        stopSelf();
        return START_NOT_STICKY;
      }
      logger.info("Requested by samsung account");
      // The account path records key 4 as "On" and marks the notice as shown, then stops without
      // starting any work.
      BleDeviceRegistry.getInstance(getApplicationContext()).setValue(4, "On");
      android.support.v4.media.session.b_2.privacyNoticeShown = true;
      stopSelf();
      return START_NOT_STICKY;
    } else if (TextUtils.equals(
            intent.getAction(), "com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION")
        || FmmSettingUtil.isElveVioOn(getApplicationContext())
        || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DROP_DB")
        || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.CF_OPTION_TURN_ON")) {
      // The intent travels to the worker handler as a what-20000 message under the "action" key,
      // so the commands run off the main thread in the order they arrive.
      Message message = new Message();
      Bundle bundle = new Bundle();
      message.what = 20000;
      bundle.putParcelable("action", intent);
      message.setData(bundle);
      handler.sendMessage(message);
      return START_STICKY;
    } else {
      logger.info("Offline Finding option is off, stop cf service");
    }
    stopSelf();
    return START_NOT_STICKY;
  }

  /**
   * Starts lost mode only when there is no connected network and the device is not in emergency
   * mode. The synchronized method keeps two calls from both seeing lostMode as false.
   */
  public final synchronized void startLostMode() {
    if (DeviceUtil.isNetworkConnected(getApplicationContext())
        || DeviceUtil.isEmergencyMode(getApplicationContext())) {
      return;
    }
    if (!lostMode) {
      logger.notice("LostMode : start");
      // The flag is set before advertising is tried and is not cleared on failure. Later
      // LOST_MODE_ACTION intents therefore only log a warning, and a new attempt comes through
      // shufflePrivacyId, which handleCommand runs only while lostMode is set.
      lostMode = true;
      ((AlarmManager) getSystemService("alarm"))
          .cancel(
              PendingIntent.getBroadcast(
                  this, 0, new Intent("com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE"), 335544320));
      try {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.serializeNulls = true;
        CFDeviceRegisterResponseVO response =
            (CFDeviceRegisterResponseVO)
                jsonBuilder
                    .create()
                    .fromJson(
                        CFDeviceRegisterResponseVO.class,
                        FmmDeviceInfo.getInstance().getRegisterResponse(getApplicationContext()));
        // startAdvertising also refuses while the network is connecting, which the connected check
        // above does not cover.
        if (startAdvertising(response.getPrivateIdConfig())) {
          logger.notice("LostMode - start : shufflingPrivacyId");
          // The GATT server and the start-time record are set up only after advertising succeeds,
          // using the same secret key as the advertised id.
          scanController.openGattServer(
              getApplicationContext(), response.getPrivateIdConfig().getSecretKey());
          final BleDeviceRegistry bleDeviceRegistry =
              BleDeviceRegistry.getInstance(getApplicationContext());
          try {
            bleDeviceRegistry.saveCurrentTime("start_advertise_time");
          } catch (Exception e) {
            ((FmmLogger) bleDeviceRegistry.logger).exception(e);
          }
          // Setting property 8 to "Y" lets initOfflineService resume lost mode after a restart.
          FmmDeviceInfo.getInstance().setProperty(8, getApplicationContext(), "Y");
        } else {
          PolicyVO p = policyManager.getPolicy(getApplicationContext());
          logger.error("LostMode - start shufflingPrivacyId failed. try later :" + p.getShuffleInterval());
        }
        PolicyVO p = policyManager.getPolicy(getApplicationContext());
        // The shuffle is scheduled whether or not advertising started, so a failed start is tried
        // again after the shuffle interval.
        DvcStatusMonitor.scheduleShuffle(this, p.getShuffleInterval().intValue());
      } catch (Exception e) {
        logger.exception(e);
      }
    } else {
      logger.warn("LostMode - start : already lostMode Started.");
    }
  }
}
