/*
 * Holds five untyped fields (host, context, store, helper, config) whose roles depend on which
 * constructor or factory built the instance, and each method casts them to the types its own role
 * needs, so only the methods that match that setup can be called. The geofence methods use a
 * logger in host, a Context, a store object and a GeofenceManager. startLocation installs one
 * geofence sized by getRadius, and arrangeGeofence replaces an old wide fence with a 500 m one.
 * The REST methods lazily create an AttestationManager and a request queue, attest the JSON body,
 * enqueue a request and block on a future for the reply, which parseResponse decrypts and tags
 * with its status. Other setups serve as a preference-backed string queue, background tint state
 * for a View, guarded dependency lookup, a provider for TransportScheduler, or a pass-through
 * ArgumentVisitor.
 */
package app.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.measurement.i1_2;
import com.samsung.android.fme.geofence.GeofenceName;
import com.samsung.android.fmm.application.AppMessageNotifier;
import com.samsung.android.fmm.common.security.AttestationManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONObject;

import apiclient.ApiBase;
import backend.BackendLookup;
import app.ble.BleBasicManager;
import kotlin.jvm.internal.Intrinsics;
import collections.CollectionUtils;
import androidx.core.view.ViewCompat;
import view.ViewTagStore;
import components.DependencyContainer;
import components.QualifiedKey;
import components.ScopedPublisher;
import compiler.constant.ClassLiteral;
import constants.Subscription;
import app.compat.CompatUtils;
import db.helpers.TagAlertDbHelper;
import di.scope.ScopedProvider;
import app.location.CallbackDispatcher;
import app.json.RequiredFieldsException;
import events.EventPublisher;
import fused.FusedLocationApi;
import fused.TaskForwarder;
import fusedclient.FusedClient;
import fusedclient.LocationRequestSpec;
import app.request.ErrorHandler;
import app.geofence.GeofenceManager;
import app.geofence.Geofence;
import app.http.ConfigEntry;
import app.http.Request;
import app.http.Response;
import app.http.OperationManager;
import javax.inject.Provider;
import jobs.WorkPlanner;
import lazy.LazyValue;
import listener.ListenerHandle;
import app.location.task.FindTaskExecutor;
import app.location.task.TypedLocationRequest;
import mcf.api.Behavior;
import metadata.ArgumentVisitor;
import metadata.ArrayArgumentVisitor;
import names.ClassRef;
import names.SymbolName;
import persist.EventRepository;
import providers.LazyProvider;
import fmm.server.GzipJsonRequest;
import res.Styleables;
import resolver.ResolverComponents;
import resolver.TypeParamResolver;
import app.elvevio.JsonRequest;
import scheduler.TransportScheduler;
import app.sheet.SheetState;
import app.tag.TagHandler;
import sync.SyncGuard;
import tag.GeofenceLocationCallback;
import taglocation.TagInfo;
import app.fold.DispatchTask;
import tasks.ResultHolder;
import tint.TintState;
import typing.TypeResolver;
import values.ArgumentValue;
import widget.DrawableTintManager;
import androidx.appcompat.widget.DrawableUtils;

public final class TagGeofenceController implements ScopedProvider, DependencyContainer, Behavior, ArgumentVisitor {
    /**
     * The role depends on setup: a View for tinting, a DebugLogger for geofence and REST work,
     * SharedPreferences for the queue, a Set of allowed keys for dependency lookup, a Provider, a
     * FusedLocationApi or a delegate ArgumentVisitor.
     */
    public Object host;

    public Object context;

    public Object config;

    public Object store;

    public Object helper;
    /**
     * Tint setup: store, helper and config stay null, and the tint methods create each TintState
     * only when it is first needed.
     */
    public TagGeofenceController(View view) {
        this.host = view;
        this.context = DrawableTintManager.get();
    }
    /**
     * REST setup: store and helper stay null, so the first sendRestRequest call creates the
     * AttestationManager and the request queue. The ConfigEntry built here becomes the retry
     * policy of every request the REST methods enqueue.
     */
    public TagGeofenceController(Context context) {
        this.host = new DebugLogger("CFHTTPRequester");
        this.context = context;
        this.config = new ConfigEntry(30000, 1.0f, 1);
    }

