/*
 * Packs many unrelated helpers into one class: each constructor sets an int type naming a role and
 * fills the untyped slots primary, secondary and tertiary with that role's collaborators, which
 * the methods cast back to the types they expect. Roles include a tag-ownership check that
 * broadcasts to a companion app and blocks on a static lock until signalled or timed out, server
 * tag queries with encrypted replies, EC key handling, Firebase notification display, cover
 * listeners, TypedArray reading, emoji segmentation and event logging. Static fields hold the wait
 * lock and condition, the key-manager singleton and cover flags computed once.
 */
package app.tag;

import app.receiver.ActionRunnable;
import app.receiver.DeviceIdResolver;
import app.receiver.EventEncoders;
import app.receiver.FmeSessionHolder;
import app.receiver.MultiDispatcher;
import app.receiver.MultiplexReceiver;
import app.receiver.NotificationHelper;
import app.receiver.NotificationImageFetcher;
import app.receiver.RequestErrorListener;
import app.receiver.ScheduledSendTask;
import javax.inject.Provider;

import app.http.ConfigEntry;
import app.http.OperationManager;
import app.http.Request;

import app.request.ErrorHandler;

import app.location.CallbackDispatcher;

import app.store.JsonResponseCallback;

import app.dradalia.ipc.DmaInterface;
import app.dradalia.ipc.DmaInterfaceProxy;

import app.elvevio.JsonRequest;

import app.ble.DeviceFilter;

import app.compat.CompatUtils;

import app.dm.DomainUtil;

import app.agreement.AgreementRequest;

import app.policy.PolicyClientBase;

import activation.NmsAuthManager;

import dispatch.EventScheduler;
import dispatch.TaskDispatcher;

import di.scope.ContextHolder;
import di.scope.ScopedProvider;

import app.logsender.LogRecord;
import findmy.model.FontFileReader;

import fmm.server.GzipJsonRequest;

import mcf.support.McfUtils;

import proto.encoder.ProtobufDataEncoder;

import wearable.task.DigestFunction;

import app.reflect.InputStreamInstanceAllocator;
import app.reflect.InstanceAllocator;
import G2.m_2;
import app.reflect.StreamClassInstanceAllocator;
import app.reflect.UnsafeInstanceAllocator;
import app.reflect.UnsupportedInstanceAllocator;

import app.transport.BackendContext;
import app.transport.EncodedEventData;
import app.transport.EventRecord;
import app.transport.EventRuntime;

import app.emoji.EmojiEntry;
import app.emoji.EmojiNode;
import app.emoji.EmojiSegmentHandler;
import app.emoji.EmojiTrieWalker;
import app.emoji.GlyphChecker;
import androidx.emoji2.text.EmojiSpan;

import app.lifecycle.ListenerHolder;

import app.descriptor.TypeClassifier;

import app.gps.LocationListenerSet;

import app.widget.DrawableManager;
import app.widget.OperationCallbackHolder;

import app.config.SessionConfig;

import tasks.CompletionCallback;
import tasks.CompletionResult;
import tasks.ResultHolder;

import app.job.StatusRunnable;

import kotlin.jvm.internal.Intrinsics;

import app.callable.ArgumentRange;

import app.logging.EventPriority;
import app.logging.LogEvent;
import app.logging.PayloadEncoding;

import scan.ScanOptions;

import app.init.AppInitializer;

import app.logsender.LogSenderInfo;

import app.frame.FrameTicker;

import app.metrics.ClientEvent;

import app.event.EventBuilder;

import app.scheduling.EventUploader;
import app.scheduling.SchedulerSettings;
import app.scheduling.UploadScheduler;
import app.scheduling.WorkInitializer;

import app.client.ClientIdentity;

import app.eventstore.PersistedEventStore;

import location.LocationProvider;

import app.registry.BleDeviceRegistry;

import app.actionbar.ActionBarHelper;

import app.encoding.EncodingFailedException;
import app.encoding.ObjectValueEncoder;
import app.encoding.ValueEncoder;

import app.fallback.FallbackEncoder;

import app.notification.AudioAttributesHelper;
import app.notification.ExpandedPictureStyle;
import compat.BigTextStyle;
import compat.NotificationBuilder;

import app.graphics.IconHolder;

import com.google.android.gms.common.internal.Preconditions;

import app.taskwait.TaskAwaiter;

import app.metadata.MetadataTable;

import app.glyph.GlyphCompat;

import androidx.appcompat.content.res.AppCompatResources;

import app.fonts.FontLoader;

