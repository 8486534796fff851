/*
 * Bundles several unrelated helpers into one class whose two untyped fields, state and config, are
 * filled differently by each constructor and then cast by each method to the type that method
 * expects. An instance must therefore come from the constructor that matches the methods it will
 * be used with. One group works with geofences: addGeofence and clearGeofence register or remove
 * regions through one shared broadcast PendingIntent, and isExitEvent, handleExitEvent and
 * handleExitEvent2 turn the delivered Bundle back into a GeofencingEvent. Another resolves
 * metadata names by walking a parent-linked qualified-name table against a string table. The rest
 * build JVM method descriptors into a signature map, collect spans into a SpannableBuilder, look
 * up transport backend factories from service meta-data, and route call values to registered token
 * groups.
 */
package app.geofence2;

import deserialization.AnnotationDeserializer;

import collections.CollectionUtils;
import collections.IterableUtils;

import app.geofence.Geofence;
import app.geofence.GeofenceHandler;

import kotlin.jvm.internal.Intrinsics;

import registry.BleDeviceRegistry;
import java.util.concurrent.ConcurrentHashMap;

import text.MetadataSpan;
import text.SpanHandler;
import text.SpanInfo;
import text.SpannableBuilder;

import api.ApiClient;
import api.ApiOptions;
import api.ApiSettings;
import api.NoApiOptions;

import com.google.android.gms.common.internal.Preconditions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.preference.Preference;
import r8.preference.PreferenceGroup;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.t_2;
import com.google.android.gms.internal.measurement.w_2;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;

import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.ext.PreferenceGroupAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.MethodSignatureTable;

import app.functional.Function2;

import app.sheet.SheetSettleScheduler;

import app.store.WearableStore;

import signature.JsonConverterBuilder;
import signature.JvmType;
import signature.MethodSignatureBuilder;

import mapping.DescriptorMapper;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind;
import metadata.UtaManager;
import metadata.QualifiedNameTable;
import metadata.StringTable;

import app.event.ExitEventCallback;

import monitor.DvcStatusMonitor;

import geofence.GeofenceEntry;

import com.google.android.gms.location.GeofencingEvent;

import geofencing.GeofenceApiClient;
import geofencing.GeofenceBuilder;
import geofencing.GeofenceRequest;
import geofencing.LocationApis;
import taskapi.ApiCallBuilder;
import callback.RemoteCall;

import androidx.core.content.PermissionChecker;

import scan.ScanOptions;

import tuples.Pair;
import tuples.ParsedTypes;

public final class ServiceHelper implements AnnotationDeserializer, GeofenceHandler, SpanHandler, OnPreferenceClickListener {
    /**
     * Lazily created by getInstance with the argument 0, so it holds the GATT-manager setup from
     * the default constructor branch.
     */
    public static ServiceHelper instance;
    /**
     * Holds a role-dependent value, such as a logger, context, map, string table, class name or
     * span builder. Methods cast it without checking, so calling a method on an instance built for
     * another role throws ClassCastException.
     */
    public Object state;
    /**
     * Second role-dependent slot, holding for example the registry, broadcast action, fallback
     * token group, qualified-name table or backend map; it is cast the same way as state.
     */
    public Object config;

    public ServiceHelper(Object state, Object config) {
        this.state = state;
        this.config = config;
    }

    /**
     * Sets the same two fields as the other two-argument constructor, with the parameters in the
     * opposite order; the boolean is ignored.
     */
    public ServiceHelper(Object config, Object state, boolean unused) {
        this.config = config;
        this.state = state;
    }
    /**
     * Leaves both fields null; applySpan fills state lazily but still needs a non-null config.
     */
    public ServiceHelper() {}

