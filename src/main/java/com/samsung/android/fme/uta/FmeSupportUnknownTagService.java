/*
 * Runs a start-only Android service that performs one unknown-tag search session at a time.
 * onStartCommand turns each intent action into a message for a worker HandlerThread, while a
 * second HandlerThread receives forwarded scan results. Found tags collect in searchDeviceList,
 * which several threads share, and currentUts holds the session being run. When a session ends,
 * finishSearch filters that list, saves the result to preferences and the database, notifies,
 * broadcasts and sends analytics, clears the session and posts stopSearching back to the worker.
 * startCountdownTimer must run before finishSearch, which cancels the timer it creates.
 */
package com.samsung.android.fme.uta;

import com.samsung.android.fmm.R;
import app.chip.support.ChipCountdownTimer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;

import analytics.JsonHttpClient;
import app.ble.BleManager;
import app.ble.DeviceFilter;
import enums.EnumOrdinal;
import app.fmm.ui.TaggedDelegate;
import app.fold.MessageHandler;
import app.json.JsonMapper;
import app.policy.NotificationIntents;
import app.scan.ScanResultForwarder;
import app.tag.TagHandler;
import wearable.task.DigestFunction;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.ArrayListSupplier;
import com.samsung.android.fme.plugin.SwitchConsumer;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fme.plugin.UtaVO;
import com.samsung.android.fme.plugin.UnknownTagUtil;
import com.samsung.android.fme.plugin.UtsDevice;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.vo.STNotificationVO;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class FmeSupportUnknownTagService extends Service {
    public static final int NO_FLAGS = 0;

    public static final DebugLogger LOG = new DebugLogger("FmeSupportUnknownTagService");

    /**
     * Shared by the worker, the scan thread and finishSearch; a copy-on-write list lets streams
     * and for-each loops run while other threads add or remove entries.
     */
    public final CopyOnWriteArrayList<UnknownTagSearchVO> searchDeviceList = new CopyOnWriteArrayList<UnknownTagSearchVO>();
    public final ChaserResponseCallback callbackPrimary = new ChaserResponseCallback(this, 0);
    public final ChaserResponseCallback callbackSecondary = new ChaserResponseCallback(this, 1);
    public Context context;
    public OfflinePolicyManager securityManager;
    public BleManager bleManager = null;
    public Handler workerHandler;
    public HandlerThread workerThread;
    public ScanResultForwarder scanController;
    public Handler scanHandler;
    /**
     * Start at -1 until applyCustomScanRate sets them; they stay -1 when the RSSI filter
     * preference is off.
     */
    public int scanState = 0;
    public int scanInterval = -1;
    public int scanTotalTime = -1;
    public ChipCountdownTimer countdownTimer;
    public UtsVO currentUts;
    public UnknownTagDbHandler dbHelper;
    public HandlerThread scanThread;
    public int scanDuration = 0;
    public int scanTimes = 0;
    public int tickCount = 0;
    /**
     * Set to true at the start of finishSearch and never reset here.
     */
    public boolean stopRequested = false;

    /**
     * Static and given the service explicitly; a session counts as running only when both the app
     * id and the location id equal those of currentUts. TextUtils.equals treats two nulls as
     * equal, so two sessions that both lack a location id still match on app id alone. A null
     * currentUts or null vo gives false.
     */
    public static boolean isRunningUts(FmeSupportUnknownTagService fmeSupportUnknownTagService, UtsVO vo) {
        boolean result = false;
        if (fmeSupportUnknownTagService.currentUts != null && vo != null &&
                TextUtils.equals(fmeSupportUnknownTagService.currentUts.getAppId(), vo.getAppId()) &&
                TextUtils.equals(fmeSupportUnknownTagService.currentUts.getLocationId(), vo.getLocationId())) {
            LOG.log("isRunningUts : " + vo.getAppId() + ", " + vo.getLocationId());
            result = true;
        }
        return result;
    }

    /**
     * Returns null, so the service cannot be bound and is driven only through startService
     * intents.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LOG.debug("FmeSupportUnknownTagService create.");
        this.securityManager = OfflinePolicyManager.getInstance();
        workerThread = new HandlerThread("FmeSupportUnknownTagService handler");
        workerThread.start();
        // Commands from onStartCommand and the final stopSearching message from finishSearch are
        // all handled in order on this worker thread.
        workerHandler = new Handler(workerThread.getLooper(), new UtsCommandHandler(this));
        bleManager = BleManager.getInstance(context);
        scanThread = new HandlerThread("FmeSupportUnknownTagService scan handler");
        scanThread.start();
        // Scan results get their own thread and handler, so a long command on the worker does not
        // hold up incoming results.
        scanHandler = new Handler(scanThread.getLooper(), new MessageHandler(3, this));
        scanController = new ScanResultForwarder(scanHandler);
        dbHelper = UnknownTagDbHandler.getInstance(getApplicationContext());
    }

    @Override
    public final void onDestroy() {
        LOG.log("lifecycle : onDestroy");
        // quitSafely lets messages already due finish before each looper stops; the wake lock is
        // released here as well as in finishSearch, so it is not held past the service's life.
        workerThread.quitSafely();
        scanThread.quitSafely();
        WakeLockUtil.releaseWakeLock("FmeSupportUnknownTagService");
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        LOG.log("onStartCommand");
        // A null intent or an empty action is ignored. Otherwise the action string becomes the
        // "action" entry of the message data, and the intent's extras are reused when present so
        // their arguments reach the handler.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Handler handler = workerHandler;
            String flowId = intent.getAction();
            Message message = new Message();
            Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            data.putString("FMM_EVENT_ACTION", "fmmOperation");
            data.putString("action", flowId);
            message.setData(data);
            handler.sendMessage(message);
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted unless start
        // intents are still pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * from selects the ending: "forced" only sends the cancel notification (1609); "normal"
     * filters the found tags, saves them and sends the result notification (1607);
     * "no_result_end_process" saves the list as it stands, sends 1608 and broadcasts the session
     * event. Only "normal" fills tempOwnerDeviceList, so analytics is sent on that path alone.
     * Every path broadcasts the remaining devices, clears the session and posts stopSearching.
     */
    public final void finishSearch(String from) {
        ArrayList<UnknownTagSearchVO> tempOwnerDeviceList;
        ArrayList<UnknownTagSearchVO> tempDeviceList;
        stopRequested = true;
        // countdownTimer is created only in startCountdownTimer, so that call must come first.
        countdownTimer.cancel();
        WakeLockUtil.releaseWakeLock("FmeSupportUnknownTagService");
        synchronized (this) {
            if (!searchDeviceList.isEmpty()) {
                searchDeviceList.removeIf(new DeviceFilter(4));
            }
        }
        tempOwnerDeviceList = new ArrayList<>();
        if (TextUtils.equals(from, "forced")) {
            sendNotification(1609);
        } else if (TextUtils.equals(from, "normal")) {
            if (searchDeviceList.isEmpty()) {
                LOG.log("UTS_ callChaserExceptSafeTag : searchDeviceList is empty");
            } else {
                // Each disabled tag is kept only if it has both a privacy id and service data;
                // when there are no disabled tags at all, null rather than an empty list is handed
                // to filterValidTags.
                ArrayList<UtaVO> disabledTags = com.samsung.android.fme.plugin.UnknownTagDbHandler.getInstance(getApplicationContext()).getDisabledTags();
                ArrayList<UtaDevice> utaDevices = new ArrayList<>();
                if (disabledTags.isEmpty()) {
                    utaDevices = null;
                } else {
                    for (UtaVO vo : disabledTags) {
                        UtaDevice utaDevice = new UtaDevice();
                        if (TextUtils.isEmpty(vo.getPrivacyId())) {
                            continue;
                        } else {
                            utaDevice.setPrivacyId(vo.getPrivacyId());
                            if (TextUtils.isEmpty(vo.getServiceData())) {
                                continue;
                            } else {
                                utaDevice.setServiceData(vo.getServiceData());
                                utaDevices.add(utaDevice);
                            }
                        }
                    }
                }
                CopyOnWriteArrayList<UnknownTagSearchVO> deviceList = searchDeviceList;
                ArrayList<UtaDevice> tempDeviceList2 = new ArrayList<>();
                if (!deviceList.isEmpty()) {
                    // Found entries are mapped to UtaDevice and filtered before the valid-tag
                    // check; an empty result skips the check entirely.
                    tempDeviceList2.addAll((Collection) deviceList.stream().map(new UtaFieldMapper(0)).filter(new DeviceFilter(3)).collect(Collectors.toList()));
                }
                if (tempDeviceList2.isEmpty()) {
                    LOG.log("UTS_ callChaserExceptSafeTag : found device is empty");
                } else {
                    TagHandler tagHandler = new TagHandler(context, 15);
                    // Whatever filterValidTags returns is treated as a safe tag and removed from
                    // searchDeviceList below.
                    tempDeviceList2 = tagHandler.filterValidTags(utaDevices, tempDeviceList2);
                    if (tempDeviceList2.isEmpty()) {
                        LOG.log("UTS_ callChaserExceptSafeTag : Chaser response is empty");
                    } else {
                        LOG.log("UTS_ safeTags : " + Arrays.toString(tempDeviceList2.toArray()));
                        CopyOnWriteArrayList<UnknownTagSearchVO> foundDeviceList = searchDeviceList;
                        synchronized (this) {
                            if (!tempDeviceList2.isEmpty()) {
                                foundDeviceList.removeIf(new ListContainsPredicate(tempDeviceList2, 0));
                            }
                        }
                    }
                }
            }
            CopyOnWriteArrayList<UnknownTagSearchVO> devices = searchDeviceList;
            if (devices.isEmpty()) {
                LOG.log("UTS_ markingUtaDevice : searchDeviceList is empty");
            } else if (!(currentUts == null || TextUtils.isEmpty(currentUts.getArguments()))) {
                UtaDevice markedTag = null;
                try {
                    String argument = currentUts.getArguments();
                    JSONObject jArguments = new JSONObject(argument);
                    if (jArguments.has("utaDevicePrivId") && jArguments.has("utaDeviceServiceData")
                            && !(TextUtils.isEmpty(jArguments.getString("utaDevicePrivId")) || TextUtils.isEmpty(jArguments.getString("utaDeviceServiceData")))) {
                        UtaDevice argumentTag = new UtaDevice();
                        argumentTag.setPrivacyId(jArguments.getString("utaDevicePrivId"));
                        argumentTag.setServiceData(jArguments.getString("utaDeviceServiceData"));
                        markedTag = argumentTag;
                    }
                } catch (Exception e) {
                    LOG.logException(e);
                }
                if (markedTag != null && !TextUtils.isEmpty(markedTag.getServiceData())) {
                    // getSameTag compares the marked tag with the distinct mapped devices and
                    // returns matching service data; the first found entry matching that string
                    // then gets the SwitchConsumer applied.
                    String addedServiceData = new TagHandler(context, 15).getSameTag(markedTag, (List) devices.stream().map(new UtaFieldMapper(0)).distinct().collect(Collectors.toList()));
                    if (!TextUtils.isEmpty(addedServiceData)) {
                        devices.stream().filter(new StringMatchPredicate(addedServiceData, 0)).findFirst().ifPresent(new SwitchConsumer(1));
                    }
                }
            }
            // Snapshot taken before owner filtering; it becomes tempOwnerDeviceList and feeds the
            // unfiltered analytics counts.
            tempDeviceList = new ArrayList<>(searchDeviceList);
            searchDeviceList.removeIf(new ScanOwnerPredicate(0, this));
            // ownerList is the same list object as searchDeviceList, so removals below change the
            // final result directly.
            CopyOnWriteArrayList<UnknownTagSearchVO> ownerList = searchDeviceList;
            LOG.log("filteringOwnerMemberTag count : " + ownerList.size());
            TagHandler removeOwnerHandler = new TagHandler();
            if (removeOwnerHandler.supportsUnknownTagOwner(getApplicationContext())) {
                // Each entry is mapped, Base64-decoded and mapped again into a UtaDevice before
                // the owner lookup; a null reply from requestOwnerTags leaves the list as it is.
                ArrayList<UtaDevice> ownerList2 = (ArrayList<UtaDevice>) ownerList.stream()
                        .map(new UtaFieldMapper(1)).map(new DigestFunction(2, Base64.getDecoder())).map(new UtaFieldMapper(3)).collect(Collectors.toCollection(new ArrayListSupplier()));
                if (!ownerList2.isEmpty()) {
                    ArrayList<UtaDevice> removedList = removeOwnerHandler.requestOwnerTags(getApplicationContext(), ownerList2);
                    if (removedList != null) {
                        ownerList.removeIf(new ListContainsPredicate(removedList, 1));
                    }
                }
            }
            tempOwnerDeviceList = tempDeviceList;
            saveLastResult(currentUts, searchDeviceList);
            sendNotification(1607);
        } else if (TextUtils.equals(from, "no_result_end_process")) {
            saveLastResult(currentUts, searchDeviceList);
            sendNotification(1608);
            UtsServiceUtils.broadcastUtsEvent(context, currentUts);
        }
        // resultDevices is the final filtered list. unfilteredDevices is built from the snapshot
        // taken before owner filtering.
        ArrayList<UtsDevice> resultDevices = UnknownTagUtil.toUtsDevices(context, searchDeviceList, scanTimes);
        ArrayList<UtsDevice> unfilteredDevices = UnknownTagUtil.toUtsDevices(context, tempOwnerDeviceList, scanTimes);
        broadcastDevices(resultDevices);
        if (!tempOwnerDeviceList.isEmpty()) {
            LOG.debug("UTS analytics tag count : " + tempOwnerDeviceList.size());
            if (TaggedDelegate.instance == null) {
                TaggedDelegate created = new TaggedDelegate(21);
                created.target = new FmmLogger("UnknownTagAnalyticsUtil");
                TaggedDelegate.instance = created;
            }
            TaggedDelegate analyticsDelegate = TaggedDelegate.instance;
            UtsVO uts = currentUts;
            FmmLogger analyticsLogger = (FmmLogger) analyticsDelegate.target;
            StringBuilder noFilterRssi = new StringBuilder();
            StringBuilder wholeTimesRssi = new StringBuilder();
            StringBuilder wholeTimesSearchCount = new StringBuilder();
            StringBuilder anyTimesRssi = new StringBuilder();
            // Defaults used when the session arguments lack any one of the three keys; all three
            // are read only when every key is present.
            int scanDurationArg = 60;
            int rssiFilterArg = -60;
            int numOfScanTimes = 3;
            boolean foundOverCoupleTime = false;
            // Collects the RSSI statistics reported with the analytics event
            try {
                // With no session the empty string fails to parse as JSON, so the catch below logs
                // it and all three RSSI strings stay empty while the counts are still sent.
                String arguments = uts == null ? "" : uts.getArguments();
                JSONObject jArguments = new JSONObject(arguments);
                if (jArguments.has("scanDuration") && jArguments.has("numOfScanTimes") && jArguments.has("rssiFilter")) {
                    scanDurationArg = jArguments.getInt("scanDuration");
                    numOfScanTimes = jArguments.getInt("numOfScanTimes");
                    rssiFilterArg = jArguments.getInt("rssiFilter");
                }
                for (int index = 0; index < tempOwnerDeviceList.size(); index++) {
                    int count = 0;
                    int sum = 0;
                    for (int time = 0; time < numOfScanTimes; time++) {
                        // Only negative readings are averaged, and the division truncates toward
                        // zero: readings -50, -70 and 0 give sum -120, count 2, average -60, and
                        // -121 over 2 also gives -60. A device with no negative reading adds
                        // nothing.
                        if (tempOwnerDeviceList.get(index).getRssi(time) < 0) {
                            sum += tempOwnerDeviceList.get(index).getRssi(time);
                            count++;
                        }
                    }
                    if (count != 0) {
                        noFilterRssi.append(sum / count);
                        if (index != tempOwnerDeviceList.size() - 1) {
                            noFilterRssi.append(",");
                        }
                    }
                }
                for (int index = 0; index < unfilteredDevices.size(); index++) {
                    anyTimesRssi.append(unfilteredDevices.get(index).getRssi());
                    if (index != unfilteredDevices.size() - 1) {
                        anyTimesRssi.append(",");
                    }
                }
                for (int index = 0; index < resultDevices.size(); index++) {
                    wholeTimesRssi.append(resultDevices.get(index).getRssi());
                    UtsDevice utsDevice = resultDevices.get(index);
                    JSONObject deviceArguments = new JSONObject(utsDevice.getArguments());
                    if (deviceArguments.has("searchCount")) {
                        wholeTimesSearchCount.append(deviceArguments.getInt("searchCount"));
                        // foundOverCoupleTime turns true when any result device was found in two
                        // or more scans.
                        if (deviceArguments.getInt("searchCount") >= 2) {
                            foundOverCoupleTime = true;
                        }
                    }
                    if (index != resultDevices.size() - 1) {
                        wholeTimesRssi.append(",");
                        wholeTimesSearchCount.append(",");
                    }
                }
            } catch (Exception e) {
                analyticsLogger.logException(e);
            }
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("det", "" + resultDevices.size());
                Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH);
                String startTime = uts == null ? "empty" : format.format(Long.valueOf(uts.getStartMonitoringTime()));
                map.put("startTime", startTime);
                map.put("scanDuration", String.valueOf(scanDurationArg));
                map.put("numOfScanTimes", String.valueOf(numOfScanTimes));
                map.put("rssiFilter", String.valueOf(rssiFilterArg));
                map.put("noFilterAnyTimesDevicesCnt", String.valueOf(tempOwnerDeviceList.size()));
                map.put("noFilterAnyTimesDevicesRssi", noFilterRssi.toString());
                map.put("filterOnAnyTimesDevicesCnt", String.valueOf(unfilteredDevices.size()));
                map.put("filterOnAnyTimesDevicesRssi", anyTimesRssi.toString());
                map.put("filterOnWholeTimesDevicesCnt", String.valueOf(resultDevices.size()));
                map.put("filterOnWholeTimesDevicesRssi", wholeTimesRssi.toString());
                map.put("filterOnWholeTimesDevicesSearchCnt", wholeTimesSearchCount.toString());
                map.put("foundOverCoupleTime", String.valueOf(foundOverCoupleTime));
                AnalyticsUtil.initialize();
                JsonHttpClient sender = JsonHttpClient.getInstance();
                FmmDeviceInfo eventBuilder = new FmmDeviceInfo(24);
                int eventType = EnumOrdinal.ordinal(1);
                // The event id is chosen by the ordinal: 0 gives "UTS result event", 1 gives "UTA
                // notification event", any other value gives an empty id.
                eventBuilder.putEventId(eventType != 0 ? eventType != 1 ? "" : "UTA notification event" : "UTS result event");
                eventBuilder.putEntry("ev", String.valueOf(4497L));
                eventBuilder.putCdField(map);
                eventBuilder.putPackageName("4470");
                sender.sendLog(eventBuilder.buildEventMap());
            } catch (Exception e) {
                analyticsLogger.logException(e);
            }
        }
        // Clears the session in memory and in preferences before the database, so sendNotification
        // calls made after this point return without sending.
        currentUts = null;
        PrefUtil.setPref(context, false, "unknownTagSearchVO", "");
        LOG.log("clearUtsInfo");
        UnknownTagDbHandler unknownTagDbHandler = dbHelper;
        ((DebugLogger) unknownTagDbHandler.first).log("clearUtsDB");
        // The delete runs under the lock object that the database handler keeps, and the database
        // is closed by the try-with-resources; a failure is logged and the method carries on.
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) unknownTagDbHandler.second) {
            try (SQLiteDatabase database = unknownTagDbHandler.getDatabase().getWritableDatabase()) {
                // Null selection arguments delete every row of the table.
                database.delete("unknownTagSearchDevices", null, null);
            } catch (Exception e) {
                ((DebugLogger) unknownTagDbHandler.first).logError("clearUtsDB failed.", e);
            }
        }
        // Posting stopSearching is the last step, so the worker handles it only after the results
        // above have been saved and broadcast.
        synchronized (this) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("FMM_EVENT_ACTION", "fmmOperation");
            data.putString("action", "stopSearching");
            message.setData(data);
            workerHandler.sendMessage(message);
        }
    }

    /**
     * Returns true on the first entry whose scan count reaches the threshold: counts 1 and 3 with
     * threshold 2 give true. An empty list or null entries give false.
     */
    public final boolean hasScanCountAtLeast(int scanCount) {
        if (searchDeviceList.isEmpty()) {
            return false;
        }
        for (UnknownTagSearchVO vo : searchDeviceList) {
            if (vo != null && vo.getScanCount() >= scanCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless uta_rssi_filter is "Y". Then uta_scan_rate picks the interval while the
     * total stays 3120: "10" gives 314/3120. Any other or missing rate sets both values to 3120.
     */
    public final void applyCustomScanRate() {
        if (TextUtils.equals(PrefUtil.getPref(context, "uta_rssi_filter", false), "Y")) {
            String pref = PrefUtil.getPref(context, "uta_scan_rate", false);
            if (TextUtils.equals(pref, "5")) {
                scanInterval = 160;
                scanTotalTime = 3120;
            } else if (TextUtils.equals(pref, "10")) {
                scanInterval = 314;
                scanTotalTime = 3120;
            } else if (TextUtils.equals(pref, "20")) {
                scanInterval = 618;
                scanTotalTime = 3120;
            } else if (TextUtils.equals(pref, "50")) {
                scanInterval = 1587;
                scanTotalTime = 3120;
            } else {
                int i = 3120;
                scanTotalTime = i;
                scanInterval = i;
            }
            LOG.log("UTS_ CustomScanRate : (" + scanInterval + "/" + scanTotalTime + ")");
        }
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        // BLE and log buffer details are written only when the setting check returns false.
        if (!FmmSettingUtil.isElveVioEnabled(getApplicationContext())) {
            BleManager manager = bleManager;
            writer.println("FMEBleManager dump");
            writer.println("supportMcf:" + manager.supportMcf);
            writer.println("supportMcfMessaging:" + manager.supportMcfMessaging);
            DebugLogger.logBuffer.dump(fd, writer, args);
            DebugLogger.extraLogBuffer.dump(fd, writer, args);
        }
    }

    public final void sendNotification(int state) {
        DebugLogger debugLogger = LOG;
        try {
            // The device list is converted before the null check, and it is used only by the 1607
            // and 1608 branches.
            ArrayList<UtsDevice> arrayList = UnknownTagUtil.toUtsDevices(context, searchDeviceList, scanTimes);
            if (currentUts == null) {
                return;
            }
            JSONObject argument = new JSONObject();
            argument.put("type", "uts");
            String notiBody = "";
            // 1606 sends the searching text, 1607 the result with the device JSON, 1608 the
            // no-result text with the device JSON, and 1609 only logs. Any other state keeps an
            // empty body and sets no ongoing option below.
            if (state == 1606) {
                notiBody = context.getString(R.string.uts_noti_searching);
            } else if (state == 1607) {
                argument.put("unknownTagSearch", new JsonMapper().toJson(arrayList));
                JsonMapper utsMapper = new JsonMapper();
                // 1607 and 1608 stamp the session's end time before it is serialized into the
                // argument.
                currentUts.setEndedTime(System.currentTimeMillis());
                argument.put("utsVO", utsMapper.toJson(currentUts));
                if (context == null || context.getResources() == null) {
                    notiBody = "";
                } else if (arrayList.isEmpty()) {
                    notiBody = context.getString(R.string.uts_noti_result_none);
                } else {
                    // The plural form is chosen from the device count, and the count is also
                    // passed as the format argument, so 3 devices select and fill the form for 3.
                    notiBody = context.getResources().getQuantityString(R.plurals.uts_noti_found_tags, arrayList.size(), Integer.valueOf(arrayList.size()));
                }
                debugLogger.verbose("uts_ generate_plugin_Notification : " + argument);
                for (UtsDevice utsDevice : arrayList) {
                    debugLogger.log(utsDevice.toString());
                }
            } else if (state == 1608) {
                argument.put("unknownTagSearch", new JsonMapper().toJson(arrayList));
                JsonMapper utsMapper = new JsonMapper();
                currentUts.setEndedTime(System.currentTimeMillis());
                argument.put("utsVO", utsMapper.toJson(currentUts));
                notiBody = context.getString(R.string.uts_noti_no_result);
                debugLogger.log("generate_plugin_Notification : ");
            } else if (state == 1609) {
                debugLogger.log("generate_plugin_Notification : UTS_NOTIFICATION_CANCEL");
            }
            if (context == null) {
                return;
            }
            String notifyTitle = context.getString(R.string.find_noti_title);
            String noti_title = currentUts.getLocationId();
            String noti_body = currentUts.getAppId();
            // The ongoing duration is the whole planned search: 60 seconds times 3 scans gives
            // 180.
            int scanDurationTime = scanDuration * scanTimes;
            STNotificationVO notificationVO = new STNotificationVO();
            notificationVO.setTitle(notifyTitle);
            notificationVO.setBody(notiBody);
            notificationVO.setArgument(argument);
            notificationVO.setLocationId(noti_title);
            notificationVO.setInstalledAppId(noti_body);
            String[] stringArray = NotificationIntents.findV45Names;
            notificationVO.setScreenId(stringArray[0]);
            notificationVO.setEventId(stringArray[1]);
            notificationVO.setFoundDeviceName("");
            if (state == 1606) {
                notificationVO.setOnGoingOption("start");
            } else if (state == 1607 || state == 1608) {
                notificationVO.setOnGoingOption("stop");
            } else if (state == 1609) {
                notificationVO.setOnGoingOption("clear");
            }
            notificationVO.setOnGoingId(700);
            notificationVO.setOnGoingDuration(scanDurationTime);
            NotificationIntents.sendNotificationIntent(context, notificationVO);
        } catch (JSONException e) {
            debugLogger.logException(e);
        }
    }

    /**
     * The same endTime goes to the session object, the preference copy and the database row, so
     * they agree. A null session clears both saved preferences and leaves the database untouched.
     * A serialization or database error is logged and not rethrown.
     */
    public final void saveLastResult(UtsVO uts, CopyOnWriteArrayList<UnknownTagSearchVO> devices) {
        long endTime = System.currentTimeMillis();
        if (uts != null) {
            uts.setEndedTime(endTime);
            try {
                String lastUtsVoStr = new JsonMapper().toJson(uts);
                PrefUtil.setPref(context, false, "lastUtsVO", lastUtsVoStr);
                String lastUtsDevicesStr = new JsonMapper().toJson(devices);
                PrefUtil.setPref(context, false, "lastUtsDevices", lastUtsDevicesStr);
                LOG.debug("saveLastResult : uts is , " + devices.size());
                dbHelper.saveUtsResult(devices, uts, endTime);
            } catch (Exception e) {
                LOG.logException(e);
            }
        } else {
            LOG.debug("saveLastResult : uts is null, " + devices.size());
            PrefUtil.setPref(getApplicationContext(), false, "lastUtsVO", "");
            PrefUtil.setPref(getApplicationContext(), false, "lastUtsDevices", "");
        }
    }

    public final void broadcastDevices(ArrayList<UtsDevice> deviceList) {
        Intent intent = new Intent("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT");
        // Setting the package limits delivery to receivers inside this app, and the broadcast goes
        // to the current user.
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("utsDevices", deviceList);
        intent.putExtras(bundle);
        sendBroadcastAsUser(intent, vendor.Sem.currentUser());
        LOG.log("reportMonitoringDevice");
    }

    public final void startCountdownTimer() {
        // The timer length is scanDuration times scanTimes in seconds, converted to milliseconds
        // plus 10: 60 times 3 gives 180 seconds, or 180010 ms.
        int totalDuration = scanDuration * scanTimes;
        LOG.log("setCountdownTimer : total duration - " + totalDuration);
        countdownTimer = new ChipCountdownTimer(this, totalDuration * 1000L + 10L, 1);
    }
}
