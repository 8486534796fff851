/*
 * Combines several unrelated jobs in one type, and its four Object fields take different types
 * depending on which constructor filled them. The jobs are an NMS auth-token client with its
 * request headers, a reactivation-lock flag reader, a main-thread timeout queue for WeakHolder
 * records, an annotation-argument visitor, a statement evaluator, ViewPager2 page accessibility
 * actions, and a Bundle persisted as JSON in SharedPreferences. Each method casts the fields to
 * the types its own job expects, so calling it on an instance built for another job fails with
 * ClassCastException. The token path runs fetchAuthToken, then buildRequestHeaders, and then
 * savePolicy and applyRssiFilter on the reply.
 */
package activation;

import app.receiver.FmeSessionHolder;

import compiler.constant.ClassLiteral;
import compiler.constant.ClassValueConstant;
import compiler.constant.ConstantWrapper;
import compiler.constant.EnumConstant;
import compiler.constant.Holder;
import compiler.constant.ListConstant;

import app.listener.LockingStorageManager;
import app.listener.MemoizedFunction;
import app.listener.StorageManager;

import types.KotlinType;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.N3_2;
import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.n_2;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.RsaUtils;
import com.samsung.android.fmm.common.util.TrackerAuthManager;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.common.vo.TrackerAuthResponseVO;
import com.samsung.android.fmm.operation.vo.CFPolicyResponseVO;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import descriptors.ClassDescriptorRequest;
import descriptors.DeclarationContainer;
import descriptors.Module;
import descriptors.ValueComputer;
import descriptors.WearableInfo;
import descriptors.WithWrapped;

import parameters.TypedParameter;
import parameters.ValueParameter;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Host;
import app.model.LogContext;
import app.model.PreferenceHost;

import account.AccountUtil;
import actions.ViewActionCallback;
import annotations.AnnotationEntry;
import app.ble.BleBasicManager;
import kotlin.jvm.internal.Intrinsics;
import core.DataSink;
import core.Resolver;
import app.fold.MessageHandler;
import app.geofence2.ServiceHelper;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import lookup.ParameterLookup;
import monitor.DvcStatusMonitor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;
import app.tag.TagHandler;
import P.m_2;
import app.dm.ActivationSession;
import app.dm.DomainUtil;
import app.ui2.IndexCallback;
import ui.Target;
import app.ui2.WeakHolder;
import utils.ListHelper;
import view.ViewTagStore;

public final class NmsAuthManager implements DataSink {
    public static NmsAuthManager sharedInstance;
    /**
     * Holds the timeout-queue instance that getInstance creates on its first call.
     */
    public static NmsAuthManager initialized;
    /**
     * Depending on the constructor this is a StorageManager, the ArrayList of visited constants,
     * an FmmLogger, the lock object of the timeout queue, a ServiceHelper, the SharedPreferences
     * key of the persisted Bundle, or the value passed with the next-page action.
     */
    public Object managerRef;
    /**
     * Depending on the constructor this is a Module, an ActivationSession, the TagHandler used for
     * HTTP posts, a ReactiveServiceManager, the main-looper Handler, a child monitor, the default
     * Bundle, or the value passed with the previous-page action.
     */
    public Object serviceRef;
    /**
     * Depending on the constructor this is a memoized function, a TrackerAuthManager, an
     * ActivationSession, the current WeakHolder, the Name of the argument being visited, the root
     * DvcStatusMonitor, or the cached Bundle.
     */
    public Object mapRef;
    /**
     * Depending on the constructor this is the memoized class resolver used by resolveClass, a
     * Context, a BleBasicManager, the pending WeakHolder, a ViewPager2, or a PreferenceHost.
     */
    public Object circularBitmapBuffer;

    /**
     * Both memoized functions come from the storage manager. ValueComputer(this, 1) goes into
     * mapRef, and ValueComputer(this, 0) goes into circularBitmapBuffer, which resolveClass
     * invokes.
     */
    public NmsAuthManager(StorageManager storageManager, Module module) {
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        Intrinsics.checkNotNullParameter(module, "module");
        this.managerRef = storageManager;
        this.serviceRef = module;
        ValueComputer valueComputer = new ValueComputer(this, 1);
        // The cast requires the storage manager to be a LockingStorageManager; any other
        // StorageManager throws ClassCastException here.
        LockingStorageManager lockingStorageManager = (LockingStorageManager) storageManager;
        this.mapRef = lockingStorageManager.createMemoizedFunction(valueComputer);
        this.circularBitmapBuffer = lockingStorageManager.createMemoizedFunction(new ValueComputer(this, 0));
    }

