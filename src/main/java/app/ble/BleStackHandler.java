/*
 * Serves several unrelated roles from one class. The kind value set by each constructor picks the
 * role, and all roles share the same seven untyped fields. As a BLE controller it lazily obtains
 * the Bluetooth manager, adapter, scanner and advertiser, and keeps one map of active scan
 * callbacks and one of active advertise callbacks so each callback is started once and stopped
 * once; it also opens and closes a GATT message server held by a shared manager. As a type
 * deserializer it turns type protos into types: it finds the classifier, builds argument
 * projections, then applies alias expansion, suspend handling, definitely-not-null wrapping,
 * abbreviations and flexible bounds, recursing into nested types. As an annotation argument
 * visitor it records named constants and, at the end, appends a descriptor unless the loader skips
 * the annotation; as a provider it assembles an upload worker from injected providers.
 */
package app.ble;

import app.receiver.TagGeofenceController;

import app.util.IterableUtils;
import app.util.ListBuilder;
import app.util.EmptyList;
import app.util.EmptyMap;
import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.ThrowHelper;

import app.metadata.OuterClassIdGetter;
import app.metadata.MemberCountGetter;
import app.metadata.ContinuationMarker;
import app.metadata.AttestationConstants;
import app.metadata.ModuleContext;
import app.metadata.DeserializationContext;
import app.metadata.ArgumentsSupplier;
import app.metadata.CoroutineClassIds;

import app.listener.StorageManager;
import app.listener.StorageFactory;
import app.listener.IndexedStorage;

import app.types.StarProjection;
import app.types.TypeParameterStarProjection;
import app.types.TypeAttributes;
import app.types.TypeConstructor;
import app.types.TypeNullability;
import app.types.KotlinType;
import app.types.SimpleType;
import app.types.TypeProjection;
import app.types.TypeProjectionImpl;
import app.types.TypeAliasBuilder;
import app.types.TypeAbbreviations;
import app.types.AnnotationsWrapper;

import app.interop.ActionBarHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.content.Context;

import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmTraceLogger;
import com.samsung.android.fmm.common.util.ListUtil;

import app.collections.IndexedSequence;
import app.collections.SequenceOps;

import app.descriptors.WearableInfo;
import app.descriptors.OperationCallbackHolder;
import app.descriptors.TypeParameterDescriptor;
import app.descriptors.ClassDescriptor;
import app.descriptors.ClassifierDescriptor;
import app.descriptors.ContainerHolder;
import app.descriptors.ClassDescriptorOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.proto.Projection;
import app.proto.ClassProto;
import app.proto.ConstructorProto;
import app.proto.TypeParameters;

import app.lang.NullChecks;

import app.deserialized.DeserializedTypeParameter;
import app.deserialized.LazyTypeWrapper;
import app.deserialized.TypeAlias;

import app.serialization.NameResolver;
import app.serialization.TypeTable;
import app.serialization.FunctionTypeKinds;

import app.naming.ClassId;
import app.naming.Name;
import app.naming.FqName;

import app.locationtypes.LocationTypes;

import app.constants.ArrayValue;
import app.constants.ClassValue;
import app.constants.ConstantValue;
import app.constants.EnumEntryValue;
import app.constants.ProtoType;

import app.loader.AnnotationConstantLoader;

import app.storage.StorageVisitor;

import app.annotations.Annotations;
import app.annotations.AnnotationDescriptorImpl;
import app.annotations.EmptyAnnotations;
import app.annotations.AnnotationList;

import app.builtins.BuiltIns;
import app.builtins.BuiltInNames;

import app.lookup.BuiltInsLookup;

import app.functions.ClassKind;

import app.resolve.DescriptorNames;

import app.alias.AbbreviatedTypeInfo;

import app.typeutil.ActivityHelper;

import app.json.RequiredFieldsException;

import app.errortypes.ErrorReporter;
import app.errortypes.ErrorKind;

import app.device.store.DeviceStore;

import wearable.ble.BleController;

import app.blecommon.BleConstants;

import app.server.MessageServerManager;

import app.gatt.GattMessageServer;

import app.fmm.ui.TaggedDelegate;

import di.scope.ScopedProvider;
import di.scope.ContextHolder;

import app.provider.Provider;

import app.store.SharedProvider;

import app.upload.UploadWorker;
import app.upload.WorkScheduler;

import app.backend.BackendRegistry;

import app.persistence.EventStore;
import app.persistence.MetricsStore;

import app.sync.ExecutionGuard;

import app.clock.ClockSource;

import app.time.TimeSupplier;

import app.visitor.AnnotationLoader;
import app.visitor.AnnotationArgumentVisitor;

/**
 * Which methods work depends on kind, because each method casts the shared fields to the types one
 * constructor stored. The BLE methods cast helper to the logger, get casts it to a ContextHolder,
 * and the record and visit methods cast it to the annotation constant loader, so calling a method
 * on an instance of another kind fails with ClassCastException.
 */
public final class BleStackHandler implements BleController, ScopedProvider, AnnotationLoader {
    public static BleStackHandler instance;
    // Selects which of the roles below this instance serves; the fields are shared between the roles.
    public final int kind;
    /**
     * Holds the DeserializationContext for kind 3, the ContextHolder for kind 2, and the
     * annotation constant loader for kind 4. The int constructor stores a logger here for every
     * kind except 1.
     */
    public Object helper;
    /**
     * Holds the type alias lookup function for kind 3, the guard provider for kind 2, and the
     * argument name to constant map for kind 4. For the BLE role it maps each active advertise
     * callback to itself.
     */
    public Object advertiseCallbacks;
    /**
     * Holds the type parameter id to descriptor map for kind 3, the metrics store provider for
     * kind 2, and the annotation source for kind 4. For the BLE role it maps each active scan
     * callback to itself.
     */
    public Object scanCallbacks;
    /**
     * Holds the parent deserializer (or null) for kind 3, the backend registry provider for kind
     * 2, and the loader used for skip checks for kind 4. For the BLE role it caches the system
     * BluetoothManager.
     */
    public Object bluetoothManager;
    /**
     * Holds the debug name for kind 3, the event store provider for kind 2, and the annotation
     * class descriptor for kind 4. For the BLE role it caches the adapter.
     */
    public Object bluetoothAdapter;
    /**
     * Holds the container text put into type parameter errors for kind 3, the scheduler provider
     * for kind 2, and the annotation class id for kind 4. For the BLE role it caches the LE
     * scanner.
     */
    public Object leScanner;
    /**
     * Holds the classifier lookup function for kind 3, the executor provider for kind 2, and the
     * result list that receives finished annotation descriptors for kind 4. For the BLE role it
     * caches the LE advertiser.
     */
    public Object leAdvertiser;

