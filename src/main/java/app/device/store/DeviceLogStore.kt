/*
 * Keeps two untyped slots, delegate and store, whose meaning depends on which constructor or
 * setter filled them, and lets each method cast them to the type it expects. One instance serves
 * exactly one role: a type-system context that mostly forwards to TypeSystemHelpers, a memoized
 * upper-bound eraser, a scanned-device table, an event log table, a preference-registration task,
 * action mode callbacks, push message acknowledgement, or a color holder. Calling a method on an
 * instance built for another role fails at the cast, so the constructor choice fixes which methods
 * may be called. Database methods open their database per call, and some are synchronized on the
 * instance.
 */
package app.device.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Color
import android.view.ActionMode
import android.view.Menu
import appcompat.ActionModeAnimatorListener
import appcompat.DelegateImpl
import callback.CallbackWrapper
import capture.CapturedType
import capture.CapturedTypeConstructor
import checker.EqualityAxioms
import checker.NewCapturedTypeConstructor
import checker.SupertypePolicy
import checker.TypeIntersector
import checker.TypeSystemContext
import checker.TypeSystemHelpers
import androidx.collection.SimpleArrayMap as SimpleMap
import com.samsung.android.fmm.common.util.DebugLogger
import com.samsung.android.fmm.common.vo.CFDevice
import com.samsung.android.fmm.common.vo.CFDeviceV2
import com.samsung.android.fmm.common.vo.MessageVO
import analytics.ApiClient as AnalyticsConfiguration
import descriptors.ClassDescriptor
import androidx.appcompat.view.ActionMode as SupportActionMode
import descriptors.TypeParameterDescriptor
import erasure.ErasureTypeAttributes
import errortypes.ErrorType
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import errortypes.ErrorUtils
import findmy.model.FontFileReader
import findmy.model.DeviceInfo as LogRecord
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuWrapperICS as MenuWrapper
import app.location.MiscUtils
import options.LocationProvider
import org.bouncycastle.jcajce.provider.digest.LogTypes
import prefs.PreferenceStore
import app.push.PushManager
import rawtype.RawType
import registration.SettingStatusRegistrar
import storage.MemoizedFunction
import storage.StorageManager
import task.Task as BackgroundTask
import typemodel.ArgumentList
import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import types.DefinitelyNotNullType
import types.DynamicType
import types.ErasureKey
import types.FlexibleType
import types.KotlinType
import types.KotlinTypeFactory
import types.SimpleType
import types.StarProjection
import types.TypeConstructor
import types.TypeProjection
import types.TypeSubstitutor
import types.TypeUtils
import types.UnwrappedType
import typeutil.StarProjections
import app.logdb.LogDatabaseHelper
import androidx.core.view.ViewCompat
import java.util.concurrent.LinkedBlockingQueue
import kotlin.jvm.Synchronized

class DeviceLogStore : TypeSystemContext, BackgroundTask {
    /**
     * Holds a DebugLogger, LogDatabaseHelper, lazy error type, constructor map, Context,
     * CallbackWrapper, preference map or color Int, depending on the role; setColor overwrites it
     * at any time.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Holds a Context, record queue, DbOpenHelper, memoized erasure function, EqualityAxioms,
     * DelegateImpl, PushManager, SettingStatusRegistrar or HSV FloatArray, depending on the role.
     */
    @JvmField
    var store: Any? = null

    /**
     * Generic form used for the roles without a dedicated constructor; for example, run needs
     * store to be a SettingStatusRegistrar and delegate a HashMap<String, Collection<String>>.
     */
    constructor(store: Any?, delegate: Any?) {
        this.store = store
        this.delegate = delegate
    }

    /**
     * Sets up the equality role read by areEqualTypeConstructors: delegate is the optional
     * constructor-matching map and store is the axioms consulted before it.
     */
    constructor(
        message: HashMap<TypeConstructor, TypeConstructor>?,
        equalityAxioms: EqualityAxioms
    ) {
        this.delegate = message
        this.store = equalityAxioms
    }

    /**
     * Sets up the erasure role used by getDefaultType and getErasedUpperBound; nothing else in the
     * class reads what is set here.
     */
    constructor(
        fmeType: LocationProvider
    ) {
        val storageManager = StorageManager("Type parameter upper bound erasure results")
        // Lazy, so the fallback error type is built only the first time getDefaultType needs it,
        // with this instance's toString as its debug text.
        this.delegate = lazy { ErrorUtils.createErrorType(ErrorTypeKind.CANNOT_COMPUTE_ERASED_BOUND, toString()) }
        // The computation reads only key.typeAttr, so two keys with equal attributes but different
        // type parameters compute the same default type.
        this.store = storageManager.createMemoizedFunction<ErasureKey, KotlinType> { key ->
            getDefaultType(key.typeAttr)
        }
    }