    // Type 5 sets up the script evaluator; any other type sets up the timeout handler.
    public NmsAuthManager(int type) {
        switch (type) {
            case 5:
                {
                    // The ServiceHelper kept in managerRef is what evaluate later uses to resolve
                    // results. mapRef holds the root monitor and serviceRef a child created from
                    // it.
                    ServiceHelper serviceHelper = new ServiceHelper(6);
                    this.managerRef = serviceHelper;
                    DvcStatusMonitor monitor = new DvcStatusMonitor(null, serviceHelper);
                    this.mapRef = monitor;
                    this.serviceRef = monitor.createChild();
                    C1_2 registry = new C1_2(4);
                    this.circularBitmapBuffer = registry;
                    // The registry is stored in circularBitmapBuffer and bound under "require" on
                    // the root monitor. Its field b must be a HashMap for the put that follows.
                    monitor.set("require", new N3_2(registry));
                    f0_2 platform = f0_2.a;
                    ((HashMap) registry.b).put("internal.platform", platform);
                    monitor.set("runtime.counter", new com.google.android.gms.internal.measurement.h_2(0.0));
                    return;
                }
            default:
                // managerRef is only a lock shared by cancel and resume. The Handler runs on the
                // main looper, so timeout messages are handled on the UI thread with
                // MessageHandler(2, this) as callback.
                this.managerRef = new Object();
                this.serviceRef = new Handler(Looper.getMainLooper(), new MessageHandler(2, this));
                return;
        }
    }

    /**
     * Type 10 builds the NMS token client. Any other type builds the reactivation-lock reader.
     */
    public NmsAuthManager(Context context, int type) {
        switch (type) {
            case 10:
                this.managerRef = new FmmLogger("NMSManager");
                this.circularBitmapBuffer = context;
                // fetchAuthToken uses mapRef for token state and signing data and serviceRef for
                // HTTP posts. circularBitmapBuffer keeps the Context for preference and policy
                // lookups.
                this.mapRef = TrackerAuthManager.getInstance(context);
                this.serviceRef = new TagHandler(context, 28);
                return;
            default:
                {
                    FmmLogger fmmLogger = new FmmLogger("DSMReactivationLock");
                    this.managerRef = fmmLogger;
                    fmmLogger.debug("[DSMActivationLock]Construct");
                    ReactiveServiceManager reactiveServiceManager = new ReactiveServiceManager(context);
                    this.serviceRef = reactiveServiceManager;
                    // The session gets this instance, the same ReactiveServiceManager kept in
                    // serviceRef, and a fresh PriorityBlockingQueue.
                    this.mapRef = new ActivationSession(this, context, reactiveServiceManager, new PriorityBlockingQueue());
                    return;
                }
        }
    }

    /**
     * Keeps the four Method handles in the four fields, in argument order.
     */
    public NmsAuthManager(Method method, Method method2, Method method3, Method method4) {
        this.managerRef = method;
        this.serviceRef = method2;
        this.mapRef = method3;
        this.circularBitmapBuffer = method4;
    }

    /**
     * Adds the policy version and the node country. The latitude and longitude headers are added
     * only when a location is given, using String.valueOf, so 37.5 becomes "37.5".
     */
    public static void putPolicyHeaders(Context context, HashMap hashMap, PolicyVO policyVO, Location location) {
        hashMap.put("X-FIND-NMS-POLICY-VERSION", policyVO.getVersion());
        if (location != null) {
            hashMap.put("X-FIND-NMS-LATITUDE", String.valueOf(location.getLatitude()));
            hashMap.put("X-FIND-NMS-LONGITUDE", String.valueOf(location.getLongitude()));
        }
        hashMap.put("X-FIND-NMS-NODE-COUNTRY", AccountUtil.getIsoCountryCode(context));
    }

    /**
     * Builds the timeout-queue instance with type 4, which takes the non-5 branch, on the first
     * call. Later calls return that same object.
     */
    public static NmsAuthManager getInstance() {
        if (NmsAuthManager.initialized == null) {
            NmsAuthManager.initialized = new NmsAuthManager(4);
        }
        return NmsAuthManager.initialized;
    }

    /**
     * Type 10 selects the token-client branch of the Context constructor.
     */
    public static NmsAuthManager create(Context context) {
        return new NmsAuthManager(context, 10);
    }

    /**
     * Appends to the list in managerRef, so the list keeps the order in which values were visited.
     */
    @Override  // core.DataSink
    public void visitEnum(ClassId classId, Name name) {
        ((ArrayList) this.managerRef).add(new EnumConstant(classId, name));
    }

    @Override  // core.DataSink
    public void visitClassLiteral(ClassLiteral classLiteral) {
        ((ArrayList) this.managerRef).add(new ClassValueConstant(new ConstantWrapper(classLiteral)));
    }

    /**
     * Converts the raw value with the session in serviceRef and the argument Name in mapRef before
     * appending it.
     */
    @Override  // core.DataSink
    public void visit(Object obj) {
        ((ArrayList) this.managerRef).add(ActivationSession.createConstant((ActivationSession) this.serviceRef, (Name) this.mapRef, obj));
    }

