/*
 * Acts as one callback object for many unrelated roles, picked by the int kind given at
 * construction, with target holding the object each role works on. Roles include RecyclerView
 * holder position bookkeeping, device messaging callbacks on an McfManager, a Bluetooth
 * ring-request handler, reflection descriptor visitors that turn descriptors into callables over a
 * D_2 container, and menu, swipe-dismiss, window-inset, profile-install, Volley and dagger
 * callbacks. Each method casts target to the type its role needs, so calling a method on an
 * instance built for another role throws ClassCastException. Roles share no state beyond target,
 * and the shown methods never touch the two static fields.
 */
package app.fmm.ui;

import A2.z_2;


import kotlin.reflect.jvm.internal.impl.name.Name;

import O.l0_2;
import O.o0;
import O.o_2;

import O1.g_2;

import P.m_2;

import V5.v_2;

import a0.x_2;

import app.module.D_2;
import app.module.F_2;
import app.module.H_2;
import app.module.X_2;
import app.module.d0_2;

import analytics.AnalyticsTracker;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.Preference;
import androidx.profileinstaller.ProfileInstallReceiver;
import r8.recyclerview.RecyclerView;

import app.ble.BleManager;

import r8.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;
import r8.material.behavior.SwipeDismissBehavior;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

import app.mcf.DeviceInfo;

import g5.l_2;

import h.w_2;

import j5.A_2;
import j5.B_2;
import j5.J;
import j5.K_2;
import j5.L_2;
import j5.T_2;
import j5.y_2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import k0.d_2;

import m0.O_2;
import m0.a0_2;

import m5.n_2;

import mcf.McfManager;
import mcf.Command;

import app.message.McfMessage;

import n.r_2;

import activation.NmsAuthManager;
import activation.ReactivationLockWorker;

import org.json.JSONArray;
import org.json.JSONObject;

import app.receiver.MessagingAutoInitHandler;

import t5.u_2;

import app.mcf.task.MessagingTask;

import app.fmm.operation.LmsTokenTask;
import kotlin.jvm.internal.Intrinsics;

// Multi-purpose callback object; 'kind' selects which role 'target' plays.
public class TaggedDelegate implements o_2, m_2, G1.a_2, com.android.volley.Response.Listener<Object>, dagger.internal.Factory, com.android.volley.Response.ErrorListener, g_2, l_2, e6.a_2, r_2, d_2 {

    public static volatile TaggedDelegate instance;
    public static TaggedDelegate sharedInstance;

    /**
     * Set once by every constructor. Among the methods, only toString reads it, and only to check
     * for 23; every other method ignores it and relies on the caller to invoke only the methods
     * that match the object in target.
     */
    public final int kind;
    /**
     * Stays null after the one-argument int constructor, so any role method that dereferences it
     * then throws NullPointerException; toString with kind 23 returns null in that case.
     */
    public Object target;

    // Constructors: kind 0 = empty HashSet, kind 2 = Firebase app-id preferences, kind 11 = collection item info,
    // kind 20 = descriptor container, kind 23 = string wrapper
    public TaggedDelegate(int kind) { this.kind = kind; }
    /**
     * The caller must pass a delegate of the type the intended methods cast to. For example,
     * createCollectionItem passes kind 11 with an AccessibilityNodeInfo.CollectionItemInfo.
     */
    public TaggedDelegate(int kind, Object delegate) { this.kind = kind; this.target = delegate; }

    /**
     * Null is rejected by checkNotNullParameter before target is set; the container is what l and
     * t wrap into the callables they return.
     */
    public TaggedDelegate(D_2 moduleContainer) {
        this.kind = 20;
        Intrinsics.checkNotNullParameter(moduleContainer, "container");
        this.target = moduleContainer;
    }

    public TaggedDelegate() {
        this.kind = 0;
        this.target = new HashSet();
    }

