/*
 * Runs device operations or a request queue, depending on which constructor built the instance.
 * Both constructors fill the same Object fields with different types, and each method casts them
 * to the types that one constructor sets: applySetAsLost, performReservedOperations and
 * hasActiveTasks need the Context constructor, while enqueue and checkQueue need the Cache and
 * Network one, so calling a method on the other kind of instance throws ClassCastException. On the
 * request side, enqueue registers requests and hands them to a Volley RequestQueue. On the
 * operation side, reserved operations are read from the session holder and run through the upload
 * adapter, and executor pool load is reported.
 */
package app.http;

import app.receiver.FmeSessionHolder;
import app.receiver.MultiDispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import app.json.JsonMapper;
import app.upload.UploadCallbackAdapter;
import account.AccountManager2;
import app.device.store.DeviceLogStore;
import app.push.PushManager;
import app.model.OperationCallback;
import fmm.operation.ExecutorManager;
import fmm.operation.FmmTaskExecutor;
import fmm.operation.ModeConditionChecker;
import wearable.task.WearableManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OperationManager {
    public final Serializable logger;
    public final Object context;
    public final Object urgentQueue;
    public final Object queue;
    public final Object listener;
    public final Object executor;
    public final Object api;
    public final Object executorPools;
    public final Object pendingHandler;
    public final Object scheduler;
    public Object helper;

    /**
     * In this form logger is an FmmLogger, api is the session holder, and queue is a backup
     * manager over the context and account manager. pendingHandler is the device log store, whose
     * store holds the push manager used by performReservedOperations.
     */
    public OperationManager(Context context, AccountManager2 accountManager2, FmeSessionHolder fmeSessionHolder, DeviceLogStore deviceLogStore) {
        this.logger = new FmmLogger("OperationManager");
        this.listener = new OperationCallback(this);
        this.executor = new UploadCallbackAdapter(this);
        this.context = context;
        this.urgentQueue = accountManager2;
        this.api = fmeSessionHolder;
        ExecutorManager executorManager;
        // The pool manager and the mode checker are process-wide singletons created lazily under
        // their class locks. The checker receives this instance's upload adapter only if this
        // instance is the first to create it, so later instances share the checker bound to the
        // first adapter.
        synchronized (ExecutorManager.class) {
            if (ExecutorManager.instance == null) {
                ExecutorManager.instance = new ExecutorManager();
            }
            executorManager = ExecutorManager.instance;
        }
        this.executorPools = executorManager;
        ModeConditionChecker modeConditionChecker;
        synchronized (ModeConditionChecker.class) {
            if (ModeConditionChecker.instance == null) {
                ModeConditionChecker.instance = new ModeConditionChecker((UploadCallbackAdapter) this.executor);
            }
            modeConditionChecker = ModeConditionChecker.instance;
        }
        this.scheduler = modeConditionChecker;
        this.queue = new FmmBackupManager(context, accountManager2);
        this.pendingHandler = deviceLogStore;
        this.helper = new WearableManager();
    }

    /**
     * Request-queue setup: logger is the sequence counter, context holds the in-flight requests,
     * queue is the served Volley queue (started here) that sends them. Results are posted to the
     * main looper.
     */
    public OperationManager(Cache cache, Network network) {
        MultiDispatcher dispatcher = new MultiDispatcher(new Handler(Looper.getMainLooper()));
        this.logger = new AtomicInteger();
        this.context = new HashSet();
        this.urgentQueue = new PriorityBlockingQueue();
        this.queue = new RequestQueue(cache, network);
        this.listener = new ArrayList();
        // executor starts as an empty list, and checkQueue returns normally only while it stays
        // empty.
        this.executor = new ArrayList();
        this.api = cache;
        this.executorPools = network;
        this.pendingHandler = new NetworkDispatcher[4];
        this.scheduler = dispatcher;
        ((RequestQueue) this.queue).start();
    }

    public void applySetAsLost(WearableBase wearableBase, MessageVO messageVO) {
        // A name containing SALON turns set-as-lost on, passing the whole message as JSON; one
        // containing SALOFF turns it off, passing only opExtra. An empty name, or one matching
        // neither, goes straight to the debug log.
        if (!TextUtils.isEmpty(messageVO.getOpName()) && messageVO.getOpName().contains("SALON")) {
            wearableBase.turnOnSetAsLost((Context) this.context, new JsonMapper().toJson(messageVO, MessageVO.class));
        } else if (!TextUtils.isEmpty(messageVO.getOpName()) && messageVO.getOpName().contains("SALOFF")) {
            // The message is serialized and parsed back only to read its opExtra field.
            String messageJson = new JsonMapper().toJson(messageVO, MessageVO.class);
            String opExtra = null;
            // The finally block runs turnOffSetAsLost even when parsing fails. opExtra stays null if
            // the message has none or the JSON could not be read.
            try {
                try {
                    JSONObject jSONObject = new JSONObject(messageJson);
                    if (jSONObject.has("opExtra")) {
                        opExtra = jSONObject.getString("opExtra");
                    }
                } catch (Exception e) {
                    ((FmmLogger) this.logger).logException(e);
                }
            } finally {
                wearableBase.turnOffSetAsLost((Context) this.context, opExtra);
            }
        }
        ((FmmLogger) this.logger).debug("set as lost for wearable : " + wearableBase.getSetAsLostData((Context) this.context));
    }

    /**
     * Registers the request before handing it to the served queue. The request gets a
     * back-reference to this manager, joins the in-flight set under that set's lock, and takes the
     * next sequence number: 1 for the first request, since the counter starts at 0 and is
     * incremented before use. checkQueue runs before add, so an exception there leaves the request
     * in the in-flight set but never sent.
     */
    public void enqueue(Request request) {
        request.requestQueue = this;
        synchronized (((HashSet) this.context)) {
            ((HashSet) this.context).add(request);
        }
        request.sequence = ((AtomicInteger) this.logger).incrementAndGet();
        request.addMarker("add-to-queue");
        checkQueue();
        // The served queue sends cacheable requests through its cache first, all others directly.
        ((RequestQueue) this.queue).add(request);
    }

    /** Sends a served Volley request that is not one of the app's requests. */
    public void enqueueVolley(com.android.volley.Request<?> request) {
        ((RequestQueue) this.queue).add(request);
    }

    /**
     * Runs under this instance's lock, so concurrent calls are serialized; the inner synchronized
     * block re-enters the same lock. A null list returns at once, which also skips the pending
     * push message below.
     */
    public void performReservedOperations() {
        synchronized (this) {
            JSONArray s;
            synchronized (this) {
                s = ((FmeSessionHolder) this.api).getReservedOperations();
            }
            if (s == null) {
                return;
            }
            ((FmmLogger) this.logger).info("performReservedOperations : " + s.length());
            if (s.length() > 0) {
                // Reserved operations are cleared before they are handled, so if handling throws,
                // the exception is only logged and the cleared operations are not handed over
                // again here.
                try {
                    ((FmeSessionHolder) this.api).clearReservedOperations();
                    ((UploadCallbackAdapter) this.executor).handleOperations((FmmBackupManager) this.queue, s.toString(), null);
                } catch (Exception e) {
                    ((FmmLogger) this.logger).logException(e);
                }
            }
            // A null pendingHandler skips the push retry; the Context constructor sets it from its
            // deviceLogStore argument.
            Object handler = this.pendingHandler;
            if (handler != null) {
                Context context = (Context) this.context;
                PushManager pushManager = (PushManager) ((DeviceLogStore) handler).store;
                try {
                    // pendingMessage is set to null only after processMessage returns. A message
                    // whose processing throws therefore stays pending and is tried again on a
                    // later call that gets past the null check.
                    if (pushManager.pendingMessage != null) {
                        PushManager.logger.debug("restartPendingMsg");
                        pushManager.processMessage(context, pushManager.pendingMessage);
                        pushManager.pendingMessage = null;
                    }
                } catch (Exception e2) {
                    PushManager.logger.logException(e2);
                }
            }
        }
    }

    /**
     * Adds up queued and running work across the primary, secondary and task pools, counting a
     * missing pool as zero. It returns true if any of the six counts is nonzero; for example, an
     * empty primary queue with one active primary thread and idle other pools gives true.
     */
    public boolean hasActiveTasks() {
        boolean allIdle;
        ExecutorManager executorManager = (ExecutorManager) this.executorPools;
        ThreadPoolExecutor threadPoolExecutor = (FmmTaskExecutor) executorManager.primaryExecutor;
        int taskActiveCount = 0;
        int size = threadPoolExecutor != null ? threadPoolExecutor.getQueue().size() : 0;
        ThreadPoolExecutor threadPoolExecutor2 = (FmmTaskExecutor) executorManager.primaryExecutor;
        int activeCount = threadPoolExecutor2 != null ? threadPoolExecutor2.getActiveCount() : 0;
        ThreadPoolExecutor threadPoolExecutor3 = (FmmTaskExecutor) executorManager.secondaryExecutor;
        int size2 = threadPoolExecutor3 != null ? threadPoolExecutor3.getQueue().size() : 0;
        ThreadPoolExecutor threadPoolExecutor4 = (FmmTaskExecutor) executorManager.secondaryExecutor;
        int activeCount2 = threadPoolExecutor4 != null ? threadPoolExecutor4.getActiveCount() : 0;
        ThreadPoolExecutor threadPoolExecutor5 = (FmmTaskExecutor) executorManager.taskExecutor;
        int size3 = threadPoolExecutor5 != null ? threadPoolExecutor5.getQueue().size() : 0;
        ThreadPoolExecutor threadPoolExecutor6 = (FmmTaskExecutor) executorManager.taskExecutor;
        if (threadPoolExecutor6 != null) {
            taskActiveCount = threadPoolExecutor6.getActiveCount();
        }
        ((FmmLogger) executorManager.logger).debug("[getLawmoTaskSize] Seq Queue : " + size + " , Seq Act : " + activeCount + ", Pal Queue : " + size2 + " , Pal Act : " + activeCount2 + ", Alert Queue : " + size3 + ", Alert Act : " + taskActiveCount);
        // allIdle means all pools are idle; the method returns its inverse.
        if (size != 0 || activeCount != 0 || size2 != 0 || activeCount2 != 0 || size3 != 0 || taskActiveCount != 0) {
            allIdle = false;
        } else {
            allIdle = true;
        }
        return !allIdle;
    }

    /**
     * Returns normally only when the executor list is empty. A null first element raises
     * NullPointerException and any other element raises ClassCastException, both while the list's
     * lock is held.
     */
    public void checkQueue() {
        synchronized (((ArrayList) this.executor)) {
            Iterator it = ((ArrayList) this.executor).iterator();
            if (it.hasNext()) {
                if (it.next() == null) {
                    throw null;
                }
                throw new ClassCastException();
            }
        }
    }
}