    /**
     * The version code is put first. If reading it throws, the exception is logged and none of the
     * three headers is added.
     */
    public void putNodeHeaders(Context context, HashMap hashMap) {
        try {
            hashMap.put("X-FIND-NMS-NODE-VERSION", DeviceUtil.getFmmVersionCode(context));
            hashMap.put("X-FIND-NMS-NODE-TYPE", "MOVING");
            hashMap.put("X-FIND-NMS-NODE-HOST", "GALAXY_PHONE");
        } catch (Exception e) {
            ((FmmLogger) this.managerRef).logException(e);
        }
    }

    /**
     * Works only while the WeakHolder still reaches its Target. It drops that holder's pending
     * timeout messages and posts message 1 with the event as arg1 and target.host as obj. Returns
     * false, without removing anything, once the target is gone.
     */
    public boolean cancelRecord(WeakHolder weakHolder, int event) {
        Target target = (Target) weakHolder.callback.get();
        if (target != null) {
            ((Handler) this.serviceRef).removeCallbacksAndMessages(weakHolder);
            Handler handler = IndexCallback.handler;
            handler.sendMessage(handler.obtainMessage(1, event, 0, target.host));
            return true;
        }
        return false;
    }

    /**
     * Returns a cached token when one exists; otherwise it runs the nonce then token exchange and
     * caches the result. Synchronized, so two callers on one instance never run the exchange at
     * once. Any failure returns null.
     */
    public synchronized String fetchAuthToken(int accountType, int tokenType, Location location) {
        boolean hasToken = ((TrackerAuthManager) this.mapRef).hasToken(accountType, tokenType);
        String token = null;
        if (hasToken) {
            ((FmmLogger) this.managerRef).debug("Token Exist");
            // The lookup key is the sum of the two ints as text; for example accountType 2000 and
            // tokenType 3 give "2003".
            String string = FmmDeviceInfo.getInstance().getTrackerAuthResponse((Context) this.circularBitmapBuffer, String.valueOf(accountType + tokenType));
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.serializeNulls = true;
            JsonMapper jsonMapper = jsonBuilder.create();
            TrackerAuthResponseVO trackerAuthResponseVO;
            // An empty stored response yields null even though hasToken reported a token.
            if (TextUtils.isEmpty(string)) {
                trackerAuthResponseVO = null;
            } else {
                trackerAuthResponseVO = (TrackerAuthResponseVO) jsonMapper.fromJson(TrackerAuthResponseVO.class, string);
            }
            return trackerAuthResponseVO != null ? trackerAuthResponseVO.getToken() : token;
        }
        try {
            PolicyVO policyVO = OfflinePolicyManager.getInstance().getPolicy((Context) this.circularBitmapBuffer);
            TagHandler apiClient = (TagHandler) this.serviceRef;
            Context context = (Context) this.circularBitmapBuffer;
            HashMap headers = new HashMap<>();
            try {
                // putNodeHeaders already logs its own exceptions. This outer catch keeps the nonce
                // request going whatever happens there.
                putNodeHeaders(context, headers);
            } catch (Exception e) {
                ((FmmLogger) this.managerRef).logException(e);
            }
            // Posts an empty JSON body to the NMS domain for this account and token type plus
            // "/auth/nonce".
            JSONObject jSONObject = apiClient.postJsonSync(headers, DomainUtil.getNmsDomain(accountType, tokenType).concat("/auth/nonce"), new JSONObject());
            // The test is a substring match on the whole reply text. If "nonce" appears but is not
            // a string key, getString below throws and the outer catch returns null.
            if (jSONObject == null || !jSONObject.toString().contains("nonce")) {
                ((FmmLogger) this.managerRef).info("Cant get access token from server");
                return null;
            }
            String string2 = jSONObject.getString("nonce");
            // The request object built from the nonce supplies the signature, certificate and
            // nonce headers for "/auth/token".
            TrackerAuthRequestVO c = ((TrackerAuthManager) this.mapRef).createAuthRequest(string2);
            JSONObject jSONObject2 = ((TagHandler) this.serviceRef).postJsonSync(buildRequestHeaders((Context) this.circularBitmapBuffer, "/auth/token", c, policyVO, location), DomainUtil.getNmsDomain(accountType, tokenType).concat("/auth/token"), new JSONObject());
            // A null or empty reply skips to the final return null.
            if (jSONObject2 != null && !TextUtils.isEmpty(jSONObject2.toString())) {
                TrackerAuthResponseVO trackerAuthResponseVO2 = new TrackerAuthResponseVO();
                try {
                    // Both "expiresAt" and "token" must be present. A missing one throws, the
                    // exception is logged, and null is returned with nothing cached.
                    trackerAuthResponseVO2.setExpiredTime(jSONObject2.getLong("expiresAt"));
                    trackerAuthResponseVO2.setToken(jSONObject2.getString("token"));
                    // Arguments map to serverType = accountType, myRegion = device KMS region,
                    // targetRegion = tokenType. For example 1000 with region 0 and type 1 saves
                    // the policy, while region 2 and type 1 does not.
                    if (jSONObject2.has("policy") && isRegionCompatible(accountType, AccountUtil.getKmsDomainRegion((Context) this.circularBitmapBuffer), tokenType)) {
                        savePolicy(jSONObject2);
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("policy");
                        if (jSONObject3.has("findNode")) {
                            applyRssiFilter((Context) this.circularBitmapBuffer, jSONObject3.getJSONObject("findNode"));
                        }
                    }
                    // Only the expiry and the token are cached, serialized with nulls included and
                    // stored under accountType and tokenType.
                    JsonBuilder responseBuilder = new JsonBuilder();
                    responseBuilder.serializeNulls = true;
                    String f = responseBuilder.create().toJson(trackerAuthResponseVO2);
                    FmmDeviceInfo.getInstance().saveTrackerAuthResponse((Context) this.circularBitmapBuffer, f, accountType, tokenType);
                    return jSONObject2.getString("token");
                } catch (Exception e) {
                    ((FmmLogger) this.managerRef).logException(e);
                    return null;
                }
            }
        } catch (Exception e2) {
            ((FmmLogger) this.managerRef).logException(e2);
        }
        // Reached when the token reply was empty or when an exception escaped the inner steps.
        return null;
    }

