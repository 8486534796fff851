/*
 * Collects static helpers that share no state beyond one preferences file and one process-wide
 * flag, plus a base type whose instances carry a kind and no-op result callbacks that subclasses
 * override. On the request side, requestPolicy assembles signed query parameters and hands them to
 * RequestDispatcher. getPrefs names the per-process preferences file that addDataUsage and
 * isPolicyActive read and update through the keys wifi_used, data_used, quota_reset_date, rint and
 * policy_received_date. Type-range approximation recurses through approximateTypeRange and then
 * rebuilds types with approximateCapturedProjections. readAllBytes collects fixed-size chunks that
 * concatChunks joins. The remaining helpers wrap drawable, text, reflection and built-in package
 * loading calls.
 */
package app.policy

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.b_2
import android.text.TextUtils
import android.util.Log
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.approximation.ApproximationBounds
import app.approximation.TypeArgument
import app.binaryclass.KotlinJvmBinaryClass
import app.builtins.KotlinBuiltIns
import app.builtinsversion.BuiltInsBinaryVersion
import app.builtinsversion.BuiltInsProtoExtensions
import app.checker.TypeChecker
import app.checks.Check
import app.classfinder.KotlinClassFinder
import app.collections.CollectionAddAll
import app.collections.CollectionSizes
import app.collections.CollectionZip
import app.compat.CompatUtils
import app.descriptors.ModuleDescriptor
import descriptors.TypeParameterDescriptor
import app.device.store.DeviceLogStore
import app.deviceinfo.DeviceInfo
import app.fragments.BuiltInsPackageFragment
import app.fragments.RequestDispatcher
import app.functional.ElementFormatter
import app.functions.FunctionDescriptor
import app.hashing.HashUtils
import analytics.ApiClient as ClientIdentity
import capture.CapturedTypeConstructor
import app.json.RequiredFieldsException
import app.jvmmetadata.JvmMetadataVersion
import app.location.Logger2
import app.lookup.ClassLookupResult
import app.metadata.PackageFragmentProto
import app.model.SessionCallback
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import app.policykey.PolicyKey
import app.protobuf.CodedInput
import app.protobuf.ExtensionRegistry
import app.protobuf.InvalidProtoException
import app.protobuf.ProtoMessage
import app.receiver.FmeSessionHolder
import app.resolve.DescriptorHelpers
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import storage.StorageManager
import app.time.Intervals
import types.KotlinType
import types.TypeConstructor
import types.TypeFactory
import types.TypeOperations
import types.TypeProjection
import types.TypeProjectionImpl
import types.TypeSubstitutor
import types.TypeUtils
import app.typeutils.TypeHelpers
import app.upload.UploadCallbackAdapter
import app.util.EnumOrdinals
import app.widget.SelectableListView
import androidx.reflect.SeslBaseReflector
import com.samsung.android.fmm.common.vo.CFDevice
import com.samsung.android.fmm.settings.elvevio.HelperEventVO
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Date

abstract class PolicyClientBase(@JvmField val kind: Int) {