    /**
     * Leaves every field null; fromPreferences fills them itself.
     */
    public TagGeofenceController() {
    }

    /**
     * The argument order differs from the field order: store and helper come before config.
     */
    public TagGeofenceController(Object host, Object context, Object store, Object helper, Object config) {
        this.host = host;
        this.context = context;
        this.store = store;
        this.helper = helper;
        this.config = config;
    }
    /**
     * qualifiers goes into both store and helper. config is assigned last, so the other fields are
     * already set when the TypeResolver receives this.
     */
    public TagGeofenceController(ResolverComponents components, TypeParamResolver typeParameterResolver, LazyValue qualifiers) {
        Intrinsics.checkNotNullParameter(typeParameterResolver, "typeParameterResolver");
        this.host = components;
        this.context = typeParameterResolver;
        this.store = qualifiers;
        this.helper = qualifiers;
        this.config = new TypeResolver(this, typeParameterResolver);
    }

    /**
     * Turns a server reply into JSON. A null or empty body gives an empty object, and a body that
     * is not valid JSON gives null. A 200 reply whose body contains the text key is decrypted, and
     * any other reply is returned as parsed. Both cases gain a responseCode field.
     */
    public static JSONObject parseResponse(TagGeofenceController controller, Response response, String body) {
        DebugLogger debugLogger = (DebugLogger) controller.host;
        JSONObject result = null;
        JSONObject parsed;
        try {
            if (TextUtils.isEmpty(body)) {
                parsed = new JSONObject();
            } else {
                parsed = new JSONObject(body);
            }
        } catch (Exception e) {
            debugLogger.logError(e);
            return null;
        }
        int statusCode;
        try {
            statusCode = response.statusCode;
            if (statusCode == 200) {
                // An encrypted body carries "key", "iv" and "data".
                if (body != null && body.contains("key")) {
                    String encryptedKey = parsed.getString("key").trim();
                    String iv = parsed.getString("iv").trim();
                    if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(encryptedKey)) {
                        debugLogger.warn("iv or key is empty");
                        return null;
                    }
                    // The AttestationManager in store first decrypts the transmitted key, and that
                    // result is used with iv to decrypt the data field.
                    String decrypted = CompatUtils.decryptWithKey(((AttestationManager) controller.store).decryptString(encryptedKey),
                            parsed.getString("data"), iv);
                    result = new JSONObject(decrypted == null ? "" : decrypted);
                } else {
                    result = parsed;
                }
            } else {
                // A non-200 reply is not treated as an error here: its parsed body is still
                // returned, so callers must read responseCode.
                debugLogger.warn("Failed to send to server. code : " + statusCode);
                result = parsed;
            }
        } catch (Exception e) {
            debugLogger.logError(e);
            return parsed;
        }
        try {
            // For example, a 404 reply with body {"msg":"x"} comes back as that object plus
            // responseCode 404.
            result.put("responseCode", statusCode);
        } catch (Exception e) {
            debugLogger.logError(e);
        }
        return result;
    }
    /**
     * Queue setup: host holds the preferences, context the preference key, store the separator and
     * helper the deque. The stored string is split with limit -1 and empty pieces are skipped, so
     * "a,b," loads a and b. The contains check means a stored string without any comma, such as a
     * lone "a", loads nothing.
     */
    public static TagGeofenceController fromPreferences(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor executor) {
        TagGeofenceController queue = new TagGeofenceController();
        queue.helper = new ArrayDeque<>();
        queue.host = sharedPreferences;
        queue.context = "topic_operation_queue";
        queue.store = ",";
        queue.config = executor;
        ArrayDeque items = (ArrayDeque) queue.helper;
        // The deque is its own lock, the same monitor TagQueueReader.peekTag takes before peeking.
        synchronized (items) {
            ((ArrayDeque) queue.helper).clear();
            String string = ((SharedPreferences) queue.host).getString((String) queue.context, "");
            if (!TextUtils.isEmpty(string) && string.contains((String) queue.store)) {
                String[] split = string.split((String) queue.store, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String item : split) {
                    if (!TextUtils.isEmpty(item)) {
                        ((ArrayDeque) queue.helper).add(item);
                    }
                }
            }
        }
        return queue;
    }

    /**
     * Drops the internal background tint and reapplies whatever tint is still held by the view or
     * by the helper state.
     */
    public final void clearTint() {
        setBackgroundTintList(null);
        applyBackgroundTint();
    }
    /**
     * After a background change, the internal tint state is discarded, so applyBackgroundTint
     * falls back to the view's own tint or the helper state.
     */
    public final void onBackgroundChanged(int resId) {
        DrawableTintManager tintManager = (DrawableTintManager) this.context;
        if (tintManager != null) {
            ((View) this.host).getContext();
            synchronized (tintManager) {
                synchronized (tintManager.lock) {
                }
            }
        }
        setBackgroundTintList(null);
        applyBackgroundTint();
    }

    @Override
    public final void dispatchTask(Object obj, Object obj2) {
        ApiBase locationApi = (FusedLocationApi) this.host;
        SheetState sheetState = (SheetState) this.context;
        CallbackDispatcher dispatcher = (CallbackDispatcher) this.store;
        LocationRequestSpec requestSpec = (LocationRequestSpec) this.helper;
        ListenerHandle listenerHandle = (ListenerHandle) this.config;
        FusedClient fusedClient = (FusedClient) obj;
        ResultHolder resultHolder = (ResultHolder) obj2;
        // Throws NullPointerException here when no API object was stored, before any request is
        // built.
        locationApi.getClass();
        TaskForwarder forwarder = new TaskForwarder(resultHolder, new TagHandler(locationApi, sheetState, dispatcher, 24));
        // The attribution tag must be copied onto the spec before the request is issued, because
        // the spec is what the service receives.
        requestSpec.attributionTag = locationApi.attributionTag;
        synchronized (fusedClient.service) {
            fusedClient.service.requestLocationUpdates(requestSpec, listenerHandle, forwarder);
        }
    }
    /**
     * Each geofence in the list G() returns is first cleared through the GeofenceManager's
     * handler, and then every row of tagGeofenceTable is deleted while the store's monitor is
     * held. An empty or null list returns at once, so the table is not touched in that case.
     */
    public final void removeAllGeofences() {
        ArrayList arrayList = ((i1_2) this.store).G();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        for (Geofence geofence : (ArrayList<Geofence>) arrayList) {
            GeofenceManager geofenceManager = (GeofenceManager) this.helper;
            Context context = (Context) this.context;
            geofenceManager.handler.clearGeofence(context, geofence);
        }
        i1_2 database = (i1_2) this.store;
        synchronized (database) {
            // try-with-resources closes the writable database after the delete. A failure is only
            // logged, and the caller is not told.
            try (SQLiteDatabase writableDatabase = ((TagAlertDbHelper) database.b).getWritableDatabase()) {
                TagAlertDbHelper databaseHelper = TagAlertDbHelper.lastInstance;
                int delete = writableDatabase.delete("tagGeofenceTable", null, null);
                ((DebugLogger) database.c).debug("removeAllGeofence : " + delete);
            } catch (Exception e) {
                ((DebugLogger) database.c).error("removeAllGeofence failed", e);
            }
        }
    }

    /**
     * A non-null list is kept in the store TintState, which is created on demand. A null list
     * discards that whole state, including any tint mode it held.
     */
    public final void setBackgroundTintList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (((TintState) this.store) == null) {
                this.store = new TintState();
            }
            TintState tintState = (TintState) this.store;
            tintState.tintList = colorStateList;
            tintState.hasTintList = true;
        } else {
            this.store = null;
        }
        applyBackgroundTint();
    }
    /**
     * Writes the helper TintState, the one the tint getters return and applyBackgroundTint prefers
     * over the store state. A null list is still recorded with hasTintList true.
     */
    public final void setImageTintList(ColorStateList colorStateList) {
        if (((TintState) this.helper) == null) {
            this.helper = new TintState();
        }
        TintState tintState = (TintState) this.helper;
        tintState.tintList = colorStateList;
        tintState.hasTintList = true;
        applyBackgroundTint();
    }
    /**
     * Same as setImageTintList, but it records the PorterDuff mode in the helper state.
     */
    public final void setImageTintMode(PorterDuff.Mode mode) {
        if (((TintState) this.helper) == null) {
            this.helper = new TintState();
        }
        TintState tintState = (TintState) this.helper;
        tintState.tintMode = mode;
        tintState.hasTintMode = true;
        applyBackgroundTint();
    }

    /**
     * When G() already lists a geofence, that fence is kept and true is returned. Otherwise the
     * table is cleared and a fence is added, with the location serving as both position and tag. A
     * null location makes addGeofence fetch one asynchronously, and true is still returned. A
     * non-numeric radius preference makes getRadius throw, which ends up here as false.
     */
    public final boolean startLocation(Location location) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        try {
            ArrayList arrayList = ((i1_2) this.store).G();
            if (arrayList != null && !arrayList.isEmpty()) {
                debugLogger.warn("startLocation : geofence re-installation is skipped");
                return true;
            }
            removeAllGeofences();
            addGeofence(location, getRadius(location), location);
            debugLogger.engDebug("startLocation succeed");
            return true;
        } catch (Exception e) {
            debugLogger.logError(e);
            return false;
        }
    }
    /**
     * Geofences are removed only when the store's J() list is empty; while it has entries they
     * stay in place.
     */
    public final void stopLocation() {
        DebugLogger debugLogger = (DebugLogger) this.host;
        try {
            ArrayList arrayList = ((i1_2) this.store).J();
            if (arrayList != null && !arrayList.isEmpty()) {
                debugLogger.warn("Tags exist");
                return;
            }
            debugLogger.engDebug("stopLocation");
            removeAllGeofences();
        } catch (Exception e) {
            debugLogger.logError(e);
        }
    }

    /**
     * Calling this again cancels the pending task and starts a fresh one, so the delay restarts.
     * The delay is 300000 ms (5 minutes) when the notifier says to keep alive, else 30000 ms (30
     * seconds). Timer.schedule throws IllegalStateException on a cancelled timer, which the catch
     * logs.
     */
    public final void scheduleLifeCycleCheck() {
        FmmLogger logger = (FmmLogger) this.host;
        try {
            if (((DispatchTask) this.helper) != null) {
                logger.debug("checkFmmServiceLifeCycle. cancel lifeCycleTimerTask");
                ((DispatchTask) this.helper).cancel();
            }
            logger.debug("checkFmmServiceLifeCycle. new lifeCycleTimerTask");
            this.helper = new DispatchTask(6, this);
            int delay = ((AppMessageNotifier) this.config).shouldKeepAlive() ? 300000 : 30000;
            ((Timer) this.store).schedule((DispatchTask) this.helper, delay);
        } catch (RuntimeException e) {
            logger.logException(e);
        }
    }

    /**
     * Checks only the first entry of G(). If that fence is at least 900000 ms (15 minutes) old and
     * wider than 500 m, a new 500 m fence is requested through addGeofence with no location, so a
     * fresh fix is fetched first. Only that case returns true. For example, a 2000 m fence set 20
     * minutes ago gives true, and a 500 m fence gives false.
     */
    public final boolean arrangeGeofence() {
        ArrayList arrayList = ((i1_2) this.store).G();
        String message = new StringBuilder("arrangeGeofence : ")
                .append(arrayList != null && !arrayList.isEmpty() ? arrayList.size() : 0).toString();
        DebugLogger debugLogger = (DebugLogger) this.host;
        debugLogger.debug(message);
        if (arrayList != null && !arrayList.isEmpty()) {
            Geofence geofence = (Geofence) arrayList.get(0);
            if (geofence != null) {
                // The age uses wall-clock time, so a change of the device clock shifts it.
                long elapsed = System.currentTimeMillis() - geofence.geofenceTime;
                debugLogger.debug("last geoFence time : " + elapsed / 1000L + " secs");
                if (elapsed >= 900000L && geofence.radius > 500) {
                    debugLogger.debug("add new geoFence 500m ");
                    addGeofence(null, 500, null);
                    return true;
                }
                debugLogger.debug("already have a geoFence 500m ");
            }
        }
        return false;
    }

    /**
     * Only keys listed in the Set in host may be fetched directly, and anything else throws
     * RequiredFieldsException. Allowed requests go to the container in config, and an
     * EventPublisher result is wrapped in a ScopedPublisher.
     */
    @Override
    public final Object getDependency(Class type) {
        QualifiedKey key = QualifiedKey.of(type);
        if (!((Set) this.host).contains(key)) {
            String message = "Attempting to request an undeclared dependency " + type + ".";
            throw new RequiredFieldsException(message);
        }
        Object object = ((DependencyContainer) this.config).getDependency(type);
        if (!type.equals(EventPublisher.class)) {
            return object;
        }
        EventPublisher publisher = (EventPublisher) object;
        return new ScopedPublisher(publisher);
    }

    @Override
    public final Set getDependencySet(QualifiedKey key) {
        // Set requests are checked against the separate Set held in store.
        if (!((Set) this.store).contains(key)) {
            throw new RequiredFieldsException("Attempting to request an undeclared dependency Set<" + key + ">.");
        }
        return ((DependencyContainer) this.config).getDependencySet(key);
    }

    @Override
    public final LazyProvider getProvider(Class type) {
        // Converts the class to a key, so the context-set check in getProviderByKey also applies
        // here.
        return getProviderByKey(QualifiedKey.of(type));
    }

    @Override
    public final LazyProvider getProviderByKey(QualifiedKey key) {
        // Provider requests are checked against the Set in context.
        if (!((Set) this.context).contains(key)) {
            throw new RequiredFieldsException("Attempting to request an undeclared dependency Provider<" + key + ">.");
        }
        return ((DependencyContainer) this.config).getProviderByKey(key);
    }

    @Override
    public final Object getDependencyByKey(QualifiedKey key) {
        // Uses the same host Set as getDependency, but unlike it never wraps an EventPublisher
        // result.
        if (!((Set) this.host).contains(key)) {
            throw new RequiredFieldsException("Attempting to request an undeclared dependency " + key + ".");
        }
        return ((DependencyContainer) this.config).getDependencyByKey(key);
    }

    @Override
    public final LazyProvider getSetProvider(QualifiedKey key) {
        // Provider-of-set requests are checked against the Set in helper.
        if (!((Set) this.helper).contains(key)) {
            throw new RequiredFieldsException("Attempting to request an undeclared dependency Provider<Set<" + key + ">>.");
        }
        return ((DependencyContainer) this.config).getSetProvider(key);
    }

    @Override
    public final Object get() {
        return new TransportScheduler((Executor) ((Provider) this.host).get(), (BackendLookup) ((Provider) this.context).get(), (WorkPlanner) ((TagHandler) this.store).get(), (EventRepository) ((Provider) this.helper).get(), (SyncGuard) ((Provider) this.config).get());
    }

    /**
     * With a null location, a TypedLocationRequest carrying a GeofenceLocationCallback (holding
     * this controller, the radius and tag) is queued on FindTaskExecutor, and the method returns
     * without adding a fence. With a location, the GeofenceManager registers a fence named
     * tag_geofence. The fence is passed to the store's O() only when the manager returned one.
     */
    public final void addGeofence(Location loc, int rad, Location tag) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        Context context = (Context) this.context;
        if (loc == null) {
            debugLogger.debug("addGeofence request location");
            GeofenceLocationCallback callback = new GeofenceLocationCallback(this, rad, tag);
            TypedLocationRequest locationRequest = new TypedLocationRequest(context, 8);
            locationRequest.request = callback;
            FindTaskExecutor.getInstance().execute(locationRequest);
            return;
        }
        GeofenceName geofenceName = new GeofenceName("tag_geofence");
        Geofence geofence = ((GeofenceManager) this.helper).addGeofence(context, loc, rad, geofenceName);
        if (geofence != null) {
            ((i1_2) this.store).O(geofence);
            debugLogger.info("add Tag Geofence: " + geofence);
        } else {
            debugLogger.info("add Tag Geofence failed");
        }
    }
    /**
     * Returns quietly when H() returns an entry for the same deviceId, so n() is not called for a
     * duplicate. Exceptions are logged and not rethrown.
     */
    public final void addTag(TagInfo tagInfo) {
        i1_2 database = (i1_2) this.store;
        DebugLogger debugLogger = (DebugLogger) this.host;
        try {
            debugLogger.engDebug("addTag : " + tagInfo.deviceId);
            TagInfo existing = database.H(tagInfo.deviceId);
            if (existing != null) {
                debugLogger.engDebug("tag already exist. :" + existing.deviceId);
                return;
            }
            debugLogger.engDebug("addTag result: " + database.n(tagInfo));
        } catch (Exception exception) {
            debugLogger.logError(exception);
        }
    }

    /**
     * Does nothing without a background drawable. When the store state exists, a scratch state in
     * config is reset and refilled from the view's compat tint list and mode, and it wins if
     * either is set. Otherwise the helper state is applied, and failing that the store state. The
     * reset keeps values from an earlier call from leaking into this one.
     */
    public final void applyBackgroundTint() {
        View view = (View) this.host;
        Drawable background = view.getBackground();
        if (background != null) {
            if (((TintState) this.store) != null) {
                if (((TintState) this.config) == null) {
                    this.config = new TintState();
                }
                TintState tintState = (TintState) this.config;
                tintState.tintList = null;
                tintState.hasTintList = false;
                tintState.tintMode = null;
                tintState.hasTintMode = false;
                WeakHashMap propertyMap = ViewTagStore.propertyMap;
                ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    tintState.hasTintList = true;
                    tintState.tintList = tintList;
                }
                PorterDuff.Mode mode = ViewCompat.getBackgroundTintMode(view);
                if (mode != null) {
                    tintState.hasTintMode = true;
                    tintState.tintMode = mode;
                }
                if (tintState.hasTintList || tintState.hasTintMode) {
                    DrawableTintManager.tint(background, tintState, view.getDrawableState());
                    return;
                }
            }
            TintState supportTint = (TintState) this.helper;
            if (supportTint != null) {
                DrawableTintManager.tint(background, supportTint, view.getDrawableState());
            } else {
                TintState internalTint = (TintState) this.store;
                if (internalTint != null) {
                    DrawableTintManager.tint(background, internalTint, view.getDrawableState());
                }
            }
        }
    }
    /**
     * Passes the list to the store's p() and logs its result. Any exception is logged, so the
     * caller sees no failure.
     */
    public final void deleteDisconnectedTags(ArrayList arrayList) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        try {
            debugLogger.engDebug("deleteDisconnectedTags");
            debugLogger.engDebug("deleteDisconnectedTags result : " + ((i1_2) this.store).p(arrayList));
        } catch (Exception exception) {
            debugLogger.logError(exception);
        }
    }

    @Override
    public final void registerSubscriber() {
        ((ArgumentVisitor) this.context).registerSubscriber();
        Subscription subscription = new Subscription((ArgumentValue) CollectionUtils.singleItem((ArrayList) this.config));
        SymbolName name = (SymbolName) this.helper;
        ((HashMap) ((BleBasicManager) this.store).entries).put(name, subscription);
    }
    /**
     * The remaining ArgumentVisitor calls pass straight to the visitor in host, while
     * registerSubscriber uses the one in context.
     */
    @Override
    public final ArrayArgumentVisitor getSubscription(SymbolName deviceCtlCmdChallengeSignerSeqAttr) {
        return ((ArgumentVisitor) this.host).getSubscription(deviceCtlCmdChallengeSignerSeqAttr);
    }

    @Override
    public final void putValue(SymbolName deviceCtlCmdChallengeSignerSeqAttr, Object seqAttrList) {
        ((ArgumentVisitor) this.host).putValue(deviceCtlCmdChallengeSignerSeqAttr, seqAttrList);
    }

    @Override
    public final void attach(SymbolName challengeSignerSeqCmdDeviceAccessAttr, ClassLiteral challengeSequenceType) {
        ((ArgumentVisitor) this.host).attach(challengeSignerSeqCmdDeviceAccessAttr, challengeSequenceType);
    }

    @Override
    public final void link(SymbolName challengeSignerSeqCmdDeviceAccessAttr, ClassRef deviceCtlCmdClassId, SymbolName deviceCtlCmdChallengeSignerSeqAttr) {
        ((ArgumentVisitor) this.host).link(challengeSignerSeqCmdDeviceAccessAttr, deviceCtlCmdClassId, deviceCtlCmdChallengeSignerSeqAttr);
    }

    @Override
    public final ArgumentVisitor chain(ClassRef deviceCtlCommandClass, SymbolName deviceCtlCmdChallengeSignerSeqAttr) {
        return ((ArgumentVisitor) this.host).chain(deviceCtlCommandClass, deviceCtlCmdChallengeSignerSeqAttr);
    }
    /**
     * Passes the id to the store's r() and logs its result. Exceptions are logged and not
     * rethrown.
     */
    public final void deleteTag(String tagId) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        try {
            debugLogger.engDebug("deleteTag");
            debugLogger.engDebug("delete result : " + ((i1_2) this.store).r(tagId));
        } catch (Exception exception) {
            debugLogger.logError(exception);
        }
    }
    /**
     * Returns null for an empty url. Any failure, including an unparsable reply, is also logged
     * and returns null, so callers cannot tell an error from an empty reply. The calling thread
     * blocks on the future until the request completes.
     */
    public final JSONObject sendRestRequest(String url, JSONObject archived) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        AttestationManager attestationManager;
        try {
            if (TextUtils.isEmpty(url)) {
                debugLogger.warn("Rest url is null");
                return null;
            }
            // This first try only reads a field, so a cast failure here is caught and ends the
            // call with null.
            attestationManager = (AttestationManager) this.store;
        } catch (Exception exception) {
            debugLogger.logError(exception);
            return null;
        }
        Context context = (Context) this.context;
        try {
            if (attestationManager == null) {
                // On the first call after the Context constructor, these create the attestation
                // manager and the request queue that later calls reuse.
                this.store = AttestationManager.getInstance(context);
            }
            if (((OperationManager) this.helper) == null) {
                this.helper = LawmoUtil.createRequestQueue(context);
            }
            debugLogger.engDebug("request url : " + url);
            String body = archived.toString().trim();
            JSONObject payload = new JSONObject();
            ((AttestationManager) this.store).attest(body.trim(), payload);
            ErrorHandler future = ErrorHandler.create();
            RequestCallback callback = new RequestCallback(this, 9, future);
            // The same future is handed to the request as both listener and error path, so
            // future.get() below returns when either fires.
            Request request = new GzipJsonRequest(this, url, future, callback, payload, future);
            request.retryPolicy = (ConfigEntry) this.config;
            ((OperationManager) this.helper).enqueue(request);
            String response = (String) future.get();
            if (!TextUtils.isEmpty(response)) {
                return new JSONObject(response);
            }
            return null;
        } catch (Exception exception) {
            debugLogger.logError(exception);
        }
        return null;
    }
    /**
     * Works like sendRestRequest but builds a JsonRequest that also carries hashMap.
     */
    public final JSONObject sendRestRequestWithParams(String url, JSONObject requestJson, HashMap hashMap) {
        DebugLogger debugLogger = (DebugLogger) this.host;
        AttestationManager attestationManager;
        try {
            if (TextUtils.isEmpty(url)) {
                debugLogger.warn("Rest url is null");
                return null;
            }
            attestationManager = (AttestationManager) this.store;
        } catch (Exception exception) {
            debugLogger.logError(exception);
            return null;
        }
        Context context = (Context) this.context;
        try {
            if (attestationManager == null) {
                this.store = AttestationManager.getInstance(context);
            }
            if (((OperationManager) this.helper) == null) {
                this.helper = LawmoUtil.createRequestQueue(context);
            }
            String body = requestJson.toString().trim();
            JSONObject payload = new JSONObject();
            debugLogger.engDebug("====    url : " + url);
            ((AttestationManager) this.store).attest(body.trim(), payload);
            ErrorHandler future = ErrorHandler.create();
            RequestCallback callback = new RequestCallback(this, 9, future);
            Request request = new JsonRequest(this, url, future, callback, payload, hashMap, future, 1);
            request.retryPolicy = (ConfigEntry) this.config;
            ((OperationManager) this.helper).enqueue(request);
            String response = (String) future.get();
            if (!TextUtils.isEmpty(response)) {
                return new JSONObject(response);
            }
            return null;
        } catch (Exception exception) {
            debugLogger.logError(exception);
        }
        return null;
    }
    /**
     * Returns 500 for a null location. When tag_location_geofence is "Y" and a radius preference
     * is set, any value other than 5555 is returned as is. Otherwise growth uses factor 1.5 for
     * 5555, or 2.0 when no preference applies. Integer.parseInt throws on a non-numeric
     * preference, and this method does not catch it.
     */
    public final int getRadius(Location location) {
        if (location == null) {
            return 500;
        }
        Context context = (Context) this.context;
        boolean enabled = TextUtils.equals(PrefUtil.getValue(context, "tag_location_geofence", false), "Y");
        DebugLogger debugLogger = (DebugLogger) this.host;
        float factor;
        if (enabled && !TextUtils.isEmpty(PrefUtil.getValue(context, "tag_location_geofence_radius", false))) {
            int fixedRadius = Integer.parseInt(PrefUtil.getValue(context, "tag_location_geofence_radius", false));
            // 5555 selects the adaptive radius with a smaller growth factor.
            if (fixedRadius != 5555) {
                debugLogger.debug("getRadius fixed radius : " + fixedRadius);
                return fixedRadius;
            }
            factor = 1.5f;
        } else {
            factor = 2.0f;
        }
        // Growth applies only when the first fence in G() is under 15 minutes old and the new
        // location lies outside its radius; any other case resets to 500.
        ArrayList arrayList = ((i1_2) this.store).G();
        if (arrayList != null && arrayList.size() > 0) {
            Geofence lastGeofence = (Geofence) arrayList.get(0);
            Location lastLocation = new Location("lastGeoLocation");
            lastLocation.setLatitude(lastGeofence.latitude);
            lastLocation.setLongitude(lastGeofence.longitude);
            long elapsed = System.currentTimeMillis() - lastGeofence.geofenceTime;
            float distanceTo = location.distanceTo(lastLocation);
            if (elapsed < 900000L && distanceTo > lastGeofence.radius) {
                debugLogger.debug("getRadius : increase radius, current(" + lastGeofence.radius + ")");
                int radius = lastGeofence.radius;
                // The result is capped at 8000. For example, factor 2 from 500 gives 1000, 2000,
                // 4000, 8000. Factor 1.5 gives 750, 1125, 1687, 2530, 3795, 5692, and then 8538,
                // which is capped to 8000.
                return radius != 8000 ? Math.min((int) (radius * factor), 8000) : radius;
            }
        }
        return 500;
    }
    /**
     * Reads the helper state written by setImageTintList, not the store state that
     * setBackgroundTintList fills.
     */
    public final ColorStateList getBackgroundTintList() {
        TintState tintState = (TintState) this.helper;
        if (tintState == null) return null;
        return (ColorStateList) tintState.tintList;
    }
    public final PorterDuff.Mode getBackgroundTintMode() {
        TintState tintState = (TintState) this.helper;
        if (tintState == null) return null;
        return (PorterDuff.Mode) tintState.tintMode;
    }

    /**
     * Uses the same J() test that makes stopLocation keep the geofences.
     */
    public final boolean hasTags() {
        ArrayList arrayList = ((i1_2) this.store).J();
        return arrayList != null && !arrayList.isEmpty();
    }

    /**
     * Reads the view background styleable, where index 1 is the tint list and index 2 the tint
     * mode, and stores both on the view through ViewCompat. applyBackgroundTint later reads them
     * back the same way. The typed array is recycled in finally, even when reading throws.
     */
    public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        View view = (View) this.host;
        Context context = view.getContext();
        int[] attrs = Styleables.VIEW_BACKGROUND;
        TagHandler tintArray = TagHandler.obtainStyled(context, set, attrs, defStyleAttr);
        TypedArray typedArray = (TypedArray) tintArray.secondary;
        View targetView = (View) this.host;
        Context viewContext = targetView.getContext();
        WeakHashMap propertyMap = ViewTagStore.propertyMap;
        ViewCompat.saveAttributeDataForStyleable(targetView, viewContext, attrs, set, (TypedArray) tintArray.secondary, defStyleAttr, 0);
        try {
            if (typedArray.hasValue(0)) {
                typedArray.getResourceId(0, -1);
                DrawableTintManager tintManager = (DrawableTintManager) this.context;
                view.getContext();
                synchronized (tintManager) {
                    synchronized (tintManager.lock) {
                    }
                }
            }
            if (typedArray.hasValue(1)) {
                ViewCompat.setBackgroundTintList(view, tintArray.getColorStateList(1));
            }
            if (typedArray.hasValue(2)) {
                // An unknown mode value falls back to the null default, so no mode is set from it.
                ViewCompat.setBackgroundTintMode(view, DrawableUtils.parseTintMode(typedArray.getInt(2, -1), null));
            }
        } finally {
            tintArray.recycle();
        }
    }

}