    /**
     * Builds a type deserializer for one declaration scope. parent links to the enclosing scope so
     * type parameter lookups by id fall back outward. fqName becomes the debug name that toString
     * prints, and container is the text used when a type parameter id cannot be found. Classifier
     * and type alias lookups come from the storage manager's createMemoizedFunction, using loaders
     * 0 and 1.
     */
    public BleStackHandler(DeserializationContext context, BleStackHandler parent, List typeParameterProtos, String fqName, String container) {
        kind = 3;
        NullChecks.checkNotNullParameter(context, "c");
        NullChecks.checkNotNullParameter(typeParameterProtos, "typeParameterProtos");
        NullChecks.checkNotNullParameter(fqName, "debugName");
        helper = context;
        bluetoothManager = parent;
        bluetoothAdapter = fqName;
        leScanner = container;
        ModuleContext moduleContext = (ModuleContext) context.components;
        StorageManager storageManager = moduleContext.storageManager;
        AttestationConstants classifierLoader = new AttestationConstants(this, 0);
        leAdvertiser = ((StorageFactory) storageManager).createMemoizedFunction(classifierLoader);
        AttestationConstants typeAliasLoader = new AttestationConstants(this, 1);
        advertiseCallbacks = ((StorageFactory) moduleContext.storageManager).createMemoizedFunction(typeAliasLoader);
        Map descriptorMap;
        // An empty parameter list maps to the shared empty map. Otherwise a LinkedHashMap keeps
        // declaration order, which the by-name search in deserializeType uses to return the first
        // match. Each parameter gets its position as index, e.g. ids [7, 9] give 7 at index 0 and
        // 9 at index 1. A repeated id replaces the earlier entry while the index still advances.
        if (typeParameterProtos.isEmpty()) {
            descriptorMap = EmptyMap.INSTANCE;
        } else {
            descriptorMap = new LinkedHashMap<>();
            int typeParamIndex = 0;
            for (ConstructorProto typeParamProto : (List<ConstructorProto>) typeParameterProtos) {
                descriptorMap.put(typeParamProto.id, new DeserializedTypeParameter((DeserializationContext) helper, typeParamProto, typeParamIndex));
                typeParamIndex++;
            }
        }
        scanCallbacks = descriptorMap;
    }

    /**
     * Only stores the seven providers; none is resolved until get builds a worker.
     */
    public BleStackHandler(ContextHolder contextHolder, Provider backendRegistryProvider, Provider eventStoreProvider, SharedProvider schedulerProvider, Provider executorProvider, Provider guardProvider, Provider metricsStoreProvider) {
        kind = 2;
        helper = contextHolder;
        bluetoothManager = backendRegistryProvider;
        bluetoothAdapter = eventStoreProvider;
        leScanner = schedulerProvider;
        leAdvertiser = executorProvider;
        advertiseCallbacks = guardProvider;
        scanCallbacks = metricsStoreProvider;
    }

