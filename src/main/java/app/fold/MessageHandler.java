/*
 * Routes Android Handler messages to one of several behaviours, chosen by the type fixed at
 * construction, and casts the shared target object to the service, dialog, connection or activity
 * that owns those messages. Type 0 starts or stops a remote ring, 1 completes pending IPC
 * requests, 2 cancels an auth record, 3 and 4 filter Bluetooth LE scan results for tags, 5 handles
 * account, push and boot events, 6 drives the notice dialog's URL lookup, 7 handles tag location
 * and geofence events, and 8 forwards commands. Any other type formats location and scan
 * simulation results. Most paths return true, and a false return lets the Handler run its own
 * handleMessage as well.
 */
package app.fold;

import app.receiver.ActionRunnable;
import app.receiver.IpcRequestException;
import app.receiver.TagGeofenceController;
import app.http.DeferredCallback;
import app.http.OperationManager;
import app.elvevio.JsonRequest;
import app.elvevio.LinkTransformFilter;
import app.ui2.WeakHolder;
import activation.NmsAuthManager;
import app.push.MgRegistrar;
import app.push.PushManager;
import app.geofence.GeofenceManager;
import app.welmenix.WelmeNixUtil;
import fmm.service.FmmServiceUtil;
import fmm.service.ScmAgreementUtil;
import account.AccountManager2;
import account.AccountUtil;
import account.AccountConsentStatusMonitor;
import pushfilter.PushFilterStore;
import fmm.operation.ExecutorManager;
import report.DvcStatusMonitor;
import ipc.IpcConnection;
import ipc.IpcRequest;
import app.command.CommandHandler;
import app.dm.ActivationSession;
import app.dm.DmDatabaseHelper;
import app.store.WearableStore;
import indicator.IndicatorManager;
import periodic.PeriodicTaskManager;
import app.fmm.operation.D2sRequestTask;
import app.ble.RssiDeviceFilter;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.i1_2;
import com.samsung.android.fme.elvevio.vo.UTSEventVO;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fme.tag.TagLocationService;
import com.samsung.android.fme.uta.FmeSupportUnknownTagService;
import com.samsung.android.fme.uta.UnknownTagAlertService;
import com.samsung.android.fme.uta.UtaFieldMapper;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.application.FmmService;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.UiUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.operation.LocationSimulationActivity;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;
import com.samsung.android.fmm.operation.wearable.WearableBaseManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so one class can serve many handlers. The instance has no mutable
 * state of its own, and all shared state lives in the target it is given.
 */
public final class MessageHandler implements Handler.Callback {

    /**
     * Selects the branch in handleMessage: 0 ring service, 1 IpcConnection, 2 NmsAuthManager, 3
     * FmeSupportUnknownTagService, 4 UnknownTagAlertService, 5 FmmService, 6 ElveVioDialog, 7
     * TagLocationService, 8 a CommandHandler service. Any other value treats target as a
     * LocationSimulationActivity.
     */
    public final int type;
    /**
     * Owner of the messages. Each branch casts it without a check, so target must be of the class
     * that type selects.
     */
    public final Object target;

    /**
     * General constructor. The caller must pair type with a target of the matching class listed
     * for type.
     */
    public MessageHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * A callback built from a CommandHandler service always uses branch 8.
     */
    public MessageHandler(CommandHandler service) {
        this.type = 8;
        // The cast to Service makes a CommandHandler that is not a Service fail here with
        // ClassCastException, rather than when the first message arrives.
        this.target = (Service) service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Only branch 2 reads this, and it stays false unless message.what is 0.
        boolean result = false;

        switch (this.type) {
            case 0:
                return this.handleRingEvent(message);

            case 1: {
                // The response carries the request id in arg1, which is the key into
                // pendingRequests.
                int requestId = message.arg1;
                if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
                    Log.d("MessengerIpcClient", "Received response to request: " + requestId);
                }
                IpcConnection connection = (IpcConnection) this.target;
                IpcRequest request;
                // Lookup, removal and the idle check run under the connection's lock, so a
                // response is matched to its request once. Completion runs after the lock is
                // released.
                synchronized (connection) {
                    request = (IpcRequest) connection.pendingRequests.get(requestId);
                    if (request == null) {
                        Log.w("MessengerIpcClient", "Received response for unknown request: " + requestId);
                        // An unknown or already answered id is logged and consumed, and returning
                        // true stops the Handler from processing it further.
                        return true;
                    }
                    connection.pendingRequests.remove(requestId);
                    // Runs after the removal, so it sees the pending map without this request.
                    connection.checkIdle();
                }
                Bundle data = message.getData();
                // A missing "unsupported" key reads as false, so only an explicit true fails the
                // request.
                if (data.getBoolean("unsupported", false)) {
                    request.fail(new IpcRequestException("Not supported by GmsCore", null));
                } else {
                    // Request type 0 is one-way, and its only valid reply is an "ack" flag. Every
                    // other type completes with the reply's "data" bundle.
                    switch (request.requestType) {
                        case 0:
                            if (data.getBoolean("ack", false)) {
                                request.complete(null);
                                break;
                            }
                            request.fail(new IpcRequestException("Invalid response to one way request", null));
                            break;
                        default: {
                            final Bundle bundle = data.getBundle("data");
                            // A reply without a "data" bundle completes with Bundle.EMPTY, so the
                            // result on this path is never null.
                            request.complete(bundle == null ? Bundle.EMPTY : bundle);
                            break;
                        }
                    }
                }
                return true;
            }

            case 2:
                // Only what 0 is handled. Any other what returns false, so the Handler's own
                // handleMessage sees it.
                if (message.what == 0) {
                    final NmsAuthManager nmsAuthManager = (NmsAuthManager) this.target;
                    final WeakHolder weakHolder = (WeakHolder) message.obj;
                    synchronized (nmsAuthManager.managerRef) {
                        // These are identity comparisons. The cancel happens only while the holder
                        // in the message is still the current or the next record, and a stale
                        // holder is silently consumed.
                        if ((WeakHolder) nmsAuthManager.mapRef == weakHolder
                                || (WeakHolder) nmsAuthManager.circularBitmapBuffer == weakHolder) {
                            nmsAuthManager.cancelRecord(weakHolder, 2);
                        }
                        result = true;
                    }
                }
                return result;

            case 3:
                return this.handleFmeScanResultMessage(message);
            case 4:
                return this.handleUTAScanResult(message);
            case 5:
                return this.handleFmmEvent(message);
            case 6:
                return this.handleDialogEvent(message);
            case 7:
                return this.handleTagLocationEvent(message);
            case 8:
                try {
                    // Only what 20000 with a bundle is forwarded. Every other message, and any
                    // exception from handleCommand, is still reported as handled.
                    if (message.what == 20000 && message.getData() != null) {
                        ((CommandHandler) ((Service) this.target)).handleCommand((Intent) message.getData().getParcelable("action"));
                        return true;
                    }

                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return true;
                }
            default:
                // The cast sits outside both try blocks, so a target of the wrong class throws out
                // of handleMessage instead of being logged.
                LocationSimulationActivity locationSimulationActivity = (LocationSimulationActivity) this.target;

                try {
                    Bundle data = null;
                    try {
                        data = message.getData();

                        // A new formatter is built for each message and pinned to GMT+0, matching
                        // the "Loc Time(GMT+0)" label and the scan start time.
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH);
                        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                        switch (message.what) {
                            case 1:
                                locationSimulationActivity.logger.info("Location result : " + data.getString("result"));
                                StringBuilder locationText = new StringBuilder();
                                locationText.append("===== Location Result =====\n");
                                // The comparison ignores case, so "success" also prints the fix.
                                // Any other or missing result prints the time-out text.
                                if ("Success".equalsIgnoreCase(data.getString("result"))) {
                                    locationSimulationActivity.logger.info("Set Location data");
                                    locationText.append("Lat : ").append(data.get("lat")).append("\n");
                                    locationText.append("Lon : ").append(data.get("lon")).append("\n");
                                    locationText.append("Acc : ").append(data.get("acc")).append("\n");
                                    locationText.append("Src : ").append(data.get("src")).append("\n");
                                    locationText.append("Loc Time(GMT+0): ");
                                    // The time arrives as a string of epoch milliseconds. A
                                    // missing value throws NullPointerException and a non-numeric
                                    // one throws NumberFormatException; both are caught below, and
                                    // no text is posted.
                                    String time = data.getString("time");
                                    Objects.requireNonNull(time);
                                    locationText.append(timeFormatter.format(Long.parseLong(time))).append("\n");
                                    locationText.append("S position will not used.\n\n\n");
                                } else {
                                    locationText.append("Location time out\n\n\n");
                                }
                                // The finished text is wrapped in ActionRunnable with code 14 and
                                // run on the UI thread.
                                locationSimulationActivity.runOnUiThread(new ActionRunnable(this, 14, locationText));
                                break;
                            case 3:
                                StringBuilder scanText = new StringBuilder();
                                // The stored value is a JSON object with a numeric startTime and
                                // an optional "data" string. An empty or missing value prints
                                // "Scan data not exist" instead.
                                String scanData = PrefUtil.getString(locationSimulationActivity.getApplicationContext(), "scan_simulation_data", false);
                                if (!TextUtils.isEmpty(scanData)) {
                                    locationSimulationActivity.logger.info("logs : " + scanData);

                                    // Malformed JSON or a missing startTime throws JSONException.
                                    // Only the outer catch handles it, so nothing is posted for
                                    // that message.
                                    JSONObject jsonObject = new JSONObject(scanData);
                                    long startTime = jsonObject.getLong("startTime");
                                    scanText.append("Start Time : ").append(timeFormatter.format(startTime)).append("\n");

                                    String scanLogs = "";
                                    if (jsonObject.has("data")) {
                                        scanLogs = jsonObject.getString("data");
                                    }
                                    if (TextUtils.isEmpty(scanLogs)) {
                                        scanText.append("Scan data is null").append("\n");
                                    } else {
                                        // Entries are separated by '@', fields inside an entry by '#'
                                        String[] split = scanLogs.split("@");
                                        int length = split.length;
                                        int index = 1;
                                        int total2TimesScan = 0;
                                        int total1TimesScan = 0;
                                        // Example: "3#5#10@2#4#12" prints two blocks (one-time 3,
                                        // two-time 5, duration 10, then 2, 4, 12) and sums
                                        // two-time 9 and one-time 5. Entries without '#' are
                                        // skipped and do not advance the index.
                                        for (int n = 0; n < length; ++n) {
                                            String entry = split[n];
                                            if (entry.contains("#")) {
                                                String[] fields = entry.split("#");
                                                scanText.append("=======[ ").append(index++).append(" ]=======").append("\n");
                                                // Fields are read by position: 0 is the one-time
                                                // count, 1 the two-time count and 2 the duration. An
                                                // entry with fewer than three fields throws
                                                // ArrayIndexOutOfBoundsException, which is caught as
                                                // a RuntimeException, and the whole text is dropped.
                                                scanText.append("TwoTimes Scan device : ").append(fields[1]).append("\n");
                                                scanText.append("OneTimes Scan device : ").append(fields[0]).append("\n");
                                                scanText.append("Scan duration : ").append(fields[2]).append("\n");
                                                // Counts must parse as int. A non-numeric count
                                                // throws NumberFormatException and ends this message
                                                // the same way.
                                                total2TimesScan += Integer.parseInt(fields[1]);
                                                total1TimesScan += Integer.parseInt(fields[0]);
                                            }
                                        }
                                        scanText.append("Sum of two times scan device : ").append(total2TimesScan).append("\n");
                                        scanText.append("Sum of one time scan device : ").append(total1TimesScan).append("\n");
                                    }
                                } else {
                                    scanText.append("Scan data not exist").append("\n\n");
                                }
                                // Scan text is posted wrapped in DeferredCallback with code 27,
                                // not in the ActionRunnable used for location results.
                                locationSimulationActivity.runOnUiThread(new DeferredCallback(this, 27, scanText));
                                break;

                            default:
                                break;
                        }
                    } catch (RuntimeException runtimeException) {
                        locationSimulationActivity.logger.logException(runtimeException);
                    }
                } catch (Exception ex) {
                    locationSimulationActivity.logger.logException(ex);
                }