    /**
     * Chooses a role by number: 3 sets up geofence handling, 6 builds the operator token registry,
     * and every other value, including the 0 used by getInstance, falls to the default
     * GATT-manager branch.
     */
    public ServiceHelper(int i) {
        switch (i) {
            default:
                this.state = new DebugLogger("FmeGattManager");
                // The GATT manager is the shared session registry the finder binder opens sessions in.
                synchronized (BleDeviceRegistry.class) {
                    if (BleDeviceRegistry.instance == null) {
                        // The registry is fully configured before it is published to
                        // BleDeviceRegistry.instance inside the class lock, so every caller
                        // synchronizing on the class sees either null or a complete registry, and
                        // later constructions reuse the same object.
                        BleDeviceRegistry created = new BleDeviceRegistry();
                        created.logger = new FmmLogger("FmeGattManager");
                        created.connections = new ConcurrentHashMap<>();
                        BleDeviceRegistry.instance = created;
                    }
                    this.config = BleDeviceRegistry.instance;
                }
                break;
            case 3:
                this.state = new DebugLogger("GgGeofenceHandler");
                // Broadcast action that createGeofencePendingIntent puts on the Intent that
                // geofence events are delivered to.
                this.config = "com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT";
                break;

            case 6:
                // Maps the decimal string of each registered entry's a value to the group holding
                // it; registerTokens fills it below.
                this.state = new HashMap();
                // Fallback group for call names with no registered entry in resolve.
                this.config = new t_2(6);

                // BITWISE operators
                t_2 bitwise = new t_2(0);
                bitwise.a.add(w_2.BITWISE_AND);
                bitwise.a.add(w_2.BITWISE_LEFT_SHIFT);
                bitwise.a.add(w_2.BITWISE_NOT);
                bitwise.a.add(w_2.BITWISE_OR);
                bitwise.a.add(w_2.BITWISE_RIGHT_SHIFT);
                bitwise.a.add(w_2.BITWISE_UNSIGNED_RIGHT_SHIFT);
                bitwise.a.add(w_2.BITWISE_XOR);
                // Must run after the entries are added, because registerTokens keys the map only
                // by the entries present at the time of the call.
                registerTokens(bitwise);

                // COMPARISON operators
                t_2 comparison = new t_2(1);
                comparison.a.add(w_2.EQUALS);
                comparison.a.add(w_2.GREATER_THAN);
                comparison.a.add(w_2.GREATER_THAN_EQUALS);
                comparison.a.add(w_2.IDENTITY_EQUALS);
                comparison.a.add(w_2.IDENTITY_NOT_EQUALS);
                comparison.a.add(w_2.LESS_THAN);
                comparison.a.add(w_2.LESS_THAN_EQUALS);
                comparison.a.add(w_2.NOT_EQUALS);
                registerTokens(comparison);

                // KEYWORD operators
                t_2 keyword = new t_2(2);
                keyword.a.add(w_2.APPLY);
                keyword.a.add(w_2.BLOCK);
                keyword.a.add(w_2.BREAK);
                keyword.a.add(w_2.CASE);
                keyword.a.add(w_2.DEFAULT);
                keyword.a.add(w_2.CONTINUE);
                keyword.a.add(w_2.DEFINE_FUNCTION);
                keyword.a.add(w_2.FN);
                keyword.a.add(w_2.IF);
                keyword.a.add(w_2.QUOTE);
                keyword.a.add(w_2.RETURN);
                keyword.a.add(w_2.SWITCH);
                keyword.a.add(w_2.TERNARY);
                registerTokens(keyword);

                // LOGICAL operators
                t_2 logical = new t_2(3);
                logical.a.add(w_2.AND);
                logical.a.add(w_2.NOT);
                logical.a.add(w_2.OR);
                registerTokens(logical);

                // LOOP operators
                t_2 loop = new t_2(4);
                loop.a.add(w_2.FOR_IN);
                loop.a.add(w_2.FOR_IN_CONST);
                loop.a.add(w_2.FOR_IN_LET);
                loop.a.add(w_2.FOR_LET);
                loop.a.add(w_2.FOR_OF);
                loop.a.add(w_2.FOR_OF_CONST);
                loop.a.add(w_2.FOR_OF_LET);
                loop.a.add(w_2.WHILE);
                registerTokens(loop);

                // ARITHMETIC operators
                t_2 arithmetic = new t_2(5);
                arithmetic.a.add(w_2.ADD);
                arithmetic.a.add(w_2.DIVIDE);
                arithmetic.a.add(w_2.MODULUS);
                arithmetic.a.add(w_2.MULTIPLY);
                arithmetic.a.add(w_2.NEGATE);
                arithmetic.a.add(w_2.POST_DECREMENT);
                arithmetic.a.add(w_2.POST_INCREMENT);
                arithmetic.a.add(w_2.PRE_DECREMENT);
                arithmetic.a.add(w_2.PRE_INCREMENT);
                arithmetic.a.add(w_2.SUBTRACT);
                registerTokens(arithmetic);

                // VARIABLE and OBJECT operators
                t_2 assignment = new t_2(7);
                assignment.a.add(w_2.ASSIGN);
                assignment.a.add(w_2.CONST);
                assignment.a.add(w_2.CREATE_ARRAY);
                assignment.a.add(w_2.CREATE_OBJECT);
                assignment.a.add(w_2.EXPRESSION_LIST);
                assignment.a.add(w_2.GET);
                assignment.a.add(w_2.GET_INDEX);
                assignment.a.add(w_2.GET_PROPERTY);
                assignment.a.add(w_2.NULL);
                assignment.a.add(w_2.SET_PROPERTY);
                assignment.a.add(w_2.TYPEOF);
                assignment.a.add(w_2.UNDEFINED);
                assignment.a.add(w_2.VAR);
                registerTokens(assignment);
        }
    }