    /**
     * Used for the BLE controller role. Kind 1 returns with every field null, so any BLE method
     * would then throw NullPointerException on the logger or the callback maps. Every other kind
     * gets a logger tagged BleManager and two empty callback maps, while the Bluetooth objects
     * stay null until initBluetooth fills them.
     */
    public BleStackHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                return;
            default:
                helper = new FmmLogger("BleManager");
                advertiseCallbacks = new HashMap<>();
                scanCallbacks = new HashMap<>();
                return;
        }
    }

    /**
     * Sets up a visitor for one annotation's arguments: the record methods put values into a fresh
     * map, and addMetadataEvent turns them into a descriptor appended to result. The loader is
     * kept twice, as helper for building constants and nested visitors and as bluetoothManager for
     * skip checks.
     */
    public BleStackHandler(AnnotationConstantLoader loader, ClassDescriptor annotationClass, ClassId classId, List result, WearableInfo source) {
        kind = 4;
        bluetoothManager = loader;
        bluetoothAdapter = annotationClass;
        leScanner = classId;
        leAdvertiser = result;
        scanCallbacks = source;
        helper = loader;
        advertiseCallbacks = new HashMap<>();
    }

    /**
     * Fallback used when a lookup function returns null for a name index. It resolves the class id
     * through the name resolver, computes one argument count per element of the sequence generated
     * from proto by step 2 via MemberCountGetter, and passes the class id and the counts to the
     * module's class factory.
     */
    public static final ClassDescriptor loadClassifier(BleStackHandler deserializer, ClassProto proto, int classNameIndex) {
        ClassId classId = android.support.v4.media.session.b_2.getClassId((NameResolver) ((DeserializationContext) deserializer.helper).nameResolver, classNameIndex);
        // The sequence is drained by hand: each raw element goes through the stored transformer,
        // which keeps the counts in sequence order.
        IndexedSequence argumentCounts = SequenceOps.map(SequenceOps.generateSequence(proto, new AttestationConstants(deserializer, 2)), MemberCountGetter.INSTANCE);
        ArrayList arrayList = new ArrayList<>();
        for (Iterator iterator = argumentCounts.sequence.iterator(); iterator.hasNext();) {
            Object item = iterator.next();
            arrayList.add(argumentCounts.transformer.invoke(item));
        }
        // Pads the counts with zeros until they match the length of the outer-class chain
        // generated from the class id, so the factory gets a count for every level. Example:
        // counts [2] with a chain of length 3 give [2, 0, 0]; a longer count list is left as is.
        int outerClassCount = SequenceOps.count(SequenceOps.generateSequence(classId, OuterClassIdGetter.INSTANCE));
        while (arrayList.size() < outerClassCount) {
            arrayList.add(Integer.valueOf(0));
        }
        return ((ModuleContext) ((DeserializationContext) deserializer.helper).components).classFactory.create(classId, arrayList);
    }

    /**
     * Rebuilds a function type around a new return type while keeping the builtins, annotations,
     * receiver, context receivers and marked nullability of the input. The final flag passed to
     * createFunctionType is true.
     */
    public static SimpleType expandSuspendType(SimpleType type, KotlinType returnType) {
        BuiltIns builtIns = BuiltInsLookup.getBuiltIns(type);
        Annotations annotations = type.getAnnotations();
        KotlinType receiverType = ActionBarHelper.getReceiverType(type);
        List contextReceiverTypes = ActionBarHelper.getContextReceiverTypes(type);
        // Drops the last value parameter, the slot where deserializeType found the continuation,
        // and keeps the other parameter types in order. Example: parameters (A, B,
        // Continuation<R>) with returnType R give argument types [A, B] and return type R.
        Iterable iterable = CollectionUtils.dropLastElement(ActionBarHelper.getValueParameterTypeProjections(type));
        ArrayList argumentTypes = new ArrayList<>(IterableUtils.collectionSizeOrDefault(iterable));
        for (TypeProjection argumentType : (Iterable<TypeProjection>) iterable) {
            argumentTypes.add(argumentType.getType());
        }
        return ActionBarHelper.createFunctionType(builtIns, annotations, receiverType, contextReceiverTypes, argumentTypes, returnType, true).makeNullableAsSpecified(type.isMarkedNullable());
    }

    /**
     * Lists the proto's own type arguments followed by those of the type returned by outerType,
     * recursing until outerType yields null. Example: a proto with arguments [Y] whose outer type
     * has [X] gives [Y, X], which deserializeType pairs by position with the constructor's
     * parameters.
     */
    public static final ArrayList collectArguments(ClassProto proto, BleStackHandler container) {
        List protoArgs = proto.argumentList;
        NullChecks.checkNotNullExpressionValue(protoArgs, "argumentList");
        ClassProto outerClass = ActivityHelper.outerType(proto, (TypeTable) ((DeserializationContext) container.helper).typeTable);
        Iterable outerArgs;
        if (outerClass != null) {
            outerArgs = collectArguments(outerClass, container);
        } else {
            outerArgs = null;
        }
        return CollectionUtils.concat(protoArgs, outerArgs == null ? EmptyList.INSTANCE : outerArgs);
    }

    /**
     * Produces one attribute entry per element of translators. Each entry is empty when
     * annotations is empty and otherwise wraps the annotations, and all entries are then flattened
     * into a single attributes value. Example: two translators with non-empty annotations give a
     * combined list holding the wrapper's contents twice; an empty translator list gives
     * attributes built from an empty list.
     */
    public static TypeAttributes combineAnnotations(List translators, Annotations annotations, TypeConstructor constructor, ContainerHolder containingDeclaration) {
        ArrayList attributesList = new ArrayList<>(IterableUtils.collectionSizeOrDefault(translators));
        Iterator iterator = translators.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            TypeAttributes typeAttrs;
            if (annotations.isEmpty()) {
                typeAttrs = TypeAttributes.EMPTY;
            } else {
                List annotationAttributes = ListUtil.listOf(new AnnotationsWrapper(annotations));
                typeAttrs = DeviceStore.create(annotationAttributes);
            }
            attributesList.add(typeAttrs);
        }
        ArrayList combined = new ArrayList<>();
        for (Iterable typeAttributes : (ArrayList<Iterable>) attributesList) {
            ListBuilder.addAll(combined, typeAttributes);
        }
        return DeviceStore.create(combined);
    }

    /**
     * Starts a BLE advertisement whose payload is carried as service data under the service UUID,
     * without the device name. The txPower argument is what reaches buildAdvertiseSettings, where
     * it sets the custom advertise interval.
     */
    @Override
    public synchronized void startAdvertising(Context context, byte[] data, AdvertiseCallback callback, int mode, int txPower, int scanMode) {
        // A null data or callback, or a failed initBluetooth, only reaches the debug log at the
        // end; the callback is not notified.
        if (data != null && callback != null && this.initBluetooth(context)) {
            // A callback that is still registered must be stopped with stopAdvertising2 before it
            // can be reused, so a second start with it only logs a warning.
            if (((HashMap) advertiseCallbacks).get(callback) != null) {
                ((FmmLogger) helper).warn("startAdvertise(Basic) :  use same callback without stop.");
                return;
            }
            // When the settings cannot be built, the failure is reported through the callback and
            // the callback is never registered. It is registered just before the start call, so
            // stopAdvertising2 and initialize can find it.
            AdvertiseSettings settings = this.buildAdvertiseSettings(txPower);
            if (settings == null) {
                callback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR);
                return;
            }
            ((HashMap) advertiseCallbacks).put(callback, callback);
            ((BluetoothLeAdvertiser) leAdvertiser).startAdvertising(settings, new AdvertiseData.Builder().setIncludeDeviceName(false).addServiceUuid(BleConstants.SERVICE_UUID).addServiceData(BleConstants.SERVICE_UUID, data).build(), callback);
            return;
        }
        ((FmmLogger) helper).debug("Invalid parameter");
    }

    /**
     * Stops every active scan and advertisement and empties both maps, logging any exception
     * instead of propagating it.
     */
    @Override
    public synchronized void initialize(Context context) {
        try {
            ((FmmLogger) helper).info("stopAll (Basic)");
            // Loops over a copy of the key set because unregisterScanCallback removes entries from
            // the same HashMap; looping over the live key set would throw
            // ConcurrentModificationException.
            for (ScanCallback callback : new ArrayList<>((Set<ScanCallback>) ((HashMap) scanCallbacks).keySet())) {
                this.unregisterScanCallback(callback);
            }
            ((HashMap) scanCallbacks).clear();
            // stopAdvertising2 returns early without removing the entry when initBluetooth fails,
            // so the clear that follows drops such leftovers anyway.
            for (AdvertiseCallback callback : new ArrayList<>((Set<AdvertiseCallback>) ((HashMap) advertiseCallbacks).keySet())) {
                this.stopAdvertising2(context, callback);
            }
            ((HashMap) advertiseCallbacks).clear();
        } catch (Exception e) {
            ((FmmLogger) helper).logException(e);
        }
    }

    /**
     * Only logs that sending is unsupported; no message is sent.
     */
    @Override
    public void sendMessage(String msg, JSONObject callback) {
        ((FmmLogger) helper).notice("not supported in google api: sendResponseMessage");
    }

    /**
     * Only logs an unsupported notice and releases nothing.
     */
    @Override
    public void shutdown() {
        ((FmmLogger) helper).notice("not supported in google api: startRanging");
    }

    /**
     * Only logs an unsupported notice; no request is cancelled.
     */
    @Override
    public void cancelPendingRequests() {
        ((FmmLogger) helper).notice("not supported in google api: stopRanging");
    }

    /**
     * Returns true only when the callback is new and the scan was requested. A null callback and a
     * failed initBluetooth both log the null-callback warning and return false, and an already
     * registered callback returns false without starting a second scan.
     */
    @Override
    public boolean startScan2(Context context, ScanCallback callback, int mode, int time, int type) {
        synchronized (this) {
            if (callback == null || !this.initBluetooth(context)) {
                ((FmmLogger) helper).warn("Scan callback is null");
                return false;
            }
            // The callback is recorded before startScan, with itself as both key and value, so
            // unregisterScanCallback and initialize can find it.
            if (((HashMap) scanCallbacks).get(callback) == null) {
                ((HashMap) scanCallbacks).put(callback, callback);
                BluetoothLeScanner scanner = (BluetoothLeScanner) leScanner;
                ArrayList<ScanFilter> filters = new ArrayList<>();
                // One filter per service UUID; Android delivers results that match any filter in
                // the list, so devices advertising either UUID are reported.
                filters.add(new ScanFilter.Builder().setServiceUuid(BleConstants.SERVICE_UUID).build());
                filters.add(new ScanFilter.Builder().setServiceUuid(BleConstants.SECONDARY_SERVICE_UUID).build());
                scanner.startScan(filters, BleConstants.buildScanSettings(time, type, mode), callback);
                return true;
            }
            ((FmmLogger) helper).warn("startScan(Basic) :  use same callback without stop.");
        }
        return false;
    }

    /**
     * Closes the GATT message server held by the MessageServerManager singleton. Resetting
     * gattServer to null is what lets connectDevice open it again, since connectDevice refuses
     * while the field is set. The message callback and sessions are cleared even when no server
     * was open, and exceptions are logged through the manager's logger.
     */
    @Override
    public void release() {
        MessageServerManager manager = MessageServerManager.getInstance();
        try {
            GattMessageServer server = (GattMessageServer) manager.server;
            server.logger.log("closeMessageServer : basic");
            BluetoothGattServer gattServer = server.gattServer;
            if (gattServer != null) {
                gattServer.close();
                server.gattServer = null;
            }
            server.messageCallback = null;
            server.sessions.clear();
        } catch (Exception ex) {
            ((FmmTraceLogger) manager.logger).logException(ex);
        }
    }

    /**
     * Resolves every provider on each call and returns a new UploadWorker, so two calls give two
     * workers. The clock and time supplier are created here with argument 6 instead of coming from
     * a provider.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) helper).context;
        BackendRegistry backendRegistry = (BackendRegistry) ((Provider) bluetoothManager).get();
        EventStore eventStore = (EventStore) ((Provider) bluetoothAdapter).get();
        WorkScheduler scheduler = (WorkScheduler) ((SharedProvider) leScanner).get();
        Executor executor = (Executor) ((Provider) leAdvertiser).get();
        ExecutionGuard guard = (ExecutionGuard) ((Provider) advertiseCallbacks).get();
        ClockSource clockSource = new ClockSource(6);
        TimeSupplier timeSupplier = new TimeSupplier(6);
        MetricsStore metricsStore = (MetricsStore) ((Provider) scanCallbacks).get();
        return new UploadWorker(context, backendRegistry, eventStore, scheduler, executor, guard, clockSource, timeSupplier, metricsStore);
    }

    @Override
    public void resetState() {
        ((FmmLogger) helper).notice("not supported in google api: unbindService");
    }

    /**
     * Opens the GATT message server and returns 0 on success. It returns -1 when a server is
     * already open, the system BluetoothManager is missing, the open fails, or adding the service
     * fails.
     */
    @Override
    public int connectDevice(Context context, String name, String iconUrl, TaggedDelegate callback, int port) {
        GattMessageServer server = (GattMessageServer) MessageServerManager.getInstance().server;
        BluetoothGattServer gattServer = server.gattServer;
        FmmTraceLogger logger = server.logger;
        boolean success;
        if (gattServer != null) {
            logger.log("openServer, already open");
            success = false;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            if (bluetoothManager == null) {
                logger.log("openServer, BluetoothManager is null");
                success = false;
            } else if ((server.gattServer = bluetoothManager.openGattServer(context, server.gattCallback)) != null) {
                // Both keys come from the same lookup with name: once with iconUrl as given and
                // once with the FmmSettingUtil.convert form of it.
                server.primaryKey = SharedProvider.forContext(context).lookup(iconUrl, name);
                server.secondaryKey = SharedProvider.forContext(context).lookup(FmmSettingUtil.convert(iconUrl), name);
                server.messageCallback = callback;
                logger.log("openMessageServer : basic");
                // When the service cannot be added, the new server is closed and its field reset
                // to null, so a later call can try again instead of seeing it as already open. The
                // keys and callback stored above remain set in that case.
                success = server.gattServer.addService(server.gattService);
                if (!success) {
                    server.gattServer.close();
                    server.gattServer = null;
                }
            } else {
                logger.log("openServer, open failed");
                success = false;
            }
        }
        return success ? 0 : -1;
    }

    /**
     * Stops one advertisement started by startAdvertising. The entry is removed before
     * stopAdvertising is called, so even if that call throws, the callback is free for a new
     * start; the exception is only logged.
     */
    @Override
    public synchronized void stopAdvertising2(Context context, AdvertiseCallback callback) {
        try {
            ((FmmLogger) helper).debug("stopAdvertise");
            // A failed initBluetooth and an unknown callback both end here with only a warning.
            if (!this.initBluetooth(context) || ((HashMap) advertiseCallbacks).get(callback) == null) {
                ((FmmLogger) helper).warn("stopAdvertise(Basic) : callback doesn't exist.");
                return;
            }
            ((HashMap) advertiseCallbacks).remove(callback);
            ((BluetoothLeAdvertiser) leAdvertiser).stopAdvertising(callback);
        } catch (Exception e) {
            ((FmmLogger) helper).logException(e);
        }
    }

    /**
     * Reports whether the callback is currently in the scan map, under the same lock that start
     * and stop use.
     */
    @Override
    public synchronized boolean isRegistered(ScanCallback callback) {
        boolean bool = ((HashMap) scanCallbacks).get(callback) != null;
        return (boolean) bool;
    }

    /**
     * Calls stopScan without initBluetooth. A callback enters the map only after startScan2 passed
     * initBluetooth, which set leScanner, so a found entry implies a scanner exists. An unknown
     * callback logs both map sizes and returns.
     */
    @Override
    public synchronized void unregisterScanCallback(ScanCallback callback) {
        ((FmmLogger) helper).debug("stopScan");
        if (((HashMap) scanCallbacks).get(callback) == null) {
            ((FmmLogger) helper).warn("stopScan(Basic) : not exist callback. : scan(" + ((HashMap) scanCallbacks).size() + "), advertising(" + ((HashMap) advertiseCallbacks).size() + ")");
            return;
        }
        ((HashMap) scanCallbacks).remove(callback);
        ((BluetoothLeScanner) leScanner).stopScan(callback);
    }

    /**
     * Builds the annotation descriptor from the collected arguments and appends it to the result
     * list, unless the loader skips the annotation. For the wrapper annotation, the value argument
     * is checked first.
     */
    @Override
    public void addMetadataEvent() {
        HashMap arguments = (HashMap) advertiseCallbacks;
        AnnotationConstantLoader loader = (AnnotationConstantLoader) bluetoothManager;
        ClassId classId = (ClassId) leScanner;
        NullChecks.checkNotNullParameter(arguments, "arguments");
        // For the wrapper annotation, a value argument that is an ArrayValue holding a ClassValue
        // (the shape recordClassValue stores) is tested against the loader. Example: shouldSkip
        // true for that class id returns at once, before the wrapper class itself is checked.
        boolean isWrapper = classId.equals(LocationTypes.WRAPPER_ANNOTATION);
        boolean skip = false;
        if (isWrapper) {
            Object value = arguments.get(Name.identifier("value"));
            ClassValue classValue = null;
            ConstantValue constant;
            if (value instanceof ArrayValue) {
                constant = (ArrayValue) value;
            } else {
                constant = null;
            }
            if (constant != null) {
                Object wrapped = constant.value;
                if (wrapped instanceof ClassValue) {
                    classValue = (ClassValue) wrapped;
                }
                if (classValue != null) {
                    skip = loader.shouldSkip(classValue.type.classId);
                }
            }
        }
        if (skip) {
            return;
        }
        if (loader.shouldSkip(classId)) {
            return;
        }
        // The descriptor pairs the annotation class's default type with the live argument map and
        // the source passed to the constructor.
        AnnotationDescriptorImpl descriptor = new AnnotationDescriptorImpl(((ClassDescriptor) bluetoothAdapter).defaultType(), arguments, (WearableInfo) scanCallbacks);
        ((List) leAdvertiser).add(descriptor);
    }

    /**
     * Returns a StorageVisitor for the argument named name, given this handler's loader, the name,
     * this handler as parent and an empty element list; nothing enters the argument map here.
     */
    @Override
    public AnnotationArgumentVisitor createVisitor(Name name) {
        AnnotationConstantLoader loader = (AnnotationConstantLoader) helper;
        StorageVisitor visitor = new StorageVisitor();
        visitor.loader = loader;
        visitor.name = name;
        visitor.parent = this;
        visitor.elements = new ArrayList<>();
        return visitor;
    }

    /**
     * The loader converts the raw value into a constant; a later value recorded under the same
     * name replaces the earlier one.
     */
    @Override
    public void recordValue(Name key, Object callback) {
        ConstantValue constant = AnnotationConstantLoader.createConstant((AnnotationConstantLoader) helper, key, callback);
        ((HashMap) advertiseCallbacks).put(key, constant);
    }

    /**
     * Class literals are stored wrapped in an ArrayValue, which is the form addMetadataEvent
     * unwraps for the wrapper annotation.
     */
    @Override
    public void recordClassValue(Name key, ProtoType callback) {
        ArrayValue value = new ArrayValue(new ClassValue(callback));
        ((HashMap) advertiseCallbacks).put(key, value);
    }

    /**
     * Enum arguments are stored as the enum's class id and entry name, replacing any earlier value
     * under the same key.
     */
    @Override
    public void recordEnumValue(Name key, ClassId callback, Name callback2) {
        EnumEntryValue value = new EnumEntryValue(callback, callback2);
        ((HashMap) advertiseCallbacks).put(key, value);
    }

    /**
     * Handles an annotation nested in an argument. The loader builds a separate visitor that fills
     * a fresh parameter list with source NONE. The returned wrapper keeps this handler as parent,
     * plus the argument name and that list, and the same visitor is stored as both visitor and
     * delegate.
     */
    @Override
    public AnnotationLoader visitAnnotation(ClassId callback1, Name callback2) {
        ArrayList parameters = new ArrayList<>();
        OperationCallbackHolder source = WearableInfo.NONE;
        BleStackHandler visitor = ((AnnotationConstantLoader) helper).loadAnnotation(callback1, source, parameters);
        TagGeofenceController wrapper = new TagGeofenceController();
        wrapper.visitor = visitor;
        wrapper.parent = this;
        wrapper.name = callback2;
        wrapper.arguments = parameters;
        wrapper.delegate = visitor;
        return wrapper;
    }

    /**
     * Builds connectable settings with a fixed mode and power level and the given custom advertise
     * interval. It returns null when building throws, and startAdvertising reports that null to
     * the callback as ADVERTISE_FAILED_INTERNAL_ERROR.
     */
    public AdvertiseSettings buildAdvertiseSettings(int advertiseInterval) {
        FmmLogger logger = (FmmLogger) helper;
        try {
            AdvertiseSettings settings = new AdvertiseSettings.Builder().setAdvertiseMode(100).semSetCustomAdvertiseInterval(advertiseInterval).setConnectable(true).setTxPowerLevel(3).build();
            logger.trace(settings.toString());
            return settings;
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    /**
     * Only the deserializer kind prints its debug name, followed by the parent's when there is
     * one. Example: name Foo with parent Bar gives "Foo. Child of Bar"; without a parent just
     * "Foo".
     */
    @Override
    public String toString() {
        switch (kind) {
            case 3:
            {
                StringBuilder builder = new StringBuilder().append((String) bluetoothAdapter);
                BleStackHandler parent = (BleStackHandler) bluetoothManager;
                return builder.append(parent == null ? "" : ". Child of " + (String) parent.bluetoothAdapter).toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Fills the four cached Bluetooth objects on first use and reports whether all are available.
     * BleConstants.prepare runs on every call. Each object is fetched only while its field is
     * null, so a failed lookup is retried next time and a success is reused. Checks stop at the
     * first missing object in the order manager, adapter, scanner, advertiser, and later fields
     * are left untouched.
     */
    public boolean initBluetooth(Context context) {
        BleConstants.prepare();
        if ((BluetoothManager) bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        }
        BluetoothManager manager = (BluetoothManager) bluetoothManager;
        FmmLogger logger = (FmmLogger) helper;
        if (manager == null) {
            logger.warn("Ble Manager is null");
            return false;
        }
        if ((BluetoothAdapter) bluetoothAdapter == null) {
            bluetoothAdapter = manager.getAdapter();
        }
        BluetoothAdapter adapter = (BluetoothAdapter) bluetoothAdapter;
        if (adapter == null) {
            logger.warn("Ble Adapter is null");
            return false;
        }
        if ((BluetoothLeScanner) leScanner == null) {
            leScanner = adapter.getBluetoothLeScanner();
        }
        if ((BluetoothLeScanner) leScanner == null) {
            logger.warn("Ble Scanner is null");
            return false;
        }
        if ((BluetoothLeAdvertiser) leAdvertiser == null) {
            leAdvertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        }
        if ((BluetoothLeAdvertiser) leAdvertiser == null) {
            logger.warn("Le Advertiser is null");
            return false;
        }
        return true;
    }

    /**
     * Looks up a type parameter id in this scope, then in each parent in turn, and returns null
     * when no scope has it. Example: id 5 missing here but present in the parent returns the
     * parent's descriptor.
     */
    public TypeParameterDescriptor findTypeParameter(int id) {
        TypeParameterDescriptor descriptor = (TypeParameterDescriptor) ((Map) scanCallbacks).get(id);
        if (descriptor == null) {
            BleStackHandler parent = (BleStackHandler) bluetoothManager;
            if (parent != null) {
                descriptor = parent.findTypeParameter(id);
            } else {
                descriptor = null;
            }
        }
        return descriptor;
    }

    /**
     * Turns a type proto into a simple type. The classifier is chosen by class name, type
     * parameter id, type parameter name or type alias name, checked in that order. Arguments are
     * built next, then the result is shaped by alias expansion, suspend handling or
     * definitely-not-null wrapping, and an abbreviation is attached if present. Most failures
     * become error types, but bad projections, index overflow and a failed definitely-not-null
     * wrap throw.
     */
    public SimpleType deserializeType(ClassProto proto, boolean isTypeAlias) {
        NullChecks.checkNotNullParameter(proto, "proto");
        boolean hasClassName = proto.hasClassName();
        DeserializationContext context = (DeserializationContext) helper;
        // For a local class or alias name, only getClass is invoked on the module's
        // localClassHook, which throws NullPointerException if that hook is null.
        if (hasClassName) {
            int classNameIndex = proto.className;
            if (android.support.v4.media.session.b_2.getClassId((NameResolver) context.nameResolver, classNameIndex).isLocal) {
                ((ModuleContext) context.components).localClassHook.getClass();
            }
        } else if ((proto.bitField & 0x80) == 128) {
            int typeAliasNameIndex = proto.typeAliasName;
            if (android.support.v4.media.session.b_2.getClassId((NameResolver) context.nameResolver, typeAliasNameIndex).isLocal) {
                ((ModuleContext) context.components).localClassHook.getClass();
            }
        }
        ClassifierDescriptor classifier;
        TypeConstructor constructor;
        if (proto.hasClassName()) {
            // Class names go through the classifier lookup function, with loadClassifier on the
            // same name index when it returns null.
            classifier = (ClassifierDescriptor) ((IndexedStorage) leAdvertiser).get(proto.className);
            if (classifier == null) {
                classifier = loadClassifier(this, proto, proto.className);
            }
            constructor = classifier.getTypeConstructor();
            NullChecks.checkNotNullExpressionValue(constructor, "classifier.typeConstructor");
        } else {
            int typeBits = proto.bitField;
            // Bit 0x20 selects a type parameter by id, searched here and then in each parent; a
            // miss yields an error constructor naming the id and the container text.
            if ((typeBits & 0x20) == 32) {
                classifier = findTypeParameter(proto.typeParameter);
                if (classifier == null) {
                    ErrorReporter errors = ErrorReporter.INSTANCE;
                    constructor = ErrorReporter.createErrorTypeConstructor(ErrorKind.CANNOT_LOAD_DESERIALIZE_TYPE_PARAMETER, String.valueOf(proto.typeParameter), (String) leScanner);
                } else {
                    constructor = classifier.getTypeConstructor();
                    NullChecks.checkNotNullExpressionValue(constructor, "classifier.typeConstructor");
                }
            } else if ((typeBits & 0x40) == 64) {
                // Bit 0x40 selects a type parameter by name, searched only in this scope's own map
                // and taking the first match in declaration order. A miss names the containing
                // declaration in the error.
                String typeParameterName = ((NameResolver) context.nameResolver).getString(proto.typeParameterName);
                Iterator iterator = CollectionUtils.toList(((Map) scanCallbacks).values()).iterator();
                Object element;
                do {
                    if (!iterator.hasNext()) {
                        element = null;
                        break;
                    }
                    element = iterator.next();
                } while (!NullChecks.checkNotNullParameterEquals(((TypeParameterDescriptor) element).getName().asString(), typeParameterName));
                classifier = (TypeParameterDescriptor) element;
                if (classifier == null) {
                    ErrorReporter errors = ErrorReporter.INSTANCE;
                    constructor = ErrorReporter.createErrorTypeConstructor(ErrorKind.CANNOT_LOAD_DESERIALIZE_TYPE_PARAMETER_BY_NAME, typeParameterName, ((ContainerHolder) context.containingDeclaration).toString());
                } else {
                    constructor = classifier.getTypeConstructor();
                    NullChecks.checkNotNullExpressionValue(constructor, "classifier.typeConstructor");
                }
            } else if ((typeBits & 0x80) != 128) {
                ErrorReporter errors = ErrorReporter.INSTANCE;
                constructor = ErrorReporter.createErrorTypeConstructor(ErrorKind.UNKNOWN_TYPE);
            } else {
                // Bit 0x80 selects a type alias, loaded through the alias lookup function with
                // loadClassifier as fallback.
                classifier = (ClassifierDescriptor) ((IndexedStorage) advertiseCallbacks).get(proto.typeAliasName);
                if (classifier == null) {
                    classifier = loadClassifier(this, proto, proto.typeAliasName);
                }
                constructor = classifier.getTypeConstructor();
                NullChecks.checkNotNullExpressionValue(constructor, "classifier.typeConstructor");
            }
        }
        // An error classifier skips all the steps below and returns an error type with no
        // arguments.
        if (ErrorReporter.isError(constructor.getDeclarationDescriptor())) {
            ErrorReporter errors = ErrorReporter.INSTANCE;
            ErrorKind errorKind = ErrorKind.TYPE_FOR_ERROR_TYPE_CONSTRUCTOR;
            String[] formatParams = {constructor.toString()};
            return ErrorReporter.createErrorTypeWithArguments(errorKind, EmptyList.INSTANCE, constructor, Arrays.copyOf(formatParams, 1));
        }
        // The annotations are a LazyTypeWrapper over an ArgumentsSupplier for proto. The same
        // wrapper feeds both these attributes and the alias annotation merge below.
        LazyTypeWrapper attrAnnotations = new LazyTypeWrapper(((ModuleContext) context.components).storageManager, new ArgumentsSupplier(this, 0, proto));
        ModuleContext moduleContext = (ModuleContext) context.components;
        List translators = moduleContext.attributeTranslators;
        ContainerHolder containingDeclaration = (ContainerHolder) context.containingDeclaration;
        TypeAttributes typeAttrs = combineAnnotations(translators, attrAnnotations, constructor, containingDeclaration);
        // Arguments are paired by position with the constructor's parameters. getOrNull gives null
        // past the end, so surplus arguments still get projections, and a STAR among them becomes
        // a plain StarProjection.
        ArrayList args = collectArguments(proto, this);
        ArrayList projections = new ArrayList<>(IterableUtils.collectionSizeOrDefault(args));
        Iterator iterator = args.iterator();
        int index = 0;
        TypeTable typeTable;
        while (true) {
            boolean hasNext = iterator.hasNext();
            typeTable = (TypeTable) context.typeTable;
            if (!hasNext) {
                break;
            }
            Object next = iterator.next();
            int nextIndex = index + 1;
            // index turns negative only after int overflow, which ThrowHelper reports.
            if (index < 0) {
                ThrowHelper.throwIndexOverflow();
                throw null;
            }
            TypeParameters typeArgumentProto = (TypeParameters) next;
            List typeParameters = constructor.getParameters();
            NullChecks.checkNotNullExpressionValue(typeParameters, "constructor.parameters");
            TypeParameterDescriptor parameter = (TypeParameterDescriptor) CollectionUtils.getOrNull(typeParameters, index);
            Projection projection = typeArgumentProto.projection;
            TypeProjection typeProjection;
            if (projection == Projection.STAR) {
                typeProjection = parameter == null ? new StarProjection(moduleContext.module.getBuiltIns()) : new TypeParameterStarProjection(parameter);
            } else {
                NullChecks.checkNotNullExpressionValue(projection, "typeArgumentProto.projection");
                // Maps the projection ordinal to a variance code: 0 gives 2, 1 gives 3 and 2 gives
                // 1. Ordinal 3 throws IllegalArgumentException and any other value throws
                // RequiredFieldsException; STAR was handled above.
                int ordinal = projection.ordinal();
                int variance;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                throw new RequiredFieldsException(0);
                            }
                            throw new IllegalArgumentException("Only IN, OUT and INV are supported. Actual argument: " + projection);
                        }
                        variance = 1;
                    } else {
                        variance = 3;
                    }
                } else {
                    variance = 2;
                }
                NullChecks.checkNotNullParameter(typeTable, "typeTable");
                int argumentBits = typeArgumentProto.bitField;
                ClassProto argumentType;
                // The argument type is taken inline when bit 2 is set, or from the type table by
                // id when bit 4 is set. With neither bit, the argument becomes an error type with
                // variance code 1 that names the argument proto.
                if ((argumentBits & 2) == 2) {
                    argumentType = typeArgumentProto.type;
                } else if ((argumentBits & 4) == 4) {
                    argumentType = typeTable.get(typeArgumentProto.typeId);
                } else {
                    argumentType = null;
                }
                // Argument types go through deserializeAbbreviatedType, so flexible arguments are
                // handled and each nested type recurses back into deserializeType.
                typeProjection = argumentType == null ? new TypeProjectionImpl(1, ErrorReporter.createErrorType(ErrorKind.NO_RECORDED_TYPE, typeArgumentProto.toString())) : new TypeProjectionImpl(variance, deserializeAbbreviatedType(argumentType));
            }
            projections.add(typeProjection);
            index = nextIndex;
        }
        List arguments = CollectionUtils.toList(projections);
        ClassifierDescriptor declaration = constructor.getDeclarationDescriptor();
        SimpleType semiFinalType;
        // Applies only when isTypeAlias is true and the classifier is a type alias. Each alias
        // parameter's original is paired with the argument at the same position, e.g. parameters
        // [T] and arguments [Int] give {T: Int}, and the alias is expanded with that mapping. The
        // result carries the proto's annotations plus the expanded type's, and is nullable if
        // either the expansion or the proto is nullable.
        if (isTypeAlias && declaration instanceof TypeAlias) {
            TypeAlias typeAlias = (TypeAlias) declaration;
            NullChecks.checkNotNullParameter(typeAlias, "<this>");
            TypeAliasBuilder builder = new TypeAliasBuilder();
            Iterable aliasParameters = typeAlias.typeConstructor.getParameters();
            ArrayList originals = new ArrayList<>(IterableUtils.collectionSizeOrDefault(aliasParameters));
            for (TypeParameterDescriptor aliasParameter : (Iterable<TypeParameterDescriptor>) aliasParameters) {
                originals.add(aliasParameter.getOriginal());
            }
            Map mapping = MapUtils.toMap(CollectionUtils.zip(originals, arguments));
            AbbreviatedTypeInfo expansion = new AbbreviatedTypeInfo(null, typeAlias, arguments, mapping);
            TypeAttributes emptyAttributes = TypeAttributes.EMPTY;
            NullChecks.checkNotNullParameter(emptyAttributes, "attributes");
            SimpleType expandedType = builder.expand(expansion, emptyAttributes, false, 0, true);
            List aliasTranslators = moduleContext.attributeTranslators;
            ArrayList allAnnotations = CollectionUtils.plusAll(attrAnnotations, expandedType.getAnnotations());
            TypeAttributes combinedAttributes = combineAnnotations(aliasTranslators, allAnnotations.isEmpty() ? EmptyAnnotations.INSTANCE : new AnnotationList(allAnnotations, 0), constructor, containingDeclaration);
            semiFinalType = expandedType.makeNullableAsSpecified(TypeNullability.isNullable(expandedType) || proto.nullable).replaceAttributes(combinedAttributes);
        } else {
            SimpleType candidate;
            // parameterDiff is the constructor's parameter count minus the argument count. A diff
            // of 1 with at least one argument uses the suspend function constructor of arity equal
            // to the argument count minus one, e.g. 3 parameters and 2 arguments give arity 1. A
            // diff of 0 builds the plain type; any other diff, or a diff-0 type that is not a
            // Function, leaves null and becomes an inconsistent-suspend error.
            if (FunctionTypeKinds.SUSPEND.get(proto.flags)) {
                boolean isMarkedNullable = proto.nullable;
                int parameterDiff = constructor.getParameters().size() - arguments.size();
                if (parameterDiff != 0) {
                    int arity;
                    if (parameterDiff == 1 && (arity = arguments.size() - 1) >= 0) {
                        TypeConstructor functionTypeConstructor = constructor.getBuiltIns().getSuspendFunction(arity).getTypeConstructor();
                        NullChecks.checkNotNullExpressionValue(functionTypeConstructor, "functionTypeConstructor.\u2026on(arity).typeConstructor");
                        candidate = TypeAliasBuilder.simpleType(typeAttrs, functionTypeConstructor, arguments, isMarkedNullable);
                    } else {
                        candidate = null;
                    }
                } else {
                    candidate = TypeAliasBuilder.simpleType(typeAttrs, constructor, arguments, isMarkedNullable);
                    ClassifierDescriptor functionClassifier = candidate.getConstructor().getDeclarationDescriptor();
                    TypeProjection continuationProjection;
                    KotlinType continuationType;
                    if ((functionClassifier != null ? ActionBarHelper.getFunctionKind(functionClassifier) : null) == ClassKind.Function
                            && (continuationProjection = (TypeProjection) CollectionUtils.lastOrNull(ActionBarHelper.getValueParameterTypeProjections(candidate))) != null
                            && (continuationType = continuationProjection.getType()) != null) {
                        ClassifierDescriptor continuationClassifier = continuationType.getConstructor().getDeclarationDescriptor();
                        FqName continuationFqName;
                        if (continuationClassifier != null) {
                            continuationFqName = DescriptorNames.getFqName(continuationClassifier);
                        } else {
                            continuationFqName = null;
                        }
                        if (continuationType.getArguments().size() == 1 && (NullChecks.checkNotNullParameterEquals(continuationFqName, BuiltInNames.CONTINUATION) || NullChecks.checkNotNullParameterEquals(continuationFqName, CoroutineClassIds.CONTINUATION_FQ_NAME))) {
                            // A last parameter that is a Continuation with exactly one argument
                            // supplies the new return type, and expandSuspendType drops that
                            // parameter. When the last parameter is not such a Continuation, the
                            // plain type built above is kept.
                            KotlinType returnType = ((TypeProjection) CollectionUtils.single(continuationType.getArguments())).getType();
                            NullChecks.checkNotNullExpressionValue(returnType, "continuationArgumentType.arguments.single().type");
                            ClassDescriptorOwner owner;
                            if (containingDeclaration instanceof ClassDescriptorOwner) {
                                owner = (ClassDescriptorOwner) containingDeclaration;
                            } else {
                                owner = null;
                            }
                            if (NullChecks.checkNotNullParameterEquals(owner != null ? DescriptorNames.getClassFqName(owner) : null, ContinuationMarker.MARKER)) {
                                candidate = expandSuspendType(candidate, returnType);
                            } else {
                                candidate = expandSuspendType(candidate, returnType);
                            }
                        }
                    } else {
                        candidate = null;
                    }
                }
                if (candidate == null) {
                    ErrorReporter errors = ErrorReporter.INSTANCE;
                    semiFinalType = ErrorReporter.createErrorTypeWithArguments(ErrorKind.INCONSISTENT_SUSPEND_FUNCTION, arguments, constructor);
                } else {
                    semiFinalType = candidate;
                }
            } else {
                semiFinalType = TypeAliasBuilder.simpleType(typeAttrs, constructor, arguments, proto.nullable);
                // With the definitely-not-null flag the type is wrapped; a null from
                // makeDefinitelyNotNull becomes an IllegalStateException naming the type.
                if (FunctionTypeKinds.DEFINITELY_NOT_NULL.get(proto.flags)) {
                    candidate = TypeAliasBuilder.makeDefinitelyNotNull(semiFinalType, true);
                    if (candidate == null) {
                        throw new IllegalStateException(("null DefinitelyNotNullType for '" + semiFinalType + "'").toString());
                    }
                    semiFinalType = candidate;
                }
            }
        }
        NullChecks.checkNotNullParameter(typeTable, "typeTable");
        int abbreviationBits = proto.bitField;
        ClassProto abbreviatedType;
        // The abbreviation is inline when bit 0x400 is set, or from the type table when bit 0x800
        // is set. It is deserialized with isTypeAlias false, so an abbreviation naming an alias
        // keeps the alias type instead of expanding it again.
        if ((abbreviationBits & 0x400) == 1024) {
            abbreviatedType = proto.abbreviatedType;
        } else if ((abbreviationBits & 0x800) == 2048) {
            abbreviatedType = typeTable.get(proto.abbreviatedTypeId);
        } else {
            abbreviatedType = null;
        }
        if (abbreviatedType != null) {
            semiFinalType = TypeAbbreviations.withAbbreviation(semiFinalType, deserializeType(abbreviatedType, false));
        }
        if (proto.hasClassName()) {
            int classNameIndex = proto.className;
            android.support.v4.media.session.b_2.getClassId((NameResolver) context.nameResolver, classNameIndex);
            moduleContext.typeTransformer.getClass();
            NullChecks.checkNotNullParameter(semiFinalType, "computedType");
        }
        return semiFinalType;
    }

    /**
     * Entry point for types that may be flexible. With bit 2 set, the proto itself is the lower
     * bound and the upper bound comes inline with bit 4 or from the type table with bit 8;
     * checkNotNull fails when neither is present. Both bounds are deserialized with isTypeAlias
     * true and combined with the capabilities id string. Without bit 2, the proto is deserialized
     * as a plain type.
     */
    public KotlinType deserializeAbbreviatedType(ClassProto proto) {
        NullChecks.checkNotNullParameter(proto, "proto");
        if ((proto.bitField & 2) == 2) {
            DeserializationContext context = (DeserializationContext) helper;
            String capabilitiesId = ((NameResolver) context.nameResolver).getString(proto.flexibleTypeCapabilitiesId);
            SimpleType lowerBound = deserializeType(proto, true);
            TypeTable typeTable = (TypeTable) context.typeTable;
            NullChecks.checkNotNullParameter(typeTable, "typeTable");
            int bitField = proto.bitField;
            ClassProto upperBoundProto;
            if ((bitField & 4) == 4) {
                upperBoundProto = proto.flexibleUpperBound;
            } else if ((bitField & 8) == 8) {
                upperBoundProto = typeTable.get(proto.flexibleUpperBoundId);
            } else {
                upperBoundProto = null;
            }
            NullChecks.checkNotNull(upperBoundProto);
            SimpleType upperBound = deserializeType(upperBoundProto, true);
            return ((ModuleContext) context.components).flexibleTypeDeserializer.create(proto, capabilitiesId, lowerBound, upperBound);
        }
        return deserializeType(proto, true);
    }
}