    companion object {
        /**
         * Process-wide flag so that store.removeOldLog() runs only before the first insert; it is read
         * and set only inside the synchronized sendDeviceHistory.
         */
        @JvmField
        var initialized: Boolean = false

        @JvmField
        var callbackAdapter: UploadCallbackAdapter? = null

        @JvmField
        var cachedIndex: Int = -1

        /**
         * Rebuilds type with one projection per TypeArgument, picking the narrowest projection
         * kind that still covers the argument's in and out bounds; projections must be given in
         * the order of the type's parameters, because replace takes them positionally.
         */
        @JvmStatic
        fun approximateCapturedProjections(type: KotlinType, projections: ArrayList<TypeArgument>): KotlinType {
            type.arguments.size
            projections.size
            val replacedArguments = ArrayList<TypeProjectionImpl>(CollectionSizes.sizeOrDefault(projections))
            for (projection: TypeArgument in projections) {
                val inType: KotlinType = projection.inProjection
                val outType: KotlinType = projection.outProjection
                TypeChecker.DEFAULT.isSubtypeOf(inType, outType)

                val typeParameter: TypeParameterDescriptor = projection.typeParameter
                // Variance codes: 1 = invariant, 2 = in, 3 = out; a projection equal to the
                // parameter's own variance is written as invariant
                val replacement: TypeProjectionImpl = if (inType == outType || typeParameter.variance == 2) {
                    // Equal bounds, or a parameter whose own variance is code 2, give an invariant
                    // argument of the in-bound.
                    TypeProjectionImpl(inType)
                } else if (KotlinBuiltIns.isNothing(inType) && typeParameter.variance != 2) {
                    // A Nothing in-bound means only the upper bound matters, so the out-bound is
                    // kept as an out-projection, or as invariant when the parameter is already
                    // declared with code 3.
                    TypeProjectionImpl(if (typeParameter.variance != 3) 3 else 1, outType)
                } else if (KotlinBuiltIns.isAny(outType) && outType.isMarkedNullable) {
                    // The first branch has already taken variance 2, so here the kind evaluates to
                    // 2 and the in-bound is kept, because a nullable Any out-bound adds no
                    // information.
                    TypeProjectionImpl(if (typeParameter.variance == 2) 1 else 2, inType)
                } else {
                    // Any other pair keeps the out-bound, with the same invariant-versus-out
                    // choice as the Nothing branch.
                    TypeProjectionImpl(if (typeParameter.variance != 3) 3 else 1, outType)
                }
                replacedArguments.add(replacement)
            }
            // The replacement list takes the place of the type's original arguments; the last two
            // arguments are passed through to TypeOperations.replace unchanged.
            return TypeOperations.replace(type, replacedArguments, null, 6)
        }

        /**
         * Synchronized on the companion, so two threads cannot both see initialized as false, and
         * inserts into the log store do not interleave.
         */
        @JvmStatic
        @Synchronized
        fun sendDeviceHistory(context: Context, device: CFDevice) {
            // Nothing is built, broadcast or stored unless b_2.helperLogging is true.
            if (b_2.helperLogging) {
                // Each delay is measured from scannedTime: for example, scannedTime 1000 and
                // locTime 1500 give "(500)" on the Loc line, and saveTime 1800 gives "(800)" on
                // the report line.
                val builder: StringBuilder = StringBuilder().apply {
                    append("${device.type}, e2ee: ${device.isE2EMode}, online: ${device.isOnlineMode}\n")
                    append("scan: ${Date(device.scannedTime)}\n")
                    append("Loc: ${Date(device.locTime)} (${device.locTime - device.scannedTime})\n")
                    append("report: ${Date(device.saveTime)} (${device.saveTime - device.scannedTime})\n")
                }

                val vo = HelperEventVO()
                vo.setAddTime(System.currentTimeMillis())
                vo.setDeviceId(device.privId)
                vo.setHistory(builder.toString())
                // The only value that marks an event as dropped is a device type exactly equal to
                // "Dropped-By-Timeout".
                vo.setDropped("Dropped-By-Timeout" == device.type)

                // setPackage limits delivery to receivers in this app's own package, and the event
                // object travels as the "event" extra.
                Intent("com.samsung.android.fme.FME_HELPER_HISTORY_ACTION").apply {
                    setPackage(context.packageName)
                    putExtra("event", vo)
                    context.sendBroadcast(this)
                }

                val store: DeviceLogStore = DeviceLogStore.getInstance(context)
                // Old entries are pruned once per process, before the first insert, not on every
                // call.
                if (!initialized) {
                    initialized = true
                    store.removeOldLog()
                }
                store.addDeviceInDB(device)
            }
        }

        @JvmStatic
        fun setMirrored(drawable: Drawable, mirrored: Boolean) {
            drawable.setAutoMirrored(mirrored)
        }

        @JvmStatic
        fun setHotspot(drawable: Drawable, left: Int, top: Int, right: Int, bottom: Int) {
            drawable.setHotspotBounds(left, top, right, bottom)
        }

        @JvmStatic
        fun setInitialText(info: EditorInfo, text: CharSequence) {
            info.setInitialSurroundingSubText(text, 0)
        }

        /**
         * Converts an absolute line height into extra spacing: if the font's recommended spacing
         * is 20 and lineHeight is 28, setLineSpacing(8f, 1f) is applied, and a lineHeight of 16
         * gives -4f; an equal value leaves the view untouched.
         */
        @JvmStatic
        fun setLineHeight(view: TextView, lineHeight: Int) {
            CompatUtils.checkNonNegative(lineHeight)
            val fontMetrics: Int = view.paint.getFontMetricsInt(null)
            if (lineHeight != fontMetrics) {
                view.setLineSpacing(
                    (lineHeight - fontMetrics).toFloat(),
                    1f
                )
            }
        }

        @JvmStatic
        fun setChildEnabled(listView: SelectableListView, enabled: Boolean) {
            listView.setSelectedChildViewEnabled(enabled)
        }

        @JvmStatic
        fun setTintColor(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        /**
         * Passing null removes any tint list from the drawable.
         */
        @JvmStatic
        fun setTintColorList(drawable: Drawable, color: ColorStateList?) {
            drawable.setTintList(color)
        }

        @JvmStatic
        fun setTintBlendMode(drawable: Drawable, blendMode: PorterDuff.Mode) {
            drawable.setTintMode(blendMode)
        }

        /**
         * Reads the stream to its end into a single array, growing chunk by chunk so that no
         * buffer is over-allocated up front; the total is capped at 2147483639 bytes.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(source: InputStream): ByteArray {
            val arrayDeque: ArrayDeque<ByteArray> = ArrayDeque(20)
            // highestOneBit(0) is 0, so this evaluates to min(8192, max(128, 0)) = 128, the size
            // of the first chunk.
            var bufSize: Int = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2))
            var capacity = 0
            // capacity counts bytes actually read, and every chunk is sized so that the running
            // total can never pass the cap.
            while (capacity < 2147483639) {
                val chunkSize: Int = Math.min(bufSize, 2147483639 - capacity)
                val bytes = ByteArray(chunkSize)
                arrayDeque.add(bytes)
                var off: Int = 0
                while (off < chunkSize) {
                    val bytesRead: Int =
                        source.read(bytes, off, chunkSize - off)
                    // End of stream: capacity is the exact byte count, and the partially filled
                    // last chunk is trimmed inside concatChunks.
                    if (bytesRead == -1) return concatChunks(arrayDeque, capacity)
                    off += bytesRead
                    capacity += bytesRead
                }
                // Grow the next chunk, clamped to the Int range
                val nextSize: Long = bufSize.toLong() * (if (bufSize < 4096) 4 else 2)
                // The multiplication is done in Long, so it cannot overflow before clamping; chunk
                // sizes run 128, 512, 2048, 8192, 16384, 32768 and so on.
                bufSize = if (nextSize > 2147483647L) {
                    Int.MAX_VALUE
                } else if (nextSize < -2147483648L) {
                    Int.MIN_VALUE
                } else {
                    nextSize.toInt()
                }
            }
            // Check if the underlying input stream has more data
            if (source.read() != -1) {
                // The cap was reached and one more byte exists, so the data cannot fit in one
                // array.
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            // The loop ended only because the cap was filled, so the expected size is the cap
            // itself.
            return concatChunks(arrayDeque, 2147483639)
        }

        /**
         * Builds the parameter map for one policy request and queues it; identity.trackingId must
         * be at least 7 characters long, or the substring in the log line throws before anything
         * is sent.
         */
        @JvmStatic
        fun requestPolicy(
            context: Context,
            identity: ClientIdentity,
            registry: RequestDispatcher,
            native: DeviceInfo,
            legal: SessionCallback,
        ) {
            Logger2.info("Build policy client, trid: ${identity.trackingId.substring(0, 7)}, uv: ${identity.version}")
            val prefs: SharedPreferences = getPrefs(context)

            val send_params = hashMapOf<String, String>()
            val appId: String = context.packageName
            val deviceModel: String = native.deviceModel as String
            send_params["pkn"] = appId
            send_params["dm"] = deviceModel
            // Operator codes are optional: null or empty mcc and mnc values are left out of the
            // map entirely, not sent as blanks.
            if (!TextUtils.isEmpty(native.mcc as String?)) send_params["mcc"] = native.mcc as String
            if (!TextUtils.isEmpty(native.mnc as String?)) send_params["mnc"] = native.mnc as String
            send_params["uv"] = identity.version
            send_params["sv"] = "6.05.079"
            val tid: String = identity.trackingId
            send_params["tid"] = tid
            val ts: String = Date().time.toString()
            send_params["ts"] = ts
            // The check value hashes tid, then ts, then the salt, in that order, so it is tied to
            // this request's timestamp and has to be recomputed whenever tid or ts changes.
            send_params["hc"] = HashUtils.hash("$tid${ts}${PolicyKey.SALT}")

            // getSystemProperty returns "" when the lookup fails, and TextUtils.isEmpty treats
            // both null and "" as empty, so the non-null assertion runs only on a real value.
            val csc = getSystemProperty("ro.csc.sales_code")
            if (!TextUtils.isEmpty(csc)) {
                send_params["csc"] = csc!!
            }

            val cc = getSystemProperty("ro.csc.countryiso_code")
            if (!TextUtils.isEmpty(cc)) {
                send_params["cc"] = cc!!
            }

            // The holder carries the parameters, the same preferences returned by getPrefs, and
            // the caller's SessionCallback as adId.
            val session: FmeSessionHolder = FmeSessionHolder().apply {
                sendn = null
                body = send_params
                preferences = prefs
                adId = legal
            }

            RequestDispatcher.dispatch(session)
        }

        /**
         * Adds used to the running counter for type 1 (wifi_used) or type 0 (data_used); any other
         * type is ignored. For example, a stored wifi_used of 300 plus 200 becomes 500, until
         * isPolicyActive resets both counters to 0.
         */
        @JvmStatic
        fun addDataUsage(context: Context, type: Int, used: Int) {
            val prefs: SharedPreferences = getPrefs(context)
            if (type == 1) {
                val curr_used: Int = prefs.getInt("wifi_used", 0)
                prefs.edit().putInt("wifi_used", curr_used + used).apply()
            } else if (type == 0) {
                val curr_used: Int = getPrefs(context).getInt("data_used", 0)
                prefs.edit().putInt("data_used", curr_used + used).apply()
            }
        }

        /**
         * Appends one element to sbr; a non-null formatter takes precedence over the element's own
         * type.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(
            sbr: StringBuilder,
            element: Any?,
            transform: ElementFormatter?
        ) {
            // Appending a null CharSequence to a StringBuilder writes the text "null", a Char is
            // appended as a single character, and anything else goes through toString().
            if (transform != null) {
                (sbr as Appendable).append(transform.format(element) as CharSequence)
            } else if (element == null || element is CharSequence) {
                (sbr as Appendable).append(element as CharSequence?)
            } else if (element is Char) {
                (sbr as Appendable).append(element)
            } else {
                (sbr as Appendable).append(
                    element.toString() as CharSequence
                )
            }
        }


        @JvmStatic
        fun applyTheme(drawable: Drawable, t: Resources.Theme) {
            drawable.applyTheme(t)
        }

        /**
         * Returns a lower and an upper bound that contain no captured types. Flexible types are
         * split and recombined, a captured type is widened according to its projection, and
         * generic arguments are approximated recursively. Any other type is its own bound on both
         * sides.
         */
        @JvmStatic
        fun approximateTypeRange(type: KotlinType): ApproximationBounds {
            // Each flexible end is approximated separately; the new lower flexible type joins the
            // lower results of both ends, and the new upper flexible type joins their upper
            // results.
            if (TypeOperations.isFlexible(type)) {
                val lower: ApproximationBounds =
                    approximateTypeRange(TypeOperations.lowerIfFlexible(type))
                val upper: ApproximationBounds =
                    approximateTypeRange(TypeOperations.upperIfFlexible(type))
                val lowerType = TypeOperations.inheritEnhancement(
                    TypeFactory.flexibleType(
                        TypeOperations.lowerIfFlexible(lower.lower as KotlinType),
                        TypeOperations.upperIfFlexible(upper.lower as KotlinType)
                    ),
                    type
                )
                val upperType = TypeOperations.inheritEnhancement(
                    TypeFactory.flexibleType(
                        TypeOperations.lowerIfFlexible(lower.upper as KotlinType),
                        TypeOperations.upperIfFlexible(upper.upper as KotlinType)
                    ),
                    type
                )
                return ApproximationBounds(lowerType, upperType)
            }
            val classifier: TypeConstructor = type.constructor
            // Captured types only: the bound comes from the captured projection, not from the
            // type's own arguments.
            if (type.constructor is CapturedTypeConstructor) {
                val projection: TypeProjection = (classifier as CapturedTypeConstructor).projection
                // Nullability of the captured use site carries over to the projected type, so a
                // nullable capture of String is approximated through String?.
                val approximation: KotlinType = TypeUtils.makeNullableIfNeeded(projection.type, type.isMarkedNullable)

                return when (EnumOrdinals.ordinal(projection.projectionKind)) {
                    1 -> {
                        // in-projection: the captured type lies between the projected type and Any?
                        ApproximationBounds(approximation, TypeHelpers.getBuiltIns(type).nullableAnyType)
                    }
                    2 -> {
                        // out-projection: the captured type lies between Nothing and the projected type
                        val nothingType: KotlinType =
                            TypeUtils.makeNullableIfNeeded(TypeHelpers.getBuiltIns(type).nothingType, type.isMarkedNullable)
                        ApproximationBounds(nothingType, approximation)
                    }
                    else -> throw AssertionError("Only nontrivial projections should have been captured, not: $projection")
                }
            }
            // Arguments are approximated only when every parameter has a matching argument; a raw
            // or mismatched argument list drops through to the unchanged (type, type) result.
            if (type.arguments.isNotEmpty() &&
                type.arguments.size == classifier.parameters.size
            ) {
                val lowerArguments: ArrayList<TypeArgument> = ArrayList<TypeArgument>()
                val upperArguments: ArrayList<TypeArgument> = ArrayList<TypeArgument>()

                val arguments = type.arguments
                val typeParameters = classifier.parameters

                for (pair in CollectionZip.zip(arguments, typeParameters)) {
                    val typeArgument: TypeProjection = pair.first as TypeProjection
                    val typeParameter: TypeParameterDescriptor = pair.second as TypeParameterDescriptor
                    val variance: Int = typeParameter.variance
                    // Maps each argument to an in/out pair: the first case pins both bounds to the
                    // argument, the second bounds it from below with Any? above, and the third
                    // bounds it from above with Nothing below.
                    val argument: TypeArgument = when (EnumOrdinals.ordinal(
                        if (typeArgument.isStarProjection) 3 else TypeSubstitutor.combine(variance, typeArgument.projectionKind)
                    )) {
                        0 -> TypeArgument(typeParameter, typeArgument.type, typeArgument.type)
                        1 -> TypeArgument(
                            typeParameter,
                            typeArgument.type,
                            DescriptorHelpers.getBuiltIns(typeParameter).nullableAnyType
                        )
                        2 -> TypeArgument(
                            typeParameter,
                            DescriptorHelpers.getBuiltIns(typeParameter).nothingType,
                            typeArgument.type
                        )
                        else -> throw RequiredFieldsException(0)
                    }
                    // Star projections are copied unchanged into both argument lists.
                    if (typeArgument.isStarProjection) {
                        lowerArguments.add(argument)
                        upperArguments.add(argument)
                    } else {
                        // Both ends of the argument are approximated recursively, so captured
                        // types nested at any depth are removed.
                        val lower: ApproximationBounds =
                            approximateTypeRange(argument.inProjection)
                        val lowerArgumentLower: KotlinType = lower.lower as KotlinType
                        val lowerArgumentUpper: KotlinType = lower.upper as KotlinType

                        val upper: ApproximationBounds =
                            approximateTypeRange(argument.outProjection)
                        val upperArgumentLower: KotlinType = upper.lower as KotlinType
                        val upperArgumentUpper: KotlinType = upper.upper as KotlinType

                        val parameter: TypeParameterDescriptor = argument.typeParameter
                        // The lower result narrows the range by pairing the in-bound's upper
                        // approximation with the out-bound's lower one.
                        val approximatedLower = TypeArgument(parameter, lowerArgumentUpper, upperArgumentLower)
                        // The upper result widens the range by pairing the in-bound's lower
                        // approximation with the out-bound's upper one.
                        val approximatedUpper = TypeArgument(parameter, lowerArgumentLower, upperArgumentUpper)

                        lowerArguments.add(approximatedLower)
                        upperArguments.add(approximatedUpper)
                    }
                }

                // A lower argument whose in-bound is not a subtype of its out-bound makes the lower type Nothing
                val hasInconsistentArgument: Boolean = lowerArguments.isNotEmpty() && lowerArguments.any { argument ->
                    !TypeChecker.DEFAULT.isSubtypeOf(argument.inProjection, argument.outProjection)
                }

                // Only the lower type can collapse to Nothing; the upper type is always rebuilt
                // from upperArguments.
                val sub: KotlinType = if (hasInconsistentArgument) {
                    TypeHelpers.getBuiltIns(type).nothingType
                } else {
                    approximateCapturedProjections(type, lowerArguments)
                }

                val approximatedSuper: KotlinType =
                    approximateCapturedProjections(type, upperArguments)

                return ApproximationBounds(sub, approximatedSuper)
            }
            return ApproximationBounds(type, type)
        }

        /**
         * Joins the chunks into an array of exactly expectedSize bytes and consumes the deque
         * while doing so. For example, with 200 bytes read, a full 128-byte chunk is copied and
         * extended to 200, then 72 bytes are taken from the 512-byte chunk at offset 128.
         */
        @JvmStatic
        fun concatChunks(arrayDeque: ArrayDeque<ByteArray>, expectedSize: Int): ByteArray {
            if (arrayDeque.isEmpty()) {
                return ByteArray(0)
            }
            val chunk: ByteArray = arrayDeque.remove()
            // If the stream ended inside the first chunk or exactly filled it, that chunk is
            // returned or trimmed without touching the rest of the deque.
            if (chunk.size == expectedSize) {
                return chunk
            }
            var remaining = expectedSize - chunk.size
            // copyOf pads with zeros or truncates; with only 50 bytes read, the 128-byte chunk is
            // cut to 50, remaining becomes -78, and the loop is skipped.
            val result: ByteArray = Arrays.copyOf(chunk, expectedSize)
            while (remaining > 0) {
                val next = arrayDeque.remove()
                val copied = Math.min(remaining, next.size)
                System.arraycopy(next, 0, result, expectedSize - remaining, copied)
                remaining -= copied
            }
            return result
        }

        /**
         * Reads the version header, parses the package proto only when the version is compatible,
         * and wraps the result in a fragment; the stream is closed on every path, including
         * exceptions.
         */
        @JvmStatic
        fun loadBuiltInPackage(
            fqName: FqName,
            storageManager: StorageManager,
            module: ModuleDescriptor,
            inputStream: InputStream
        ): BuiltInsPackageFragment {
            // Both versions are assigned inside the use block but are needed afterwards for the
            // error message, so they are declared outside it.
            lateinit var version: BuiltInsBinaryVersion
            lateinit var ourVersion: BuiltInsBinaryVersion
            val proto: PackageFragmentProto? = inputStream.use { stream ->
                version = TypeHelpers.readBuiltInsVersion(stream)
                ourVersion = BuiltInsBinaryVersion.INSTANCE
                // A major of 0 requires our major to be 0 and the minor to match exactly;
                // otherwise majors must match and the file's minor may not exceed ours. For
                // example, 1.3 against ours 1.5 passes, while 1.6 or 2.0 fail.
                val compatible: Boolean = if (version.major == 0) {
                    ourVersion.major == 0 && version.minor == ourVersion.minor
                } else {
                    version.major == ourVersion.major && version.minor <= ourVersion.minor
                }
                if (compatible) {
                    val builtins = ExtensionRegistry()
                    BuiltInsProtoExtensions.registerAllExtensions(builtins)
                    val input = CodedInput(stream)
                    val message: ProtoMessage =
                        PackageFragmentProto.PARSER.parsePartialFrom(input, builtins) as ProtoMessage
                    try {
                        // Tag 0 as the last tag confirms the whole message was consumed; the
                        // partial message is attached so that callers can inspect what was parsed.
                        input.checkLastTagWas(0)
                    } catch (e: InvalidProtoException) {
                        e.unfinishedMessage = message
                        throw e
                    }
                    // A partial parse can leave required fields unset; the fragment is accepted
                    // only once all of them are present.
                    if (!message.isInitialized) {
                        val exception = InvalidProtoException(RequiredFieldsException().message)
                        exception.unfinishedMessage = message
                        throw exception
                    }
                    message as PackageFragmentProto
                } else {
                    null
                }
            }

            // null comes only from the incompatible-version branch, and the message reports both
            // versions.
            if (proto == null) {
                throw UnsupportedOperationException(
                    "Kotlin built-in definition format version is not supported: " +
                            "expected $ourVersion, actual $version. " +
                            "Please update Kotlin"
                )
            }

            return BuiltInsPackageFragment(
                fqName, storageManager,
                module, proto,
                version
            )
        }

        /**
         * Returns null when the finder has no result, and otherwise the result's binary class,
         * which can itself be null.
         */
        @JvmStatic
        fun findClassData(finder: KotlinClassFinder,
                          classId: ClassId,
                          jvmMetadataVersion: JvmMetadataVersion,
        ): KotlinJvmBinaryClass? {
            val tr: ClassLookupResult? = finder.findKotlinClassOrContent(classId, jvmMetadataVersion)
            return if (tr != null) tr.binaryClass as KotlinJvmBinaryClass? else null
        }

        /*
         * Returns union of all classifier names or null if any scope has none.
         */
        @JvmStatic
        fun unionAll(iterable: Iterable<MemberScope>): HashSet<Any?>? {
            // An empty iterable gives an empty set, not null, and names shared by several scopes
            // appear only once.
            val res: HashSet<Any?> = hashSetOf<Any?>()
            for (scope: MemberScope in iterable) {
                // The first scope without classifier names stops the walk, and any names gathered
                // so far are discarded.
                val names = scope.getClassifierNames() ?: return null
                CollectionAddAll.addAll(res, names)
            }
            return res
        }

        @JvmStatic
        fun getAlpha(drawable: Drawable): Int {
            return drawable.getAlpha()
        }

        /**
         * Only colour and colour-state-list drawables expose a list: a ColorDrawable becomes a
         * single-colour list, and every other drawable gives null.
         */
        @JvmStatic
        fun getTintColorList(drawable: Drawable): ColorStateList? {
            return when (drawable) {
                is ColorDrawable -> ColorStateList.valueOf(drawable.color)
                is ColorStateListDrawable -> drawable.colorStateList
                else -> null
            }
        }

        /**
         * Looks up the static field by reflection and returns -1 when it is missing or does not
         * hold an Int.
         */
        @JvmStatic
        fun getPlatformInt(): Int {
            val field: Field? = SeslBaseReflector.findField(
                Build.VERSION::class.java,
                "SEM_PLATFORM_INT"
            )
            if (field != null && SeslBaseReflector.getFieldValue(null, field) is Int) {
                return SeslBaseReflector.getFieldValue(null, field) as Int
            }
            return -1
        }

        /**
         * Calls the hidden static method by reflection, and if the method is missing or its result
         * is not an Int, returns 1.
         */
        @JvmStatic
        fun getStylusDefaultIcon(): Int {
            val m: Method? =
                SeslBaseReflector.findMethod("android.view.PointerIcon", "hidden_SEM_TYPE_STYLUS_DEFAULT")
            val intValue: Any? = m?.let { mth -> SeslBaseReflector.invokeMethod(null, mth) }
            if (intValue !is Int) return 1
            return intValue
        }

        /**
         * Same reflection pattern as getStylusDefaultIcon, with 21 as the fallback.
         */
        @JvmStatic
        fun getStylusPenSelectIcon(): Int {
            val m: Method? =
                SeslBaseReflector.findMethod(
                    "android.view.PointerIcon",
                    "hidden_SEM_TYPE_STYLUS_PEN_SELECT"
                )
            val intValue: Any? = m?.let { mth -> SeslBaseReflector.invokeMethod(null, mth) }
            if (intValue !is Int) return 21
            return intValue
        }

        /**
         * Same reflection pattern, with 15 as the fallback.
         */
        @JvmStatic
        fun getStylusScrollDownIcon(): Int {
            val m: Method? = SeslBaseReflector.findMethod(
                "android.view.PointerIcon",
                "hidden_SEM_TYPE_STYLUS_SCROLL_DOWN"
            )
            val intValue: Any? = m?.let { mth -> SeslBaseReflector.invokeMethod(null, mth) }
            if (intValue !is Int) return 15
            return intValue
        }

        /**
         * Same reflection pattern, with 11 as the fallback.
         */
        @JvmStatic
        fun getStylusScrollUpIcon(): Int {
            val m: Method? = SeslBaseReflector.findMethod(
                "android.view.PointerIcon",
                "hidden_SEM_TYPE_STYLUS_SCROLL_UP"
            )
            val intValue: Any? = m?.let { mth -> SeslBaseReflector.invokeMethod(null, mth) }
            if (intValue !is Int) return 11
            return intValue
        }

        /**
         * Treats the system setting as a font file path and loads it only when it is non-empty and
         * CompatUtils.isOpenThemeEnabled agrees. A missing setting or any exception while loading
         * gives null; the exception is logged.
         */
        @JvmStatic
        fun loadClockFont(context: Context): Typeface? {
            var typeface: Typeface? = null
            val themeClockFontType = Settings.System.getString(context.contentResolver, "theme_font_clock")
            if (themeClockFontType != null) {
                try {
                    if (!TextUtils.isEmpty(themeClockFontType) && CompatUtils.isOpenThemeEnabled(context)) {
                        typeface = Typeface.createFromFile(themeClockFontType)
                    }
                } catch (e: Exception) {
                    Log.e("SeslPickerBasicUtils", "Open Theme Font not found")
                }
            }
            return typeface
        }

        /**
         * Appends everything after the first colon of the process name, so "pkg:remote" yields
         * base_remote and "pkg:a:b" yields base_a:b; a name without a colon returns base
         * unchanged.
         */
        @JvmStatic
        fun withProcessSuffix(base: String): String {
            val parts = Application.getProcessName().split(":", limit = 2)
            return if (parts.size == 2) "${base}_${parts[1]}" else base
        }

        /**
         * Each process gets its own preferences file, so counters kept by addDataUsage and
         * isPolicyActive are not shared across processes.
         */
        @JvmStatic
        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(withProcessSuffix("SamsungAnalyticsPrefs"), Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getHorizontalScrollFactor(configuration: ViewConfiguration): Float {
            return configuration.scaledHorizontalScrollFactor
        }

        @JvmStatic
        fun getVerticalScrollFactor(configuration: ViewConfiguration): Float {
            return configuration.scaledVerticalScrollFactor
        }

        /**
         * Reads a system property through reflection; any failure is logged and yields "", while a
         * successful call that returns null passes that null through.
         */
        @JvmStatic
        fun getSystemProperty(propertyName: String): String? {
            return try {
                Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, propertyName) as String?
            } catch (e: Exception) {
                Logger2.debug("failed to get system properties : $propertyName, error : ${e.message}")
                ""
            }
        }

        /**
         * A failing check yields its description and a passing check yields null, so a null result
         * means the function is acceptable.
         */
        @JvmStatic
        fun resolveOrNull(check: Check, function: FunctionDescriptor): String? {
            return if (!check.check(function)) check.description else null
        }

        /**
         * Returns true for any input type other than TYPE_NULL, including text, number and phone
         * types.
         */
        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
            return text.inputType != EditorInfo.TYPE_NULL
        }

        /**
         * Has a side effect: before answering, it resets both usage counters when the one-unit
         * quota period has passed since quota_reset_date. It then reports whether rint periods
         * have passed since the policy was last received.
         */
        @JvmStatic
        fun isPolicyActive(context: Context): Boolean {
            val prefs = getPrefs(context)

            // Reset the usage counters once the quota period has elapsed
            if (Intervals.hasElapsed(1, prefs.getLong("quota_reset_date", 0))) {
                prefs.edit()
                    .putLong("quota_reset_date", System.currentTimeMillis())
                    .putInt("data_used", 0)
                    .putInt("wifi_used", 0)
                    .apply()
            }

            // rint defaults to 1, so a device that has never stored a value waits one period
            // between policies.
            val rint = prefs.getInt("rint", 1)
            return Intervals.hasElapsed(rint, prefs.getLong("policy_received_date", 0))
        }

        @JvmStatic
        fun isChildViewEnabled(listView: SelectableListView): Boolean {
            return listView.isSelectedChildViewEnabled
        }

        /**
         * Merges two strings character by character, starting with upstreamStr: "ace" and "bd"
         * give "abcde", and "ab" and "ab" give "aabb".
         */
        @JvmStatic
        fun interleave(upstreamStr: String, originalStr: String): String {
            // upstreamStr must be equal in length or exactly one character longer; any other
            // difference throws before anything is built.
            if (upstreamStr.length - originalStr.length !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val targetStringBuilder: StringBuilder = StringBuilder(upstreamStr.length + originalStr.length)
            for (i in upstreamStr.indices) {
                targetStringBuilder.append(upstreamStr[i])
                // When upstreamStr is one longer, its last character is appended with no partner.
                if (originalStr.length <= i) continue
                targetStringBuilder.append(originalStr[i])
            }
            return targetStringBuilder.toString()
        }
    }

    // Each kind overrides only the callbacks it answers; the others do nothing.
    open fun receiveFailResult(
        jsonObject: JSONObject?,
        errorCode: Int
    ) {}

    /**
     * Default is a no-op; requestType is passed through to the subclass as received.
     */
    open fun receiveSuccessResult(
        jsonObject: JSONObject?,
        requestType: Int
    ) {}

    /**
     * Receives the same holder type that requestPolicy fills in, and does nothing unless a
     * subclass overrides it.
     */
    open fun onResult(context: FmeSessionHolder?) {}

    open fun onError(th: Throwable?) {}

    /**
     * Defaults to the Any identity text, so kind 2 prints the same as the other kinds until a
     * subclass overrides describe.
     */
    open fun describe(): String = super.toString()

    /**
     * Only kind 2 routes through describe(); every other kind prints the default identity text.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> describe()
            else -> super.toString()
        }
    }

}