import app.work.PendingTaskRegistry;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.Trace;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.Slog;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.KeyEvent;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.samsung.android.cover.CoverState;
import com.samsung.android.cover.ICoverManager;
import com.samsung.android.fme.plugin.ArrayListSupplier;
import com.samsung.android.fme.plugin.ServiceTypePredicate;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fme.uta.UtaFieldMapper;
import com.samsung.android.fmm.application.FmmApplication;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.RsaUtils;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.ObfuscationInfo;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagHandler implements m_2, ScopedProvider, CompletionCallback, StatusRunnable {
    /**
     * Shared by every instance: waitForResponse replaces it with a fresh lock on each call and
     * signalWaitingResponse locks it to signal, so waitForResponse must have run before any
     * signal.
     */
    public static ReentrantLock waitLock;
    /**
     * Replaced on every waitForResponse call, so a signal made before that call reaches an older
     * condition and the new wait ends only by its 10 second timeout.
     */
    public static Condition waitCondition;
    /**
     * Role selector set by each constructor; among the methods only toString, getStatus, get and
     * run branch on it, and every other method simply assumes the slots hold its own role's
     * objects.
     */
    public int type;
    public static TagHandler lastInstance;
    /**
     * Set once the first type-0 constructor has read the two cover features; later type-0
     * constructors skip the package manager queries and reuse isFlipCover and isSViewCover.
     */
    public static boolean coverFeaturesChecked;
    /**
     * Together with isSViewCover, gates getCoverState, registerListener and unregisterListener:
     * when both are false those methods log a warning and do nothing else.
     */
    public static boolean isFlipCover;
    public static boolean isSViewCover;
    /**
     * Singleton returned by getCFKeyManager; built on the first call with that call's context,
     * which is kept whatever context later calls pass.
     */
    public static TagHandler instance;

    /**
     * Role-specific slots; which object each one holds depends on the constructor used, and
     * methods cast them without checks, so a method called on an instance built for another role
     * can throw ClassCastException.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    /**
     * Leaves all three slots null; callers such as getCFKeyManager fill them afterwards.
     */
    public TagHandler(int constructorType) {
        this.type = constructorType;
    }

    public TagHandler(Object primary, Object secondary, Object tertiary, int constructorType) {
        this.type = constructorType;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Type 20: tertiary starts as an empty ConcurrentHashMap next to the stored config and
     * listener.
     */
    public TagHandler(SessionConfig config, CallbackDispatcher listener) {
        this.type = 20;
        this.primary = config;
        this.secondary = listener;
        this.tertiary = new ConcurrentHashMap<>();
    }

    /**
     * Type 19, the owner-tag checker: primary stays null until a response list is placed there,
     * secondary is the logger that waitForResponse, signalWaitingResponse, logTagList and
     * supportsUnknownTagOwner use, and tertiary is the receiver that requestOwnerTags registers
     * and unregisters around each request; the receiver is given this instance.
     */
    public TagHandler() {
        this.type = 19;
        this.primary = null;
        this.secondary = new DebugLogger("OwnerMemberTagChecker");
        this.tertiary = new MultiplexReceiver(15, this);
    }

    /**
     * Type 4, used by logEvent: primary is the backend context copied into each event's
     * destination, secondary the payload encoding wrapped around the encoded bytes, and tertiary
     * the runtime supplying clocks and the dispatcher.
     */
    public TagHandler(BackendContext wakeUpStrategyManager, PayloadEncoding immuneTagScanFilter, DeviceIdResolver deviceManager, EventRuntime kubeScanPlan) {
        this.type = 4;
        this.primary = wakeUpStrategyManager;
        this.secondary = immuneTagScanFilter;
        this.tertiary = kubeScanPlan;
    }

    /**
     * Type 14: checkNotNullParameter throws before any slot is set when argumentRangeEnum is null;
     * the method array and single method are stored as given.
     */
    public TagHandler(ArgumentRange argumentRangeEnum, Method[] methodArray, Method methodReference) {
        this.type = 14;
        Intrinsics.checkNotNullParameter(argumentRangeEnum, "argumentRange");
        this.primary = argumentRangeEnum;
        this.secondary = methodArray;
        this.tertiary = methodReference;
    }

    /**
     * Reads the attributes with defStyleRes 0 and wraps the result in a type-22 instance; the
     * TypedArray belongs to the caller, who releases it through recycle once done reading.
     */
    public static TagHandler obtainStyled(Context context, AttributeSet attrs, int[] attrsId, int defStyleId) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsId, defStyleId, 0);
        return new TagHandler(context, typedArray);
    }

    /**
     * Type 28 builds the HTTP requester: a logger, the request queue from LawmoUtil and the
     * ConfigEntry that sendRequestAsync attaches as retryPolicy. Any other value builds the
     * tag-request manager, keeping the given type and nesting a type-28 instance in tertiary,
     * which getValidTags posts through. For example new TagHandler(ctx, 3) yields type 3 whose
     * tertiary is new TagHandler(ctx, 28).
     */
    public TagHandler(Context context, int initialType) {
        this.type = initialType;
        switch (initialType) {
            case 28:
                this.primary = new DebugLogger("TrackerHttpRequester");
                this.secondary = LawmoUtil.getRequestQueue(context);
                this.tertiary = new ConfigEntry(10000, 1.0f, 0);
                break;
            default:
                this.primary = new DebugLogger("GetSafeTagsRequestManager");
                this.secondary = context;
                this.tertiary = new TagHandler(context, 28);
                break;
        }
    }

    /**
     * Type 1, used by showNotification: primary runs the image download, secondary is the service
     * used as context, tertiary holds the message parameters.
     */
    public TagHandler(FirebaseMessagingService firebaseMessagingService, MultiDispatcher multiDispatcher, ExecutorService executorService) {
        this.type = 1;
        this.primary = executorService;
        this.secondary = firebaseMessagingService;
        this.tertiary = multiDispatcher;
    }

    /**
     * Type 17: both classifier and list must be non-null or checkNotNullParameter throws; tertiary
     * may be another TagHandler or null.
     */
    public TagHandler(TypeClassifier classifier, List list, TagHandler tagHandler) {
        this.type = 17;
        Intrinsics.checkNotNullParameter(classifier, "classifierDescriptor");
        Intrinsics.checkNotNullParameter(list, "arguments");
        this.primary = classifier;
        this.secondary = list;
        this.tertiary = tagHandler;
    }

    /**
     * Type 22 wraps a TypedArray: primary is the context for resolving resource ids, secondary the
     * array; tertiary stays null until getFont needs a TypedValue.
     */
    public TagHandler(Context context, TypedArray typedArray) {
        this.type = 22;
        this.primary = context;
        this.secondary = typedArray;
    }

    /**
     * Type 8: tertiary is the CopyOnWriteArrayList that releaseListeners walks, secondary an empty
     * HashMap, primary the runnable.
     */
    public TagHandler(Runnable runnable) {
        this.type = 8;
        this.tertiary = new CopyOnWriteArrayList<>();
        this.secondary = new HashMap<>();
        this.primary = runnable;
    }

    /**
     * Type 18: tertiary starts as an empty LocationListenerSet beside the context and
     * LocationManager.
     */
    public TagHandler(Context context, LocationManager locationManager) {
        this.type = 18;
        this.tertiary = new LocationListenerSet();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * Type 21, read by run: tertiary is the initializer checked for readiness, primary the log
     * sender info, secondary the application whose preferences hold stored agreements.
     */
    public TagHandler(AppInitializer appInitializer, LogSenderInfo logSenderInfo, FmmApplication fmmApplication) {
        this.type = 21;
        this.tertiary = appInitializer;
        this.primary = logSenderInfo;
        this.secondary = fmmApplication;
    }

    /**
     * Type 10, the emoji segmenter: secondary supplies the trie root and tertiary the GlyphChecker
     * whose Paint hasGlyphFor uses. Each int[] in set is a sequence of code points; it is turned
     * into a String and segmented at once with maxLength 1 and checkChars true, so at most one
     * match per entry reaches its handler and no glyph test is made. An empty set skips this step.
     */
    public TagHandler(FmeSessionHolder fmeSessionHolder, ScanOptions scanOptions, GlyphChecker textEmojiLabelElementsTreeManager, Set set) {
        this.type = 10;
        this.primary = scanOptions;
        this.secondary = fmeSessionHolder;
        this.tertiary = textEmojiLabelElementsTreeManager;
        if (set.isEmpty()) {
            return;
        }
        for (int[] emojiCharArray : (Set<int[]>) set) {
            String emojiStr = new String(emojiCharArray, 0, emojiCharArray.length);
            FmmDeviceInfo findCallback = new FmmDeviceInfo(14, emojiStr);
            segmentEmoji(emojiStr, 0, emojiStr.length(), 1, true, findCallback);
        }
    }

    /**
     * Type 0, the cover manager: tertiary is the listener list, secondary stays null until
     * getCoverManager binds the service, and primary supplies the package name and package
     * manager.
     */
    public TagHandler(DSMRingMyMobileService dSMRingMyMobileService) {
        this.type = 0;
        this.tertiary = new CopyOnWriteArrayList<>();
        this.primary = dSMRingMyMobileService;
        if (coverFeaturesChecked) {
            return;
        }
        isFlipCover = dSMRingMyMobileService.getPackageManager().hasSystemFeature("com.sec.feature.cover.flip");
        isSViewCover = dSMRingMyMobileService.getPackageManager().hasSystemFeature("com.sec.feature.cover.sview");
        coverFeaturesChecked = true;
    }

    /**
     * Type 9: stores the calling thread's Choreographer and a FrameTicker that is given this
     * instance; Choreographer.getInstance needs a thread with a Looper, so this must be
     * constructed on such a thread.
     */
    public TagHandler(MultiDispatcher multiDispatcher) {
        this.type = 9;
        this.type = 9;
        this.primary = multiDispatcher;
        this.secondary = Choreographer.getInstance();
        this.tertiary = new FrameTicker(this);
    }

    /**
     * Type 2, read by B: secondary is the raw class to allocate, tertiary the full type used only
     * in the failure message, primary the chosen allocator.
     */
    public TagHandler(Class cls, Type type) {
        this.type = 2;
        this.secondary = cls;
        this.tertiary = type;

        // Uses the first instance allocation strategy this runtime supports
        InstanceAllocator allocator;
        try {
            // Each strategy reaches a non-public member by reflection; any exception, from a
            // missing class to a refused setAccessible, moves on to the next strategy, with
            // UnsupportedInstanceAllocator as the last resort.
            Class<?> sunUnsafe = Class.forName("sun.misc.Unsafe");
            Field field = sunUnsafe.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            Method allocateInstance = sunUnsafe.getMethod("allocateInstance", Class.class);
            allocator = new UnsafeInstanceAllocator(allocateInstance, unsafe);
        } catch (Exception ignored1) {
            try {
                Method getConstructorId = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
                getConstructorId.setAccessible(true);
                // The constructor id is looked up for Object.class and handed, together with the
                // hidden newInstance method, to StreamClassInstanceAllocator.
                int constructorId = (Integer) getConstructorId.invoke(null, Object.class);
                Method newInstance = ObjectStreamClass.class.getDeclaredMethod("newInstance", Class.class, int.class);
                newInstance.setAccessible(true);
                allocator = new StreamClassInstanceAllocator(constructorId, newInstance);
            } catch (Exception ignored2) {
                try {
                    Method newInstance = ObjectInputStream.class.getDeclaredMethod("newInstance",
                            Class.class, Class.class);
                    newInstance.setAccessible(true);
                    allocator = new InputStreamInstanceAllocator(newInstance);
                } catch (Exception ignored3) {
                    allocator = new UnsupportedInstanceAllocator();
                }
            }
        }
        this.primary = allocator;
    }

    /**
     * Removes the task's key from the registry while holding the monitor of pendingTasks, then
     * cancels the scheduled future with mayInterruptIfRunning false, which lets a run already
     * under way finish but stops any that has not started.
     */
    @Override
    public void onComplete(CompletionResult completionResult) {
        PendingTaskRegistry registry = (PendingTaskRegistry) this.primary;
        String str = (String) this.secondary;
        ScheduledFuture scheduledFuture = (ScheduledFuture) this.tertiary;
        synchronized (registry.pendingTasks) {
            registry.pendingTasks.remove(str);
        }
        scheduledFuture.cancel(false);
    }

    /**
     * Allocates an instance of the class in secondary through the allocator chosen at
     * construction; any exception becomes a RuntimeException naming the type in tertiary.
     */
    @Override
    public Object B() {
        try {
            return ((InstanceAllocator) this.primary).allocate((Class) this.secondary);
        } catch (Exception ex) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + (Type) this.tertiary
                    + ". Registering an InstanceCreator with Gson for this type may fix this problem.", ex);
        }
    }

    /**
     * Wakes the thread blocked in waitForResponse; the handler is used only for its logger. It
     * signals at most one waiter and only when a condition exists, and logs finishWaitingResponse
     * whether or not anything was signalled.
     */
    public static void signalWaitingResponse(TagHandler tagHandler) {
        TagHandler localHandler = tagHandler;
        DebugLogger debugLogger = (DebugLogger) localHandler.secondary;
        try {
            waitLock.lock();
            if (waitCondition != null) {
                waitCondition.signal();
            }
        } catch (Exception ex) {
            debugLogger.exception(ex);
        } finally {
            waitLock.unlock();
            debugLogger.info("finishWaitingResponse");
        }
    }

    /**
     * Deletes a whole EmojiSpan in one key press. This happens only when no modifier key is held
     * and the selection is collapsed. A span qualifies when the cursor is strictly inside it, or
     * sits on its start when isBackspace is true, or on its end otherwise. Only the first
     * qualifying span is removed.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean isBackspace) {
        Editable editable2 = editable;
        // Any modifier key held leaves the key event untouched; false tells the caller nothing was
        // deleted.
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int startCursor = Selection.getSelectionStart(editable2);
        int endCursor = Selection.getSelectionEnd(editable2);
        // -1 means the text has no selection; a non-collapsed selection also returns false.
        if (startCursor == -1 || endCursor == -1 || startCursor != endCursor) {
            return false;
        }
        EmojiSpan[] spans = editable2.getSpans(startCursor, endCursor, EmojiSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        // Example: span [3,5) and cursor 5; with isBackspace false the span end matches and
        // characters 3 to 5 are deleted; with isBackspace true neither the start match nor the
        // strictly-inside test holds, so the loop goes on and, with no other span, false is
        // returned.
        for (EmojiSpan span : spans) {
            int spanStart = editable2.getSpanStart(span);
            int spanEnd = editable2.getSpanEnd(span);
            if ((isBackspace && spanStart == startCursor) || (!isBackspace && spanEnd == startCursor)
                    || (startCursor > spanStart && startCursor < spanEnd)) {
                editable2.delete(spanStart, spanEnd);
                return true;
            }
        }

        return false;
    }

    /**
     * Lazily builds the type-16 key manager: primary a logger, tertiary the context used by
     * removeSecretKey, and secondary a holder whose b is a logger and c a SecureRandom shared by
     * generateRandomToken and generateKeyPairRequest.
     */
    public static TagHandler getCFKeyManager(Context context) {
        if (instance == null) {
            TagHandler localHandler = new TagHandler(16);
            localHandler.primary = new DebugLogger("CFKeyManager");
            localHandler.tertiary = context;
            i1_2 localManager = new i1_2(7);
            localManager.b = new DebugLogger("");
            localManager.c = new SecureRandom();
            localHandler.secondary = localManager;
            instance = localHandler;
        }
        return instance;
    }

    /**
     * Decodes data as NO_WRAP Base64, runs applyFilterForTime on the policy manager singleton
     * while holding its monitor, and re-encodes the result as NO_WRAP Base64, so input and output
     * are both single-line Base64 strings. Invalid Base64 makes Base64.decode throw
     * IllegalArgumentException to the caller.
     */
    public static String decryptData(String data, ObfuscationInfo obfuscationInfo, long currentTime) {
        com.samsung.android.fmm.common.security.OfflinePolicyManager localManager = com.samsung.android.fmm.common.security.OfflinePolicyManager.getInstance();
        byte[] encryptedBytes = Base64.decode(data, 2);

        synchronized (localManager) {
            byte[] decryptedBytes = localManager.applyFilterForTime(encryptedBytes, currentTime, obfuscationInfo);
            return new String(Base64.encode(decryptedBytes, 2), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns -1 for null or empty input; otherwise the upper four bits of the 13th decoded byte,
     * a value from 0 to 15. Example: byte 0x35 there gives 3. Input that decodes to fewer than 13
     * bytes throws ArrayIndexOutOfBoundsException.
     */
    public static int parseTagType(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            return -1;
        }

        byte[] decodedBytes = Base64.decode(deviceInfo, 0);
        // The mask removes the sign bits a shift of a negative byte brings in: byte 0xF0 is -16,
        // -16 >> 4 is -1, and -1 & 0x0F gives 15.
        return (decodedBytes[12] >> 4) & 0x0F;
    }

    /**
     * Builds the request with callbacks bound to this instance and the caller's helper, gives it
     * the ConfigEntry kept in tertiary as retryPolicy and enqueues it on the queue in secondary.
     * Nothing is returned; the caller's helper is handed to both callbacks built here, and
     * exceptions while building or enqueuing are only logged.
     */
    public void sendRequestAsync(HashMap headers, String endpoint, JSONObject requestBody, ActionBarHelper actionBarHelper, int method) {
        HashMap headers2 = headers;
        String endpoint2 = endpoint;
        JSONObject requestBody2 = requestBody;
        ActionBarHelper actionBarHelper2 = actionBarHelper;
        try {
            BleDeviceRegistry deviceRegistry = new BleDeviceRegistry();
            deviceRegistry.handler = this;
            deviceRegistry.callback = actionBarHelper2;
            ClientIdentity clientIdentity = new ClientIdentity(this, 10, actionBarHelper2);
            Request request = new GzipJsonRequest(this, method, endpoint2, deviceRegistry, clientIdentity, requestBody2, headers2);
            request.retryPolicy = (ConfigEntry) this.tertiary;
            ((OperationManager) this.secondary).enqueue(request);
        } catch (Exception ex) {
            ((DebugLogger) this.primary).exception(ex);
        }

    }

    public JSONObject postJsonSync(Map requestHeaders, String relativePath, JSONObject payload) {
        String fullUrl = "https://" + relativePath;
        String logMessage = "request url : ".concat(fullUrl);
        DebugLogger logger = (DebugLogger) this.primary;
        logger.info(logMessage);

        ErrorHandler errorHandler = ErrorHandler.create();
        JsonResponseCallback responseCallback = new JsonResponseCallback(this, errorHandler, 11, false);
        Request request = new JsonRequest(this, fullUrl, errorHandler, responseCallback, payload, requestHeaders, errorHandler, 4);

        try {
            request.retryPolicy = new ConfigEntry(60000, 2.0f, 0);
            ((OperationManager) this.secondary).enqueue(request);
            String responseBody = (String) errorHandler.get();
            return (!TextUtils.isEmpty(responseBody)) ? decryptResponse(new JSONObject(responseBody)) : null;
        } catch (Exception ex) {
            logger.verbose(fullUrl + ", " + payload);
            return null;
        }
    }

    /**
     * Works like postJsonSync but sends an empty JSON object as the body, uses a different
     * ConfigEntry and a RequestErrorListener, and logs exceptions instead of the payload; it
     * returns null for an empty body or any failure.
     */
    public JSONObject requestJson(HashMap requestHeaders, String relativePath) {
        String fullUrl = "https://" + relativePath;
        ((DebugLogger) this.primary).info("request url : ".concat(fullUrl));

        JSONObject requestPayload;
        Request request;
        try {
            requestPayload = new JSONObject();
            ErrorHandler errorHandler = ErrorHandler.create();
            RequestErrorListener responseCallback = new RequestErrorListener(this, 12, errorHandler);
            request = new JsonRequest(this, fullUrl, errorHandler, responseCallback, requestPayload, requestHeaders, errorHandler);
            request.retryPolicy = new ConfigEntry(30000, 1.0f, 1);
            ((OperationManager) this.secondary).enqueue(request);
            String responseBody = (String) errorHandler.get();
            return (!TextUtils.isEmpty(responseBody)) ? decryptResponse(new JSONObject(responseBody)) : null;
        } catch (Exception ex) {
            ((DebugLogger) this.primary).exception(ex);
            return null;
        }
    }

    /**
     * Returns true without posting when gcm.n.noui is set, and false without posting when the
     * device is unlocked and this process runs in the foreground. Otherwise it builds the
     * notification from the gcm.n.* parameters, posts it and returns true.
     */
    public boolean showNotification() {
        if (((MultiDispatcher) this.tertiary).getBoolean("gcm.n.noui")) {
            return true;
        }

        Context context = (FirebaseMessagingService) this.secondary;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // When the keyguard is up the foreground test is skipped, so a locked device still gets
        // the notification even with the app in front.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            int currentPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
                    // Only this process's entry matters; once it is found the loop ends, and any
                    // importance other than foreground falls through to posting.
                    if (appProcessInfo.pid == currentPid) {
                        if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return false;
                        }
                        break;
                    }
                }
            }
        }

        MultiDispatcher multiDispatcher = (MultiDispatcher) this.tertiary;
        String imageUrlStr = multiDispatcher.getRawValue("gcm.n.image");
        NotificationImageFetcher imageTask = null;
        // The download starts early on the executor so it overlaps building the rest of the
        // notification, and its result is awaited near the end for at most 5 seconds. A malformed
        // URL only logs, and the notification is then posted without an image.
        if (!TextUtils.isEmpty(imageUrlStr)) {
            try {
                imageTask = new NotificationImageFetcher(new URL(imageUrlStr));
            } catch (MalformedURLException e) {
                Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + imageUrlStr);
            }
        }

        if (imageTask != null) {
            ExecutorService executorService = (ExecutorService) this.primary;
            ResultHolder resultHolder = new ResultHolder();
            imageTask.future = executorService.submit(new ActionRunnable(imageTask, 0, resultHolder));
            imageTask.task = resultHolder.task;
        }

        FirebaseMessagingService fcmContext = (FirebaseMessagingService) this.secondary;
        MultiDispatcher multiDispatcher2 = (MultiDispatcher) this.tertiary;
        AtomicInteger counterInit = NotificationHelper.requestCodeCounter;
        PackageManager packageManager = fcmContext.getPackageManager();
        String packageName = fcmContext.getPackageName();
        Bundle metaData;
        // Falls back to Bundle.EMPTY when the app info or its metaData is missing or the lookup
        // fails, so later getInt calls on metaData return their defaults instead of throwing.
        readMetaData:
        {
            try {
                // Without GET_META_DATA, metaData would always be null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        break readMetaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
            }
            metaData = Bundle.EMPTY;
        }
        String channelId = NotificationHelper.getChannelId(fcmContext, multiDispatcher2.getRawValue("gcm.n.android_channel_id"), metaData);
        String appPackage = fcmContext.getPackageName();
        Resources resources = fcmContext.getResources();
        PackageManager appPackageManager = fcmContext.getPackageManager();
        NotificationBuilder builder = new NotificationBuilder(fcmContext, channelId);
        String title = multiDispatcher2.getLocalizedString(resources, appPackage, "gcm.n.title");
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        String body = multiDispatcher2.getLocalizedString(resources, appPackage, "gcm.n.body");
        if (!TextUtils.isEmpty(body)) {
            builder.setContentText(body);
            // A body is also shown expanded through BigTextStyle, with the text passed through
            // NotificationBuilder.limitLength first.
            BigTextStyle textStyle = new BigTextStyle();
            textStyle.bigText = NotificationBuilder.limitLength(body);
            builder.setStyle(textStyle);
        }
        String iconName = multiDispatcher2.getRawValue("gcm.n.icon");
        int iconId;
        // Icon lookup order: the named drawable, the named mipmap, the manifest default icon, the
        // app's own icon, then the system default app icon; each step runs only when the previous
        // one gave resource id 0. Example: a gcm.n.icon name with no drawable but a matching
        // mipmap resolves to the mipmap.
        resolveIcon:
        {
            if (!TextUtils.isEmpty(iconName)) {
                iconId = resources.getIdentifier(iconName, "drawable", appPackage);
                if (iconId != 0) {
                    break resolveIcon;
                }
                iconId = resources.getIdentifier(iconName, "mipmap", appPackage);
                if (iconId != 0) {
                    break resolveIcon;
                }
                Log.w("FirebaseMessaging", "Icon resource " + iconName + " not found. Notification will use default icon.");
            }
            iconId = metaData.getInt("com.google.firebase.messaging.default_notification_icon", 0);
            if (iconId == 0) {
                try {
                    iconId = appPackageManager.getApplicationInfo(appPackage, 0).icon;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
                }
            }
            if (iconId == 0) {
                iconId = android.R.drawable.sym_def_app_icon;
            }
        }
        builder.notification.icon = iconId;
        String soundName = multiDispatcher2.getRawValue("gcm.n.sound2");
        if (TextUtils.isEmpty(soundName)) {
            soundName = multiDispatcher2.getRawValue("gcm.n.sound");
        }
        Uri soundUri;
        if (TextUtils.isEmpty(soundName)) {
            soundUri = null;
        } else if (!"default".equals(soundName) && resources.getIdentifier(soundName, "raw", appPackage) != 0) {
            soundUri = Uri.parse("android.resource://" + appPackage + "/raw/" + soundName);
        } else {
            soundUri = RingtoneManager.getDefaultUri(2);
        }
        if (soundUri != null) {
            Notification soundTarget = builder.notification;
            soundTarget.sound = soundUri;
            // STREAM_DEFAULT leaves the choice to audioAttributes.
            soundTarget.audioStreamType = Notification.STREAM_DEFAULT;
            // Content type 4 and usage 5 are the AudioAttributes values CONTENT_TYPE_SONIFICATION
            // and USAGE_NOTIFICATION.
            soundTarget.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(
                    AudioAttributesHelper.setContentType(AudioAttributesHelper.newBuilder(), 4), 5));
        }
        // The tap target comes from gcm.n.click_action as an in-package action, else from
        // gcm.n.link_android or gcm.n.link as a VIEW intent, else from the app's launch intent;
        // with none of these contentIntent stays null.
        String clickAction = multiDispatcher2.getRawValue("gcm.n.click_action");
        Intent intent;
        if (!TextUtils.isEmpty(clickAction)) {
            intent = new Intent(clickAction);
            intent.setPackage(appPackage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            String link = multiDispatcher2.getRawValue("gcm.n.link_android");
            if (TextUtils.isEmpty(link)) {
                link = multiDispatcher2.getRawValue("gcm.n.link");
            }
            Uri linkUri;
            if (!TextUtils.isEmpty(link)) {
                linkUri = Uri.parse(link);
            } else {
                linkUri = null;
            }
            if (linkUri != null) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(appPackage);
                intent.setData(linkUri);
            } else {
                intent = appPackageManager.getLaunchIntentForPackage(appPackage);
                if (intent == null) {
                    Log.w("FirebaseMessaging", "No activity found to launch app");
                }
            }
        }
        AtomicInteger requestCodeCounter = NotificationHelper.requestCodeCounter;
        PendingIntent contentIntent;
        if (intent == null) {
            contentIntent = null;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle data;
            // Copies all message data as extras but drops keys with the google.c., gcm.n. and
            // gcm.notification. prefixes. The loop iterates over the original bundle while
            // removals hit the copy, so the key set being iterated never changes.
            Bundle extras = new Bundle(data = (Bundle) multiDispatcher2.data);
            for (String key : data.keySet()) {
                if (!key.startsWith("google.c.") && !key.startsWith("gcm.n.") && !key.startsWith("gcm.notification.")) {
                    continue;
                }
                extras.remove(key);
            }
            intent.putExtras(extras);
            if (multiDispatcher2.getBoolean("google.c.a.e")) {
                intent.putExtra("gcm.n.analytics_data", multiDispatcher2.getAnalyticsData());
            }
            // Each PendingIntent takes a fresh request code from the shared counter, so it never
            // matches, and cannot replace, one made for an earlier notification.
            contentIntent = PendingIntent.getActivity(fcmContext, requestCodeCounter.incrementAndGet(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.contentIntent = contentIntent;
        PendingIntent dismissPendingIntent;
        // A dismiss intent exists only when analytics is enabled through google.c.a.e; it wraps
        // the NOTIFICATION_DISMISS intent inside a RECEIVE broadcast addressed to this package and
        // takes its own request code from the same counter.
        if (!multiDispatcher2.getBoolean("google.c.a.e")) {
            dismissPendingIntent = null;
        } else {
            Intent dismissIntent = new Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS").putExtras(multiDispatcher2.getAnalyticsData());
            dismissPendingIntent = PendingIntent.getBroadcast(fcmContext, requestCodeCounter.incrementAndGet(),
                    new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(fcmContext.getPackageName())
                    .putExtra("wrapped_intent", dismissIntent), 1140850688);
        }
        if (dismissPendingIntent != null) {
            builder.notification.deleteIntent = dismissPendingIntent;
        }
        String colorStr = multiDispatcher2.getRawValue("gcm.n.color");
        Integer color;
        // A valid gcm.n.color wins; an unparsable one logs and falls back to the manifest default
        // color resource, and when that is absent or not found the builder's color is left unset.
        resolveColor:
        {
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    color = Color.parseColor(colorStr);
                    break resolveColor;
                } catch (IllegalArgumentException e) {
                    Log.w("FirebaseMessaging", "Color is invalid: " + colorStr + ". Notification will use default color.");
                }
            }
            int colorRes = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
            if (colorRes != 0) {
                try {
                    color = fcmContext.getColor(colorRes);
                } catch (Resources.NotFoundException e) {
                    Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.");
                    color = null;
                }
            } else {
                color = null;
            }
        }
        if (color != null) {
            builder.color = color;
        }
        // The notification cancels itself on tap unless gcm.n.sticky is true.
        builder.setAutoCancel(!multiDispatcher2.getBoolean("gcm.n.sticky"));
        builder.localOnly = multiDispatcher2.getBoolean("gcm.n.local_only");
        String ticker = multiDispatcher2.getRawValue("gcm.n.ticker");
        if (ticker != null) {
            builder.notification.tickerText = NotificationBuilder.limitLength(ticker);
        }
        // Out-of-range values are dropped with a warning rather than clamped: priority must lie in
        // -2..2, visibility in -1..1 and the count must be at least 0. Example: priority 3 leaves
        // the builder's priority untouched.
        Integer priority = multiDispatcher2.getInteger("gcm.n.notification_priority");
        if (priority != null) {
            if (priority.intValue() < -2 || priority.intValue() > 2) {
                Log.w("FirebaseMessaging",
                        "notificationPriority is invalid " + priority + ". Skipping setting notificationPriority.");
                priority = null;
            }
        } else {
            priority = null;
        }
        if (priority != null) {
            builder.priority = priority;
        }
        Integer visibility = multiDispatcher2.getInteger("gcm.n.visibility");
        if (visibility != null) {
            if (visibility.intValue() < -1 || visibility.intValue() > 1) {
                Log.w("NotificationParams", "visibility is invalid: " + visibility + ". Skipping setting visibility.");
                visibility = null;
            }
        } else {
            visibility = null;
        }
        if (visibility != null) {
            builder.visibility = visibility;
        }
        Integer notificationCount = multiDispatcher2.getInteger("gcm.n.notification_count");
        if (notificationCount != null) {
            if (notificationCount.intValue() < 0) {
                Log.w("FirebaseMessaging",
                        "notificationCount is invalid: " + notificationCount + ". Skipping setting notificationCount.");
                notificationCount = null;
            }
        } else {
            notificationCount = null;
        }
        if (notificationCount != null) {
            builder.number = notificationCount;
        }
        String eventTime = multiDispatcher2.getRawValue("gcm.n.event_time");
        Long eventMillis;
        // gcm.n.event_time is used only when it parses as a long; then showWhen is turned on and
        // the notification's when field is set to that value.
        if (!TextUtils.isEmpty(eventTime)) {
            try {
                eventMillis = Long.parseLong(eventTime);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams",
                        "Couldn't parse value of " + MultiDispatcher.userFriendlyKey("gcm.n.event_time") + "(" + eventTime + ") into a long");
                eventMillis = null;
            }
        } else {
            eventMillis = null;
        }
        if (eventMillis != null) {
            builder.showWhen = true;
            long when = eventMillis;
            builder.notification.when = when;
        }
        JSONArray vibrateArray = multiDispatcher2.getJSONArray("gcm.n.vibrate_timings");
        long[] vibrateTimings;
        // At least two timings are required, so a one-element array throws and is skipped; optLong
        // turns non-numeric entries into 0 instead of failing.
        if (vibrateArray != null) {
            try {
                if (vibrateArray.length() <= 1) {
                    throw new JSONException("vibrateTimings have invalid length");
                }
                int length = vibrateArray.length();
                vibrateTimings = new long[length];
                for (int i = 0; i < length; i++) {
                    vibrateTimings[i] = vibrateArray.optLong(i);
                }
            } catch (JSONException | NumberFormatException e) {
                Log.w("NotificationParams",
                        "User defined vibrateTimings is invalid: " + vibrateArray + ". Skipping setting vibrateTimings.");
                vibrateTimings = null;
            }
        } else {
            vibrateTimings = null;
        }
        if (vibrateTimings != null) {
            builder.notification.vibrate = vibrateTimings;
        }
        JSONArray lightArray = multiDispatcher2.getJSONArray("gcm.n.light_settings");
        int[] lightSettings;
        // Needs exactly three entries: a color string, an on time and an off time.
        // Color.parseColor throws IllegalArgumentException for an unknown color, caught by the
        // second handler, which also catches the Color.BLACK rejection.
        if (lightArray != null) {
            lightSettings = new int[3];
            try {
                if (lightArray.length() != 3) {
                    throw new JSONException("lightSettings don't have all three fields");
                }
                int parseColor = Color.parseColor(lightArray.optString(0));
                // A parsed color equal to Color.BLACK is rejected and all LED settings are
                // skipped.
                if (parseColor == Color.BLACK) {
                    throw new IllegalArgumentException("Transparent color is invalid");
                }
                lightSettings[0] = parseColor;
                lightSettings[1] = lightArray.optInt(1);
                lightSettings[2] = lightArray.optInt(2);
            } catch (JSONException e) {
                Log.w("NotificationParams", "LightSettings is invalid: " + lightArray + ". Skipping setting LightSettings");
                lightSettings = null;
            } catch (IllegalArgumentException e) {
                Log.w("NotificationParams",
                        "LightSettings is invalid: " + lightArray + ". " + e.getMessage()
                        + ". Skipping setting LightSettings");
                lightSettings = null;
            }
        } else {
            lightSettings = null;
        }
        if (lightSettings != null) {
            int ledColor = lightSettings[0];
            int ledOn = lightSettings[1];
            int ledOff = lightSettings[2];
            Notification ledTarget = builder.notification;
            ledTarget.ledARGB = ledColor;
            ledTarget.ledOnMS = ledOn;
            ledTarget.ledOffMS = ledOff;
            // Sets the value-1 flag, FLAG_SHOW_LIGHTS, only when both on and off times are
            // non-zero and clears it otherwise, keeping every other flag bit. Example: on 500 and
            // off 0 clears it.
            ledTarget.flags = (ledOn != 0 && ledOff != 0 ? 1 : 0) | ~1 & ledTarget.flags;
        }
        // Builds the defaults mask with 1 for sound, 2 for vibration and 4 for lights, the
        // Notification DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS values; default lights
        // also set the show-lights flag. Example: default sound and lights give 5.
        int defaults = multiDispatcher2.getBoolean("gcm.n.default_sound") ? 1 : 0;
        if (multiDispatcher2.getBoolean("gcm.n.default_vibrate_timings")) {
            defaults |= 2;
        }
        if (multiDispatcher2.getBoolean("gcm.n.default_light_settings")) {
            defaults |= 4;
        }
        Notification defaultsTarget = builder.notification;
        defaultsTarget.defaults = defaults;
        if ((defaults & 4) != 0) {
            defaultsTarget.flags |= 1;
        }
        String tag = multiDispatcher2.getRawValue("gcm.n.tag");
        // Without gcm.n.tag each notification gets a tag from the uptime clock and is posted
        // beside earlier ones; with a tag, a later message using the same tag and id 0 replaces
        // the earlier notification.
        String notificationTag = TextUtils.isEmpty(tag) ? "FCM-Notification:" + SystemClock.uptimeMillis() : tag;
        // The image wait is bounded to 5 seconds; on timeout or interruption the download is
        // closed and the notification goes out without it, and an interruption also restores the
        // thread's interrupted flag. A null bitmap leaves both the large icon and the picture
        // null.
        if (imageTask != null) {
            try {
                CompletionResult imageResult = imageTask.task;
                Preconditions.checkNotNull(imageResult);
                Bitmap bitmap = (Bitmap) TaskAwaiter.await(imageResult, 5L, TimeUnit.SECONDS);
                IconHolder largeIcon;
                if (bitmap == null) {
                    largeIcon = null;
                } else {
                    largeIcon = new IconHolder(1);
                    largeIcon.bitmap = bitmap;
                }
                builder.largeIcon = largeIcon;
                ExpandedPictureStyle pictureStyle = new ExpandedPictureStyle();
                IconHolder picture;
                if (bitmap == null) {
                    picture = null;
                } else {
                    picture = new IconHolder(1);
                    picture.bitmap = bitmap;
                }
                pictureStyle.picture = picture;
                pictureStyle.bigLargeIcon = null;
                pictureStyle.bigLargeIconSet = true;
                builder.setStyle(pictureStyle);
            } catch (ExecutionException e) {
                Log.w("FirebaseMessaging", "Failed to download image: " + e.getCause());
            } catch (InterruptedException e) {
                Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
                imageTask.close();
                Thread.currentThread().interrupt();
            } catch (TimeoutException e) {
                Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
                imageTask.close();
            }
        }
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Showing notification");
        }
        ((NotificationManager) ((FirebaseMessagingService) this.secondary).getSystemService("notification"))
                .notify(notificationTag, 0, builder.build());
        return true;
    }

    /**
     * The receiver registered here must later be unregistered by the caller; requestOwnerTags
     * pairs it with unregisterReceiver after the wait.
     */
    public void registerResponseReceiver(Context ctx) {
        // Flag 2, Context.RECEIVER_EXPORTED, lets the companion app's answer reach the receiver;
        // only senders holding the DSMLAWMO permission can deliver it.
        if (Build.VERSION.SDK_INT >= 31) {
            ctx.registerReceiver((MultiplexReceiver) this.tertiary,
                    new IntentFilter("com.samsung.android.fmm.RESPONSE_JUDGE_TAG_OWNER"),
                    "com.sec.android.permission.DSMLAWMO", null, 2);
        } else {
            ctx.registerReceiver((MultiplexReceiver) this.tertiary,
                    new IntentFilter("com.samsung.android.fmm.RESPONSE_JUDGE_TAG_OWNER"),
                    "com.sec.android.permission.DSMLAWMO", null);
        }

    }

    /**
     * Creates a fresh lock and condition, holds the lock and awaits up to 10000 ms; await returns
     * true when signalWaitingResponse signalled before the timeout. The finally block unlocks only
     * if this thread still holds the lock, which also covers a failure before lock() ran. The
     * outcome is only logged; the method returns nothing.
     */
    public void waitForResponse() {
        DebugLogger debugLogger = (DebugLogger) this.secondary;
        try {
            waitLock = new ReentrantLock();
            waitCondition = waitLock.newCondition();
            waitLock.lock();
            debugLogger.info("waitingResponse");
            if (waitCondition.await(10000, TimeUnit.MILLISECONDS)) {
                debugLogger.debug("bWaitingResultType successful");
            } else {
                debugLogger.debug("bWaitingResultType failed by timeout");
            }
        } catch (Exception ex) {
            debugLogger.exception(ex);
        } finally {
            if (waitLock != null && waitLock.isHeldByCurrentThread()) {
                waitLock.unlock();
            }
        }
    }

    /**
     * Logs header, element count and contents. Example: header x and list [a, b] give x(2) :[a,
     * b], and a null list gives x(0) :null. Elements must be Strings, otherwise toArray throws
     * ArrayStoreException.
     */
    public void logTagList(String header, ArrayList tagList) {
        String arrayStr = null;
        if (tagList != null) {
            arrayStr = Arrays.toString((String[]) tagList.toArray(new String[0]));
        }
        int listSize = tagList == null ? 0 : tagList.size();
        String logMsg = header + "(" + listSize + ") :" + arrayStr;
        ((DebugLogger) this.secondary).verbose(logMsg);
    }

    /**
     * Returns null early for an empty tag list and whenever no auth token can be fetched for
     * tagType at the last known location. Otherwise it posts knownServiceData from deviceList and
     * targetServiceData from tagBytesList to the servicedata check endpoint through the nested
     * type-28 requester and collects the strings of the chosen JSON array. An empty or failed
     * result also gives null, never an empty list.
     */
    public ArrayList getValidTags(int tagType, List deviceList, List tagBytesList, String filterKey) {
        String requestedFilter = filterKey;
        Context ctx = (Context) this.secondary;
        DebugLogger debugLogger = (DebugLogger) this.primary;
        if (tagBytesList.isEmpty()) {
            return null;
        }

        boolean hasToken = false;
        try {
            LocationProvider locationProvider = new LocationProvider(false);
            Location location = locationProvider.getLastLocation(ctx);
            NmsAuthManager authManager = new NmsAuthManager(ctx, 10);
            String token = authManager.fetchAuthToken(1000, tagType, location);
            hasToken = !TextUtils.isEmpty(token);
        } catch (Exception exc) {
            debugLogger.exception(exc);
        }

        // This first token fetch only decides whether to go on; a second fetch below supplies the
        // token actually sent, and that one may itself come back empty.
        if (!hasToken) {
            debugLogger.debug("requestGetValidTags : Chaser token unavailable");
            return null;
        }

        String resultKey = "result";
        ArrayList<String> validTagsList = new ArrayList<>();
        try {
            JSONObject tagRequestBody = buildTagRequestBody(deviceList, tagBytesList);
            // A null body or empty filterKey skips the request and only logs a warning.
            if (tagRequestBody != null && !TextUtils.isEmpty(filterKey)) {
                String endpoint = DomainUtil.getNmsDomain(1000, tagType) + "/chaser/servicedata/check";
                Uri apiUri = Uri.parse(endpoint);
                String buildUrl = apiUri.buildUpon().toString();

                LocationProvider locationHelper = new LocationProvider(false);
                Location loc = locationHelper.getLastLocation(ctx);
                NmsAuthManager authManager = new NmsAuthManager(ctx, 10);
                String token = authManager.fetchAuthToken(1000, tagType, loc);
                if (TextUtils.isEmpty(token)) {
                    debugLogger.error("Invalid token info");
                    validTagsList = null;
                } else {
                    TrackerAuthRequestVO trackerAuthRequest = new TrackerAuthRequestVO();
                    trackerAuthRequest.setToken(token);
                    trackerAuthRequest.setRegion(tagType);
                    NmsAuthManager authHeaderProvider = new NmsAuthManager(ctx, 10);
                    Context requestContext = (Context) this.secondary;
                    Map headers = authHeaderProvider
                            .buildRequestHeaders(requestContext, "proxy_apis", trackerAuthRequest, com.samsung.android.fmm.common.security.OfflinePolicyManager.getInstance().getPolicy(ctx), loc);
                    JSONObject response = ((TagHandler) this.tertiary).postJsonSync(headers, buildUrl, tagRequestBody);
                    debugLogger.info("result : " + response);

                    boolean hasResult = (response != null && !TextUtils.isEmpty(response.toString()));
                    if (hasResult) {
                        // Chooses which array to read: filterKey when the response has it or it
                        // already equals result, otherwise result. Example: filterKey matchedData
                        // with a response holding only result reads result.
                        if (response.has(filterKey) || "result".equals(filterKey)) {
                            resultKey = requestedFilter;
                        }

                        if (response.has(resultKey)) {
                            JSONArray filteredArray = response.getJSONArray(resultKey);
                            if (filteredArray.length() > 0) {
                                for (int i = 0; i < filteredArray.length(); i++) {
                                    validTagsList.add(filteredArray.getString(i));
                                }
                            }
                        }
                    }
                }
            } else {
                debugLogger.warn("body : " + tagRequestBody + ", filter : " + filterKey);
            }
        } catch (Exception ex) {
            debugLogger.exception(ex);
        }
        if (validTagsList != null && !validTagsList.isEmpty()) {
            return validTagsList;
        }
        return null;
    }

    /**
     * Needs network and a non-empty list. The tag type parsed from the device's service data must
     * be 1..14, so -1 from empty data and 0 both stop here. The list is narrowed to that type and
     * checked against this single device with filter matchedData; only an answer of exactly one
     * tag is returned, and any other count gives null.
     */
    public String getSameTag(UtaDevice device, List tagList) {
        boolean hasNetwork = DeviceUtil.isNetworkAvailable((Context) this.secondary);
        DebugLogger logger = (DebugLogger) this.primary;

        if (!hasNetwork || tagList.isEmpty()) {
            logger.warn("requestGetSameTag : Network unavailable");
            return null;
        }

        int tagType = parseTagType(device.getServiceData());
        if (tagType <= 0 || tagType > 14) {
            return null;
        }

        List filteredTagList = filterByServiceData(tagList, tagType);
        List matchedTags = getValidTags(tagType, Collections.singletonList(device),
                filteredTagList, "matchedData");
        if (matchedTags == null) return null;

        if (matchedTags.size() != 1) {
            logger.warn("matchedTag size is bigger than 1. : " + matchedTags.size());
            return null;
        }
        String result = (String) matchedTags.get(0);
        return result;
    }

    /**
     * Expects a PKCS#8 encoded EC private key and NO_WRAP Base64 ciphertext, and decrypts with
     * ECIES from a new BouncyCastle provider instance. Returns null on any failure, including bad
     * key bytes or ciphertext that does not decrypt.
     */
    public byte[] decryptWithPrivateKey(String encryptedData, byte[] secureValueBytes) {
        PKCS8EncodedKeySpec privateKeySpec;
        DebugLogger logger = (DebugLogger) this.primary;
        try {
            logger.debug("decryptString : " + encryptedData);
            privateKeySpec = new PKCS8EncodedKeySpec(secureValueBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("EC", new BouncyCastleProvider());
            Key privateKey = keyFactory.generatePrivate(privateKeySpec);
            StringBuilder debugBuilder = new StringBuilder("privateKey :");
            String keyDebugStr = privateKey != null ? privateKey.toString() : "null";
            logger.debug(debugBuilder.append(keyDebugStr).toString());

            if (privateKey != null) {
                Cipher cipher = Cipher.getInstance("ECIES", new BouncyCastleProvider());
                byte[] encryptedBytes = Base64.decode(encryptedData, 2);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                return decryptedBytes;
            }
        } catch (Exception ex) {
            logger.exception(ex);
        }
        return null;
    }

    /**
     * Removes stored value 1 through FmmDeviceInfo using the context kept by getCFKeyManager;
     * failures are only logged.
     */
    public void removeSecretKey() {
        DebugLogger debugLogger = (DebugLogger) this.primary;
        try {
            debugLogger.debug("removeSecretKey");
            FmmDeviceInfo.getInstance().removeValue((Context) this.tertiary, 1);
        } catch (Exception ex) {
            debugLogger.exception(ex);
        }

    }

    /**
     * Expects an X.509 SubjectPublicKeyInfo encoded EC public key; the UTF-8 bytes of plainText
     * are encrypted with ECIES and returned as NO_WRAP Base64, the form decryptWithPrivateKey
     * accepts with the matching private key. Returns null on any failure; a non-EC key fails the
     * ECPublicKey cast.
     */
    public String encryptWithPublicKey(String plainText, byte[] publicKeyBytes) {
        DebugLogger logger = (DebugLogger) this.primary;
        try {
            logger.debug("encryptString");
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("EC", new BouncyCastleProvider());
            ECPublicKey publicKey = (ECPublicKey) keyFactory.generatePublic(encodedKeySpec);
            Cipher cipher = Cipher.getInstance("ECIES", new BouncyCastleProvider());
            byte[] plainTextBytes = plainText.getBytes("UTF-8");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedBytes = cipher.doFinal(plainTextBytes);
            String encodedText = Base64.encodeToString(encryptedBytes, 2);
            return encodedText;
        } catch (Exception ex) {
            logger.exception(ex);
            return null;
        }
    }

    /**
     * Draws 16 bytes from the shared SecureRandom and returns them as NO_WRAP Base64: 16 bytes
     * make 6 groups of 4 characters, so the token is 24 characters ending in ==. The empty-string
     * fallback is returned only if encoding fails.
     */
    public String generateRandomToken() {
        String encryptedString;
        byte[] randomBytes = new byte[16];
        i1_2 localI12 = (i1_2) this.secondary;
        ((SecureRandom) localI12.c).nextBytes(randomBytes);
        try {
            encryptedString = new String(Base64.encode(randomBytes, 2), "utf-8");
        } catch (Exception ex) {
            ((DebugLogger) localI12.b).exception(ex);
            encryptedString = "";
        }
        return encryptedString;
    }

    /**
     * Reads a boolean flag from the companion app's manifest metadata. A missing package, missing
     * metadata, which throws NullPointerException, or any other failure returns false after
     * logging.
     */
    public boolean supportsUnknownTagOwner(Context context) {
        DebugLogger debugLogger = (DebugLogger) this.secondary;
        try {
            String dddsPackage = "com.samsung.android.oneconnect";
            boolean isSupported = false;
            android.content.pm.PackageManager pm = context.getPackageManager();
            android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(dddsPackage,
                    android.content.pm.PackageManager.GET_META_DATA);
            isSupported = appInfo.metaData.getBoolean("com.samsung.android.oneconnect.support_judge_unknown_tag_owner");
            if (isSupported) {
                debugLogger.info("support judge unknown tag owner feature.");
                return true;
            } else {
                debugLogger.info("Not support judge unknown tag owner feature.");
                return false;
            }
        } catch (Exception ex) {
            debugLogger.exception(ex);
            return false;
        }
    }

    /**
     * Returns an empty list, never null, when offline or when serviceDataList is empty. The filter
     * key is matchedData when preference uta_uts_ignore_online_data holds Y, otherwise result.
     * Service data is mapped to region codes, filtered and made distinct; each region then gets
     * one getValidTags call with its own service data and unknown devices, and every non-null
     * answer is appended. Example: codes 3, 3 and 5 give two calls, for 3 and for 5.
     */
    public ArrayList filterValidTags(ArrayList unknownTagList, List serviceDataList) {
        DebugLogger logger;
        ArrayList<String> validTagsList = new ArrayList<>();
        Context localContext = (Context) this.secondary;
        boolean networkAvailable = DeviceUtil.isNetworkAvailable(localContext);
        if (!networkAvailable || serviceDataList.isEmpty()) {
            logger = (DebugLogger) this.primary;
            String statusMessage = "requestGetValidTags : Network unavailable. foundTagsServiceData - " + serviceDataList.size();
            logger.warn(statusMessage);
            return validTagsList;
        }

        String filterKey = TextUtils.equals(PrefUtil.getValue(localContext, "uta_uts_ignore_online_data", false), "Y") ?
                "matchedData" : "result";
        List serviceData = serviceDataList;

        List regionList = (List) serviceData.stream().map(new DigestFunction(1, this)).filter(new DeviceFilter(2)).distinct().collect(Collectors.toCollection(new ArrayListSupplier()));
        if (!regionList.isEmpty()) {
            for (Object regionObj : regionList) {
                int regionCode = (Integer) regionObj;
                List tagsInScope = filterByServiceData(serviceData, regionCode);
                List devicesInScope = unknownTagList;
                if (devicesInScope != null && !devicesInScope.isEmpty()) {
                    devicesInScope = (List) devicesInScope.stream().filter(new ServiceTypePredicate(
                            this, regionCode, 0)).collect(Collectors.toList());
                } else {
                    devicesInScope = new ArrayList<>();
                }

                List validatedList = getValidTags(regionCode, devicesInScope, tagsInScope, filterKey);
                if (validatedList != null) {
                    validTagsList.addAll(validatedList);
                }
            }

        }
        return validTagsList;
    }

    /**
     * Returns a new list in every case: null or empty input gives an empty list, otherwise only
     * the entries the predicate accepts for regionCode in mode 1.
     */
    public List filterByServiceData(List serviceDataList, int regionCode) {
        if (serviceDataList == null || serviceDataList.isEmpty()) {
            return new ArrayList<>();
        }
        return (List) serviceDataList.stream().filter(new ServiceTypePredicate(this,
                regionCode, 1)).collect(Collectors.toList());
    }

    /**
     * Example result: {knownServiceData:[sd1], targetServiceData:[t1, t2]}, each array keeping its
     * list's order. A non-UtaDevice in deviceList or any JSON error is logged and gives null.
     */
    public JSONObject buildTagRequestBody(List deviceList, List serviceDataList) {
        JSONObject requestBody = new JSONObject();
        try {
            JSONArray knownArray = new JSONArray();
            for (int i = 0; i < deviceList.size(); i++) {
                String serviceData = ((UtaDevice) deviceList.get(i)).getServiceData();
                knownArray.put(serviceData);
            }
            requestBody.put("knownServiceData", knownArray);
            JSONArray targetArray = new JSONArray();
            for (int j = 0; j < serviceDataList.size(); j++) {
                targetArray.put(serviceDataList.get(j));
            }
            requestBody.put("targetServiceData", targetArray);
            return requestBody;
        } catch (Exception ex) {
            ((DebugLogger) this.primary).exception(ex);
            return null;
        }
    }

    /**
     * While the lookup keeps failing, each call retries it and logs the warning again; once found,
     * the same binder proxy is returned on every later call, and synchronization keeps concurrent
     * callers to one lookup at a time.
     */
    public synchronized ICoverManager getCoverManager() {
        // Binds the cover service lazily on first use
        if ((ICoverManager) this.secondary == null) {
            ICoverManager localCoverManager = ICoverManager.Stub.asInterface(ServiceManager.getService("cover"));
            this.secondary = localCoverManager;
            if ((ICoverManager) this.secondary == null) {
                Slog.w("CoverManager", "warning: no COVER_MANAGER_SERVICE");
            }
        }
        ICoverManager localCoverManager = (ICoverManager) this.secondary;
        return localCoverManager;
    }

    /**
     * Returns null when the device lacks both cover features, the service is missing, the service
     * reports no state or the remote call throws; otherwise copies the five state fields into a
     * new ReservedSettingConsumer.
     */
    public ReservedSettingConsumer getCoverState() {
        if (TagHandler.isFlipCover || TagHandler.isSViewCover) {
            try {
                ICoverManager localCoverManager = getCoverManager();
                if (localCoverManager != null) {
                    CoverState localCoverState = localCoverManager.getCoverState();
                    if (localCoverState == null) {
                        Log.e("CoverManager", "getCoverState : coverState is null");
                        return null;
                    }

                    boolean switchState = localCoverState.switchState;
                    int type = localCoverState.type;
                    int color = localCoverState.color;
                    int widthPixel = localCoverState.widthPixel;
                    int heightPixel = localCoverState.heightPixel;

                    ReservedSettingConsumer result = new ReservedSettingConsumer();
                    result.switchState = switchState;
                    result.type = type;
                    result.color = color;
                    result.widthPixel = widthPixel;
                    result.heightPixel = heightPixel;

                    return result;
                }
                return null;
            } catch (RemoteException e) {
                Log.e("CoverManager", "RemoteException in getCoverState: ", e);
                return null;
            }
        } else {
            Log.w("CoverManager", "getCoverState : This device is not supported cover");
            return null;
        }
    }

    /**
     * Logs a fixed message only; deviceId is never written to the log.
     */
    public void logPlainDid(String deviceId) {
        DebugLogger logger = (DebugLogger) this.primary;
        logger.info("Return plain did");
    }

    /**
     * Without secretId the result is the first 16 bytes of the decoded deviceId, zero-padded when
     * shorter: a 10-byte id gives its 10 bytes then six zeros, and a 20-byte id is cut to 16. With
     * secretId its decoded bytes are returned whatever their length. Both strings are read as
     * NO_WRAP Base64.
     */
    public byte[] getGattSecret(String deviceId, String secretId) {
        DebugLogger logger = (DebugLogger) this.primary;
        logger.debug("getGattSecret");
        byte[] resultData = new byte[16];
        if (secretId == null) {
            logger.debug("Use default secret");
            logPlainDid(deviceId);
            byte[] sourceBytes = Base64.decode(deviceId, 2);
            System.arraycopy(sourceBytes, 0, resultData, 0,
                    sourceBytes.length > 16 ? 16 : sourceBytes.length);
        } else {
            logger.debug("Use privacy id secret");
            resultData = Base64.decode(secretId, 2);
        }
        return resultData;
    }

    /**
     * Generates a secp256k1 key pair, encrypts the PKCS#8 private key with AES/CBC/PKCS5Padding
     * under a key made from passwordOrSeed by CompatUtils.createAesKey and a fresh random 16-byte
     * IV, and returns the Base64 ciphertext with _v2 appended, the Base64 public key and the
     * Base64 IV. If key generation fails, both key strings are empty but the IV is still filled;
     * an AES failure returns null.
     */
    public CFKeyPairForRequest generateKeyPairRequest(String passwordOrSeed) {
        DebugLogger logger = (DebugLogger) ((i1_2) this.secondary).b;
        try {
            String wrappedPrivateKey;
            String encodedPrivate;
            String encodedPublic;
            String encodedIv;
            KeyPair keyPair = null;

            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
                ECGenParameterSpec ecGenSpec = new ECGenParameterSpec("secp256k1");
                keyPairGenerator.initialize(ecGenSpec);
                keyPair = keyPairGenerator.genKeyPair();
                logger.debug("EC Key generation success");
            } catch (Exception ex) {
                logger.failure("EC Key generation failed", ex);
            }

            byte[] iv = new byte[16];
            ((SecureRandom) ((i1_2) this.secondary).c).nextBytes(iv);
            wrappedPrivateKey = "";
            if (keyPair != null && keyPair.getPrivate() != null) {
                StringBuilder wrapBuilder = new StringBuilder();
                byte[] rawPrivate = keyPair.getPrivate().getEncoded();
                try {
                    SecretKeySpec aesKey = CompatUtils.createAesKey(passwordOrSeed);
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    // Mode 1 is Cipher.ENCRYPT_MODE.
                    aesCipher.init(1, aesKey, ivSpec);
                    byte[] encryptedPrivate = aesCipher.doFinal(rawPrivate);
                    encodedPrivate = new String(Base64.encode(encryptedPrivate, 2), "utf-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                wrapBuilder.append(encodedPrivate);
                wrapBuilder.append("_v2");
                wrappedPrivateKey = wrapBuilder.toString();
            }

            encodedPublic = "";
            if (keyPair != null && keyPair.getPublic() != null) {
                byte[] rawPublic = keyPair.getPublic().getEncoded();
                encodedPublic = new String(Base64.encode(rawPublic, 2), "utf-8");
            }

            encodedIv = new String(Base64.encode(iv, 2), "utf-8");
            return new CFKeyPairForRequest(wrappedPrivateKey, encodedPublic, encodedIv);
        } catch (Exception ex) {
            logger.exception(ex);
            return null;
        }
    }

    /**
     * Only type 12 has its own text, for example BleAdvertiseData{SUuid=..., SDUuid=...,
     * IDN=false}; null UUIDs are left out, and every other type uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 12:
                StringBuilder sb = new StringBuilder();
                sb.append("BleAdvertiseData{");
                ParcelUuid serviceUuid = (ParcelUuid) this.primary;
                sb.append(serviceUuid != null ? "SUuid=" + serviceUuid : "");
                ParcelUuid serviceDataUuid = (ParcelUuid) this.secondary;
                sb.append(serviceDataUuid != null ? ", SDUuid=" + serviceDataUuid : "");
                byte[] serviceData;
                String svcDataStr;
                // Service data bytes are printed only while McfUtils.IS_DEV_BUILD is set;
                // otherwise the SD part is left out entirely.
                if (McfUtils.IS_DEV_BUILD && (serviceData = (byte[]) this.tertiary) != null) {
                    char[] hexDigits = "0123456789ABCDEF".toCharArray();
                    String hex;
                    if (serviceData == null) {
                        hex = "";
                    } else {
                        char[] hexChars = new char[serviceData.length * 2];
                        for (int i = 0; i < serviceData.length; i++) {
                            byte value = serviceData[i];
                            int pos = i * 2;
                            // Masking with 0xff before the shift stops sign extension: byte 0xA5
                            // is -91, (-91 & 0xff) >>> 4 is 10, giving A, and -91 & 0xf is 5, so
                            // the pair reads A5.
                            hexChars[pos] = hexDigits[(value & 0xff) >>> 4];
                            hexChars[pos + 1] = hexDigits[value & 0xf];
                        }
                        hex = new String(hexChars);
                    }
                    svcDataStr = ", SD=".concat(hex);
                } else {
                    svcDataStr = "";
                }
                sb.append(svcDataStr);
                sb.append("").append(", IDN=false");
                sb.append("}");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Reuses the wrapper already stored for an equal listener, so the list holds at most one
     * wrapper per listener, yet registerCallback is called on every invocation, repeats included.
     * The wrapper is added to the list before the remote call, so it stays listed even when the
     * service is missing or registration throws RemoteException.
     */
    public void registerListener(CallbackDispatcher listener) {
        Log.d("CoverManager", "registerListener");
        if (!TagHandler.isFlipCover && !TagHandler.isSViewCover) {
            Log.w("CoverManager", "registerListener : This device is not supported cover");
            return;
        }

        synchronized ((CopyOnWriteArrayList) this.tertiary) {
            Iterator iterator = ((CopyOnWriteArrayList) this.tertiary).iterator();

            BleStackHandler localHandler = null;

            while (iterator.hasNext()) {
                Object nextObj = iterator.next();
                BleStackHandler currentHandler = (BleStackHandler) nextObj;

                if (currentHandler.listener.equals(listener)) {
                    localHandler = currentHandler;
                    break;
                }
            }

            if (localHandler == null) {
                localHandler = new BleStackHandler(this, listener);
                ((CopyOnWriteArrayList) this.tertiary).add(localHandler);
            }

            try {
                ICoverManager localCoverManager = getCoverManager();
                if (localCoverManager != null) {
                    localCoverManager.registerCallback(
                            localHandler,
                            new ComponentName(((DSMRingMyMobileService) this.primary).getPackageName(), TagHandler.class.getCanonicalName())
                    );

                }
            } catch (RemoteException e) {
                Log.e("CoverManager", "RemoteException in registerListener: ", e);
            }
        }
    }

    /**
     * A listener without a stored wrapper is ignored. The wrapper leaves the list only when the
     * service reports a successful unregister; a missing service or a RemoteException leaves it in
     * place.
     */
    public void unregisterListener(CallbackDispatcher listener) {
        Log.d("CoverManager", "unregisterListener");

        if (!TagHandler.isFlipCover && !TagHandler.isSViewCover) {
            Log.w("CoverManager", "unregisterListener : This device is not supported cover");
            return;
        }

        if (listener == null) {
            Log.w("CoverManager", "unregisterListener : listener is null");
            return;
        }

        synchronized ((CopyOnWriteArrayList) this.tertiary) {
            Iterator iterator = ((CopyOnWriteArrayList) this.tertiary).iterator();
            BleStackHandler localHandler = null;

            while (iterator.hasNext()) {
                Object nextObj = iterator.next();
                BleStackHandler currentHandler = (BleStackHandler) nextObj;

                if (currentHandler.listener.equals(listener)) {
                    localHandler = currentHandler;
                    break;
                }
            }

            if (localHandler == null) {
                return;
            }

            try {
                ICoverManager localCoverManager = getCoverManager();
                if (localCoverManager != null) {
                    boolean unregistered = localCoverManager.unregisterCallback(localHandler);
                    if (unregistered) {
                        ((CopyOnWriteArrayList) this.tertiary).remove(localHandler);
                    }
                }
            } catch (RemoteException e) {
                Log.e("CoverManager", "RemoteException in unregisterListener: ", e);
            }
        }
    }

    /**
     * Iterates over a snapshot of the CopyOnWriteArrayList, so holders added or removed meanwhile
     * do not disturb the loop; every entry must be a ListenerHolder or the cast throws.
     */
    public void releaseListeners() {
        Iterator iterator = ((CopyOnWriteArrayList) this.tertiary).iterator();

        while (iterator.hasNext()) {
            Object nextObj = iterator.next();
            ListenerHolder holder = (ListenerHolder) nextObj;
            holder.target.refresh();
        }

    }

    /**
     * Returns the TypedArray to the system; any later read through this wrapper fails.
     */
    public void recycle() {
        ((TypedArray) this.secondary).recycle();
    }

    /**
     * A resource reference is resolved through AppCompatResources with the context. The
     * TypedArray's own value is used when the attribute has no resource id or that lookup returns
     * null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context localContext = (Context) this.primary;
                ColorStateList colorStateList = AppCompatResources.getColorStateList(localContext, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Unlike getColorStateList, a non-zero resource id returns whatever FontFileReader.getDrawable
     * yields, null included; the TypedArray's own drawable is used only when there is no resource
     * id.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context localContext = (Context) this.primary;
                Drawable localDrawable = FontFileReader.getDrawable(localContext, resourceId);
                return localDrawable;
            }
        }

        Drawable fallbackDrawable = typedArray.getDrawable(index);
        return fallbackDrawable;

    }

    /**
     * Both backendName in primary and priority in tertiary are required, while extras in secondary
     * may be null. Example: with neither set the message is Missing required properties:
     * backendName priority.
     */
    public BackendContext build() {
        String missing = (String) this.primary == null ? " backendName" : "";

        if ((EventPriority) this.tertiary == null) {
            missing = missing.concat(" priority");
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }

        return new BackendContext((String) this.primary, (byte[]) this.secondary, (EventPriority) this.tertiary);
    }

    @Override
    public int getStatus() {
        switch (this.type) {
            case 21:
                return 0;
            default:
                return 0;
        }

    }

    /**
     * Type 5 builds a new EventRuntime from two fresh clocks plus the scheduler, uploader and
     * initializer taken from its three providers in that order; any other type builds an
     * UploadScheduler from a ContextHolder's context, the event store provider and the settings.
     * Each call makes new objects; nothing is cached.
     */
    @Override
    public Object get() {
        switch (this.type) {
            case 5: {
                LocationProvider eventClock = new LocationProvider(6);
                ScanOptions uptimeClock = new ScanOptions(6);
                EventScheduler scheduler = (EventScheduler) ((Provider) this.primary).get();
                EventUploader uploader = (EventUploader) ((Provider) this.secondary).get();
                WorkInitializer initializer = (WorkInitializer) ((Provider) this.tertiary).get();
                return new EventRuntime(eventClock, uptimeClock, scheduler, uploader, initializer);
            }
            default: {
                Context context = (Context) ((ContextHolder) this.primary).context;
                PersistedEventStore eventStore = (PersistedEventStore) ((Provider) this.secondary).get();
                SchedulerSettings settings = (SchedulerSettings) ((LocationProvider) this.tertiary).get();
                return new UploadScheduler(context, eventStore, settings);
            }
        }
    }

    /**
     * Stops with an error log for an empty url, empty body text or missing callback; otherwise
     * sends the https URL with method code 1 through sendRequestAsync. A null jsonObject throws
     * NullPointerException.
     */
    public void sendTrackerRequest(HashMap headers, String url, JSONObject jsonObject, ActionBarHelper actionBarHelper) {
        String fullUrl = "https://" + url;
        boolean isEmpty = TextUtils.isEmpty(url);
        DebugLogger debugLogger = (DebugLogger) this.primary;
        if (isEmpty) {
            debugLogger.error("requestUrl is null");
            return;
        }

        if (TextUtils.isEmpty(jsonObject.toString())) {
            debugLogger.error("body is null");
            return;
        }

        if (actionBarHelper == null) {
            debugLogger.error("TrackerHttpCallback is null");
            return;
        }

        sendRequestAsync(headers, fullUrl, jsonObject, actionBarHelper, 1);
    }

    @Override
    public void run() {
        int currentType = this.type;
        switch (currentType) {
            // Runs only when the initializer is ready. App and device info are registered only
            // while key appVersionForInit is not yet set. Each entry of the SATerms preferences
            // file, suffixed per process, is resent as an AgreementRequest with its key and Long
            // timestamp; a non-Long value throws ClassCastException. The loop sits inside a trace
            // section.
            case 21: {
                AppInitializer appInitializer = (AppInitializer) this.tertiary;
                if (AppInitializer.isReady(appInitializer)) {
                    Context localContext = (Context) appInitializer.context;
                    boolean appVersionCheck = ActionBarHelper.isKeySet(localContext, "appVersionForInit");
                    LogSenderInfo logSenderInfo = (LogSenderInfo) this.primary;
                    if (!appVersionCheck) {
                        ActionBarHelper.registerAppInfo(localContext, logSenderInfo);
                        ActionBarHelper.registerDeviceInfo(localContext, logSenderInfo);
                    }

                    Trace.beginSection("RegisterLogSender sendLog");
                    FmmApplication application = (FmmApplication) this.secondary;
                    i1_2 localSender = new i1_2(application, logSenderInfo);
                    for (Map.Entry mapEntry : (Set<Map.Entry>) (Set) application.getSharedPreferences(PolicyClientBase.withProcessSuffix("SATerms"), Context.MODE_PRIVATE).getAll().entrySet()) {
                        String agreementId = (String) mapEntry.getKey();
                        long agreementTime = (Long) mapEntry.getValue();
                        FontFileReader.logInfo("Send previous agreement, timestamp : " + agreementTime);
                        ScanOptions localScanOptions = ScanOptions.getInstance();
                        String apiKeyContext = ((LogSenderInfo) localSender.c).appId;
                        AgreementResultCallback callback = new AgreementResultCallback(localSender, agreementId, agreementTime);
                        AgreementRequest agreementRequest = new AgreementRequest();
                        agreementRequest.extra = null;
                        agreementRequest.appId = apiKeyContext;
                        agreementRequest.agreementKey = agreementId;
                        agreementRequest.timestamp = agreementTime;
                        agreementRequest.callback = callback;
                        ScanOptions.send(agreementRequest);
                    }

                    Trace.endSection();
                }
                return;
            }

            // Other types send one timed log: the payload is named by its identity hash in hex,
            // for example 305419896 gives 12345678, sent with the record's timestamp and extra
            // text. Any failure is only logged.
            default: {
                LogSenderInfo localApiClient = (LogSenderInfo) this.tertiary;
                try {
                    DmaInterface dmaInterface = (DmaInterface) this.secondary;
                    String apiKey = localApiClient.appId;
                    LogRecord deviceInfo = (LogRecord) this.primary;
                    String objHash = Integer.toHexString(System.identityHashCode(deviceInfo.payload));
                    long timestamp = deviceInfo.timestamp;
                    String extraInfo = deviceInfo.extra;
                    ((DmaInterfaceProxy) dmaInterface).sendTimedLog(timestamp, apiKey, objHash, extraInfo);
                } catch (Exception ex) {
                    FontFileReader.logError("failed to send log" + ex.getMessage());
                }
                return;
            }
        }

    }

    /**
     * Returns null when the attribute has no resource id, with no fallback to the TypedArray; the
     * lookup runs while holding the DrawableManager singleton's monitor.
     */
    public Drawable getThemedDrawable(int resId) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(resId)) {
            int resourceId = typedArray.getResourceId(resId, 0);
            if (resourceId != 0) {
                Drawable drawable = null;
                DrawableManager drawableManager = DrawableManager.get();
                Context context = (Context) this.primary;
                synchronized (drawableManager) {
                    drawable = drawableManager.resourceManager.getDrawable(resourceId, context, true);
                }

                return drawable;
            }
        }
        return null;

    }

    /**
     * Walks the emoji trie from start to end and hands each found range [segmentStart, start) to
     * segmentHandler, stopping after maxLength matches or once the handler returns false, then
     * returns the handler's result. text must have a code point at start, since it is read before
     * the loop. With checkChars false, a match the GlyphChecker's Paint can already draw is
     * skipped instead of handled.
     */
    public Object segmentEmoji(CharSequence text, int start, int end, int maxLength, boolean checkChars, EmojiSegmentHandler segmentHandler) {
        EmojiTrieWalker parser = new EmojiTrieWalker((EmojiNode) ((FmeSessionHolder) this.secondary).rootNode);
        int currentCodePoint = Character.codePointAt(text, start);
        boolean continueProcessing = true;
        int segmentCount = 0;
        // action: 1 = no match, restart after the segment start; 2 = keep walking; 3 = emoji found
        scan:
        while (true) {
            int segmentStart = start;
            // Each pass of this inner loop consumes at most one code point; the outer scan loop
            // restarts it with segmentStart moved to the current position.
            while (start < end && segmentCount < maxLength && continueProcessing) {
                SparseArray children = parser.currentNode.children;
                EmojiNode nextNode;
                if (children == null) {
                    nextNode = null;
                } else {
                    nextNode = (EmojiNode) children.get(currentCodePoint);
                }
                int action;
                if (parser.state != 2) {
                    if (nextNode == null) {
                        parser.reset();
                        action = 1;
                    } else {
                        parser.state = 2;
                        parser.currentNode = nextNode;
                        parser.matchCount = 1;
                        action = 2;
                    }
                } else if (nextNode != null) {
                    parser.currentNode = nextNode;
                    parser.matchCount++;
                    action = 2;
                } else if (currentCodePoint == 65038) {
                    // U+FE0E, the text presentation selector, ends the pending match with no
                    // emoji.
                    parser.reset();
                    action = 1;
                } else if (currentCodePoint != 65039) {
                    EmojiNode currentNode = parser.currentNode;
                    if (currentNode.entry != null) {
                        // A one-code-point match counts only when parser.hasEmojiPresentation() is
                        // true; longer sequences count whenever the current node carries an entry.
                        // Example: a single code point with an entry but no emoji presentation,
                        // followed by a letter, resets with action 1.
                        if (parser.matchCount == 1) {
                            if (!parser.hasEmojiPresentation()) {
                                parser.reset();
                                action = 1;
                            } else {
                                parser.matchedNode = parser.currentNode;
                                parser.reset();
                                action = 3;
                            }
                        } else {
                            parser.matchedNode = currentNode;
                            parser.reset();
                            action = 3;
                        }
                    } else {
                        parser.reset();
                        action = 1;
                    }
                } else {
                    // U+FE0F, the emoji presentation selector, is consumed without moving in the
                    // trie, so the pending match continues past it.
                    action = 2;
                }
                parser.lastCodePoint = currentCodePoint;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // The matched range ends before the current code point, which is not
                        // consumed and becomes the first code point of the next segment.
                        if (!checkChars && hasGlyphFor(text, segmentStart, start, parser.matchedNode.entry)) {
                            continue scan;
                        }
                        continueProcessing = segmentHandler.handle(text, segmentStart, start, parser.matchedNode.entry);
                        segmentCount++;
                        continue scan;
                    }
                    start = Character.charCount(currentCodePoint) + start;
                    if (start < end) {
                        currentCodePoint = Character.codePointAt(text, start);
                    }
                    continue;
                }
                // On no match the walk restarts one code point after segmentStart, not at the
                // failure point, so a sequence that failed late is retried from its second code
                // point. Example: segmentStart 0 and failure at 4 restart at 1, or at 2 when the
                // first code point is a surrogate pair.
                start = Character.charCount(Character.codePointAt(text, segmentStart)) + segmentStart;
                if (start < end) {
                    currentCodePoint = Character.codePointAt(text, start);
                }
                continue scan;
            }
            // At the end of input a still-pending match is handled under the same rules, counting
            // against maxLength and honouring the handler's stop.
            if (parser.state == 2 && parser.currentNode.entry != null && (parser.matchCount > 1 || parser.hasEmojiPresentation())
                    && segmentCount < maxLength && continueProcessing
                    && (checkChars || !hasGlyphFor(text, segmentStart, start, parser.currentNode.entry))) {
                segmentHandler.handle(text, segmentStart, start, parser.currentNode.entry);
            }
            return segmentHandler.getResult();
        }
    }

    /**
     * Caches the glyph test in glyphState: low bits 0 mean untested, 2 drawable and 1 not
     * drawable, while the 4 bit is kept. Example: glyphState 4 with a drawable glyph becomes 6,
     * and later calls skip Paint.hasGlyph. Returns true only for the cached value 2.
     */
    public boolean hasGlyphFor(CharSequence text, int start, int end, EmojiEntry tag) {
        boolean glyphResult = true;
        if ((tag.glyphState & 3) == 0) {
            GlyphChecker glyphChecker = (GlyphChecker) this.tertiary;
            MetadataTable metadata = tag.getMetadata();
            int offset = metadata.fieldOffset(8);
            if (offset != 0) {
                ((ByteBuffer) metadata.buffer).getShort(offset + metadata.position);
            }
            ThreadLocal builderHolder = GlyphChecker.textBuilder;
            if (builderHolder.get() == null) {
                builderHolder.set(new StringBuilder());
            }
            // The StringBuilder is per thread, reused and cleared on each call, so threads never
            // share the text being tested.
            StringBuilder builder = (StringBuilder) builderHolder.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(text.charAt(start));
            }
            Paint paint = glyphChecker.paint;
            String candidate = builder.toString();
            int apiLevel = GlyphCompat.apiLevel;
            boolean hasGlyph = paint.hasGlyph(candidate);
            int keptBits = tag.glyphState & 4;
            tag.glyphState = hasGlyph ? keptBits | 2 : keptBits | 1;
        }

        return (tag.glyphState & 3) != 2 ? false : glyphResult;
    }

    /**
     * A reply without encryptedData is returned unchanged. Otherwise the key and IV are
     * Base64-decoded and passed through RsaUtils.decrypt, the data is decrypted by
     * CompatUtils.decryptAes and parsed as JSON; an empty result gives an empty JSONObject, and
     * any exception, such as a missing encryptedIv, returns the original reply.
     */
    public JSONObject decryptResponse(JSONObject responseJson) {
        JSONObject decryptedJson;
        DebugLogger logger = (DebugLogger) this.primary;
        try {
            if (responseJson.has("encryptedData")) {
                String logMsg = "Use getPubkey spec v2";
                logger.info(logMsg);
                String encryptedIv = responseJson.getString("encryptedIv");
                String encryptedSecretKey = responseJson.getString("encryptedSecretKey");
                String encryptedData = responseJson.getString("encryptedData");
                byte[] secretKeyBytes = RsaUtils.decrypt(Base64.decode(encryptedSecretKey, 2));
                byte[] initVectorBytes = RsaUtils.decrypt(Base64.decode(encryptedIv, 2));
                String resultStr = CompatUtils.decryptAes(encryptedData, secretKeyBytes, initVectorBytes);
                StringBuilder statusBuilder = new StringBuilder();
                if (resultStr != null && !TextUtils.isEmpty(resultStr)) {
                    statusBuilder.append("Decryption success");
                } else {
                    statusBuilder.append("Decryption failed");
                }
                logger.info(statusBuilder.toString());
                if (resultStr != null && !TextUtils.isEmpty(resultStr)) {
                    decryptedJson = new JSONObject(resultStr);
                } else {
                    decryptedJson = new JSONObject();
                }
            } else {
                return responseJson;
            }
        } catch (Exception ex) {
            logger.exception(ex);
            return responseJson;
        }

        return decryptedJson;
    }

    /**
     * Returns null when index has no resource id or the context is restricted; otherwise loads
     * through FontLoader with the given style and callback. The TypedValue in tertiary is created
     * on the first call and reused on later ones.
     */
    public Typeface getFont(int index, int style, OperationCallbackHolder fontCallback) {
        TypedArray typedArray = (TypedArray) this.secondary;
        int resourceId = typedArray.getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId == 0) {
            return null;
        }
        if ((TypedValue) this.tertiary == null) {
            this.tertiary = new TypedValue();
        }

        TypedValue tempValue = (TypedValue) this.tertiary;
        ThreadLocal cachedValue = FontLoader.cachedValue;
        Context context = (Context) this.primary;
        return !context.isRestricted()
                ? FontLoader.loadFont(context, resourceId, tempValue, style, fontCallback, true, false) : typeface;
    }

    /**
     * Rejects null at once, so build reports backendName missing only when this was never called.
     */
    public void setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        } else {
            this.primary = backendName;
        }
    }

    /**
     * Looks up the encoder by the value's exact runtime class, so a subclass needs its own entry,
     * and an unknown class throws EncodingFailedException. The found encoder writes through a new
     * ProtobufDataEncoder that also holds the value encoders and the fallback encoder.
     */
    public void encodeToStream(Object value, ByteArrayOutputStream outputStream) throws IOException {
        Object defaultMapEncoder = ProtobufDataEncoder.defaultMapEncoder;
        HashMap valueEncoders = (HashMap) this.secondary;
        HashMap objectEncoders = (HashMap) this.primary;
        FallbackEncoder defaultEncoder = (FallbackEncoder) this.tertiary;
        ProtobufDataEncoder dataEncoder = new ProtobufDataEncoder(outputStream, objectEncoders, valueEncoders, defaultEncoder);
        ValueEncoder valueEncoder = (ObjectValueEncoder) objectEncoders.get(value.getClass());
        if (valueEncoder == null) {
            String message = "No encoder for " + String.valueOf(value.getClass());
            throw new EncodingFailedException(message);
        }
        valueEncoder.encode(value, dataEncoder);
    }

    /**
     * Runs the whole exchange under this instance's monitor, so calls from several threads go one
     * at a time: register the receiver, broadcast the privacy ids to the companion app, block up
     * to 10 seconds, unregister, then read the list found in primary. The result keeps only
     * entries passing the filter, mapped by UtaFieldMapper, or is null when primary is null.
     */
    public synchronized ArrayList requestOwnerTags(Context ctx, ArrayList tags) {
        this.registerResponseReceiver(ctx);
        logTagList("request Owner Member Tag List : ", tags);
        Intent intent = new Intent("com.samsung.android.oneconnect.action.REQUEST_JUDGE_TAG_OWNER");
        intent.setPackage("com.samsung.android.oneconnect");
        intent.putStringArrayListExtra("privacyIds", tags);
        ctx.sendBroadcast(intent);
        waitForResponse();
        ctx.unregisterReceiver((MultiplexReceiver) this.tertiary);
        logTagList("result of Owner member tagList from ST app : ", (ArrayList) this.primary);
        ArrayList ownerTags = null;
        if ((ArrayList) this.primary != null) {
            ArrayList primaryTags = (ArrayList) this.primary;
            ownerTags = (ArrayList) primaryTags.stream()
                    .filter(new DeviceFilter(5))
                    .map(new UtaFieldMapper(7))
                    .collect(Collectors.toCollection(new ArrayListSupplier()));
        }
        return ownerTags;
    }

    /**
     * Builds the destination as a copy of primary's backend name and extras with DEFAULT priority,
     * stamps event and uptime clock times from the runtime, protobuf-encodes the payload with the
     * shared EventEncoders encoder and wraps the bytes with secondary's encoding. The send task
     * runs on the dispatcher's executor, so the method returns without waiting for it.
     */
    public void logEvent(LogEvent event) {
        DeviceIdResolver eventFormatter = new DeviceIdResolver(5);
        BackendContext connectionManager = (BackendContext) this.primary;
        PayloadEncoding eventBuilderHelper = (PayloadEncoding) this.secondary;
        EventRuntime kubeManager = (EventRuntime) this.tertiary;
        EventPriority priority = EventPriority.DEFAULT;
        TagHandler builder = BackendContext.builder();
        builder.setBackendName(connectionManager.backendName);
        builder.tertiary = priority;
        builder.secondary = connectionManager.extras;
        BackendContext action = builder.build();

        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.metadata = new HashMap<>();
        eventBuilder.eventMillis = kubeManager.eventClock.getTime();
        eventBuilder.uptimeMillis = kubeManager.uptimeClock.getTime();
        eventBuilder.transportName = "FCM_CLIENT_EVENT_LOGGING";
        ClientEvent clientVersion = event.payload;
        TagHandler protobufEncoder = EventEncoders.encoder;
        ByteArrayOutputStream protoOutputStream = new ByteArrayOutputStream();
        try {
            protobufEncoder.encodeToStream(clientVersion, protoOutputStream);
        } catch (IOException ignored) {
        }
        byte[] encodedEvent = protoOutputStream.toByteArray();
        eventBuilder.encodedPayload = new EncodedEventData(eventBuilderHelper, encodedEvent);
        eventBuilder.code = null;
        EventRecord request = eventBuilder.build();
        TaskDispatcher taskDispatcher = (TaskDispatcher) kubeManager.dispatcher;
        ScheduledSendTask sendTask = new ScheduledSendTask(taskDispatcher, action, eventFormatter, request);
        taskDispatcher.executor.execute(sendTask);
    }

}