    /**
     * Wraps the class id and list in one request and hands it to the memoized function built from
     * ValueComputer(this, 0) in the StorageManager constructor.
     */
    public DeclarationContainer resolveClass(ClassId classId, List list) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        ClassDescriptorRequest request = new ClassDescriptorRequest(classId, list);
        return (DeclarationContainer) ((MemoizedFunction) this.circularBitmapBuffer).invoke(request);
    }

    public HashMap buildRequestHeaders(Context context, String apiName, TrackerAuthRequestVO trackerAuthRequestVO, PolicyVO policyVO, Location location) {
        FmmLogger fmmLogger = (FmmLogger) this.managerRef;
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            putNodeHeaders(context, hashMap);
            // 65535 marks "no match". The hash test picks a candidate, and equals then confirms
            // it, so a colliding string does not match.
            char c = 65535;
            int hashCode = apiName.hashCode();
            if (hashCode != -1888333759) {
                if (hashCode == -1861481270 && apiName.equals("proxy_apis")) {
                    c = 1;
                }
            } else if (apiName.equals("/auth/token")) {
                c = 0;
            }
            // Any apiName other than the two handled ones returns only the node headers.
            if (c == 0) {
                // The signature header is optional. The certificate, nonce and public key are
                // always added for the token call.
                if (!TextUtils.isEmpty(trackerAuthRequestVO.getSignature())) {
                    fmmLogger.info("Use maze authentication");
                    hashMap.put("X-FIND-NMS-SIGNATURE", trackerAuthRequestVO.getSignature());
                }
                hashMap.put("X-FIND-NMS-CERTIFICATE", trackerAuthRequestVO.getCerts());
                hashMap.put("X-FIND-NMS-NONCE", trackerAuthRequestVO.getNonce());
                // The public key comes from the TrackerAuthManager singleton for this Context, not
                // from mapRef.
                hashMap.put("X-FIND-NMS-PUBLIC-KEY", TrackerAuthManager.getInstance(context).getPublicKey());
                putPolicyHeaders(context, hashMap, policyVO, location);
            } else if (c == 1) {
                // A null token is appended as the text "null", giving "Bearer null".
                StringBuilder sb = new StringBuilder();
                sb.append("Bearer ");
                sb.append(trackerAuthRequestVO.getToken());
                hashMap.put("Authorization", sb.toString());
                hashMap.put("X-FIND-NMS-REGION-ID", String.valueOf(trackerAuthRequestVO.getRegion()));
                putPolicyHeaders(context, hashMap, policyVO, location);
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        return hashMap;
    }

    public boolean isSpecialFlag(int i) {
        // True only for exactly these two values; for example their sum, 12288, gives false.
        return i == 8192 || i == 4096;
    }

    public boolean isCurrentRequest(Target target) {
        WeakHolder weakHolder = (WeakHolder) this.mapRef;
        // Compares by identity with the referent of the current holder. Gives false when nothing
        // is current, when the target is null, or once the referent has been collected.
        return weakHolder != null && target != null && weakHolder.callback.get() == target;
    }

    /**
     * Rules by server type. For 1000 or 3000: own region 0 or 1 needs target 1, own 2 or 3 needs
     * target 4 to 7, and own 4 or 5 needs target 10 to 12. For 2000, the two regions must be
     * equal. Any other type is rejected. Example: serverType=1000, myRegion=3, targetRegion=6 gives true.
     */
    public boolean isRegionCompatible(int serverType, int myRegion, int targetRegion) {
        FmmLogger fmmLogger = (FmmLogger) this.managerRef;
        try {
            fmmLogger.debug("serverType : " + serverType + " , my Rgn: " + myRegion + " , target Rgn" + targetRegion);
            if (serverType != 1000 && serverType != 3000) {
                if (serverType == 2000) {
                    return myRegion == targetRegion;
                }
                return false;
            } else if (myRegion == 0 || myRegion == 1) {
                return targetRegion == 1;
            } else if (myRegion == 2 || myRegion == 3) {
                return targetRegion >= 4 && targetRegion <= 7;
            } else if ((myRegion == 4 || myRegion == 5) && targetRegion >= 10 && targetRegion <= 12) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
            return false;
        }
    }

    /**
     * Gets a cached or freshly fetched token, then builds the proxy_apis headers. If no token is
     * obtained the map is still returned, with the Authorization header set to "Bearer null".
     */
    public HashMap buildProxyHeaders(Context context, int region, PolicyVO policyVO, Location location) {
        try {
            // The server type is fixed at 2000, so a policy in the reply is saved only when the
            // device region equals the region given.
            String fetchAuthToken = fetchAuthToken(2000, region, location);
            TrackerAuthRequestVO trackerAuthRequestVO = new TrackerAuthRequestVO();
            trackerAuthRequestVO.setToken(fetchAuthToken);
            trackerAuthRequestVO.setRegion(region);
            HashMap buildRequestHeaders = buildRequestHeaders(context, "proxy_apis", trackerAuthRequestVO, policyVO, location);
            // These headers declare the request body as gzip, so a caller must send a compressed
            // body.
            buildRequestHeaders.put("Accept-Encoding", "gzip");
            buildRequestHeaders.put("Content-Encoding", "gzip");
            return buildRequestHeaders;
        } catch (Exception e) {
            ((FmmLogger) this.managerRef).logException(e);
            return null;
        }
    }

    @Override  // core.DataSink
    public void visitEnd() {
        // Runs when an array argument ends. It either stores the collected elements as one typed
        // list constant, or unpacks nested annotations for a repeatable container.
        ArrayList elements = (ArrayList) this.managerRef;
        BleBasicManager manager = (BleBasicManager) this.circularBitmapBuffer;
        Intrinsics.checkNotNullParameter(elements, "elements");

        Name desc = (Name) this.mapRef;
        // With no argument name nothing is recorded.
        if (desc != null) {
            ValueParameter valueParameter = ParameterLookup.findParameter(
                desc, (DeclarationContainer) manager.annotationClass
            );
            if (valueParameter != null) {
                HashMap constants = (HashMap) manager.arguments;
                // The list is built from the collected elements and typed with the matching
                // parameter's type before being stored under the argument name.
                List list = ListHelper.compact(elements);
                KotlinType type = ((TypedParameter) valueParameter).getType();
                Intrinsics.checkNotNullExpressionValue(type, "parameter.type");
                constants.put(desc, new ListConstant(list, type));
            } else if (((ActivationSession) manager.loader).isRepeatableContainer((ClassId) manager.classId) && Intrinsics.areEqual(desc.asString(), "value")) {
                ArrayList holders = new ArrayList<>();
                for (Object element : elements) {
                    // Elements that are not Holder instances are skipped, and each Holder's value
                    // must be an AnnotationEntry.
                    if (element instanceof Holder) {
                        holders.add(element);
                    }
                }
                for (Holder holder : (ArrayList<Holder>) holders) {
                    AnnotationEntry annotation = (AnnotationEntry) holder.value;
                    ((List) manager.results).add(annotation);
                }
            }
        }
    }

    @Override  // core.DataSink
    public Resolver visitAnnotation(ClassId classId) {
        ArrayList arrayList = new ArrayList<>();
        WithWrapped withWrapped = WearableInfo.EMPTY;
        // Loads a visitor for the nested annotation with an empty source and a fresh list that
        // will collect its arguments.
        BleBasicManager manager = ((ActivationSession) this.serviceRef).loadAnnotation(classId, withWrapped, arrayList);
        FmeSessionHolder holder = new FmeSessionHolder();

        // The returned holder links the nested visitor, this outer visitor as owner, and the
        // argument list, so the nested results can be tied back to this argument.
        holder.visitor = manager;
        holder.owner = this;
        holder.arguments = arrayList;
        holder.delegate = manager;

        return holder;
    }

    public void cancel(Target target) {
        // Locks the same object as resume, so pausing and resuming one record never interleave.
        synchronized (this.managerRef) {
            if (isCurrentRequest(target)) {
                WeakHolder weakHolder = (WeakHolder) this.mapRef;
                // Pausing twice is a no-op. The first pause drops any pending timeout message for
                // the record.
                if (!weakHolder.paused) {
                    weakHolder.paused = true;
                    ((Handler) this.serviceRef).removeCallbacksAndMessages(weakHolder);
                }
            }
        }
    }

    public int readReactivationFlag() {
        ReactiveServiceManager reactiveServiceManager = (ReactiveServiceManager) this.serviceRef;
        if (reactiveServiceManager != null) {
            FmmLogger fmmLogger = (FmmLogger) this.managerRef;
            fmmLogger.debug("[DSMActivationLock]read Reactivation Lock Flag");
            // Raw flag 0, 1 and 2 are returned as they are. Any other raw value, or a missing
            // service manager, gives -1.
            int flag = reactiveServiceManager.getFlag(0);
            if (flag == 0) {
                fmmLogger.debug("[DSMActivationLock]flag deactivated.");
                return 0;
            } else if (flag == 1) {
                fmmLogger.debug("[DSMActivationLock]flag activated");
                return 1;
            } else if (flag == 2) {
                fmmLogger.debug("[DSMActivationLock]flag triggered");
                return 2;
            } else {
                fmmLogger.debug("[DSMActivationLock]read reactivation lock exception.");
                return -1;
            }
        }
        return -1;
    }

    public void resume(Target target) {
        synchronized (this.managerRef) {
            if (isCurrentRequest(target)) {
                WeakHolder weakHolder = (WeakHolder) this.mapRef;
                if (weakHolder.paused) {
                    weakHolder.paused = false;
                    // Schedules again with the record's full duration, not the time that was left
                    // when it was paused.
                    scheduleMessage(weakHolder);
                }
            }
        }
    }

    public void savePolicy(JSONObject response) {
        Context context = (Context) this.circularBitmapBuffer;
        FmmLogger fmmLogger = (FmmLogger) this.managerRef;
        try {
            fmmLogger.debug("savePolicy");
            JSONObject policy = response.getJSONObject("policy");
            // The field, when present, holds Base64 text without line wraps that RSA-decrypts to
            // UTF-8 JSON. It is replaced by the parsed object before the reply is mapped to the
            // policy type.
            if (policy.has("obfuscation")) {
                String decrypt = new String(RsaUtils.decrypt(Base64.decode(policy.getString("obfuscation"), Base64.NO_WRAP)), StandardCharsets.UTF_8);
                policy.put("obfuscation", new JSONObject(decrypt));
            }
            response.put("policy", policy);
            CFPolicyResponseVO cFPolicyResponseVO = (CFPolicyResponseVO) new JsonMapper().fromJson(CFPolicyResponseVO.class, response.toString());
            // Saves only a valid policy with a version that differs, ignoring case, from the
            // stored one; for example stored "v2" and received "V2" is not saved.
            if (cFPolicyResponseVO.getPolicy() != null && cFPolicyResponseVO.getPolicy().isValid() && cFPolicyResponseVO.getPolicy().getVersion() != null
                    && !cFPolicyResponseVO.getPolicy().getVersion().equalsIgnoreCase(OfflinePolicyManager.getInstance().getPolicy(context).getVersion())) {
                fmmLogger.info("save policy : " + cFPolicyResponseVO.getPolicy().getVersion());
                if (!OfflinePolicyManager.getInstance().savePolicy(context, cFPolicyResponseVO.getPolicy())) {
                    fmmLogger.error("V2 (CFHelperLocationTask): savePolicy Fail. : " + cFPolicyResponseVO.getPolicy());
                }
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    public void applyRssiFilter(Context context, JSONObject findNode) {
        FmmLogger fmmLogger = (FmmLogger) this.managerRef;
        int rssiFilter = 0;
        try {
            // "configuration" is a string holding JSON, so it is parsed a second time here.
            JSONObject configuration = new JSONObject(findNode.getString("configuration"));
            if (configuration.has("utaRssiFilter")) {
                rssiFilter = configuration.getInt("utaRssiFilter");
                fmmLogger.debug("UTA_ utaRssiFilter : " + rssiFilter);
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
        // Only values from -127 to -1 are kept. A missing key or a parse failure leaves rssiFilter at 0,
        // which is rejected here.
        if (rssiFilter > -1 || rssiFilter < -127) {
            return;
        }
        // A stored 0 counts as unset. The value is written only when it differs; for example
        // received -80 over stored -70 writes -80, and stored -80 is left as is.
        int storedFilter = PrefUtil.getInt(context, "uta_rssi_filter_from_chaser");
        if (storedFilter == 0 || storedFilter != rssiFilter) {
            PrefUtil.putInt(rssiFilter, context, "uta_rssi_filter_from_chaser");
        }
    }

    public void scheduleMessage(WeakHolder weakHolder) {
        // -2 means the record never times out. -1 gives 1500 ms, any other value of 0 or less
        // gives 2750 ms, and a positive value is used as is; for example 4000 waits 4000 ms.
        long delay = weakHolder.duration;
        if (delay == -2) {
            return;
        }
        long defaultDelay = 2750;
        if (delay <= 0) {
            if (delay == -1) {
                defaultDelay = 1500;
            }
            delay = defaultDelay;
        }
        Handler handler = (Handler) this.serviceRef;
        // Dropping earlier messages for the same record first keeps at most one timeout pending
        // for it.
        handler.removeCallbacksAndMessages(weakHolder);
        handler.sendMessageDelayed(Message.obtain(handler, 0, weakHolder), delay);
    }

    public void flushPending() {
        // Moves the pending record into the current slot and clears the pending slot.
        WeakHolder weakHolder = (WeakHolder) this.circularBitmapBuffer;
        if (weakHolder != null) {
            this.mapRef = weakHolder;
            this.circularBitmapBuffer = null;
            Target target = (Target) weakHolder.callback.get();
            // If the record's target was collected, the current slot is cleared again and nothing
            // is posted. Otherwise message 0 with the host is sent so it can be shown.
            if (target != null) {
                Handler handler = IndexCallback.handler;
                handler.sendMessage(handler.obtainMessage(0, target.host));
            } else {
                this.mapRef = null;
            }
        }
    }

    public void configureViewPager() {
        int previousAction = android.R.id.accessibilityActionPageLeft;
        ViewPager2 viewPager2 = (ViewPager2) this.circularBitmapBuffer;
        // All four page actions are cleared and the change is reported first. A pager with no
        // adapter, no items or user input disabled therefore ends up with no page actions.
        ViewTagStore.removeAction(viewPager2, android.R.id.accessibilityActionPageLeft);
        int rtl = 0;
        ViewTagStore.notifyStateChanged(viewPager2, 0);
        ViewTagStore.removeAction(viewPager2, android.R.id.accessibilityActionPageRight);
        ViewTagStore.notifyStateChanged(viewPager2, 0);
        ViewTagStore.removeAction(viewPager2, android.R.id.accessibilityActionPageUp);
        ViewTagStore.notifyStateChanged(viewPager2, 0);
        ViewTagStore.removeAction(viewPager2, android.R.id.accessibilityActionPageDown);
        ViewTagStore.notifyStateChanged(viewPager2, 0);
        if (viewPager2.getAdapter() == null) {
            return;
        }
        int a = viewPager2.getAdapter().getItemCount();
        if (a == 0) {
            return;
        }
        if (!viewPager2.isUserInputEnabled()) {
            return;
        }
        int orientation = viewPager2.getOrientation();
        FmmDeviceInfo previousCommand = (FmmDeviceInfo) this.serviceRef;
        m_2 nextCommand = (m_2) this.managerRef;
        // Orientation 0 is horizontal; vertical pagers use page down and page up instead.
        if (orientation == 0) {
            // Layout direction 1 is right-to-left.
            if (viewPager2.getLayoutDirection() == 1) {
                rtl = 1;
            }
            // Right-to-left layouts swap the left and right page actions.
            int nextAction = rtl != 0 ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
            if (rtl != 0) {
                previousAction = android.R.id.accessibilityActionPageRight;
            }
            // The next action is offered only before the last item and the previous action only
            // after the first; for example with 3 items, item 0 gets only next and item 2 only
            // previous.
            if (viewPager2.getCurrentItem() < a - 1) {
                ViewTagStore.replaceAction(viewPager2, new ViewActionCallback(nextAction), nextCommand);
            }
            if (viewPager2.getCurrentItem() > 0) {
                ViewTagStore.replaceAction(viewPager2, new ViewActionCallback(previousAction), previousCommand);
            }
        } else {
            if (viewPager2.getCurrentItem() < a - 1) {
                ViewTagStore.replaceAction(viewPager2, new ViewActionCallback(android.R.id.accessibilityActionPageDown), nextCommand);
            }
            if (viewPager2.getCurrentItem() > 0) {
                ViewTagStore.replaceAction(viewPager2, new ViewActionCallback(android.R.id.accessibilityActionPageUp), previousCommand);
            }
        }
    }

    public Bundle restoreBundle() {
        // The Bundle is built once and cached in mapRef, and later calls return the cached object.
        if (this.mapRef == null) {
            PreferenceHost preferenceHost = (PreferenceHost) this.circularBitmapBuffer;
            // Reads the JSON array saved by saveBundle under the key in managerRef. Each entry has
            // a name "n", a type "t" and a text value "v"; for example
            // {"n":"count","t":"l","v":"3"} becomes putLong("count", 3).
            String storedJson = preferenceHost.getPreferences().getString((String) this.managerRef, null);
            if (storedJson != null) {
                try {
                    Bundle bundle = new Bundle();
                    JSONArray jSONArray = new JSONArray(storedJson);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        try {
                            JSONObject entry = jSONArray.getJSONObject(i);
                            String name = entry.getString("n");
                            String type = entry.getString("t");
                            try {
                                // 65535 marks an unknown type. Hash and equals together pick "s"
                                // for String, "d" for double and "l" for long.
                                char c = 65535;
                                int hashCode = type.hashCode();
                                if (hashCode != 100) {
                                    if (hashCode != 108) {
                                        if (hashCode == 115 && type.equals("s")) {
                                            c = 0;
                                        }
                                    } else if (type.equals("l")) {
                                        c = 2;
                                    }
                                } else if (type.equals("d")) {
                                    c = 1;
                                }
                                if (c == 0) {
                                    bundle.putString(name, entry.getString("v"));
                                } else if (c == 1) {
                                    bundle.putDouble(name, Double.parseDouble(entry.getString("v")));
                                } else if (c == 2) {
                                    bundle.putLong(name, Long.parseLong(entry.getString("v")));
                                } else {
                                    // An unknown type is reported and only that entry is skipped.
                                    LogContext logContext = ((Host) preferenceHost.host).logContext;
                                    Host.checkInitialized(logContext);
                                    logContext.reporter.reportValue(type, "Unrecognized persisted bundle type. Type");
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // A missing value or an unparsable number drops just that entry,
                                // and the loop goes on.
                                LogContext logContext = ((Host) preferenceHost.host).logContext;
                                Host.checkInitialized(logContext);
                                logContext.reporter.report("Error reading value from SharedPreferences. Value dropped");
                            }
                        } catch (JSONException e) {
                            LogContext logContext = ((Host) preferenceHost.host).logContext;
                            Host.checkInitialized(logContext);
                            logContext.reporter.report("Error reading value from SharedPreferences. Value dropped");
                        }
                    }
                    // A Bundle is cached even when some entries were dropped.
                    this.mapRef = bundle;
                } catch (JSONException e) {
                    LogContext logContext = ((Host) preferenceHost.host).logContext;
                    Host.checkInitialized(logContext);
                    logContext.reporter.report("Error loading bundle from SharedPreferences. Values will be lost");
                }
            }
            // With no stored text, or when the array itself fails to parse, the default Bundle in
            // serviceRef is used.
            if (this.mapRef == null) {
                this.mapRef = (Bundle) this.serviceRef;
            }
        }
        return (Bundle) this.mapRef;
    }

    public com.google.android.gms.internal.measurement.o_2 evaluate(DvcStatusMonitor monitor, a1_2... statements) {
        // With no statements the result is o_2.i; otherwise it is the result of the last
        // statement.
        com.google.android.gms.internal.measurement.o_2 result = com.google.android.gms.internal.measurement.o_2.i;
        for (a1_2 statement : statements) {
            // After each statement j1_2.g runs on the root monitor from mapRef, and a result of
            // kind p_2 or n_2 is passed to ServiceHelper.resolve with the given monitor.
            result = d1_2.b(statement);
            j1_2.g((DvcStatusMonitor) this.mapRef);
            if ((result instanceof com.google.android.gms.internal.measurement.p_2) || (result instanceof n_2)) {
                result = ((ServiceHelper) this.managerRef).resolve(monitor, result);
            }
        }
        return result;
    }

    public void saveBundle(Bundle bundle) {
        // A null Bundle is treated as empty, which removes the stored key.
        if (bundle == null) {
            bundle = new Bundle();
        }
        PreferenceHost preferenceHost = (PreferenceHost) this.circularBitmapBuffer;
        SharedPreferences.Editor edit = preferenceHost.getPreferences().edit();
        if (bundle.size() == 0) {
            edit.remove((String) this.managerRef);
        } else {
            JSONArray jSONArray = new JSONArray();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    try {
                        JSONObject entry = new JSONObject();
                        entry.put("n", key);
                        // Values are stored with toString so restoreBundle can parse them back;
                        // for example Long 3 is stored as "3" with type "l", and Double 1.5 as
                        // "1.5" with type "d".
                        entry.put("v", value.toString());
                        if (value instanceof String) {
                            entry.put("t", "s");
                        } else if (value instanceof Long) {
                            entry.put("t", "l");
                        } else if (value instanceof Double) {
                            entry.put("t", "d");
                        } else {
                            LogContext logContext = ((Host) preferenceHost.host).logContext;
                            Host.checkInitialized(logContext);
                            logContext.reporter.reportValue(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                            // Types other than String, Long and Double are reported and left out
                            // of the array.
                            continue;
                        }
                        jSONArray.put(entry);
                    } catch (JSONException e) {
                        LogContext logContext = ((Host) preferenceHost.host).logContext;
                        Host.checkInitialized(logContext);
                        logContext.reporter.reportValue(e, "Cannot serialize bundle value to SharedPreferences");
                    }
                }
            }
            edit.putString((String) this.managerRef, jSONArray.toString());
        }
        // apply writes the preferences without blocking this thread.
        edit.apply();
        // The given Bundle itself is cached, so restoreBundle returns it with any unsupported
        // values still present until the cache is rebuilt.
        this.mapRef = bundle;
    }

    /**
     * All four fields stay null, so each method that casts and uses a field needs that field
     * assigned first.
     */
    public NmsAuthManager() {}
}