                return true;
        }

    }

    /**
     * Handles tag location service messages by what. Values 1 to 6 are service commands, and 43981
     * and 43982 are geofence callbacks. Every path, including a caught exception, reports the
     * message as handled.
     */
    private boolean handleTagLocationEvent(Message message) {
        try {
            switch (message.what) {
                case 1:
                    // Dispatch is delegated to the service's static helper, which receives the
                    // whole message.
                    TagLocationService.dispatchMessage((TagLocationService) target, message);
                    return true;
                case 2: {
                    String version = DeviceUtil.getAppVersion(((TagLocationService) target).getApplicationContext(), "com.samsung.android.oneconnect");
                    // A version of "NONE" from DeviceUtil.getAppVersion makes the service log and
                    // stop itself. Any other version leaves it running.
                    if ("NONE".equals(version)) {
                        ((TagLocationService) target).log.error("Smartthings pkg not exist");
                        ((TagLocationService) target).stopSelf();
                        return true;
                    }
                    return true;
                }
                case 3:
                case 6:
                    ((TagLocationService) target).reportLocation();
                    return true;
                case 4: {
                    String tagId = message.getData().getString("tid");
                    TagGeofenceController tagManager = ((TagLocationService) target).tagManager;
                    // The id comes from the "tid" extra. It is removed from the controller first
                    // and then passed to the store's q, so the emptiness check below sees the
                    // controller without this tag.
                    tagManager.deleteTag(tagId);
                    ((i1_2) tagManager.store).q(tagId);
                    // With no tags left the service stops itself. Otherwise it keeps running.
                    if (!((TagLocationService) target).tagManager.hasTags()) {
                        ((TagLocationService) target).log.info("There are no tags left to report.");
                        ((TagLocationService) target).stopSelf();
                        return true;
                    }
                    return true;
                }
                case 5:
                    TagLocationService.handleNearbyDevices((TagLocationService) target, message);
                    return true;
                default:
                    // Values 43981 and 43982 are reached only through this nested switch, after
                    // what 1 to 6 have been ruled out.
                    switch (message.what) {
                        case 43981: {
                            TagGeofenceController tagManager = ((TagLocationService) target).tagManager;
                            Bundle data = message.getData();
                            // Only geofence exit events go on. Any other transition is logged and
                            // dropped.
                            if (!((GeofenceManager) tagManager.helper).handler.isExitEvent(data)) {
                                ((TagLocationService) target).log.debug("It is not exit event");
                                return true;
                            }
                            boolean requested = ((TagLocationService) target).requestTagList();
                            ((TagLocationService) target).log.warn("Retrieved tag list request result : " + requested);
                            ((TagLocationService) target).tagManager.config = message.getData();
                            DvcStatusMonitor tagReporter = ((TagLocationService) target).tagReporter;
                            boolean hasManyTags = false;
                            try {
                                // The reporter's store is locked while its list is read, so the
                                // size check sees one consistent list.
                                synchronized ((i1_2) tagReporter.store) {
                                    ArrayList list = ((i1_2) tagReporter.store).I();
                                    // A list of 20 or more entries triggers an immediate report,
                                    // and a null or shorter list waits. Example: 19 entries do
                                    // nothing and 20 report now. An error while reading is logged
                                    // and leaves hasManyTags false.
                                    hasManyTags = list != null && list.size() >= 20;
                                }
                            } catch (Exception e) {
                                ((DebugLogger) tagReporter.log).logException(e);
                            }
                            if (hasManyTags) {
                                ((TagLocationService) target).reportLocation();
                                return true;
                            }
                            return true;
                        }
                        case 43982:
                            // An alarm is scheduled only when arrangeGeofence returns true. A
                            // false result schedules nothing.
                            if (((TagLocationService) target).tagManager.arrangeGeofence()) {
                                ((TagLocationService) target).scheduleAlarm();
                                return true;
                            }
                            return true;
                        default:
                            ((TagLocationService) target).log.error("Unknown action : " + message.what);
                            return true;
                    }
            }
        } catch (Exception e) {
            ((TagLocationService) target).log.logException(e);
            return true;
        }
    }

    /**
     * Runs the notice dialog's URL lookup as a chain of messages. What 1 checks the cache and
     * posts 2 with a cached URL or 3 to fetch; 2 links the URL into the notice text; 3 and 4 queue
     * network requests. Exceptions are logged, and every what returns true.
     */
    private boolean handleDialogEvent(Message message) {
        String cmsPNUrl;
        Bundle data;
        switch (message.what) {
            case 1: {
                ElveVioDialog dialog = (ElveVioDialog) this.target;
                FmmLogger log = dialog.log;
                try {
                    log.info("getPNUrl");
                    // "CMS_CACHE_DEAD_LINE" holds an epoch-millisecond expiry as a string.
                    // Example: a value 60000 ms after now gives a positive difference, so the
                    // cached URL is used; an empty value or one already past posts what 3. A
                    // non-numeric value throws NumberFormatException, which is logged, and nothing
                    // is posted.
                    String cmsPnUrlUrl = PrefUtil.getString(dialog.getApplicationContext(), "CMS_CACHE_DEAD_LINE", false);
                    // Use the cached URL only while its dead line has not passed
                    if (TextUtils.isEmpty(cmsPnUrlUrl) || Long.valueOf(cmsPnUrlUrl) - System.currentTimeMillis() < 0) {
                        Message msg2 = new Message();
                        msg2.what = 3;
                        // Each follow-up step is posted through the dialog's own handler, so it
                        // runs as a separate message.
                        dialog.messageHandler.sendMessage(msg2);
                        return true;
                    } else {
                        // An empty cached URL falls back to fetching through what 3, even while
                        // the dead line has not passed.
                        cmsPnUrlUrl = PrefUtil.getString(dialog.getApplicationContext(), "CMS_PN_URL", false);
                        if (!TextUtils.isEmpty(cmsPnUrlUrl)) {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            Bundle bundle = new Bundle();
                            bundle.putString("CMS_PN_URL", cmsPnUrlUrl);
                            msg2.setData(bundle);
                            dialog.messageHandler.sendMessage(msg2);
                            return true;
                        } else {
                            Message msg2 = new Message();
                            msg2.what = 3;
                            dialog.messageHandler.sendMessage(msg2);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    log.logException(e);
                    return true;
                }
            }
            case 2:
                data = message.getData();
                if (data != null) {
                    cmsPNUrl = data.getString("CMS_PN_URL");
                    ElveVioDialog dialog = (ElveVioDialog) this.target;
                    try {
                        // The field is set first so that an empty or missing URL can be replaced
                        // by the terms URL built from the device's ISO3 language.
                        dialog.cmsPnUrl = cmsPNUrl;
                        if (TextUtils.isEmpty(dialog.cmsPnUrl)) {
                            Context context = dialog.context;
                            dialog.cmsPnUrl = AccountUtil.buildTermsUrl(context, FmmSettingUtil.getDeviceLanguageIso3(context));
                        }
                        // When isGdprDevice is true, the of_fing_pp_text_ept view with the notice
                        // link colour is used, even with the fold layout.
                        boolean booleanValue = AccountUtil.isGdprDevice(dialog.getApplicationContext());
                        // The regex is compiled from the notice string resource, in its fold or
                        // default variant. Linkify turns its matches in the chosen view into
                        // links, with a LinkTransformFilter built on the dialog.
                        Pattern pattern = Pattern.compile(dialog.useFoldLayout ? dialog.getString(R.string.ofl_fing_notice_text_fold2) : dialog.getString(R.string.ofl_fing_notice_message));
                        LinkTransformFilter linkFilter = new LinkTransformFilter(0, dialog);
                        if (booleanValue) {
                            TextView textView = (TextView) dialog.dialogView.findViewById(R.id.of_fing_pp_text_ept);
                            Linkify.addLinks(textView, pattern, null, null, linkFilter);
                            textView.setLinkTextColor(dialog.getColor(R.color.location_noties_color));
                        } else if (dialog.useFoldLayout) {
                            // Without GDPR, the fold layout uses of_fing_pp_text and keeps it in
                            // locationNoticeText. Its link colour is left unchanged.
                            dialog.locationNoticeText = (TextView) dialog.dialogView.findViewById(R.id.of_fing_pp_text);
                            Linkify.addLinks(dialog.locationNoticeText, pattern, null, null, linkFilter);
                        } else {
                            TextView textView = (TextView) dialog.dialogView.findViewById(R.id.of_fing_pp_text_ept);
                            Linkify.addLinks(textView, pattern, null, null, linkFilter);
                            textView.setLinkTextColor(dialog.getColor(R.color.location_noties_color));
                        }
                        return true;
                    } catch (Exception e) {
                        dialog.log.logException(e);
                        return true;
                    }
                }
                // A message with no data bundle is ignored.
                return true;
            case 3: {
                ElveVioDialog dialog = (ElveVioDialog) this.target;
                FmmLogger log2 = dialog.log;
                try {
                    // pendingState records which request is in flight: 1 for the config request
                    // here and 2 for the URL request in what 4. Both requests share the dialog's
                    // two listeners.
                    dialog.pendingState = 1;
                    OperationManager requestQueue = LawmoUtil.getLawmoManager(dialog.getApplicationContext());
                    JsonRequest request = new JsonRequest(0, "https://api.privacy-portal.example/v1/consent/config/YOUR_CONFIG_ID", dialog.secondaryListener, dialog.agreementListener, 0);
                    // The logger goes into contextOwner. The device id, dialog start time and app
                    // version go into headers, responseListener and jsonBody.
                    request.contextOwner = log2;
                    request.headers = dialog.deviceId;
                    request.responseListener = String.valueOf(dialog.startTime);
                    request.jsonBody = DeviceUtil.getAppVersion(dialog.context, "com.samsung.android.fmm");
                    requestQueue.enqueue(request);
                    return true;
                } catch (Exception e) {
                    log2.logException(e);
                    return true;
                }
            }
            case 4: {
                ElveVioDialog dialog = (ElveVioDialog) this.target;
                FmmLogger log3 = dialog.log;
                try {
                    dialog.pendingState = 2;
                    log3.debug("getPnUrl");
                    OperationManager lawmoManager = LawmoUtil.getLawmoManager(dialog.getApplicationContext());
                    // The query carries type PN with the ISO country code and the ISO3 device
                    // language read at the time the message runs.
                    String query = "type=PN&appKey=YOUR_APP_KEY&region=" + AccountUtil.getIsoCountryCode(dialog.getApplicationContext())
                            + "&language=" + FmmSettingUtil.getDeviceLanguageIso3(dialog.getApplicationContext());
                    JsonRequest request = new JsonRequest(0, "https://api.privacy-portal.example/v1/consent?" + query, dialog.secondaryListener, dialog.agreementListener, 0);
                    request.contextOwner = log3;
                    request.responseListener = String.valueOf(dialog.startTime);
                    request.headers = dialog.deviceId;
                    request.jsonBody = DeviceUtil.getAppVersion(dialog.context, "com.samsung.android.fmm");
                    lawmoManager.enqueue(request);
                    return true;
                } catch (Exception e) {
                    log3.logException(e);
                    return true;
                }
            }
            default:
                // Unknown what values are consumed without any action.
                return true;
        }
    }

    /**
     * Reads the event name from "FMM_EVENT_ACTION" and switches on it. Some names are handled
     * inline, and the rest go through an action-type table in the default case. SA_AUTH_STEP and
     * every exit from BOOT_COMPLETE break out of the switch and end with processSignIn.
     */
    private boolean handleFmmEvent(Message message) {
        // The starting value 6 survives only for MG_RE_REGISTER, whose inner case sets nothing, so
        // that name runs the re-register step. Unknown names are set to -1.
        int actionType = 6;
        Bundle data = message.getData();
        FmmService baseService = (FmmService) this.target;
        String state;
        // A null bundle, or a missing or empty action, returns false and hands the message back to
        // the Handler.
        if (data != null && !TextUtils.isEmpty(message.getData().getString("FMM_EVENT_ACTION"))) {
            state = message.getData().getString("FMM_EVENT_ACTION");
            baseService.logger.debug("FmmEventHandler : " + state);
        } else {
            baseService.logger.debug("FmmEventHandler Message is empty.");
            state = null;
        }

        if (state == null) {
            return false;
        }
        ((FmmService) this.target).logger.info("handleMessage : " + (TextUtils.isEmpty(state) ? "Default" : state));

        FmmService fmmService;
        switch (state) {
            case "REACTIVE_LOCK_OFF":
            case "REMOTE_CONTROL_OFF":
            case "REACTIVE_LOCK_ON":
            case "REMOTE_CONTROL_ON": {
                fmmService = (FmmService) this.target;
                fmmService.logger.debug("processFmmOptionChanged");
                // Only REMOTE_CONTROL_OFF sends the option change alert (when an account exists)
                // and stops the offline finding service. All four names then refresh the stored
                // remote control flag.
                if (TextUtils.equals(state, "REMOTE_CONTROL_OFF")) {
                    if (DeviceUtil.hasSamsungAccount(fmmService.getApplicationContext())) {
                        fmmService.logger.debug("Start option status change alert");
                        LawmoUtil.requestFmmAlert(11, fmmService.getApplicationContext(), new Bundle());
                    }

                    fmmService.logger.debug("Stop offline finding service");

                    try {
                        // The stop is an explicit intent to the ElveVioService component. A
                        // failure to start it is logged, and the account update still runs.
                        Intent intent = new Intent("com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION");
                        intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.elvevio.ElveVioService");
                        fmmService.getApplicationContext().startService(intent);
                    } catch (Exception e) {
                        fmmService.logger.logException(e);
                    }
                }

                AccountVO vo = fmmService.accountManager.getAccountInfo();
                // Without stored account info nothing is written. Otherwise the remote control
                // flag is reread through AndroidUtil and saved back.
                if (vo != null) {
                    Context applicationContext = fmmService.getApplicationContext();
                    FmmLogger deviceLog = DeviceUtil.logger;
                    vo.setRemoteControl(AndroidUtil.isRemoteControlEnabled(applicationContext));
                    fmmService.accountManager.setAccountInfo(vo);
                }

                return true;
            }
            case "FMM_WEARABLE_PACKAGE_REMOVED":
                // The removed wearable's package name arrives in "packageName" and reuses the
                // state variable.
                state = message.getData().getString("packageName");
                fmmService = (FmmService) this.target;
                fmmService.wearableManager.handleDeletedDevices(fmmService.getApplicationContext(), state);
                return true;
            case "LOCKED_BOOT_COMPLETE": {
                fmmService = (FmmService) this.target;
                // Locked boot runs the wearable boot handling and the reboot operations, then
                // starts FmmLockMessageService with a BOOT_COMPLETED action.
                fmmService.wearableManager.onBootCompleted(fmmService.getApplicationContext());
                fmmService.handleOperationsWhenRebooting();
                try {
                    Intent intent = new Intent("android.intent.action.BOOT_COMPLETED");
                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.message.FmmLockMessageService");
                    fmmService.startService(intent);
                } catch (Exception e) {
                    fmmService.logger.logException(e);
                }
                return true;
            }
            case "FMM_PACKAGE_REPLACE":
                // After a package replace, checkMgRegisterDate runs the post-update checks.
                this.checkMgRegisterDate();
                return true;
            // Clearing runs in this order: stop the unknown-tag scan, clear the account and
            // wearables, drop the offline finding DB, delete value.db, wddvc.db and pushfilter.db,
            // and clear the preferences. The sends have their own catch blocks, but a failure in
            // any other step skips every step after it.
            case "SA_REGISTRATION_CANCLED": {
                Context applicationContext = ((FmmService) this.target).getApplicationContext();
                FmmService cancelledService = (FmmService) this.target;
                AccountManager2 accountManager = cancelledService.accountManager;
                WearableBaseManager wearableManager = cancelledService.wearableManager;
                FmmLogger serviceUtilLog = FmmServiceUtil.logger;
                try {
                    FmmLogger agreementLog = ScmAgreementUtil.logger;
                    try {
                        Intent intent = new Intent("stopScanForUTS");
                        intent.setClassName(applicationContext.getPackageName(), "com.samsung.android.fme.uta.FmeSupportUnknownTagService");
                        intent.putExtras(new Bundle());
                        applicationContext.startService(intent);
                    } catch (Exception e) {
                        ScmAgreementUtil.logger.logException(e);
                    }
                    accountManager.removeAccount();
                    wearableManager.clearDatabase();
                    FmmLogger launcherLog = AppLauncher.logger;
                    try {
                        Intent intent = new Intent("com.samsung.android.fme.FME_DROP_DB");
                        intent.setClassName(applicationContext.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                        intent.putExtra("src", "fmm");
                        applicationContext.startService(intent);
                    } catch (Exception e) {
                        AppLauncher.logger.logException(e);
                    }
                    ActivationSession valueDbManager = ActivationSession.getInstance(applicationContext);
                    // value.db is deleted from the device-protected storage context while the
                    // session's lock is held.
                    synchronized (valueDbManager) {
                        ((DmDatabaseHelper) valueDbManager.dbHelper).log.debug("deleteDatabase : value.db");
                        DeviceContextUtil.getDeviceProtectedContext(applicationContext).deleteDatabase("value.db");
                    }
                    WearableStore.getInstance(applicationContext).deleteDatabase(applicationContext);
                    PushFilterStore pushFilterStore = PushFilterStore.getInstance(applicationContext);
                    synchronized (pushFilterStore) {
                        ((FmmLogger) pushFilterStore.dbHelper.log).debug("deleteDatabase : pushfilter.db");
                        DeviceContextUtil.getDeviceProtectedContext(applicationContext).deleteDatabase("pushfilter.db");
                    }
                    // Besides PrefUtil.clear, three named preference files and indiPrefs in
                    // device-protected storage are cleared one by one.
                    PrefUtil.clear(applicationContext);
                    PrefUtil.clearPreference(applicationContext, "pref_acc_info");
                    PrefUtil.clearPreference(applicationContext, "offline_notification_tic_p2.3");
                    PrefUtil.clearPreference(applicationContext, "reminder_noti_tic.3");
                    FmmLogger indicatorLog = IndicatorManager.log;
                    DeviceContextUtil.getDeviceProtectedContext(applicationContext)
                            .getSharedPreferences("indiPrefs", Context.MODE_PRIVATE).edit().clear().apply();
                    IndicatorManager.log.debug("Drop all preference : indiPrefs");
                    WelmeNixUtil.clearStatus(applicationContext);
                    try {
                        // On API 30 and above, and only when no account remains, the settings are
                        // reset and alert 11 is requested. Errors here are caught locally.
                        if (Build.VERSION.SDK_INT >= 30 && !DeviceUtil.hasSamsungAccount(applicationContext)) {
                            FmmSettingUtil.resetFmmSettings(applicationContext);
                            LawmoUtil.requestFmmAlert(11, applicationContext, new Bundle());
                        }
                    } catch (Exception e) {
                        ScmAgreementUtil.logger.logException(e);
                    }
                    // This is the last step inside the outer try, so a failure in any earlier step
                    // skips this write of 0.
                    DeviceUtil.setSecureSetting(0, applicationContext, "fmm_retrieve_calls_and_messages");
                } catch (Exception e) {
                    FmmServiceUtil.logger.logException(e);
                }
                // These steps sit after the outer catch, so they run even if clearing failed part
                // way.
                AccountUtil.writeDefaultSettings(((FmmService) this.target).getApplicationContext());
                // If an account is present, sign-in processing starts with the bundle's "action".
                // Otherwise push is disabled, the registration is reset and the service stops
                // itself.
                if (DeviceUtil.hasSamsungAccount(((FmmService) this.target).getApplicationContext())) {
                    FmmService.processSignIn((FmmService) this.target, message.getData().getString("action"));
                    return true;
                }
                PushManager.setPushEnabled(false);
                fmmService = (FmmService) this.target;
                fmmService.pushManager.resetRegistration(fmmService.getApplicationContext(), true);
                ((FmmService) this.target).stopSelf();
                return true;
            }
            case "SA_AUTH_STEP":
                // Breaks out to the processSignIn call at the end of the method.
                break;
            case "BOOT_COMPLETE": {
                fmmService = (FmmService) this.target;
                Bundle bootData = message.getData();
                // The same boot work as LOCKED_BOOT_COMPLETE runs here only when the bundle exists
                // and its LockedBootCompleteReceived flag is false. A missing key reads as false.
                if (bootData != null && !bootData.getBoolean("LockedBootCompleteReceived")) {
                    fmmService.wearableManager.onBootCompleted(fmmService.getApplicationContext());
                    fmmService.handleOperationsWhenRebooting();
                }
                FmmLogger fmmLogger = fmmService.logger;
                try {
                    boolean isLiteDevice = FmmSettingUtil.isFmmLiteMode();
                    String isFmmLite = PrefUtil.getString(fmmService.getApplicationContext(), "IS_FMM_LITE", false);
                    // Registration is reset with false when the device is not in lite mode, the
                    // stored IS_FMM_LITE equals "Y" ignoring case, and an SPP or FCM record
                    // exists. Example: lite mode off, stored "y" and an FCM record reset; an empty
                    // stored value is ignored.
                    if (!isLiteDevice && !TextUtils.isEmpty(isFmmLite) && isFmmLite.equalsIgnoreCase("Y")) {
                        MgVO sppMgVo = PushManager.getMgInfo(fmmService.getApplicationContext(), "SPP");
                        MgVO fcmMgVo = PushManager.getMgInfo(fmmService.getApplicationContext(), "FCM");
                        if (sppMgVo != null || fcmMgVo != null) {
                            fmmLogger.debug("Fmm support type has changed. Reset mg data for re-register");
                            fmmService.pushManager.resetRegistration(fmmService.getApplicationContext(), false);
                        }
                    } else {
                        fmmLogger.debug("checkFmmSupportTypeChange , Ignore case");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                Context applicationContext = fmmService.getApplicationContext();
                FmmLogger pushLog = PushManager.logger;
                try {
                    pushLog.debug("checkRegId");
                    MgVO sppMgVo = PushManager.getMgInfo(applicationContext, "SPP");
                    MgVO fcmMgVo = PushManager.getMgInfo(applicationContext, "FCM");
                    // Without an account the token check stops here. The break leaves the switch,
                    // so processSignIn below still runs.
                    if (!DeviceUtil.hasSamsungAccount(applicationContext)) {
                        break;
                    }
                    // An SPP token is requested by broadcast only when the stored instance id is
                    // non-empty and does not contain "sppeos_".
                    if (sppMgVo != null && !TextUtils.isEmpty(sppMgVo.getInstanceId())
                            && !sppMgVo.getInstanceId().contains("sppeos_")) {
                        pushLog.info("Get spp token for expire case");
                        Intent intent = new Intent("com.sec.spp.action.SPP_REQUEST");
                        intent.setPackage("com.sec.spp.push");
                        intent.putExtra("reqType", 1);
                        intent.putExtra("appId", "YOUR_SPP_APP_ID");
                        intent.putExtra("userdata", applicationContext.getPackageName());
                        intent.addFlags(32);
                        applicationContext.sendBroadcast(intent);
                    }
                    if (fcmMgVo != null && !TextUtils.isEmpty(fcmMgVo.getInstanceId())) {
                        // The FCM token request goes through the registrar stored under "FCM". A
                        // missing registrar is skipped.
                        MgRegistrar registrar = (MgRegistrar) PushManager.registrars.get("FCM");
                        if (registrar != null) {
                            registrar.requestToken(applicationContext);
                        }
                    }
                    // Every exit from BOOT_COMPLETE breaks, so each one also ends in
                    // processSignIn.
                    break;
                } catch (Exception e) {
                    pushLog.logException(e);
                    break;
                }
            }
            case "com.samsung.android.fmm.ADD_OPERATION_D2S": {
                fmmService = (FmmService) this.target;
                String targetDevice = message.getData().getString("targetDevice");
                // The labelled block lets the check fall through to queueing a D2S task whenever
                // the target is empty, differs from this device, or the check throws.
                checkTarget: {
                    if (!TextUtils.isEmpty(targetDevice)) {
                        AccountManager2 accountManager = fmmService.accountManager;
                        FmmLogger utilLog = FmmServiceUtil.logger;
                        try {
                            utilLog.info("checkTargetDvcId");
                            AccountVO vo = accountManager.getAccountInfo();
                            if (vo == null || TextUtils.isEmpty(vo.getDeviceId())
                                    || !targetDevice.equalsIgnoreCase(vo.getDeviceId())) {
                                break checkTarget;
                            }
                            utilLog.info("Same device id in account vo");
                        } catch (Exception e) {
                            utilLog.logException(e);
                            break checkTarget;
                        }
                        FmmLogger serviceLog = fmmService.logger;
                        serviceLog.info("Target device is this dvc, start ring directly");
                        try {
                            // When the target is this device, the ring service starts with
                            // ringType toggle and src tag, and no D2S task is queued.
                            Intent intent = new Intent(fmmService.getApplicationContext(), DSMRingMyMobileService.class);
                            intent.putExtra("ringType", "toggle");
                            intent.putExtra("src", "tag");
                            fmmService.getApplicationContext().startService(intent);
                            return true;
                        } catch (Exception e) {
                            serviceLog.logException(e);
                            return true;
                        }
                    }
                }
                OperationManager operationManager = fmmService.serviceHelper;
                Bundle operationData = message.getData();
                FmmLogger operationLog = (FmmLogger) operationManager.logger;
                try {
                    operationLog.debug("addD2SOperation");
                    ExecutorManager executorManager = (ExecutorManager) operationManager.executorPools;
                    // The task receives the manager's context and the whole message bundle, and
                    // runs on the executor's thread pool.
                    D2sRequestTask task = new D2sRequestTask((Context) operationManager.context, operationData);
                    String taskLog = "[addCommonTask] ".concat(D2sRequestTask.class.getSimpleName());
                    ((FmmLogger) executorManager.logger).debug(taskLog);
                    ((ThreadPoolExecutor) executorManager.handlerThread).execute(task);
                } catch (Exception e) {
                    operationLog.logException(e);
                }
                return true;
            }
            default: {
                // Both checks must fail for a rejection: an account without stored info, or stored
                // info without an account, still goes on. Returning false leaves the message to
                // the Handler.
                if (!DeviceUtil.hasSamsungAccount(((FmmService) this.target).getApplicationContext())
                        && ((FmmService) this.target).accountManager.getAccountInfo() == null) {
                    ((FmmService) this.target).logger.logError("getAccountInfo return null!!!");
                    return false;
                }
                fmmService = (FmmService) this.target;
                FmmLogger fmmLogger = fmmService.logger;

                try {
                    switch (state) {
                        case "SA_AUTH_STEP_FINISH":
                            actionType = 0;
                            break;
                        case "SPP_TOKEN_REFRESH":
                            actionType = 3;
                            break;
                        case "SA_AUTH_STEP_SKIPPED":
                            actionType = 1;
                            break;
                        case "EXTERNAL_RING_OPERATION":
                            actionType = 5;
                            break;
                        case "PUSH_MSG_ARRIVED":
                            actionType = 4;
                            break;
                        case "FCM_TOKEN_REFRESH":
                            actionType = 2;
                            break;
                        case "com.samsung.android.fmm.MG_RE_REGISTER":
                            break;
                        default:
                            actionType = -1;
                            break;
                    }
                    switch (actionType) {
                        case 0:
                            // The finished and skipped auth steps both register push with the
                            // bundle's "type". Only the finished step then checks the agreement.
                            fmmService.pushManager.registerPush(fmmService.getApplicationContext(), message.getData().getString("type"));
                            // In the SCM regions the agreement was given at sign-in, so offline
                            // finding is switched on now.
                            ScmAgreementUtil.enableElveVioIfAgreed(fmmService.getApplicationContext());
                            return true;
                        case 1:
                            fmmService.pushManager.registerPush(fmmService.getApplicationContext(), message.getData().getString("type"));
                            return true;
                        case 2:
                            fmmService.pushManager.refreshToken(fmmService.getApplicationContext(), "FCM");
                            return true;
                        case 3:
                            fmmService.pushManager.refreshToken(fmmService.getApplicationContext(), "SPP");
                            return true;
                        case 4:
                            fmmService.pushManager.handlePushMessage(fmmService.getApplicationContext(), message.getData().getString("push_msg"), message.getData().getString("push_type"));
                            return true;
                        case 5:
                            FmmServiceUtil.handleExternalRingRequest(fmmService.getApplicationContext(), message.getData());
                            return true;
                        case 6:
                            fmmLogger.debug("reRegisterPush");

                            try {
                                // Registration is reset with false, and then an SA_AUTH_STEP
                                // intent is started on FmmService. Failures are logged.
                                fmmService.pushManager.resetRegistration(fmmService.getApplicationContext(), false);
                                Intent intent = new Intent("SA_AUTH_STEP");
                                intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                                fmmService.startService(intent);
                                return true;
                            } catch (Exception e) {
                                fmmLogger.logException(e);
                                return true;
                            }
                        default:
                            fmmLogger.debug("FmmEventHandler : Unknown action");
                            return true;
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                    return true;
                }
            }
        }
        // Reached by SA_AUTH_STEP and by every BOOT_COMPLETE path. The bundle's "action" value is
        // passed on.
        FmmService.processSignIn((FmmService) this.target, message.getData().getString("action"));
        return true;
    }

    /**
     * Runs the post-update steps in a fixed order. Most have their own try, so one failure does
     * not skip the rest. The settings activity update, the periodic task start, the reboot
     * operations and the default settings are outside any try.
     */
    public void checkMgRegisterDate() {
        FmmService fmmService = (FmmService) this.target;
        FmmSettingUtil.updateFmmSettingActivity(fmmService.getApplicationContext());
        PushManager pushManager = fmmService.pushManager;
        // Set to 3 on every call, before the registration records are read.
        pushManager.packageReplacedFlags = 3;

        FmmLogger fmmLogger = fmmService.logger;
        try {
            fmmLogger.debug("checkMGRegisterDate");
            MgVO sppMgVo = PushManager.getMgInfo(fmmService.getApplicationContext(), "SPP");
            MgVO fcmMgVo = PushManager.getMgInfo(fmmService.getApplicationContext(), "FCM");
            if (sppMgVo == null && fcmMgVo == null) {
                fmmLogger.info("Mg register info empty");
            } else {
                String registeredVersion;
                // When both records have a version, the larger one by String.compareTo wins.
                // Example: FCM "7.2.01" and SPP "7.0.10" give "7.2.01". An FCM record with an
                // empty version uses SPP's; otherwise FCM's version is used, which is null when
                // only an SPP record exists.
                if (fcmMgVo != null && sppMgVo != null && !TextUtils.isEmpty(fcmMgVo.getPkgVersion()) && !TextUtils.isEmpty(sppMgVo.getPkgVersion())) {
                    registeredVersion = fcmMgVo.getPkgVersion().compareTo(sppMgVo.getPkgVersion()) > 0 ? fcmMgVo.getPkgVersion() : sppMgVo.getPkgVersion();
                } else if (fcmMgVo != null && TextUtils.isEmpty(fcmMgVo.getPkgVersion())) {
                    registeredVersion = sppMgVo != null ? sppMgVo.getPkgVersion() : null;
                } else {
                    registeredVersion = fcmMgVo != null ? fcmMgVo.getPkgVersion() : null;
                }

                String isNotiSettingChecked = PrefUtil.getString(fmmService.getApplicationContext(), "NOTIFICATION_SETTING_CHECK", false);
                fmmLogger.info("Registered version/Notification Setting flag : " + registeredVersion + " / " + isNotiSettingChecked);
                // Re-registers only when the version is missing or sorts below "7.1.00", and
                // NOTIFICATION_SETTING_CHECK is empty. Example: "7.0.50" with an empty flag resets
                // registration and verifies the account; "7.1.00", or any stored flag, does
                // nothing.
                if ((TextUtils.isEmpty(registeredVersion) || registeredVersion.compareTo("7.1.00") < 0) && TextUtils.isEmpty(isNotiSettingChecked)) {
                    fmmLogger.info("Mg ReRegister case");
                    fmmService.pushManager.resetRegistration(fmmService.getApplicationContext(), true);
                    fmmService.verifyAccount();
                }
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }

        // Periodic tasks start only when stored account info and an account are both present.
        if (fmmService.accountManager.getAccountInfo() != null && DeviceUtil.hasSamsungAccount(fmmService.getApplicationContext())) {
            PeriodicTaskManager.getInstance().start(fmmService.getApplicationContext());
        }

        Context applicationContext = fmmService.getApplicationContext();
        FmmLogger launcherLog = AppLauncher.logger;
        try {
            Intent intent = new Intent("com.samsung.android.fme.FME_DVCE_CHECK_REREG_FOR_BUGFIX_ACTION");
            intent.setClassName(applicationContext.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
            intent.putExtra("src", "fmm");
            applicationContext.startService(intent);
        } catch (Exception e) {
            AppLauncher.logger.logException(e);
        }

        AccountConsentStatusMonitor consentMonitor = AccountConsentStatusMonitor.getInstance(fmmService.getApplicationContext());
        FmmLogger consentLog = consentMonitor.logger;
        try {
            consentLog.debug("resetExpireTime");
            // Key 1 gets the current time, which restarts the consent expiry from now.
            AccountUtil.putStoredLong(consentMonitor.context, 1, System.currentTimeMillis());
        } catch (Exception e) {
            consentLog.logException(e);
        }

        fmmService.handleOperationsWhenRebooting();

        Context stubContext = fmmService.getApplicationContext();
        FmmLogger agreementLog = ScmAgreementUtil.logger;
        try {
            String latestVersion = WelmeNixUtil.getStatus(stubContext, "fmm.stub.api.latest.version");
            String appVersion = DeviceUtil.getAppVersion(stubContext, stubContext.getPackageName());
            String updateRequest = WelmeNixUtil.getStatus(stubContext, "fmm.stub.update.request");
            // The stub update result is handled once. All three stored values must be non-empty,
            // the request must be "Y", and the request is set to "N" before anything else runs.
            if (!TextUtils.isEmpty(latestVersion) && !TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(updateRequest) && !TextUtils.isEmpty(updateRequest)
                    && TextUtils.equals("Y", updateRequest)) {
                WelmeNixUtil.saveStatus(stubContext, "fmm.stub.update.request", "N");
                String caller = WelmeNixUtil.getUpdateCaller(stubContext);
                // A toast is shown unless the stored caller equals the one package named here.
                if (!TextUtils.equals(caller, "com.samsung.android.app.find")) {
                    UiUtil.showToast(0, stubContext, stubContext.getString(2131820572, stubContext.getString(2131820736)));
                }
                FmmLogger stubLog = new FmmLogger("WelmeNixDialogManager");
                new Handler();
                // The downloaded APK in the cache directory is deleted if present. A failed delete
                // is only logged.
                String apkPath = stubContext.getCacheDir() + File.separator + "fmm.apk";
                File file = new File(apkPath);
                if (file.exists()) {
                    if (file.delete()) {
                        stubLog.debug("Update file successfully deleted.");
                    } else {
                        stubLog.debug("Failed to delete Update file.");
                    }
                }
                // The result goes to the settings screen when the caller is empty or this app, and
                // otherwise as a broadcast to the caller's package. The stored caller is removed
                // in every case.
                if (WelmeNixUtil.isCallerEmptyOrSelf(stubContext)) {
                    ComponentName name = new ComponentName("com.samsung.android.fmm", "com.samsung.android.fmm.settings.FmmSettingsActivity");
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(335544320);
                    intent.setComponent(name);
                    stubContext.startActivity(intent);
                } else if (caller != null) {
                    Intent intent = new Intent("com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT");
                    intent.setPackage(caller);
                    intent.putExtra("result", "success");
                    intent.putExtra("resultMessage", "FMM_UPDATE_SUCCESS");
                    stubContext.getApplicationContext().sendBroadcast(intent);
                } else {
                    agreementLog.logError("caller id is null");
                }
                SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(stubContext)
                        .getSharedPreferences("fmm.stub.api.status", Context.MODE_PRIVATE).edit();
                editor.remove("fmm.stub.update.caller");
                editor.apply();
            }
        } catch (Exception e) {
            agreementLog.logException(e);
        }

        Context trackingContext = fmmService.getApplicationContext();
        try {
            // Enhanced tag tracking is switched on by starting TagLocationService with option
            // true. A failure is logged.
            Intent intent = new Intent("fmm_tag_enhanced_tracking_control");
            intent.setClassName(trackingContext.getPackageName(), "com.samsung.android.fme.tag.TagLocationService");
            intent.putExtra("option", true);
            trackingContext.startService(intent);
        } catch (Exception e) {
            ScmAgreementUtil.logger.logException(e);
        }

        Context settingContext = fmmService.getApplicationContext();
        FmmLogger settingLog = FmmServiceUtil.logger;
        try {
            settingLog.info("Check mandatory field for setting");
            // Each of the two keys that the device supports and whose value is empty is written as
            // 0. Example: a supported community finding key with an empty value is set to 0, and
            // an unsupported key is left alone.
            String[] keys = {"fmm_community_finding", "fmm_unlock_recovery"};
            for (int i = 0; i < 2; i++) {
                String key = keys[i];
                if (DeviceUtil.isSettingSupported(settingContext, key)
                        && TextUtils.isEmpty(FmmServiceUtil.getSettingValue(settingContext, key))) {
                    settingLog.logError("Mandatory field empty : " + key);
                    DeviceUtil.setSystemSetting(0, settingContext, key);
                }
            }
        } catch (Exception e) {
            settingLog.logException(e);
        }

        // Default settings are written last, after all the checks above.
        AccountUtil.writeDefaultSettings(fmmService.getApplicationContext());
    }

    /**
     * Starts or stops the remote ring. A toggle while playing, or a status of "stop", only
     * broadcasts the ringtone time-out. Otherwise it leaves screen pinning, registers the time-out
     * alarm and starts playback. Returns false only after starting playback, and does nothing when
     * the service has no media player.
     */
    private boolean handleRingEvent(Message message) {
        // An empty message is only logged, and processing continues with default values.
        if (message == null || message.getData() == null || TextUtils.isEmpty(message.getData().getString("message"))) {
            ((DSMRingMyMobileService) this.target).logger.info("RingEventHandler Message is empty.");
        }
        DSMRingMyMobileService ringService = (DSMRingMyMobileService) this.target;
        if (ringService.mediaPlayer != null) {
            String ringType = "";
            if (message != null && message.getData() != null) {
                ringType = message.getData().getString("ringType");
            }
            // A toggle that finds the player idle falls through and starts the ring.
            if (!TextUtils.isEmpty(ringType) && "toggle".equalsIgnoreCase(ringType)) {
                synchronized (ringService) {
                    MediaPlayer mediaPlayer = ringService.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Intent intent = new Intent("com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT");
                        intent.setPackage(ringService.getPackageName());
                        ringService.sendBroadcast(intent);
                        return true;
                    }
                }
            } else if (message != null && !TextUtils.isEmpty(message.getData().getString("status"))
                    && "stop".equalsIgnoreCase(message.getData().getString("status"))) {
                ringService.logger.debug("send Intent to DSMRingMyMobileService to stop sound");
                synchronized (ringService) {
                    Intent intent = new Intent("com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT");
                    intent.setPackage(ringService.getPackageName());
                    ringService.sendBroadcast(intent);
                    return true;
                }
            }
            DSMRingMyMobileService service = (DSMRingMyMobileService) this.target;
            FmmLogger serviceLog = service.logger;
            ActivityManager activityManager = (ActivityManager) service.getSystemService("activity");
            // Leave screen pinning mode if it is active
            pinning: {
                if (activityManager != null) {
                    try {
                        // getLockTaskModeState is called by reflection. A non-Integer result or 0
                        // leaves pinning alone, and a reflection error is logged and skipped.
                        Object lockTaskModeState = activityManager.getClass().getMethod("getLockTaskModeState", null)
                                .invoke(activityManager, null);
                        serviceLog.debug("isPinning : " + lockTaskModeState);
                        if (!(lockTaskModeState instanceof Integer)) {
                            break pinning;
                        }
                        if (((Integer) lockTaskModeState).intValue() == 0) {
                            break pinning;
                        }
                    } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        serviceLog.logException(e);
                        break pinning;
                    }
                    DSMRingMyMobileService pinnedService = (DSMRingMyMobileService) this.target;
                    try {
                        // The pinned state is ended through ActivityTaskManager.getService and
                        // IActivityTaskManager.stopSystemLockTaskMode, both found by reflection.
                        // Any failure is logged and ringing goes on.
                        Class activityTaskManager = Class.forName("android.app.ActivityTaskManager");
                        Method declaredMethod = activityTaskManager.getDeclaredMethod("getService", null);
                        if (declaredMethod != null) {
                            Object taskManagerService = declaredMethod.invoke(activityTaskManager, null);
                            Method method = Class.forName("android.app.IActivityTaskManager")
                                    .getMethod("stopSystemLockTaskMode", null);
                            if (method != null) {
                                method.invoke(taskManagerService, null);
                            }
                        }
                    } catch (Exception e) {
                        pinnedService.logger.error("removePinMode : ", e);
                    }
                }
            }
            // Status 4 is sent only when the ring has a device or a package to report to.
            if (!TextUtils.isEmpty(((DSMRingMyMobileService) this.target).mcfDevice)
                    || !TextUtils.isEmpty(((DSMRingMyMobileService) this.target).targetPackage)) {
                ((DSMRingMyMobileService) this.target).sendStatusToFmm(4);
            }
            android.support.v4.media.session.b_2.ringPlaying = true;
            DSMRingMyMobileService ringtoneService = (DSMRingMyMobileService) this.target;
            // The time-out alarm is registered before the playing check, so it is registered even
            // when playback is already running.
            ringtoneService.registerRingTimeoutAlarm(ringtoneService.getApplicationContext());
            // The service lock covers both the playing check and the start, so two messages
            // handled under it cannot both start playback.
            synchronized ((DSMRingMyMobileService) this.target) {
                if (!((DSMRingMyMobileService) this.target).mediaPlayer.isPlaying()) {
                    // The wake lock lasts 25000 ms.
                    WakeLockUtil.acquireWakeLock(((DSMRingMyMobileService) this.target).getApplicationContext(), true, "DSMRingMyMobileService", 25000L);
                    AudioManager audioManager = (AudioManager) ((DSMRingMyMobileService) this.target).getSystemService("audio");
                    if (audioManager != null) {
                        audioManager.requestAudioFocus(((DSMRingMyMobileService) this.target).audioFocusListener, 0, 2);
                    }
                    DSMRingMyMobileService.setMaxVolume((DSMRingMyMobileService) this.target);
                    IntentFilter filter = new IntentFilter("com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT");
                    filter.addAction("com.samsung.android.fmm.RESTART_ACTIVITY");
                    // API 31 and above use the registerReceiver overload that takes a flags
                    // argument. Both versions require senders to hold the DSMLAWMO permission.
                    if (Build.VERSION.SDK_INT >= 31) {
                        DSMRingMyMobileService receiverService = (DSMRingMyMobileService) this.target;
                        receiverService.registerReceiver(receiverService.ringtoneTimeoutReceiver, filter, "com.sec.android.permission.DSMLAWMO", null, 4);
                    } else {
                        DSMRingMyMobileService receiverService = (DSMRingMyMobileService) this.target;
                        receiverService.registerReceiver(receiverService.ringtoneTimeoutReceiver, filter, "com.sec.android.permission.DSMLAWMO", null);
                    }
                    // Message extras are read before playRing and startRingActivity run.
                    if (message != null) {
                        ((DSMRingMyMobileService) this.target).readMessageExtras(message);
                    }
                    DSMRingMyMobileService.playRing((DSMRingMyMobileService) this.target);
                    DSMRingMyMobileService.startRingActivity((DSMRingMyMobileService) this.target);
                    // Returning false lets the Handler's own handleMessage also run for this
                    // message.
                    return false;
                }
                ((DSMRingMyMobileService) this.target).logger.debug("DSMRing operation already started");
            }
            return true;
        }
        return true;
    }

    /**
     * Collects tags seen during an unknown-tag search. A result is kept only if it converts to a
     * TAG with hop count 0 that isOverMatureDevice accepts and that passes the RSSI filter. A new
     * private id is added and a known one is updated. Results are ignored once stopRequested is
     * set, and the method returns true.
     */
    private boolean handleFmeScanResultMessage(Message message) {
        if (message.getData() == null) {
            FmeSupportUnknownTagService.LOG.debug("FmeScanResultHandler message is empty.");
        } else if (!((FmeSupportUnknownTagService) this.target).stopRequested) {
            ScanResult scanResult = (ScanResult) message.getData().getParcelable("scanResult");
            if (scanResult == null) {
                FmeSupportUnknownTagService.LOG.error("ScanResult is null");
            } else {
                CFDevice device = FmeCommonUtils.toCFDevice(scanResult);
                if (device != null && device.getHopCnt() == 0 && TextUtils.equals(device.getType(), "TAG")
                        && FmeCommonUtils.isOverMatureDevice(device)) {
                    FmeSupportUnknownTagService service = (FmeSupportUnknownTagService) this.target;
                    synchronized (service) {
                        addDevice: {
                            // With UTA enabled and the "uta_rssi_filter" preference set to "Y",
                            // the threshold is the stored value. Otherwise the service's tickCount
                            // is the threshold.
                            if (UnknownTagDbHandler.getInstance(service.context).isUtaEnabled()
                                    && TextUtils.equals(PrefUtil.getString(service.context, "uta_rssi_filter", false), "Y")) {
                                int rssi = device.getRssi();
                                // Example: a stored -70 drops rssi -80 and keeps -60. A stored 0
                                // falls back to -85, so -80 is kept.
                                int rssiValue = PrefUtil.getInt(service.context, "uta_rssi_value");
                                // A stored value outside -127..-1 falls back to -85
                                if (rssi < (rssiValue > -1 || rssiValue < -127 ? -85 : rssiValue)) {
                                    break addDevice;
                                }
                            } else if (device.getRssi() < service.tickCount) {
                                break addDevice;
                            }
                            UnknownTagSearchVO searchVO = new UnknownTagSearchVO(device, service.scanState);
                            DebugLogger log = FmeSupportUnknownTagService.LOG;
                            log.debug("OverMatureDevice Found : " + device.getPrivId());
                            // An empty list takes the entry directly. Otherwise the list is turned
                            // into a map with the two UtaFieldMapper functions and looked up by
                            // the entry's private id.
                            if (service.searchDeviceList.isEmpty()) {
                                service.searchDeviceList.add(searchVO);
                            } else {
                                UnknownTagSearchVO existing = (UnknownTagSearchVO) ((Map) service.searchDeviceList.stream()
                                        .collect(Collectors.toMap(new UtaFieldMapper(1),
                                        new UtaFieldMapper(2)))).get(searchVO.getPrivateId());
                                if (existing == null) {
                                    service.searchDeviceList.add(searchVO);
                                } else {
                                    // A known device has its scan count raised for the current
                                    // scanState and keeps the stronger RSSI for that state. It
                                    // takes the latest scan time and service data.
                                    existing.increaseScanCountByStep(service.scanState);
                                    if (existing.getRssi(service.scanState) < device.getRssi()) {
                                        existing.setRssi(device.getRssi(), service.scanState);
                                    }
                                    existing.setScannedTime(device.getScannedTime(), service.scanState);
                                    existing.setServiceData(device.getServiceData());
                                    log.debug("OverMatureDevice updated : (" + service.scanState + "/" + service.scanTimes + ") "
                                            + device.getPrivId() + ", rssi[" + service.scanState + "]=" + device.getRssi()
                                            + ", scant count: " + existing.getScanCount());
                                }
                            }
                        }
                    }
                    UtsVO utsInfo = ((FmeSupportUnknownTagService) this.target).currentUts;
                    // A history event is broadcast only when the current UTS has app id "myApp"
                    // and location id "myLocation". This runs after the lock for every converted
                    // TAG result, including one the RSSI filter dropped.
                    if (utsInfo != null && !TextUtils.isEmpty(utsInfo.getAppId())
                            && !TextUtils.isEmpty(((FmeSupportUnknownTagService) this.target).currentUts.getLocationId())
                            && TextUtils.equals(((FmeSupportUnknownTagService) this.target).currentUts.getAppId(), "myApp")
                            && TextUtils.equals(((FmeSupportUnknownTagService) this.target).currentUts.getLocationId(),
                            "myLocation")) {
                        FmeSupportUnknownTagService historyService = (FmeSupportUnknownTagService) this.target;
                        CopyOnWriteArrayList searchResults = historyService.searchDeviceList;
                        for (UnknownTagSearchVO vo : (CopyOnWriteArrayList<UnknownTagSearchVO>) searchResults) {
                            // Each entry's Bluetooth device is cleared before the list is placed
                            // in the event extra.
                            vo.setBluetoothDevice(null);
                        }
                        UTSEventVO eventVO = new UTSEventVO();
                        eventVO.setAddTime(System.currentTimeMillis());
                        eventVO.setDeviceId("Unknown Tag Alert Summary");
                        eventVO.setAddTime(System.currentTimeMillis());
                        eventVO.setHistory(searchResults);
                        Intent intent = new Intent("com.samsung.android.fme.FME_UNKNOWN_TAG_HISTORY_ACTION");
                        intent.setPackage(historyService.context.getPackageName());
                        intent.putExtra("event", eventVO);
                        historyService.context.sendBroadcast(intent);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Queues possible chaser tags for the alert service. The device must be a "tag" (any case),
     * must be offline or relayed (hop count not 0), and must have a vendor id from 0 to 13.
     * Example: vendor 13 is kept, and 14 or -1 is dropped. Every message returns true.
     */
    private boolean handleUTAScanResult(Message message) {
        ScanResult scanResult = (ScanResult) message.getData().getParcelable("scanResult");
        if (scanResult != null) {
            CFDevice device = FmeCommonUtils.toCFDevice(scanResult);
            if (device != null && (!device.isOnlineMode() || device.getHopCnt() != 0)
                    && !TextUtils.isEmpty(device.getType()) && device.getType().equalsIgnoreCase("tag")
                    && device.getVenderId() < 14 && device.getVenderId() >= 0) {
                // Accepted devices go to RssiDeviceFilter.addDeviceByRssi together with its shared
                // chaserDevices collection.
                RssiDeviceFilter.addDeviceByRssi(((UnknownTagAlertService) this.target).getApplicationContext(),
                        RssiDeviceFilter.chaserDevices, device);
            }
        }
        return true;
    }
}