    /**
     * The default branch keeps the context in state with config null, the shape
     * createBackendFactory expects so that it builds its backend map on first use; 7 stores a
     * logger and keeps the context in config instead.
     */
    public ServiceHelper(Context context, int i) {
        switch (i) {
            default:
                this.config = null;
                this.state = context;
                break;
            case 7:
                this.state = new FmmLogger("UnknownTagSearchImageUrlManager");
                this.config = context;
                break;
        }
    }

    public ServiceHelper(MethodSignatureTable signatureTable, String className) {
        // className becomes the owner prefix of every key registerMethodRef writes; a null name
        // throws at once.
        Intrinsics.checkNotNullParameter(className, "className");
        this.config = signatureTable;
        this.state = className;
    }
    /**
     * synchronized keeps two first callers from each building an instance; every later call
     * returns the same one.
     */
    public static synchronized ServiceHelper getInstance() {
        if (ServiceHelper.instance == null) {
            ServiceHelper.instance = new ServiceHelper(0);
        }
        return instance;
    }

    /**
     * Returns each vendor ID in 1..14 once, in order of first appearance, and drops IDs outside
     * that range. Example: IDs 3, 0, 3, 15, 7 give [3, 7]. An empty list gives an empty list, and
     * an element that is not an UnknownTagSearchVO throws ClassCastException.
     */
    public static ArrayList filterVendorIds(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            int vendorId = ((UnknownTagSearchVO) it.next()).getVendorId();
            // contains receives the int boxed as an Integer, so it matches the Integer values
            // added below.
            if (vendorId > 0 && vendorId <= 14 && !arrayList2.contains(vendorId)) {
                arrayList2.add(Integer.valueOf(vendorId));
            }
        }
        return arrayList2;
    }

    /**
     * Copies the Bundle into a fresh Intent because GeofencingEvent.fromIntent reads the event
     * from Intent extras. Returns true only for an exit transition, and logs the transition code
     * either way, at info level for exits.
     */
    @Override
    public boolean isExitEvent(Bundle geofenceBundle) {
        Intent geofenceIntent = new Intent();
        geofenceIntent.putExtras(geofenceBundle);
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(geofenceIntent);
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofencingEvent.getGeofenceTransition() != com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT) {
            ((DebugLogger) this.state).debug("Geofence isExit? NO :" + geofenceTransition);        }
        else{
            ((DebugLogger) this.state).info("Geofence isExit? YES :" + geofenceTransition);
            return true;
        }
        return false;
    }

    /**
     * Builds a slash-separated package path followed by a dot-separated type path from
     * decodeStrings. Example: a chain Map (ordinal 0) → collections (ordinal 1) → kotlin (ordinal
     * 1) gives packages [kotlin, collections] and names [Map], so the result is
     * kotlin/collections/Map. With no package entries the slash prefix is left out, so nested
     * Outer and Inner give Outer.Inner.
     */
    @Override
    public String getQualifiedName(int i) {
        ParsedTypes qualifiedName = decodeStrings(i);
        List packageParts = (List)qualifiedName.packageParts;
        String name = CollectionUtils.joinToString((List)qualifiedName.nameParts, ".", null, null, null, 62);
        if(!packageParts.isEmpty()) {
            name = CollectionUtils.joinToString(packageParts, "/", null, null, null, 62) + "/" + name;
        }
        return name;
    }

    /**
     * True when any entry on the parent chain of the address has kind ordinal 2, as recorded by
     * decodeStrings.
     */
    @Override
    public boolean getFlag(int address) {
        return (Boolean)decodeStrings(address).isLocal;
    }

    /**
     * Reports only the first triggering geofence with a non-empty request ID to the callback, then
     * returns true. Geofences with empty IDs are skipped, and having no usable ID or hitting any
     * exception (which is logged) gives false. It does not check the transition type itself, so
     * handleExitEvent filters for exits before calling it.
     */
    public boolean handleExitEvent2(Bundle geofenceBundle, ExitEventCallback callback) {
        DebugLogger logger = (DebugLogger) this.state;
        try {
            Intent geofenceIntent = new Intent();
            geofenceIntent.putExtras(geofenceBundle);
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(geofenceIntent);
            Location triggeringLocation = geofencingEvent.getTriggeringLocation();
            Iterator it = ((List) geofencingEvent.getTriggeringGeofences()).iterator();
            while (it.hasNext()) {

                com.google.android.gms.location.Geofence geofence = (com.google.android.gms.location.Geofence) it.next();
                String requestId = geofence.getRequestId();
                if (TextUtils.isEmpty(requestId)) {
                    continue;
                }
                callback.onGeofenceExit(requestId, triggeringLocation);
                logger.debug("Geofence exitEvent :" + geofencingEvent.getGeofenceTransition());
                return true;
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    /**
     * Raises the group's p0 to Integer.MAX_VALUE and asks the adapter to refresh; returning true
     * marks the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        (((PreferenceGroup)this.state)).p0 = 2147483647;
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter)this.config;
        // Removing the pending runnable before posting keeps at most one refresh queued, so
        // repeated clicks do not stack updates.
        adapter.handler.removeCallbacks(adapter.updateRunnable);
        adapter.handler.post(adapter.updateRunnable);
        return true;
    }

    public void registerMethodRef(String methodName, Function2 block) {
        Map map = ((MethodSignatureTable)this.config).signatures;
        MethodSignatureBuilder methodRef = new MethodSignatureBuilder(this, methodName);
        block.apply(methodRef);
        List parameterRefs = methodRef.parameters;
        ArrayList descriptorParams = new ArrayList(IterableUtils.sizeOrDefault(parameterRefs));
        Iterator it = parameterRefs.iterator();
        while (it.hasNext()) {
            descriptorParams.add((String)((Pair)it.next()).first);
        }
        String descriptorReturn = (String)methodRef.returnDescriptor.first;
        // The name is read back from the builder after block has run, so the descriptor uses
        // whatever name the builder ends with.
        methodName = methodRef.name;
        Intrinsics.checkNotNullParameter(descriptorReturn, "ret");
        StringBuilder sb = new StringBuilder();
        sb.append(methodName);
        sb.append('(');
        // Each parameter descriptor passes through DescriptorMapper.INSTANCE, and the results are
        // concatenated with no separator.
        sb.append(CollectionUtils.joinToString(descriptorParams, "", null, null, DescriptorMapper.INSTANCE, 30));
        sb.append(')');
        if (descriptorReturn.length() > 1) {
            descriptorReturn = "L" + descriptorReturn + ";";
        }
        sb.append(descriptorReturn);
        methodName = sb.toString();
        String ownerClass = (String)this.state;
        Intrinsics.checkNotNullParameter(ownerClass, "internalName");
        Intrinsics.checkNotNullParameter(methodName, "jvmDescriptor");
        String key = ownerClass + "." + methodName;
        JvmType returnType = (JvmType)methodRef.returnDescriptor.second;
        // Parameter types are collected in the same order as the descriptor parameters, so each
        // position in the stored list matches the descriptor.
        ArrayList parameterTypes = new ArrayList(IterableUtils.sizeOrDefault(parameterRefs));
        Iterator it2 = parameterRefs.iterator();
        while (it2.hasNext()) {

            JvmType parameterType = (JvmType)((Pair)it2.next()).second;
            parameterTypes.add(parameterType);
        }
        map.put(key, new JsonConverterBuilder(returnType, parameterTypes));

    }
    /**
     * Request code 0 plus the fixed action and package give the same PendingIntent on every call,
     * which lets clearGeofence remove by intent what addGeofence registered. FLAG_UPDATE_CURRENT
     * keeps that existing PendingIntent and replaces its extras.
     */
    public PendingIntent createGeofencePendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction((String)this.config);
        // Setting the package limits the broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        // Android 12 (API 31) and later require an explicit mutability flag. Mutable lets the
        // location service add the event extras that GeofencingEvent.fromIntent later reads.
        if(Build.VERSION.SDK_INT >= 31) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Null until applySpan has applied at least one span.
     */
    @Override
    public Object getResult() {
        return (SpannableBuilder)this.state;
    }

    /**
     * Looks up the string table held in state; a null entry fails checkNotNullExpressionValue with
     * an exception instead of returning null.
     */
    @Override
    public String getString(int address) {
        String string = (String)((StringTable)this.state).strings.get(address);
        Intrinsics.checkNotNullExpressionValue(string, "strings.getString(index)");
        return string;
    }
    /**
     * An empty or null ID removes every geofence registered through the shared PendingIntent;
     * otherwise only the geofence with that request ID is removed. The results of the remove calls
     * are not examined, and true is returned either way.
     */
    @Override
    public boolean clearGeofence(Context context, Geofence geofence) {
        boolean empty = TextUtils.isEmpty(geofence.geofenceId);
        Object api = LocationApis.GEOFENCE_API;
        NoApiOptions apiOptions = ApiOptions.NONE;
        DebugLogger logger = (DebugLogger)this.state;
        if (empty) {
            new GeofenceApiClient(context, api, apiOptions, ApiSettings.DEFAULT).removeGeofencesByIntent(createGeofencePendingIntent(context));
            logger.debug("clearGeofenceById ");
        }
        else {
            new GeofenceApiClient(context, api, apiOptions, ApiSettings.DEFAULT).removeGeofencesById(Collections.singletonList(geofence.geofenceId));
            logger.debug("clearGeofenceById (" + geofence.geofenceId + ")");
        }
        return true;
    }

    /**
     * Returns null without ACCESS_FINE_LOCATION. Otherwise it registers a circular region around
     * the given point and returns the same Geofence object it was passed. A null geofenceId throws
     * NullPointerException from Preconditions.checkNotNull.
     */
    @Override
    public Geofence addGeofence(Context context, Geofence geofence) {
        if(PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ApiClient client = new GeofenceApiClient(context, LocationApis.GEOFENCE_API, ApiOptions.NONE, ApiSettings.DEFAULT);
        GeofenceBuilder geofenceBuilder = new GeofenceBuilder();
        Preconditions.checkNotNull(geofence.geofenceId, "Request ID can't be set to null");
        geofenceBuilder.requestId = geofence.geofenceId;
        geofenceBuilder.setCircularRegion(geofence.latitude, geofence.longitude, geofence.radius);
        // Expiration is set on the boot-relative elapsedRealtime clock: 172800000 ms is 48 hours
        // from now.
        geofenceBuilder.expirationTime = SystemClock.elapsedRealtime() + 172800000L;
        geofenceBuilder.notificationDelay = 1000;
        geofenceBuilder.transitionTypes = 2;
        GeofenceEntry geofence2 = geofenceBuilder.build();
        ArrayList geofences = new ArrayList();
        List requested = Collections.singletonList(geofence2);
        // The list holds exactly the one built entry, so geofences gets one element unless build
        // returned null, in which case the check below throws IllegalArgumentException.
        if (requested != null && !requested.isEmpty()) {
            Iterator it = requested.iterator();
            while (it.hasNext()) {
                GeofenceEntry object = (GeofenceEntry)it.next();
                if (object != null) {
                    Preconditions.checkArgument(object instanceof GeofenceEntry, "Geofence must be created using Geofence.Builder.");
                    geofences.add(object);
                }
            }
        }
        Preconditions.checkArgument(!geofences.isEmpty(), "No geofence has been added to this request.");
        // This is the same PendingIntent that clearGeofence uses when removing by intent.
        PendingIntent maxRation = createGeofencePendingIntent(context);
        String packageName = client.packageName;
        GeofenceRequest geofencingRequest = new GeofenceRequest(geofences, 3, "", packageName);
        ApiCallBuilder builder = ApiCallBuilder.create();
        builder.executor = new RemoteCall(geofencingRequest, 10, maxRation);
        builder.methodKey = 2424;
        client.execute(1, builder.build());
        // The success line is logged as soon as the request has been handed to client.execute.
        String log = "setGeofence success : " + geofence.latitude + " , " + geofence.longitude;
        ((DebugLogger) this.state).info(log);
        return geofence;
    }

    /**
     * When flag bit 4 is set the span is skipped, yet true is still returned. The first applied
     * span creates the builder, reusing the sequence if it is already Spannable and copying it
     * into a SpannableString otherwise. Later calls add to that same builder whatever sequence
     * they pass, so callers must pass the same text each time.
     */
    @Override
    public boolean applySpan(CharSequence sequence, int start, int end, SpanInfo spanInfo) {
        if ((spanInfo.flags & 4) > 0) {
            return true;
        }
        if (((SpannableBuilder)this.state) == null) {
            this.state = new SpannableBuilder(sequence instanceof Spannable ? ((Spannable)sequence) : new SpannableString(sequence));
        }
        ((ScanOptions)this.config).getClass();
        MetadataSpan span = new MetadataSpan(spanInfo);
        ((SpannableBuilder)this.state).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }
    /**
     * Builds the name-to-class map on the first call only and caches it in config, including an
     * empty map when the meta-data can't be read, so a failed lookup is not retried. It then
     * creates the mapped class through its no-argument constructor, returning null for an unknown
     * name or any caught reflection failure.
     */
    public CctBackendFactory createBackendFactory(String backendName) {
        if ((Map)this.config == null) {
            Context context = (Context)this.state;
            android.os.Bundle metadata = null;
            try {
                android.content.pm.PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    android.util.Log.w("BackendRegistry", "Context has no PackageManager.");
                }
                else {
                    android.content.pm.ServiceInfo serviceInfo = packageManager.getServiceInfo(
                        new android.content.ComponentName(context, com.google.android.datatransport.runtime.backends.TransportBackendDiscovery.class),
                        android.content.pm.PackageManager.GET_META_DATA
                    );
                    if (serviceInfo == null) {
                        android.util.Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    }
                    else {
                        metadata = serviceInfo.metaData;
                    }
                }
            }
            catch (android.content.pm.PackageManager.NameNotFoundException e) {
                android.util.Log.w("BackendRegistry", "Application info not found.");
            }
            Map backendMap = null;
            if (metadata == null) {
                android.util.Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backendMap = Collections.emptyMap();
            } else {
                backendMap = new HashMap();
                for (String key : metadata.keySet()) {
                    Object rawValue = metadata.get(key);
                    // Only String values under keys starting with backend: count. The rest of the
                    // key after those 8 characters is the class name, and the value lists backend
                    // names. Example: key backend:a.B with value "x, y," maps both x and y to a.B.
                    if (rawValue instanceof String && key.startsWith("backend:")) {

                        // Limit -1 keeps trailing empty pieces, which the isEmpty check then
                        // drops. A name listed under two keys keeps whichever key the Bundle
                        // iterates last.
                        for (String name : ((String)rawValue).split(",", -1)) {
                            name = name.trim();
                            if (!name.isEmpty())
                                backendMap.put(name, key.substring(8));
                        }
                    }
                }
            }
            this.config = backendMap;
        }
        String className = (String)((Map)config).get(backendName);
        if (className == null) {
            return null;
        }
        try {
            Class clazz = Class.forName(className);
            // asSubclass throws ClassCastException for a class that is not a CctBackendFactory;
            // that exception is not among those caught below, so it reaches the caller.
            Class castedClass = clazz.asSubclass(com.google.android.datatransport.cct.CctBackendFactory.class);
            Class[] constructorParameterTypes = new Class[0];
            return (CctBackendFactory)castedClass.getDeclaredConstructor(constructorParameterTypes).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            android.util.Log.w("BackendRegistry", "Class " + className + " is not found.", e);
            return null;
        } catch (IllegalAccessException e) {
            android.util.Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
            return null;
        } catch (InstantiationException e) {
            android.util.Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
            return null;
        } catch (NoSuchMethodException e) {
            android.util.Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
            return null;
        } catch (java.lang.reflect.InvocationTargetException e) {
            android.util.Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
            return null;
        }
    }

    /**
     * Parses the Bundle and returns false for any non-exit transition. Otherwise it hands the
     * Bundle to handleExitEvent2, which parses it again and reports the first usable request ID.
     * Exceptions are logged and give false.
     */
    @Override
    public boolean handleExitEvent(Bundle geofenceBundle, ExitEventCallback callback) {
        DebugLogger logger = (DebugLogger) this.state;
        try {
            Intent geofenceIntent = new Intent();
            geofenceIntent.putExtras(geofenceBundle);
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(geofenceIntent);
            if(geofencingEvent.getGeofenceTransition() != com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT) {
                logger.debug("Geofence exitEvent, but not exit : " + geofencingEvent.getGeofenceTransition());
                return false;
            }
            return handleExitEvent2(geofenceBundle, callback);
        }
        catch(Exception v4) {
            logger.error(v4);
            return false;
        }
    }

    /**
     * Walks from address up through parentIndex links until -1, prepending each entry's string so
     * that the outermost part comes first. Ordinal 0 goes to the type parts, 1 to the package
     * parts, and 2 to the type parts while also setting the third ParsedTypes value. config must
     * be a QualifiedNameTable and state a StringTable. The chain must end at -1 or the loop never
     * stops, and a null kind throws.
     */
    public ParsedTypes decodeStrings(int address) {
        LinkedList packageNameParts = new LinkedList();
        LinkedList typeNameParts = new LinkedList();
        boolean bl = false;
        while (address != -1) {
            UtaManager uta = (UtaManager)((QualifiedNameTable)this.config).names.get(address);
            int nameIndex = uta.nameIndex;

            String decoded = (String)((StringTable)this.state).strings.get(nameIndex);
            Kind kind = uta.kind;
            Intrinsics.checkNotNull(kind);
            switch (kind.ordinal()) {
                case 0: {
                    typeNameParts.addFirst(decoded);
                    break;
                }
                case 1: {
                    packageNameParts.addFirst(decoded);
                    break;
                }
                case 2: {
                    typeNameParts.addFirst(decoded);
                    bl = true;
                }
            }
            address = uta.parentIndex;
        }
        return new ParsedTypes(packageNameParts, typeNameParts, bl);
    }


    /**
     * Values that are not p_2 are returned unchanged. For a p_2, its a field is looked up in the
     * token map, which only matches the decimal string of a registered entry's a value. Unmatched
     * names go to the fallback group in config, and the chosen group receives the name, the
     * monitor and the b list.
     */
    public com.google.android.gms.internal.measurement.o_2 resolve(DvcStatusMonitor monitor, com.google.android.gms.internal.measurement.o_2 value) {
        j1_2.g(monitor);
        if (!(value instanceof p_2)) {
            return value;
        }
        p_2 callValue = (p_2) value;
        ArrayList args = callValue.b;
        String name = callValue.a;
        t_2 tokenList = ((HashMap)this.state).containsKey(name) ?
                (t_2)((HashMap) this.state).get(name) :
                (t_2)this.config;
        return tokenList.a(name, monitor, args);
    }

    /**
     * Registers the group under every entry it holds. A key already mapped to another group is
     * overwritten, so the group registered last wins.
     */
    public void registerTokens(t_2 tokenList) {
        Iterator iterator = tokenList.a.iterator();
        while(iterator.hasNext()) {
            Object object = iterator.next();
            String key = Integer.valueOf(((w_2)object).a).toString();
            ((HashMap)this.state).put(key, tokenList);
        }
    }
}