    constructor(context: Context, kind: Int) {
        // 7 selects the notification logger role, 11 the event log database role, and every other
        // value, including the 0 passed by getInstance, the scanned-device database role.
        when (kind) {
            7 -> {
                this.delegate = DebugLogger("UnknownTagAlertSendNotificationManager")
                this.store = context
            }
            11 -> {
                // Standard SQLiteOpenHelper arguments: database file name, no cursor factory,
                // schema version 1.
                val helper: SQLiteOpenHelper = LogDatabaseHelper(context, "SamsungAnalytics.db", null, 1)
                // Reused by queryLogs as its output buffer, so all queries on this instance share
                // one queue object.
                this.store = LinkedBlockingQueue<LogRecord>()
                this.delegate = helper
                // Getting writableDatabase opens or creates the file; IF NOT EXISTS lets the
                // constructor run repeatedly without failing on an existing table.
                helper.writableDatabase
                    .execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)")
                (this.delegate as LogDatabaseHelper).writableDatabase.delete("logs_v2", "timestamp <= 5", null)
            }
            else -> {
                this.delegate = DebugLogger("LoggingDBHandler")
                // One DbOpenHelper is shared by every instance built through this branch, so all
                // device writes and pruning go through the same table; the check-then-create is
                // only serialized when construction goes through getInstance.
                if (DbOpenHelper.instance == null) {
                    DbOpenHelper.instance = DbOpenHelper(context)
                }
                this.store = DbOpenHelper.instance
            }
        }
    }

    /**
     * Leaves both slots null, so any role method fails at its cast until the fields are assigned
     * directly.
     */
    constructor()

    companion object {
        @JvmField
        var sharedInstance: DeviceLogStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DeviceLogStore {
            if (sharedInstance == null) {
                sharedInstance = DeviceLogStore(context, 0)
            }
            val deviceLogStore = sharedInstance!!
            return deviceLogStore
        }

        @JvmStatic
        fun fromCursor(cursor: Cursor): CFDeviceV2 {
            val cFDeviceV2 = CFDeviceV2()
            cFDeviceV2.privId = cursor.getString(cursor.getColumnIndex("privateId"))
            cFDeviceV2.rssi = cursor.getInt(cursor.getColumnIndex("rssi"))
            cFDeviceV2.serviceData = cursor.getString(cursor.getColumnIndex("serviceData"))
            cFDeviceV2.scannedTime = cursor.getLong(cursor.getColumnIndex("scanTime"))
            cFDeviceV2.locTime = cursor.getLong(cursor.getColumnIndex("locTime"))
            cFDeviceV2.saveTime = cursor.getLong(cursor.getColumnIndex("saveTime"))
            cFDeviceV2.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
            cFDeviceV2.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
            cFDeviceV2.accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"))
            return cFDeviceV2
        }
    }

    override fun upperBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        // For a flexible type the upper bound is returned; any other type must be simple, and the
        // !! throws for types that are neither.
        val flexible = TypeSystemHelpers.asFlexibleType(type)
        if (flexible != null) {
            val upper = TypeSystemHelpers.upperBound(flexible)
            if (upper != null) {
                return upper
            }
        }
        val simple = TypeSystemHelpers.asSimpleType(type)
        return simple!!
    }

    override fun originalIfDefinitelyNotNull(type: SimpleTypeMarker): SimpleTypeMarker {
        // A definitely-not-null type yields the type it wraps; every other type, or a missing
        // original, yields the input unchanged.
        var result = type
        val definitelyNotNull = TypeSystemHelpers.asDefinitelyNotNullType(type)
        if (definitelyNotNull != null) {
            val original = TypeSystemHelpers.original(definitelyNotNull)
            if (original != null) {
                result = original
            }
        }
        return result
    }

    override fun captureStatus(type: CapturedTypeMarker): Int {
        return TypeSystemHelpers.captureStatus(type)
    }

    override fun isClassType(type: SimpleTypeMarker): Boolean {
        return TypeSystemHelpers.isClassTypeConstructor(TypeSystemHelpers.typeConstructor(type))
    }

    override fun argumentsCount(type: KotlinTypeMarker): Int {
        return TypeSystemHelpers.argumentsCount(type)
    }

    override fun projection(constructor: CapturedTypeConstructor): TypeProjection {
        return TypeSystemHelpers.projection(constructor)
    }

    override fun makeDefinitelyNotNullOrNotNull(type: KotlinTypeMarker): KotlinTypeMarker {
        // Passes this context so the helper can call back into the other methods here.
        return TypeSystemHelpers.makeDefinitelyNotNullOrNotNull(this, type)
    }

    override fun isDenotableNotStub(type: SimpleTypeMarker): Boolean {
        // Requires both a denotable constructor and a non-stub type; a stub type with a denotable
        // constructor gives false.
        return TypeSystemHelpers.isDenotable(typeConstructor(type)) && !TypeSystemHelpers.isStubType(type)
    }

    override fun createFlexibleType(lowerBound: SimpleTypeMarker, upperBound: SimpleTypeMarker): UnwrappedType {
        return TypeSystemHelpers.createFlexibleType(this, lowerBound, upperBound)
    }

    override fun capturedTypeConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor {
        return TypeSystemHelpers.capturedTypeConstructor(type)
    }

    override fun original(type: DefinitelyNotNullType): SimpleType {
        return TypeSystemHelpers.original(type)
    }

    override fun substitutionSupertypePolicy(type: SimpleTypeMarker): SupertypePolicy {
        return TypeSystemHelpers.substitutionSupertypePolicy(this, type)
    }

    override fun typeConstructor(type: KotlinTypeMarker): TypeConstructor {
        // A flexible type has no simple form, so its lower bound supplies the constructor: for a
        // flexible A..B, the constructor of A is returned.
        val simple = TypeSystemHelpers.asSimpleType(type)
        return TypeSystemHelpers.typeConstructor(simple ?: lowerBoundIfFlexible(type))
    }

    override fun projectionVariance(projection: TypeProjection): Int {
        return TypeSystemHelpers.projectionVariance(projection)
    }

    override fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType? {
        return TypeSystemHelpers.asDefinitelyNotNullType(type)
    }

    override fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        // Mirror of upperBoundIfFlexible, returning the lower bound of a flexible type and failing
        // the same way for other kinds.
        val flexible = TypeSystemHelpers.asFlexibleType(type)
        if (flexible != null) {
            val lower = TypeSystemHelpers.lowerBound(flexible)
            if (lower != null) {
                return lower
            }
        }
        val simple = TypeSystemHelpers.asSimpleType(type)
        return simple!!
    }

    override fun isRawType(receiver: KotlinTypeMarker): Boolean {
        // Only instances of RawType count; other markers give false even when their content is
        // equivalent.
        return receiver is RawType
    }

    override fun hasFlexibleNullability(type: UnwrappedType): Boolean {
        // True when exactly one bound is marked nullable: for a flexible String..String? the lower
        // side is not nullable and the upper side is, giving true; a simple type is its own lower
        // and upper bound, giving false.
        return TypeSystemHelpers.isMarkedNullable(lowerBoundIfFlexible(type)) !=
            TypeSystemHelpers.isMarkedNullable(upperBoundIfFlexible(type))
    }

    override fun prepareSimpleType(type: SimpleTypeMarker) {
        TypeSystemHelpers.prepareSimpleType(type)
    }

    override fun isOldCapturedType(receiver: CapturedTypeMarker): Boolean {
        // Only the CapturedType class counts, so captured types of other marker classes give
        // false.
        return receiver is CapturedType
    }

    override fun intersectTypes(types: ArrayList<UnwrappedType>): UnwrappedType {
        // An empty list throws, and a single type is returned unchanged without any intersection.
        val size = types.size
        if (size == 0) {
            throw IllegalStateException("Expected some types")
        }
        val result: UnwrappedType
        if (size != 1) {
            val lowerBounds = ArrayList<SimpleType>(types.size)
            // Both flags are collected over the whole list before deciding, so one error or
            // flexible member changes the kind of result for all members.
            var hasErrorType = false
            var hasFlexibleType = false
            for (type in types) {
                hasErrorType = hasErrorType || TypeUtils.isError(type)
                // Every member must be simple or flexible; any other UnwrappedType throws
                // NoWhenBranchMatchedException.
                val lower: SimpleType = when (type) {
                    is SimpleType -> type
                    is FlexibleType -> {
                        hasFlexibleType = true
                        type.lowerBound
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                lowerBounds.add(lower)
            }
            // Any error member makes the whole result an error type whose text is the list's
            // toString.
            if (hasErrorType) {
                result = ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
            } else {
                val intersector = TypeIntersector
                // With no flexible members, the lower bounds are the types themselves and one
                // intersection suffices.
                if (!hasFlexibleType) {
                    result = intersector.intersectTypes(lowerBounds)
                } else {
                    // For [String, flexible Int..Int?], the lower side intersects String with Int
                    // and the upper side String with Int?, and the two results become a flexible
                    // type.
                    val upperBounds = ArrayList<SimpleType>(types.size)
                    for (type in types) {
                        upperBounds.add(TypeUtils.upperIfFlexible(type))
                    }
                    result = KotlinTypeFactory.flexibleType(
                        intersector.intersectTypes(lowerBounds),
                        intersector.intersectTypes(upperBounds)
                    )
                }
            }
        } else {
            result = types.single()
        }
        return result
    }

    override fun projectionType(projection: TypeProjection): UnwrappedType {
        return TypeSystemHelpers.projectionType(projection)
    }

    override fun validateSimpleType(type: SimpleTypeMarker) {
        TypeSystemHelpers.validateSimpleType(type)
    }

    override fun capturedLowerType(type: CapturedTypeMarker): UnwrappedType {
        return TypeSystemHelpers.capturedLowerType(type)
    }

    override fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isClassTypeConstructor(constructor)
    }

    override fun argumentListSize(list: TypeArgumentListMarker): Int {
        // A simple type serves as its own argument list and reports its argument count; any other
        // list must be an ArgumentList, otherwise it throws with the list and its class in the
        // message.
        val size: Int
        if (list is SimpleTypeMarker) {
            size = TypeSystemHelpers.argumentsCount(list as KotlinTypeMarker)
        } else {
            if (list !is ArgumentList) {
                throw IllegalStateException("unknown type argument list type: $list, ${list::class}")
            }
            size = list.size
        }
        return size
    }

    override fun isStubTypeForBuilderInference(type: SimpleTypeMarker): Boolean {
        return TypeSystemHelpers.isStubTypeForBuilderInference(type)
    }

    override fun isIntersection(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isIntersection(constructor)
    }

    override fun isDefinitelyNotNullType(type: KotlinTypeMarker): Boolean {
        // Only a simple type can qualify, so a flexible type gives false even when one of its
        // bounds is definitely not null.
        val simple = TypeSystemHelpers.asSimpleType(type)
        return (if (simple != null) TypeSystemHelpers.asDefinitelyNotNullType(simple) else null) != null
    }

    override fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isCommonFinalClassConstructor(constructor)
    }

    override fun upperBound(type: FlexibleType): SimpleType {
        return TypeSystemHelpers.upperBound(type)
    }

    override fun isCapturedStarProjection(type: CapturedTypeMarker): Boolean {
        return TypeSystemHelpers.isCapturedStarProjection(type)
    }

    override fun possibleIntegerTypes(type: SimpleTypeMarker): Set<KotlinTypeMarker> {
        return TypeSystemHelpers.possibleIntegerTypes(this, type)
    }

    override fun asSimpleType(type: KotlinTypeMarker): SimpleType? {
        return TypeSystemHelpers.asSimpleType(type)
    }

    override fun getPriority(): Int {
        // A constant 0, the same for every instance and role.
        return 0
    }

    /**
     * Supertype notifications are accepted and ignored.
     */
    override fun onSupertypeFound(type: SimpleTypeMarker, constructor: TypeConstructorMarker) {
        // Nothing to record here.
    }

    override fun lowerBound(type: FlexibleType): SimpleType {
        return TypeSystemHelpers.lowerBound(type)
    }

    override fun checkFlexibleType(type: KotlinTypeMarker) {
        TypeSystemHelpers.asFlexibleType(type)
    }

    override fun isDenotable(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isDenotable(constructor)
    }

    override fun isStarProjection(projection: TypeProjection): Boolean {
        return TypeSystemHelpers.isStarProjection(projection)
    }

    override fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isAnyConstructor(constructor)
    }

    override fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection {
        return TypeSystemHelpers.getArgument(type, index)
    }

    override fun parameterVariance(receiver: TypeParameterDescriptor): Int {
        // The descriptor's variance is mapped to the Int code this interface uses by
        // FontFileReader.toTypeVariance.
        val variance = receiver.variance
        return FontFileReader.toTypeVariance(variance)
    }

    override fun getArgumentFromList(list: TypeArgumentListMarker, index: Int): TypeProjection {
        // Follows the same dispatch as argumentListSize: arguments of a simple type are read
        // directly, elements of an ArgumentList are cast, and other list kinds throw.
        val argument: TypeProjection
        if (list is SimpleTypeMarker) {
            argument = TypeSystemHelpers.getArgument(list as KotlinTypeMarker, index)
        } else {
            if (list !is ArgumentList) {
                throw IllegalStateException("unknown type argument list type: $list, ${list::class}")
            }
            val element = list.get(index)
            argument = element as TypeProjection
        }
        return argument
    }

    override fun supertypes(constructor: TypeConstructorMarker): Collection<KotlinTypeMarker> {
        return TypeSystemHelpers.supertypes(constructor)
    }

    override fun isIntegerLiteralType(type: SimpleTypeMarker): Boolean {
        return TypeSystemHelpers.isIntegerLiteralTypeConstructor(TypeSystemHelpers.typeConstructor(type))
    }

    override fun asDynamicType(type: KotlinTypeMarker): DynamicType? {
        return TypeSystemHelpers.asDynamicType(type)
    }

    override fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isIntegerLiteralTypeConstructor(constructor)
    }

    override fun withNullability(type: SimpleTypeMarker, isMarkedNullable: Boolean): SimpleType {
        return TypeSystemHelpers.withNullability(type, isMarkedNullable)
    }

    override fun simpleTypeConstructor(type: SimpleTypeMarker): TypeConstructor {
        return TypeSystemHelpers.typeConstructor(type)
    }

    override fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean {
        return TypeSystemHelpers.identicalArguments(a, b)
    }

    @Synchronized
    fun addDeviceInDB(device: CFDevice) {
        (delegate as DebugLogger).info("addDeviceInDB : $device")
        try {
            (store as DbOpenHelper).writableDatabase.use { database ->
                val values = ContentValues()
                // Type and private id are joined with four dashes, for example type 3 and privId
                // "ab" give "3----ab"; fromCursor returns this joined value as privId.
                values.put("privateId", "${device.type}----${device.privId}")
                values.put("rssi", device.rssi)
                values.put("serviceData", device.serviceData)
                values.put("scanTime", device.scannedTime)
                values.put("locTime", device.locTime)
                // Stamped with the write time rather than a scan time, because removeOldLog prunes
                // rows by this column.
                values.put("saveTime", System.currentTimeMillis())
                values.put("latitude", device.latitude)
                values.put("longitude", device.longitude)
                values.put("accuracy", device.accuracy)
                database.insert((store as DbOpenHelper).tableName, null, values)
            }
        } catch (e: Exception) {
            (delegate as DebugLogger).logException(e)
        }
    }

    override fun parametersCount(constructor: TypeConstructorMarker): Int {
        return TypeSystemHelpers.parametersCount(constructor)
    }

    fun getDefaultType(typeAttr: ErasureTypeAttributes): UnwrappedType {
        // A default type has its arguments replaced with star projections, for example List<T>
        // becomes List<*>.
        val defaultType = typeAttr.defaultType
        if (defaultType != null) {
            val replaced = StarProjections.replaceArgumentsWithStarProjections(defaultType)
            if (replaced != null) {
                return replaced
            }
        }
        // Falls back to the lazily built error type when there is no default type or the
        // replacement gives null; this needs the erasure constructor's Lazy in delegate.
        return (delegate as Lazy<*>).value as ErrorType
    }

    override fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemHelpers.isNothingConstructor(constructor)
    }

    override fun isMarkedNullable(type: SimpleTypeMarker): Boolean {
        return TypeSystemHelpers.isMarkedNullable(type)
    }

    fun getErasedUpperBound(typeParameter: TypeParameterDescriptor, typeAttr: ErasureTypeAttributes): KotlinType {
        // The key pairs the parameter with its attributes, and the memoized function built in the
        // erasure constructor computes the value from the attributes only.
        val key = ErasureKey(typeParameter, typeAttr)
        return (store as MemoizedFunction<ErasureKey, KotlinType>).invoke(key)
    }

    override fun asFlexibleType(type: KotlinTypeMarker): FlexibleType? {
        return TypeSystemHelpers.asFlexibleType(type)
    }

    override fun asCapturedType(type: SimpleTypeMarker): CapturedTypeMarker? {
        return TypeSystemHelpers.asCapturedType(this, type)
    }

    fun saveLogEntry(record: LogRecord) {
        // Needs the event log role from kind 11; runs without try, so database errors reach the
        // caller.
        val writableDatabase = (delegate as LogDatabaseHelper).writableDatabase
        val values = ContentValues()
        values.put("timestamp", record.timestamp)
        values.put("data", record.name)
        // The Int type code is stored as text through LogTypes.toName, and queryLogs reads it back
        // by comparing against "dvc".
        values.put("logtype", LogTypes.toName(record.type))
        writableDatabase.insert("logs_v2", null, values)
    }

    override fun run() {
        // Needs store to be a SettingStatusRegistrar and delegate a map from preference key to
        // values.
        val registrar = store as SettingStatusRegistrar
        val context = registrar.context as Context
        FontFileReader.log("register setting status")
        val preferences = PreferenceStore.getPreferences(context)
        // "AppPrefs" indexes every key this task has written, so a later run can find and remove
        // them.
        val stringSet = preferences.getStringSet("AppPrefs", HashSet())
        val set = HashSet<String>()
        // After a version change every indexed key and the index itself are removed and the index
        // starts empty; otherwise the existing index entries are kept.
        if (MiscUtils.isVersionChanged(context, "appVersionForSetting")) {
            for (s in stringSet!!) {
                preferences.edit().remove(s).apply()
            }
            preferences.edit().remove("AppPrefs").apply()
        } else {
            set.addAll(stringSet!!)
        }
        for ((key, value) in delegate as HashMap<String, Collection<String>>) {
            set.add(key)
            // A fresh set is built because the set returned by getStringSet must not be modified;
            // stored values for the key are merged with the new ones, so existing entries survive.
            val keySet = HashSet<String>()
            keySet.addAll(preferences.getStringSet(key, HashSet())!!)
            keySet.addAll(value)
            preferences.edit().putStringSet(key, keySet).apply()
        }
        // Written after the loop, so the index holds the retained keys plus every key of this run.
        preferences.edit().putStringSet("AppPrefs", set).apply()
        // Sending runs after all preference edits have been applied, only when shouldSend allows
        // it.
        if (SettingStatusRegistrar.shouldSend(registrar)) {
            MiscUtils.sendSettingStatus(registrar.context as Context, registrar.config as AnalyticsConfiguration)
        }
    }

    override fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
        // Both constructors must be TypeConstructor instances; any other marker throws
        // IllegalArgumentException.
        require(c1 is TypeConstructor)
        require(c2 is TypeConstructor)
        // Equal when the helper says so, else when the axioms from store agree, else when the
        // matching map sends one constructor to the other.
        if (!TypeSystemHelpers.areEqualConstructors(c1, c2)) {
            if (!(this.store as EqualityAxioms).areEqual(c1, c2)) {
                val matching = this.delegate as HashMap<TypeConstructor, TypeConstructor>?
                if (matching != null) {
                    val image1 = matching.get(c1)
                    val image2 = matching.get(c2)
                    // Either direction counts: with a map A→B, (A, B) matches through A's image
                    // and (B, A) through B's image, while (A, C) returns false.
                    if ((image1 != null && image1 == c2) || (image2 != null && image2 == c1)) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    fun onDestroyActionMode(mode: SupportActionMode) {
        // The framework callback receives the wrapper for this support mode before any support
        // delegate state is cleared.
        val wrapper = delegate as CallbackWrapper
        val modeWrapper = wrapper.getActionModeWrapper(mode)
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(modeWrapper)
        val delegateImpl = store as DelegateImpl
        if (delegateImpl.actionModePopup != null) {
            // Cancels a pending popup show, so the popup cannot appear after the mode has ended.
            delegateImpl.window.decorView.removeCallbacks(delegateImpl.showActionModePopup)
        }
        if (delegateImpl.actionModeView != null) {
            val fade = delegateImpl.fadeAnimation
            if (fade != null) {
                // A running fade is cancelled before the fade-out replaces it, so two animations
                // do not drive the same view's alpha.
                fade.cancel()
            }
            val animation = ViewCompat.animate(delegateImpl.actionModeView)
            animation.alpha(0.0f)
            delegateImpl.fadeAnimation = animation
            // The listener is built with this instance, so its callbacks go through this object.
            animation.setListener(ActionModeAnimatorListener(2, this))
        }
        // The mode reference is cleared before insets are requested and before the finish
        // notification.
        delegateImpl.actionMode = null
        ViewCompat.requestApplyInsets(delegateImpl.subDecor)
        delegateImpl.onActionModeFinished()
    }

    override fun getArgumentOrNull(type: SimpleTypeMarker, index: Int): TypeProjection? {
        // Out-of-range indexes give null instead of throwing: with two arguments, indexes 0 and 1
        // return values while -1 and 2 return null.
        if (index >= 0 && index < TypeSystemHelpers.argumentsCount(type)) {
            return TypeSystemHelpers.getArgument(type, index)
        }
        return null
    }

    fun onPrepareActionMode(mode: SupportActionMode, menu: MenuBuilder): Boolean {
        // Insets are requested before the callback runs, on each prepare.
        ViewCompat.requestApplyInsets((store as DelegateImpl).subDecor)
        val wrapper = delegate as CallbackWrapper
        val modeWrapper = wrapper.getActionModeWrapper(mode)
        val menus = wrapper.menus as SimpleMap<MenuBuilder, Menu>
        // Wrappers are cached per MenuBuilder in wrapper.menus, so the first prepare of a menu
        // creates its MenuWrapper and later prepares pass the same object.
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(wrapper.context as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (wrapper.callback as ActionMode.Callback).onPrepareActionMode(modeWrapper, wrappedMenu)
    }

    override fun isCapturedType(type: SimpleTypeMarker): Boolean {
        val simple = TypeSystemHelpers.asSimpleType(type)
        return (if (simple != null) TypeSystemHelpers.asCapturedType(this, simple) else null) != null
    }

    @Synchronized
    fun receiveSuccess(vo: MessageVO?) {
        if (vo != null) {
            PushManager.logger.debug("receiveSuccess and delete it from db: " + vo.msgId + ", " + vo.type)
            (store as PushManager).messageDb.delete(vo.msgId)
            val context = delegate as Context
            PushManager.onMessageReceived(context, vo)
        }
    }

    override fun asArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker {
        return TypeSystemHelpers.asArgumentList(type)
    }

    @Synchronized
    fun removeOldLog() {
        val currentTimeMillis = System.currentTimeMillis()
        try {
            (store as DbOpenHelper).writableDatabase.use { database ->
                // 518400000 ms = 6 days
                val delete = database.delete(
                    (store as DbOpenHelper).tableName, "saveTime <= " + (currentTimeMillis - 518400000L),
                    null
                )
                if (delete > 0) {
                    (delegate as DebugLogger).debug("removeOldLog in helper log DB : $delete")
                }
            }
        } catch (e: Exception) {
            (delegate as DebugLogger).logError("removeUselessScannedDevice", e)
        }
    }

    override fun hasRecursiveBounds(parameter: TypeParameterDescriptor, constructor: TypeConstructorMarker?): Boolean {
        return TypeSystemHelpers.hasRecursiveBounds(parameter, constructor)
    }

    fun queryLogs(query: String): LinkedBlockingQueue<LogRecord> {
        // The shared queue is cleared and refilled, so each call returns the same object and a
        // result from an earlier call changes under its holder.
        val queue = store as LinkedBlockingQueue<LogRecord>
        queue.clear()
        // The query text runs unchanged and must select the _id, data, timestamp and logtype
        // columns; the cursor is closed in finally even when reading throws.
        val cursor = (delegate as LogDatabaseHelper).readableDatabase.rawQuery(query, null)
        try {
            while (cursor.moveToNext()) {
                val record = LogRecord()
                record.deviceId = cursor.getString(cursor.getColumnIndex("_id"))
                record.name = cursor.getString(cursor.getColumnIndex("data"))
                record.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
                // Only the text "dvc" maps to 1; any other logtype, including null, maps to 2.
                record.type = if (cursor.getString(cursor.getColumnIndex("logtype")) == "dvc") 1 else 2
                queue.add(record)
            }
        } finally {
            cursor.close()
        }
        return queue
    }

    override fun captureFromArguments(type: SimpleTypeMarker): SimpleType? {
        return TypeSystemHelpers.captureFromArguments(type)
    }

    fun setColor(color: Int) {
        // Replaces delegate with the color, so this instance loses any earlier role value held
        // there.
        delegate = color
        Color.alpha(color)
        // Writes hue, saturation and value into the array in store, which must hold at least three
        // elements; for opaque red the array becomes 0, 1, 1.
        Color.colorToHSV(delegate as Int, store as FloatArray)
    }

    override fun makeNullable(type: KotlinTypeMarker): UnwrappedType {
        return TypeSystemHelpers.makeNullable(type)
    }

    fun eraseUpperBounds(
        substitutor: TypeSubstitutor,
        upperBounds: List<KotlinType>,
        typeAttr: ErasureTypeAttributes
    ): Set<KotlinType> = buildSet {
        val iterator = upperBounds.iterator()
        while (iterator.hasNext()) {
            val upperBound = iterator.next()
            val declaration = upperBound.constructor.declarationDescriptor
            if (declaration is ClassDescriptor) {
                val visited = typeAttr.visitedTypeParameters
                val unwrapped = upperBound.unwrap()
                val erased: UnwrappedType
                // A flexible bound is erased on both its lower and upper sides with the same
                // per-argument rule, and the two results are joined into a new flexible type.
                if (unwrapped is FlexibleType) {
                    var lower = unwrapped.lowerBound
                    // Only types whose constructor has parameters and a declaration are rebuilt;
                    // others keep their arguments.
                    if (!lower.constructor.parameters.isEmpty() && lower.constructor.declarationDescriptor != null) {
                        val parameters = lower.constructor.parameters
                        val arguments = ArrayList<TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            // getOrNull covers a bound with fewer arguments than parameters, and a
                            // missing argument becomes a star projection.
                            val argument = upperBound.arguments.getOrNull(parameter.index)
                            val isVisited = visited != null && visited.contains(parameter)
                            // An argument is kept only when it exists, its parameter is not
                            // already visited, and the substitution has an entry for its type; for
                            // Comparable<T> with no entry for T, the result is Comparable<*>.
                            if (argument != null && !isVisited && substitutor.substitution.get(argument.type) != null) {
                                arguments.add(argument)
                            } else {
                                arguments.add(StarProjection(parameter))
                            }
                        }
                        lower = TypeUtils.replaceArguments(lower, arguments)
                    }
                    var upper = unwrapped.upperBound
                    if (!upper.constructor.parameters.isEmpty() && upper.constructor.declarationDescriptor != null) {
                        val parameters = upper.constructor.parameters
                        val arguments = ArrayList<TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            val argument = upperBound.arguments.getOrNull(parameter.index)
                            val isVisited = visited != null && visited.contains(parameter)
                            if (argument != null && !isVisited && substitutor.substitution.get(argument.type) != null) {
                                arguments.add(argument)
                            } else {
                                arguments.add(StarProjection(parameter))
                            }
                        }
                        upper = TypeUtils.replaceArguments(upper, arguments)
                    }
                    erased = KotlinTypeFactory.flexibleType(lower, upper)
                } else {
                    if (unwrapped !is SimpleType) {
                        // A bound that unwraps to neither flexible nor simple throws
                        // NoWhenBranchMatchedException.
                        throw NoWhenBranchMatchedException()
                    }
                    if (!unwrapped.constructor.parameters.isEmpty() && unwrapped.constructor.declarationDescriptor != null) {
                        val parameters = unwrapped.constructor.parameters
                        val arguments = ArrayList<TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            val argument = upperBound.arguments.getOrNull(parameter.index)
                            val isVisited = visited != null && visited.contains(parameter)
                            if (argument != null && !isVisited && substitutor.substitution.get(argument.type) != null) {
                                arguments.add(argument)
                            } else {
                                arguments.add(StarProjection(parameter))
                            }
                        }
                        // Same per-argument rule as the flexible branch, applied to a plain simple
                        // type.
                        erased = TypeUtils.replaceArguments(unwrapped, arguments)
                    } else {
                        erased = unwrapped
                    }
                }
                // Enhancement from the unwrapped bound is carried onto the erased type before
                // substitution, and the substituted type is added.
                add(substitutor.safeSubstitute(3, TypeUtils.inheritEnhancement(erased, unwrapped)))
            } else if (declaration is TypeParameterDescriptor) {
                val visited = typeAttr.visitedTypeParameters
                // A type parameter already being visited gives the default type from
                // getDefaultType instead of expanding its bounds again.
                if (visited != null && visited.contains(declaration)) {
                    add(getDefaultType(typeAttr))
                } else {
                    val bounds = declaration.upperBounds
                    // Otherwise its own bounds are erased recursively with the same substitutor
                    // and attributes, and all results are added.
                    addAll(eraseUpperBounds(substitutor, bounds, typeAttr))
                }
            }
        }
    }

    override fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterDescriptor {
        return TypeSystemHelpers.getParameter(constructor, index)
    }
}