    /**
     * Detects a restore from backup: the marker lives in the no-backup directory, which the
     * platform leaves out of backups, so restored preferences arrive without it and are wiped
     * once.
     */
    public TaggedDelegate(Context context) {
        this.kind = 2;
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        this.target = prefs;
        File noBackupDir = context.getNoBackupFilesDir();
        File markerFile = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        // When the marker already exists, the preferences are kept untouched, so the check runs
        // only on the first construction after install or restore.
        if (!markerFile.exists()) {
            try {
                // createNewFile returns true only for the caller that actually created the marker,
                // so just one construction ever runs the clearing step.
                if (markerFile.createNewFile()) {
                    boolean empty;
                    synchronized (this) {
                        empty = prefs.getAll().isEmpty();
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state");
                        synchronized (this) {
                            // commit writes synchronously, so the cleared state is on disk before
                            // the constructor returns.
                            prefs.edit().clear().commit();
                        }
                    }
                }
            } catch (IOException e) {
                // A failed marker creation is only logged; the marker stays missing, so the next
                // construction repeats the check.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    /**
     * The selected flag comes first here but last in obtain, and heading is always false. For
     * example, createCollectionItem(true, 2, 1, 0, 1) gives row 2 span 1, column 0 span 1,
     * selected.
     */
    public static TaggedDelegate createCollectionItem(boolean selected, int rowIndex, int rowSpan, int colIndex, int colSpan) {
        AccessibilityNodeInfo.CollectionItemInfo info =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, colIndex, colSpan, false, selected);
        return new TaggedDelegate(11, info);
    }

    /**
     * For example, wrapTag("A", "b") gives "A|T|b|*".
     */
    public static String wrapTag(String prefix, String value) {
        return prefix + "|T|" + value + "|*";
    }

    public void refreshSource() {
        x_2 holder = (x_2) target;
        holder.d.M();
    }

    // Shifts attached and cached view holders after an insert
    public void offsetPositionsForInsert(int positionStart, int itemCount) {
        RecyclerView rv = (RecyclerView) target;
        // Holders at or after positionStart move down by itemCount. Inserting 3 items at 5 moves a
        // holder at 5 to 8 and one at 7 to 10, while a holder at 4 stays.
        int childCount = rv.f.j();
        for (int i = 0; i < childCount; i++) {
            a0_2 holder = RecyclerView.W(rv.f.i(i));
            // Attached holders for which p() is true are skipped, while the cached pass below has
            // no such check.
            if (holder != null && !holder.p() && holder.c >= positionStart) {
                if (RecyclerView.w2) {
                    Log.d("SeslRecyclerView", "offsetPositionRecordsForInsert attached child " + i + " holder " + holder + " now at position " + (holder.c + itemCount));
                }
                // Attached holders pass false as the second argument of m and cached ones pass
                // true; this is the only difference between the two calls.
                holder.m(itemCount, false);
                // rv.w0.f is set only when an attached holder actually moved.
                rv.w0.f = true;
            }
        }
        ArrayList cached = rv.c.c;
        int cachedSize = cached.size();
        for (int i = 0; i < cachedSize; i++) {
            a0_2 holder = (a0_2) cached.get(i);
            if (holder != null && holder.c >= positionStart) {
                if (RecyclerView.w2) {
                    Log.d("SeslRecyclerView", "offsetPositionRecordsForInsert cached " + i + " holder " + holder + " now at position " + (holder.c + itemCount));
                }
                holder.m(itemCount, true);
            }
        }
        // The layout request and z0 are set even when nothing shifted, for example when itemCount
        // is 0.
        rv.requestLayout();
        rv.z0 = true;
    }

    // Shifts attached and cached view holders after a move
    public void offsetPositionsForMove(int fromPosition, int toPosition) {
        RecyclerView rv = (RecyclerView) target;
        int childCount = rv.f.j();
        int lowPos, highPos, attachedDelta, cachedDelta;
        // The range spans both ends inclusively. Moving 2 to 5 gives range 2..5: the holder at 2
        // gets +3 and lands on 5, while those at 3, 4 and 5 get -1 and become 2, 3 and 4. Moving 5
        // to 2 gives -3 for the moved holder and +1 for those at 2, 3 and 4.
        if (fromPosition < toPosition) {
            lowPos = fromPosition; highPos = toPosition; attachedDelta = -1; cachedDelta = -1;
        } else {
            lowPos = toPosition; highPos = fromPosition; attachedDelta = 1; cachedDelta = 1;
        }
        for (int i = 0; i < childCount; i++) {
            a0_2 holder = RecyclerView.W(rv.f.i(i));
            if (holder != null && holder.c >= lowPos && holder.c <= highPos) {
                if (RecyclerView.w2) {
                    Log.d("SeslRecyclerView", "offsetPositionRecordsForMove attached child " + i + " holder " + holder);
                }
                if (holder.c == fromPosition) {
                    holder.m(toPosition - fromPosition, false);
                } else {
                    holder.m(attachedDelta, false);
                }
                rv.w0.f = true;
            }
        }
        O_2 recycler = rv.c;
        // This recomputes the same bounds and delta as above, and the cached pass applies the same
        // shift rule.
        if (fromPosition < toPosition) {
            lowPos = fromPosition; highPos = toPosition; cachedDelta = -1;
        } else {
            lowPos = toPosition; highPos = fromPosition; cachedDelta = 1;
        }
        ArrayList cached = recycler.c;
        int cachedSize = cached.size();
        for (int i = 0; i < cachedSize; i++) {
            a0_2 holder = (a0_2) cached.get(i);
            if (holder != null && holder.c >= lowPos && holder.c <= highPos) {
                if (holder.c == fromPosition) {
                    // Unlike the insert path, cached holders here pass false to m, the same as
                    // attached ones.
                    holder.m(toPosition - fromPosition, false);
                } else {
                    holder.m(cachedDelta, false);
                }
                if (RecyclerView.w2) {
                    Log.d("SeslRecyclerView", "offsetPositionRecordsForMove cached child " + i + " holder " + holder);
                }
            }
        }
        rv.requestLayout();
        rv.z0 = true;
    }

    // Device status: 0 = disconnected (stops ringing), 2 = connected
    public void onDeviceStatusMessage(DeviceInfo deviceInfo, int statusType, int statusCode) {
        DebugLogger log = McfManager.log;
        log.info("onMessageDeviceStatus " + deviceInfo.deviceName + " , Status : " + statusType + " ," + statusCode);
        // Status types other than 0 and 2 are ignored.
        switch (statusType) {
            case 0: {
                McfManager ctr = (McfManager) target;
                // Locking the manager makes the map update and the release decision one step with
                // respect to other code that locks the same manager.
                synchronized (ctr) {
                    try {
                        // The stop intent goes out on every disconnect, before the device is
                        // removed, even when other devices remain connected.
                        Intent intent = new Intent(ctr.context, DSMRingMyMobileService.class);
                        intent.putExtra("status", "stop");
                        ctr.context.startService(intent);
                        ctr.connectedDevices.remove(deviceInfo.deviceId);
                        int size = ctr.connectedDevices.size();
                        boolean flag = ctr.ignoreServerClose;
                        log.info("Mcf Device map size : " + size + " , Need server close : " + flag);
                        // Release happens only when the last device is gone and ignoreServerClose is
                        // set. One device still connected keeps the manager alive.
                        if (size == 0 && flag) {
                            ctr.release();
                        }
                    } catch (Exception e) {
                        // Any failure, including from startService or release, is logged and
                        // swallowed, and the lock is released normally.
                        McfManager.log.exception(e);
                    }
                }
                break;
            }
            case 2: {
                McfManager ctr = (McfManager) target;
                synchronized (ctr) {
                    try {
                        // A device that reconnects with the same id replaces its earlier entry.
                        ctr.connectedDevices.put(deviceInfo.deviceId, deviceInfo);
                    } catch (Exception e) {
                        McfManager.log.exception(e);
                    }
                }
                break;
            }
        }
    }

    public void onDeviceMessageReceived(DeviceInfo deviceInfo) {
        DebugLogger log = McfManager.log;
        log.info("onMessageReceived " + deviceInfo.deviceName);
        JSONObject content = deviceInfo.contents;
        McfManager ctr = (McfManager) target;
        // The device is recorded before the contents check, so a message without contents still
        // refreshes its map entry but starts no task.
        ctr.connectedDevices.put(deviceInfo.deviceId, deviceInfo);
        if (content == null) return;
        log.info("Received Message : " + content);
        // Processing moves to the manager's executor, so this callback returns without waiting for
        // the message to be handled.
        ctr.executor.execute(new MessagingTask(ctr.context, 2, deviceInfo.deviceId, content, ctr));
    }

    // status 1 = delivered (drop matching pending messages), otherwise retry the matching one up to 3 times
    public void onMessageResult(McfMessage message, int status, int resultCode) {
        DebugLogger log = McfManager.log;
        log.info("onMessageResult " + status + " , " + resultCode);
        try {
            JSONObject content = message.contentsJson;
            if (content == null) {
                log.error("Message result content is null");
                return;
            }
            // A result without "ID" leaves id as "". On success, that still removes pending
            // entries that lack "ID", and on failure it matches only a pending entry whose own
            // "ID" is empty.
            String id = "";
            if (content.has("ID")) {
                if (TextUtils.isEmpty(content.getString("ID"))) {
                    log.error("Request Id is null");
                    return;
                }
                id = content.getString("ID");
            }
            McfManager manager = (McfManager) target;
            if (1 == status) {
                // On success, entries whose payload has no "ID" are removed as the scan reaches
                // them. The first entry whose "ID" equals id is removed and ends the method;
                // entries with null contents are left in place.
                Iterator<Command> it = manager.pendingMessages.iterator();
                while (it.hasNext()) {
                    Command pending = it.next();
                    DebugLogger dbg = McfManager.log;
                    dbg.info("Succeed requested message(size) : " + pending.message.contents + " , " + manager.pendingMessages.size());
                    String msgStr = pending.message.contents;
                    if (msgStr != null) {
                        if (!new JSONObject(msgStr).has("ID")) {
                            dbg.info("Delete message(size): " + manager.pendingMessages.size());
                            manager.pendingMessages.remove(pending);
                        } else {
                            String pendingId = new JSONObject(msgStr).getString("ID");
                            if (TextUtils.equals(pendingId, id)) {
                                manager.pendingMessages.remove(pending);
                                dbg.info("Delete message(size): " + pendingId + " , " + manager.pendingMessages.size());
                                return;
                            }
                        }
                    }
                }
            } else {
                // On failure every pending payload is parsed and read for "ID". A payload without
                // one is skipped and the scan goes on.
                Iterator<Command> it = manager.pendingMessages.iterator();
                while (it.hasNext()) {
                    Command pending = it.next();
                    DebugLogger dbg = McfManager.log;
                    dbg.info("Failed requested message(size) : " + pending.message.contents + " , " + manager.pendingMessages.size());
                    String msgStr = pending.message.contents;
                    if (msgStr != null) {
                        String pendingId = new JSONObject(msgStr).optString("ID", null);
                        // retryCount is raised before the resend, so counts 0, 1 and 2 are resent
                        // and the entry gets three retries at most. A matching entry already at 3
                        // is passed over, and the scan looks further.
                        if (TextUtils.equals(pendingId, id) && pending.retryCount < 3) {
                            pending.retryCount++;
                            manager.sendRetryMessage(pending);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            McfManager.log.exception(e);
        }
    }

    public void onBluetoothRequest(BluetoothDevice device, String command) {
        Context context = (Context) target;
        DebugLogger log = BleManager.LOGGER;
        log.debug("onRequest : ".concat(command));
        try {
            Intent intent = new Intent(context, DSMRingMyMobileService.class);
            intent.putExtra("isBtRequest", true);
            intent.putExtra("btDevice", device);
            // The text resource depends only on whether DeviceUtil reports a tablet. The intent
            // and text are built before the command is checked, even for commands that start
            // nothing.
            int msgRes = DeviceUtil.isTabletDevice() ? 2131820666 : 2131820665;
            intent.putExtra("message", context.getString(msgRes));
            // Only the two ring commands start the service. The ranging commands are just logged,
            // other strings do nothing, and a null command throws NullPointerException at the
            // switch, which the catch logs.
            switch (command) {
                case "start_ring":
                    log.debug("executeRingOperation");
                    intent.putExtra("status", "start");
                    context.startService(intent);
                    break;
                case "stop_ring":
                    log.debug("executeRingStopOperation");
                    intent.putExtra("status", "stop");
                    context.startService(intent);
                    break;
                case "start_ranging":
                case "stop_ranging":
                    log.debug("Unknown command : ".concat(command));
                    break;
            }
        } catch (Exception e) {
            BleManager.LOGGER.exception(e);
        }
    }

    // Nested classes are resolved through their outer class, top-level ones through their package
    public g5.e resolveClassDescriptor(n_2 reflectJavaClass) {
        Intrinsics.checkNotNullParameter(reflectJavaClass, "javaClass");
        kotlin.reflect.jvm.internal.impl.name.FqName fqName = reflectJavaClass.c();
        Class clz = reflectJavaClass.a;
        Class outer = clz.getDeclaringClass();
        n_2 java2 = outer != null ? new n_2(outer) : null;
        if (java2 != null) {
            g5.e parentDescriptor = resolveClassDescriptor(java2);
            O5.p_2 parentPackage = parentDescriptor != null ? parentDescriptor.B0() : null;
            g5.g_2 descriptor = parentPackage != null
                    ? parentPackage.g(Name.identifier(clz.getSimpleName()), kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation.FROM_JAVA_LOADER)
                    : null;
            return descriptor instanceof g5.e ? (g5.e) descriptor : null;
        } else {
            // For a top-level class, the parent of its FqName is the package looked up through
            // target; no module found means null.
            kotlin.reflect.jvm.internal.impl.name.FqName parentFq = fqName.parent();
            Intrinsics.checkNotNullExpressionValue(parentFq, "fqName.parent()");
            s5.d_2 moduleResolver = (s5.d_2) target;
            t5.p_2 mod = (t5.p_2) G4.o_2.c1(moduleResolver.b(parentFq));
            g5.e result = null;
            if (mod != null) {
                u_2 holder = mod.k.d;
                result = holder.v(Name.identifier(clz.getSimpleName()), reflectJavaClass);
            }
            return result;
        }
    }

    public void sendDetectionEvent(UtaDevice device, ArrayList rawList, List filteredList,
                                   ArrayList registeredCds, int rssiFilter) {
        String description = "";
        // A null rawList or registeredCds sends nothing. filteredList and device are not checked,
        // but their use falls inside the try below, so a null there is only logged.
        if (rawList == null || registeredCds == null) return;
        ArrayList<String> uniqueServices = new ArrayList<>();
        Iterator it = rawList.iterator();
        while (it.hasNext()) {
            UtaDevice d = (UtaDevice) it.next();
            if (!uniqueServices.contains(d.getServiceData())) {
                uniqueServices.add(d.getServiceData());
            }
        }
        try {
            HashMap<String, String> cdMap = new HashMap<>();
            cdMap.put("det", "" + rawList.size());
            // The pattern ends with a space, so the value carries a trailing blank; Locale.ENGLISH
            // keeps the digits ASCII, and the default time zone applies.
            cdMap.put("eventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH).format(Long.valueOf(System.currentTimeMillis())));
            cdMap.put("appliedRssiFilter", String.valueOf(rssiFilter));
            cdMap.put("foundTagsWSafeTag", String.valueOf(filteredList.size()));
            cdMap.put("foundTagsWOSafeTag", String.valueOf(rawList.size()));
            // Raw size minus filtered size: 3 filtered of 5 raw gives "2".
            cdMap.put("removedCntBySafeTag", String.valueOf(rawList.size() - filteredList.size()));
            cdMap.put("registeredSafeTag", String.valueOf(registeredCds.size()));
            cdMap.put("notifiedTag", String.valueOf(device.getPrivacyId()));
            cdMap.put("foundCount", String.valueOf(device.getFoundCount()));
            // locationCnt is added only when the point text is non-empty and parses as a JSON
            // array; a parse failure just leaves the key out.
            if (!TextUtils.isEmpty(device.getPoint())) {
                try {
                    cdMap.put("locationCnt", String.valueOf(new JSONArray(device.getPoint()).length()));
                } catch (Exception ignored) {
                }
            }
            AnalyticsUtil.initialize();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            FmmDeviceInfo info = new FmmDeviceInfo(24);
            int eventType = u.e.e(2);
            // Any other event type leaves description as "", and the event is still sent with that
            // id.
            if (eventType == 0) {
                description = "UTS result event";
            } else if (eventType == 1) {
                description = "UTA notification event";
            }
            info.putEventId(description);
            info.putEntry("ev", String.valueOf(4480L));
            info.putCdField(cdMap);
            info.putPackageName("4470");
            tracker.send(info.buildEventMap());
        } catch (Exception e) {
            ((FmmLogger) target).logException(e);
        }
    }

    @Override // menu closed
    public void a(n.i menu, boolean allMenus) {
        // When menu.k() returns another menu, that menu is used for the lookup. The presenter's r
        // then runs, and t gets true whatever allMenus says.
        n.i root = menu.k();
        boolean topLevel = root != menu;
        n.i targetMenu = topLevel ? root : menu;
        h.x_2 presenter = (h.x_2) target;
        w_2 item = null;
        // A null a0 array is treated as empty. Only the first entry whose h matches is used, and
        // no match means nothing happens.
        w_2[] items = presenter.a0;
        int count = items != null ? items.length : 0;
        for (int i = 0; i < count; i++) {
            w_2 candidate = items[i];
            if (candidate != null && candidate.h == targetMenu) { item = candidate; break; }
        }
        if (item != null) {
            if (topLevel) {
                presenter.r(item.a, item, root);
                presenter.t(item, true);
            } else {
                presenter.t(item, allMenus);
            }
        }
    }

    @Override // swipe-dismiss accessibility action
    public boolean b(View view) {
        SwipeDismissBehavior beh = (SwipeDismissBehavior) target;
        // When beh.t(view) rejects the view, nothing moves and false is returned.
        if (!beh.t(view)) return false;
        boolean isRtl = view.getLayoutDirection() == 1;
        int dir = beh.e;
        // Direction 0 with layout direction 1, or direction 1 with any other layout direction,
        // slides left by the full width. Every other pairing, including direction values beyond 0
        // and 1, slides right.
        boolean slideLeft = (dir == 0 && isRtl) || (dir == 1 && !isRtl);
        view.offsetLeftAndRight(slideLeft ? -view.getWidth() : view.getWidth());
        view.setAlpha(0.0f);
        z_2 listener = beh.b;
        if (listener != null) listener.C(view);
        return true;
    }

    /**
     * This visitor returns no result for this descriptor kind; c, j, n, o, q, s, u and v all do
     * the same.
     */
    @Override
    public Object c(T_2 descriptor, Object data) { return null; }

    @Override // profile install result
    public void d(int resultCode, Serializable throwable) {
        String name;
        switch (resultCode) {
            case 1:  name = "RESULT_INSTALL_SUCCESS"; break;
            case 2:  name = "RESULT_ALREADY_INSTALLED"; break;
            case 3:  name = "RESULT_UNSUPPORTED_ART_VERSION"; break;
            case 4:  name = "RESULT_NOT_WRITABLE"; break;
            case 5:  name = "RESULT_DESIRED_FORMAT_UNSUPPORTED"; break;
            case 6:  name = "RESULT_BASELINE_PROFILE_NOT_FOUND"; break;
            case 7:  name = "RESULT_IO_EXCEPTION"; break;
            case 8:  name = "RESULT_PARSE_EXCEPTION"; break;
            case 10: name = "RESULT_INSTALL_SKIP_FILE_SUCCESS"; break;
            case 11: name = "RESULT_DELETE_SKIP_FILE_SUCCESS"; break;
            // Code 9 and codes outside 1 to 11 log an empty name.
            default: name = "";
        }
        // Only codes 6, 7 and 8 are logged as errors with the throwable attached; all others go to
        // debug output without it.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", name, (Throwable) throwable);
        } else {
            Log.d("ProfileInstaller", name);
        }
        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public Object e(L_2 setter, Object data) {
        // Setters are handled like getters (i) and other functions (m): all go through l and
        // become F_2 callables.
        return l(setter, data);
    }

    @Override // supertypes of a class descriptor
    public Iterable f(Object child) {
        g5.e descriptor = (g5.e) child;
        f5.n_2 resolver = (f5.n_2) target;
        Intrinsics.checkNotNullParameter(resolver, "this$0");
        // Supertypes whose classifier is not a class descriptor, or for which resolver.f returns
        // null, are dropped. The rest keep the order of the supertypes list.
        Iterable supertypes = descriptor.v().j();
        Intrinsics.checkNotNullExpressionValue(supertypes, "it.typeConstructor.supertypes");
        ArrayList result = new ArrayList();
        Iterator it = supertypes.iterator();
        while (it.hasNext()) {
            v_2 kt = (v_2) it.next();
            g5.g_2 classifier = kt.Y().i();
            g5.g_2 ancestor = classifier != null ? classifier.a() : null;
            g5.e container = ancestor instanceof g5.e ? (g5.e) ancestor : null;
            t5.i resolved = container != null ? resolver.f(container) : null;
            if (resolved != null) result.add(resolved);
        }
        return result;
    }

    @Override // error response
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.NetworkResponse response = error.networkResponse;
        // With no network response, for example on a timeout, the log reads "HTTP 502".
        int statusCode = response != null ? response.statusCode : 502;
        // The logger is reached through a chain of casts starting at target, so each link must
        // have exactly the cast type or this throws ClassCastException before anything is logged.
        FmmLogger log = (FmmLogger) ((NmsAuthManager) ((ReactivationLockWorker) ((MessagingAutoInitHandler) target).owner).session.command).managerRef;
        String msg = "onErrorResponse : HTTP " + statusCode + ", " + error.toString();
        log.error(msg, new Exception(error));
    }

    @Override
    public Object get() {
        // Every call builds a new object from the context the instance factory supplies, with
        // fresh helper objects; nothing is cached between calls.
        Context context = (Context) ((dagger.internal.InstanceFactory) target).get();
        V1.e locationProvider = new V1.e(6);
        S5.d_2 detector = new S5.d_2(6);
        return new J0.d_2(context, locationProvider, detector);
    }

    @Override // submenu opened
    public boolean h(n.i menu) {
        // Only a menu for which k() returns itself notifies the window callback, and then only
        // when presenter.Q is set, a callback exists and presenter.f0 is false. The result is true
        // in every case.
        if (menu == menu.k()) {
            h.x_2 presenter = (h.x_2) target;
            if (presenter.Q) {
                Window.Callback cb = presenter.m.getCallback();
                if (cb != null && !presenter.f0) {
                    cb.onMenuOpened(108, menu);
                }
            }
        }
        return true;
    }

    @Override
    public Object i(K_2 getter, Object data) {
        return l(getter, data);
    }

    @Override
    public Object j(j5.j_2 descriptor, Object data) { return null; }

    @Override // compressed profile diagnostic
    public void k() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override // functions become callables of the container
    public Object l(g5.t_2 descriptor, Object data) {
        // Any data that is not a Unit fails the cast. The returned F_2 always wraps target, so
        // every function, getter and setter descriptor binds to the same container.
        kotlin.Unit unit = (kotlin.Unit) data;
        return new F_2((D_2) target, descriptor);
    }

    @Override
    public Object m(j5.k_2 descriptor, Object data) {
        return l(descriptor, data);
    }

    @Override
    public Object n(B_2 descriptor, Object data) { return null; }

    @Override
    public Object o(j5.w_2 descriptor, Object data) { return null; }

    @Override // response received
    public void onResponse(Object value) {
        // Any value that is not a String fails the cast before logging.
        String response = (String) value;
        ((LmsTokenTask) target).log.log("Response : " + response);
    }

    @Override
    public Object q(A_2 descriptor, Object data) { return null; }

    @Override // window insets changed
    public o0 r(View view, o0 insets) {
        int savedTopInset = AppBarLayout.k0;
        l0_2 inner = insets.a;
        G.b_2 systemBars = inner.f(7);
        G.b_2 tappable = inner.f(64);
        AppBarLayout layout = (AppBarLayout) target;
        // The behavior refresh and the stored inset pair update run only when either inset set
        // differs from the last one stored in i0 and j0.
        if (!tappable.equals(layout.i0) || !systemBars.equals(layout.j0)) {
            Log.d("AppBarLayout", "[onApplyWindowInsets] sysInsets : " + systemBars + ", tappableInsets : " + tappable);
            if (AppBarLayout.a(layout) != null) {
                SeslImmersiveScrollBehavior beh = AppBarLayout.a(layout);
                if (beh.C != null) {
                    beh.M();
                    beh.b0();
                    beh.C.g(beh.t());
                }
            }
            layout.j0 = systemBars;
            layout.i0 = tappable;
        }
        // A layout that does not fit system windows records null. Drawing stays enabled only when
        // B is set and the top inset is positive, and the insets are returned unconsumed.
        o0 realInsets = layout.getFitsSystemWindows() ? insets : null;
        if (!Objects.equals(layout.g_3, realInsets)) {
            layout.g_3 = realInsets;
            layout.setWillNotDraw(!(layout.B != null && layout.getTopInset() > 0));
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public Object s(y_2 descriptor, Object data) { return null; }

    @Override // properties map to a class by mutability and receiver count
    public Object t(J descriptor, Object data) {
        kotlin.Unit unit = (kotlin.Unit) data;
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // hooks counts how many of z and A are set, giving 0 to 2. For example, f true with both
        // set gives L_2, and f false with only z set gives a5.a0_2.
        int hooks = (descriptor.z != null ? 1 : 0) + (descriptor.A != null ? 1 : 0);
        D_2 container = (D_2) target;
        if (descriptor.f) {
            if (hooks == 0) return new H_2(container, descriptor);
            if (hooks == 1) return new app.module.J(container, descriptor);
            if (hooks == 2) return new app.module.L_2(container, descriptor);
        } else {
            if (hooks == 0) return new X_2(container, descriptor);
            if (hooks == 1) return new a5.a0_2(container, descriptor);
            if (hooks == 2) return new d0_2(container, descriptor);
        }
        throw new kotlin.reflect.jvm.internal.KotlinReflectionInternalError("Unsupported property: " + descriptor);
    }

    @Override // Object toString for kind 23 string wrapper
    public String toString() {
        // A kind-23 instance whose target is not a String throws ClassCastException here.
        return this.kind == 23 ? (String) this.target : super.toString();
    }

    @Override
    public Object u(j5.D_2 descriptor, Object data) { return null; }

    @Override
    public Object v(T5.w_2 descriptor, Object data) { return null; }

    public void applyAdapterUpdate(update.UpdateOp upd) {
        RecyclerView rv = (RecyclerView) target;
        // Commands other than 1, 2, 4 and 8 are ignored.
        switch (upd.cmd) {
            case 1: rv.p.Y(upd.positionStart, upd.itemCount); break;
            case 2: rv.p.b0(upd.positionStart, upd.itemCount); break;
            case 4: rv.p.c0(upd.positionStart, upd.itemCount); break;
            case 8: rv.p.a0(upd.positionStart, upd.itemCount); break;
        }
    }

    public a0_2 findViewHolderForPosition(int position) {
        RecyclerView rv = (RecyclerView) target;
        int childCount = rv.f.j();
        a0_2 hit = null;
        for (int i = 0; i < childCount; i++) {
            a0_2 holder = RecyclerView.W(rv.f.i(i));
            // Holders for which i() is true never match. A match is returned only if its view is
            // absent from the list in rv.f.e. With two matches at position 4, the first in that
            // list and the second not, the loop goes on and returns the second; a lone listed
            // match gives null.
            if (holder != null && !holder.i() && holder.c == position) {
                // a visible holder wins; a hidden one is only kept as the latest candidate
                hit = holder;
                if (!((ArrayList) rv.f.e).contains(holder.a)) {
                    break;
                }
            }
        }
        if (hit == null) return null;
        if (!((ArrayList) rv.f.e).contains(hit.a)) return hit;
        if (RecyclerView.w2) Log.d("SeslRecyclerView", "assuming view holder cannot be find because it is hidden");
        return null;
    }

    public void markPreferenceRangeChanged(int positionStart, int itemCount, Preference pref) {
        RecyclerView rv = (RecyclerView) target;
        int childCount = rv.f.j();
        // The range is half-open: positionStart 3 with itemCount 2 covers positions 3 and 4 only.
        int end = itemCount + positionStart;
        for (int i = 0; i < childCount; i++) {
            View child = rv.f.i(i);
            a0_2 holder = RecyclerView.W(child);
            if (holder != null && !holder.p() && holder.c >= positionStart && holder.c < end) {
                holder.a(2);
                // A null pref sets flag 1024. Otherwise the pref is appended as a payload, but
                // only while 1024 is still clear, so once the full flag is set further payloads
                // are not collected.
                if (pref == null) {
                    holder.a(1024);
                } else if ((holder.j & 1024) == 0) {
                    if (holder.k == null) {
                        // The payload list is created on first use, and l is an unmodifiable view
                        // of that same list, so later additions show through it.
                        holder.k = new ArrayList();
                        holder.l = Collections.unmodifiableList(holder.k);
                    }
                    holder.k.add(pref);
                }
                ((m0.J) child.getLayoutParams()).c = true;
            }
        }
        O_2 recycler = rv.c;
        ArrayList cached = recycler.c;
        // The cached scan runs from the last index down to 0, so if recycler.g(i) shrinks the
        // list, entries not yet visited keep their indexes.
        for (int i = cached.size() - 1; i >= 0; i--) {
            a0_2 holder = (a0_2) cached.get(i);
            if (holder != null && holder.c >= positionStart && holder.c < end) {
                holder.a(2);
                recycler.g(i);
            }
        }
        rv.A0 = true;
    }
}
