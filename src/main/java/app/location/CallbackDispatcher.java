/*
 * Acts as one adapter for many unrelated listener, callback and builder interfaces, keeping an int
 * `kind` and an untyped `target` and treating `target` as whatever object the called method
 * expects. Constructors pick the pair: some take both directly, others fix the kind (9, 13 or 17)
 * and build the target, such as a content-info builder, an ArrayList or a map. Most methods cast
 * `target` straight away, so calling one on an instance built for another role throws
 * ClassCastException. Only onResult and onApplyWindowInsets branch on `kind` themselves. The
 * descriptor-builder methods validate arguments where they do so and return this, so calls can be
 * chained in any order.
 */
package app.location;

import app.fold.ContentInfoHelper;
import app.http.ErrorResponse;
import app.http.Response;
import app.http.ResponseListener;
import app.model.SessionCallback;
import app.receiver.FmeSessionHolder;
import app.receiver.MultiDispatcher;
import com.google.android.gms.common.internal.Preconditions;

import androidx.activity.result.ActivityResultCallback;

import activation.NmsAuthManager;
import activation.ReactivationLockWorker;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ContentFrameLayout;
import r8.coordinatorlayout.CoordinatorLayout;
import r8.recyclerview.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.measurement.x_2;
import r8.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import androidx.appcompat.widget.ViewUtils;

import descriptors.DeclarationContainer;
import descriptors.DescriptorBuilder;
import descriptors.FunctionDescriptor;
import descriptors.Visibility;

import declarations.NamedDeclaration;

import jvm.signature.MetadataVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import recycler.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import recycler.ItemLayoutParams;
import recycler.ItemListener;
import recycler.LayoutManager;

import widget.MenuListener;
import widget.TypefaceListener;

import org.json.JSONObject;

import delegate.MenuPresenter;

import fragment.FragmentManager;
import fragment.PendingIntentRecord;

import locationapi.LocationClient;
import locationapi.LocationRequestBuilder;
import locationapi.LocationService;
import locationapi.ParcelUtils;

import tasks.ResultHolder;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

import kotlin.jvm.internal.Intrinsics;

import types.KotlinType;

import mcf.api.ApiHandler;
import mcf.api.Behavior;

import work.Scheduler;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import compat.ContentInfoCompat;
import compat.InsetsHolder;
import compat.InsetsImplApi30;
import compat.InsetsImplBase;
import compat.InsetsListener;
import compat.ViewCallback;
import compat.ViewInsetsCompat;
import view.ViewTagStore;
import compat.WindowInsetsCompat;

import androidx.core.graphics.Insets;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

import runtime.KClassInfo;

import reflection.LostModeSender;


import kotlin.text.StringsKt;

import app.fmm.operation.LmsTokenTask;

import report.DvcStatusMonitor;

import accessibility.StateDescriptor;
import accessibility.StateHelper;
import accessibility.StateListener;

import pager.ScrollListener;

import session.SessionListener;

import coordinator.CoordinatorParams;

import functions.DescriptorImpl;

import fonts.TypefaceHolder;

/**
 * One instance serves one role: `kind` and the type held in `target` must match the methods that
 * will be called, since no method checks this except the two that switch on `kind`.
 */
public class CallbackDispatcher
        implements InsetsListener,
        StateListener,
        ScrollListener,
        ResponseListener,
        ViewCallback,
        SessionListener,
        DescriptorBuilder,
        ActivityResultCallback,
        TypefaceListener,
        MenuListener,
        ItemListener,
        Behavior,
        G2.m_2 {

    /**
     * Role selector read by onResult (6 versus any other value) and onApplyWindowInsets (1, 2 or
     * any other value); other methods ignore it.
     */
    public final int kind;

    /**
     * Untyped collaborator cast on each call; it stays mutable and may be null when the
     * byte-marker constructor is used with kind 12.
     */
    public Object target;

    /**
     * General constructor; the caller is responsible for passing a target whose type fits the
     * methods it will invoke.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public FunctionDescriptor getDescriptor() {
        // Returns the stored target as the function descriptor, so this object only builds a
        // descriptor when constructed around one.
        return (DescriptorImpl) target;
    }

    /**
     * Fixes kind 17 and keeps the scheduler as target; the ApiHandler argument is not stored
     * anywhere.
     */
    public CallbackDispatcher(Scheduler scheduler, ApiHandler apiHandler) {
        this.kind = 17;
        this.target = scheduler;
    }

    @Override
    public ContentInfoCompat buildContentInfo() {
        // Calls build on the held platform ContentInfo.Builder, then wraps the result twice so
        // callers get the compat type; requires a kind 9 instance.
        return new ContentInfoCompat(new FmmDeviceInfo(((ContentInfo.Builder) target).build()));
    }

    /**
     * Fixes kind 13 and pre-sizes the backing ArrayList that add and addAllSpread append to.
     */
    public CallbackDispatcher(int capacity) {
        this.kind = 13;
        this.target = new ArrayList(capacity);
    }

    /**
     * The byte argument only distinguishes this overload; `kind` decides what target is created.
     */
    public CallbackDispatcher(byte marker, int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                // Kind 12 leaves target null, so any method that casts and dereferences it would
                // fail on such an instance.
                break;
            case 28:
                // The third argument true puts the map in access order, so reads move an entry to
                // the end and iteration runs from least to most recently used.
                this.target = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                // Any other kind gets a StateHelper built around this instance, which lets the
                // helper call back into the state methods defined here.
                this.target = new StateHelper(this);
                break;
        }
    }

    public CallbackDispatcher(ClipData clipData, int source) {
        this.kind = 9;
        // Fixes kind 9 and stores a builder for the clip and source, which setFlags and
        // buildContentInfo later use.
        this.target = ContentInfoHelper.newBuilder(clipData, source);
    }

    @Override
    public DescriptorBuilder withAnnotations(Annotations additionalAnnotations) {
        // Rejects a null argument, then ignores the annotations and returns this, like the other
        // with-methods.
        Intrinsics.checkNotNullParameter(additionalAnnotations, "additionalAnnotations");
        return this;
    }

    @Override
    public Object B() {
        // Target must hold a no-argument Constructor; passing a null argument array is accepted by
        // reflection as zero arguments.
        Constructor constructor = (Constructor) target;
        try {
            return constructor.newInstance((Object[]) null);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            // Rethrows with the exception thrown inside the constructor as the cause instead of
            // the reflective wrapper, so the real failure shows in the trace.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
        } catch (IllegalAccessException e) {
            // Access failures become AssertionError rather than RuntimeException, so callers
            // catching RuntimeException will not catch this case.
            throw new AssertionError(e);
        }
    }

    @Override
    public void requestPendingUpdates(Object clientObject, Object resultObject) throws android.os.RemoteException {
        LocationClient client = (LocationClient) clientObject;
        ResultHolder resultHolder = (ResultHolder) resultObject;
        // Results come back through the result holder, wrapped in a dispatcher of kind 27 and then
        // in the callback binder created two lines later.
        MultiDispatcher multiDispatcher = new MultiDispatcher(27, resultHolder);
        // The client is connected before its service is fetched, so getService below has a live
        // connection to work with.
        client.connect();
        PendingIntent pendingIntent = (PendingIntent) target;
        // Fails fast with this message when target holds no PendingIntent, before any parcel is
        // obtained.
        Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
        LocationRequestBuilder callBack = new LocationRequestBuilder(multiDispatcher);
        x_2 service = (LocationService) client.getService();
        String packageName = client.context.getPackageName();
        Parcel parcel = Parcel.obtain();
        // Fields are written in a fixed order: interface token, pending intent, callback binder,
        // package name. The receiving side reads a Parcel by position, so reordering or adding
        // writes breaks the call.
        parcel.writeInterfaceToken(service.e);
        ParcelUtils.writeParcelable(parcel, pendingIntent);
        parcel.writeStrongBinder(callBack);
        parcel.writeString(packageName);
        // Sends the filled parcel through the service; the meaning of the integer argument is not
        // defined in this class.
        service.K(parcel, 2);
    }

    @Override
    public DescriptorBuilder build() {
        // Terminal step of the builder chain; returns this unchanged, so the built result is only
        // available through getDescriptor.
        return this;
    }

    public void add(Object element) {
        ((ArrayList) target).add(element);
    }

    /**
     * Appends everything in an array, Collection, Iterable or Iterator to the backing list, in
     * iteration order. A null argument does nothing.
     */
    public void addAllSpread(Object elements) {
        if (elements != null) {
            boolean isArray = elements instanceof Object[];
            ArrayList list = (ArrayList) target;
            if (isArray) {
                Object[] array = (Object[]) elements;
                if (array.length > 0) {
                    // Capacity is grown once up front; an empty array returns before this, so an
                    // empty array is a no-op.
                    list.ensureCapacity(list.size() + array.length);
                    Collections.addAll(list, (Object[]) elements);
                    return;
                }
                return;
            }
            if (elements instanceof Collection) {
                list.addAll((Collection) elements);
                return;
            }
            // Checked after Collection so that collections take the bulk addAll path.
            if (elements instanceof Iterable) {
                Iterator iterator = ((Iterable) elements).iterator();
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
            } else {
                // Anything else, such as a Map or a String, is rejected with its class named in
                // the message. For example, passing "abc" throws rather than adding characters.
                if (!(elements instanceof Iterator)) {
                    throw new UnsupportedOperationException("Don't know how to spread " + String.valueOf(elements.getClass()));
                }
                // The iterator is consumed, so the caller cannot iterate it again afterwards.
                Iterator iterator = (Iterator) elements;
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
            }
        }
    }

    public StateDescriptor getStateAt(int virtualViewId) {
        // Always returns null, so no virtual view id ever has a state descriptor here.
        return null;
    }

    public StateDescriptor getStateOrNull(int virtualViewId) {
        // Same as getStateAt: returns null for every id.
        return null;
    }

    public SessionCallback findKotlinClass(ClassId classId, MetadataVersion jvmMetadataVersion) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        Intrinsics.checkNotNullParameter(jvmMetadataVersion, "jvmMetadataVersion");
        // Nested class names use '$' in binary names, so a relative name Outer.Inner becomes
        // Outer$Inner; the flag false keeps the replacement case-sensitive.
        String className = StringsKt.replace(classId.getRelativeClassName().asString(), '.', '$', false);
        if (!classId.getPackageFqName().isRoot()) {
            // Adds the package prefix unless the package is the root. For example, package a.b
            // with Outer.Inner gives a.b.Outer$Inner, while the root package leaves Outer$Inner.
            className = classId.getPackageFqName() + "." + className;
        }
        ClassLoader classLoader = (ClassLoader) target;
        Class loadedClass = LocationPayloadBuilder.loadClassOrNull(classLoader, className);
        // Both a failed load and a missing class info lead to null, so callers cannot tell the two
        // cases apart.
        if (loadedClass != null) {
            KClassInfo classInfo = LostModeSender.toClassInfo(loadedClass);
            if (classInfo != null) {
                return new SessionCallback(classInfo);
            }
            return null;
        }
        return null;
    }

    /**
     * Encodes a base64 private id into a fixed 14-byte record and returns null on any failure,
     * logging through the target logger.
     */
    public byte[] buildPrivId(int keyType, String privId) {
        DebugLogger debugLogger = (DebugLogger) target;
        try {
            // Layout: header byte, 12 id bytes (8-byte ids are zero-padded), trailing key type byte
            byte[] result = new byte[14];
            result[0] = 0;
            // The byte at index 0 ends up as 3; the earlier write of 0 is overwritten.
            result[0] = 3;
            // Flag 2 is Base64.NO_WRAP. Malformed input makes decode throw
            // IllegalArgumentException, which the catch below turns into a logged null.
            byte[] decoded = Base64.decode(privId, 2);
            // Only 8- or 12-byte ids are accepted. For example, a 16-byte id is logged as invalid
            // and yields null.
            if (decoded == null || !(decoded.length == 12 || decoded.length == 8)) {
                debugLogger.error("Invalid priv id");
                return null;
            }
            int length = decoded.length;
            if (length != 8) {
                if (length == 12) {
                    System.arraycopy(decoded, 0, result, 1, 12);
                }
            } else {
                // An 8-byte id fills bytes 1 to 8, and bytes 9 to 12 are written as zeros, so both
                // accepted lengths leave the key type at index 13.
                System.arraycopy(decoded, 0, result, 1, 8);
                byte[] padding = new byte[4];
                Arrays.fill(padding, (byte) 0);
                System.arraycopy(padding, 0, result, 9, 4);
            }
            // The key type is narrowed to one byte, so only its low 8 bits survive; 300 would be
            // stored as 44.
            result[13] = (byte) keyType;
            return result;
        } catch (Exception e) {
            debugLogger.exception(e);
            return null;
        }
    }

    public boolean onResultReceived(int action, int flags, Bundle bundle) {
        // Always reports the result as not handled.
        return false;
    }

    /**
     * Chooses between a move and a fade-in for a changed item, and starts the animation runner
     * only when an animation was queued.
     */
    public void animateChange(ViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        RecyclerView recyclerView = (RecyclerView) target;
        recyclerView.getClass();
        // The holder is kept out of the recycle pool while it animates.
        holder.setIsRecyclable(false);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.getClass();
        boolean animated;
        // A move is used only when pre-layout info exists and the position differs. For example, a
        // top going from 100 to 200 animates a move, while equal positions or a null preInfo fall
        // through to the fade-in.
        if (preInfo != null && (preInfo.left != postInfo.left || preInfo.top != postInfo.top)) {
            // Whether anything runs depends on animateMove's return value; a false result skips
            // posting the runner.
            animated = itemAnimator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
        } else {
            DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) itemAnimator;
            defaultItemAnimator.resetAnimation(holder);
            // Alpha starts at 0 so the queued addition animates the item in from invisible.
            holder.itemView.setAlpha(0.0f);
            defaultItemAnimator.pendingAdditions.add(holder);
            int pendingFlags = defaultItemAnimator.pendingFlags;
            // Bit 8 marks pending additions; it is set once, and setting it again leaves the flags
            // unchanged.
            if ((pendingFlags & 8) == 0) {
                defaultItemAnimator.pendingFlags = pendingFlags | 8;
            }
            animated = true;
        }
        if (animated) {
            recyclerView.postAnimationRunner();
        }
    }

    /**
     * Handles an item that stays through a layout pass: moves it if its position changed,
     * otherwise queues it as a removal, and then posts the runner.
     */
    public void animatePersistence(ViewHolder holder, ItemHolderInfo preInfo,
                                   ItemHolderInfo postInfo) {
        RecyclerView recyclerView = (RecyclerView) target;
        // The holder is taken out of scrap and registered as animating before any animation, so
        // the recycler does not reuse it mid-animation.
        recyclerView.mRecycler.unscrapView(holder);
        recyclerView.addAnimatingView(holder);
        holder.setIsRecyclable(false);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.getClass();
        int oldLeft = preInfo.left;
        int oldTop = preInfo.top;
        View view = holder.itemView;
        // A null postInfo falls back to the view's current left and top, so only preInfo must be
        // non-null here.
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        boolean animated;
        // Removed holders never move; they always take the removal path even if their coordinates
        // changed.
        if (!RecyclerView.isRemoved(holder) && (oldLeft != left || oldTop != top)) {
            // The view is laid out at its final position first, keeping its size, so animateMove
            // can animate from the old coordinates toward it.
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            animated = itemAnimator.animateMove(holder, oldLeft, oldTop, left, top);
        } else {
            DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) itemAnimator;
            defaultItemAnimator.resetAnimation(holder);
            defaultItemAnimator.pendingRemovals.add(holder);
            // pendingBottom keeps the largest bottom edge among queued removals. For example,
            // removals with bottoms 300 then 250 leave it at 300.
            if (view.getBottom() > defaultItemAnimator.pendingBottom) {
                defaultItemAnimator.pendingBottom = view.getBottom();
            }
            int pendingFlags = defaultItemAnimator.pendingFlags;
            // Bit 1 marks pending removals, set once like the addition flag.
            if ((pendingFlags & 1) == 0) {
                defaultItemAnimator.pendingFlags = pendingFlags | 1;
            }
            animated = true;
        }
        if (animated) {
            recyclerView.postAnimationRunner();
        }
    }

    /**
     * Handles a location report reply for the status monitor held in target. A success is detected
     * by the currentServerTime key; a NotFoundError becomes a broadcast; any other error is only
     * logged.
     */
    public void handleReportResponse(JSONObject response) {
        DvcStatusMonitor dvcStatusMonitor = (DvcStatusMonitor) target;
        Context context = (Context) dvcStatusMonitor.context;
        try {
            if (response == null) {
                ((DebugLogger) dvcStatusMonitor.log).error("Response is null");
                return;
            }
            // getString throws when tid is missing, so such a reply ends in the catch block and is
            // logged as an exception.
            String tid = response.getString("tid");
            DebugLogger debugLogger = (DebugLogger) dvcStatusMonitor.log;
            debugLogger.debug("result : " + response + " Tid : " + tid);
            if (response.has("currentServerTime")) {
                ((DebugLogger) dvcStatusMonitor.log).info("Tag Location Report Success : " + tid);
                dvcStatusMonitor.onReportSuccess(tid);
                return;
            }
            // A reply with neither currentServerTime nor error is treated as nothing to do.
            if (!response.has("error")) {
                return;
            }
            // The error code is compared ignoring case, so notfounderror matches too. The id for
            // the broadcast is taken from requestId, not from tid.
            if (response.getJSONObject("error").getString("code").equalsIgnoreCase("NotFoundError")) {
                ((DebugLogger) dvcStatusMonitor.log).info("Tag not exist : " + response.getString("requestId"));
                Intent intent = new Intent("com.samsung.android.fmm.intent.action.TAG_NOT_FOUND");
                // Limits the broadcast to this app's own package, so only receivers inside the app
                // get it.
                intent.setPackage(context.getPackageName());
                intent.putExtra("tid", response.getString("requestId"));
                context.sendBroadcast(intent);
                return;
            }
            ((DebugLogger) dvcStatusMonitor.log).info("Tag Location Report error : " + tid);
        } catch (Exception e) {
            ((DebugLogger) dvcStatusMonitor.log).exception(e);
        }
    }

    @Override
    public boolean onNextClick(View view) {
        // Computes the next index from the view that was clicked but applies it to the pager held
        // by the target, so the two pagers should be the same or kept in step.
        int nextItem = ((ViewPager2) view).getCurrentItem() + 1;
        ViewPager2 viewPager2 = (ViewPager2) ((NmsAuthManager) target).circularBitmapBuffer;
        // When user input is disabled the page does not change, yet the click is still reported as
        // consumed.
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(nextItem);
        }
        return true;
    }

    @Override
    public DescriptorBuilder withList(List list) {
        return this;
    }

    @Override
    public void onActivityResult(Object result) {
        // Permissions and grant results are paired by position, so the keySet order must match the
        // values order of the same map. A true value maps to PERMISSION_GRANTED and a false
        // value maps to PERMISSION_DENIED.
        Map map = (Map) result;
        // Keys and values come from the same map instance, which is what keeps their positions
        // aligned.
        String[] permissions = (String[]) map.keySet().toArray(new String[0]);
        ArrayList grantedList = new ArrayList(map.values());
        int[] grantResults = new int[grantedList.size()];
        for (int i = 0; i < grantedList.size(); i++) {
            // Unboxes each value, so a null value in the map throws NullPointerException here.
            grantResults[i] = ((Boolean) grantedList.get(i)).booleanValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        FragmentManager fragmentManager = (FragmentManager) target;
        // Takes the oldest launch record from the front of the queue; each result consumes exactly
        // one record, even if the fragment turns out to be unknown.
        PendingIntentRecord pendingIntentRecord = (PendingIntentRecord) fragmentManager.mLaunchedFragments.pollFirst();
        if (pendingIntentRecord == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
            return;
        }
        FmeSessionHolder fragmentStore = fragmentManager.mFragmentStore;
        String who = pendingIntentRecord.who;
        // An unknown fragment is only logged; the result is not delivered anywhere else.
        if (fragmentStore.findFragmentByWho(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
        }
    }

    @Override
    public DescriptorBuilder withName(Name name) {
        // Rejects a null name, then ignores it; the builder keeps no state.
        Intrinsics.checkNotNullParameter(name, "name");
        return this;
    }

    @Override
    public DescriptorBuilder withVisibility(Visibility visibility) {
        // Rejects a null visibility, then ignores it and returns this.
        Intrinsics.checkNotNullParameter(visibility, "visibility");
        return this;
    }

    @Override
    public void onResult(ErrorResponse errorResponse) {
        // Kind 6 logs the failure for a token task; every other kind logs and reports it through a
        // reactivation worker.
        if (this.kind == 6) {
            LmsTokenTask lmsTokenTask = (LmsTokenTask) target;
            Response response = errorResponse.response;
            // Status code is -1 when the error carries no response, unlike the other branch, which
            // uses 502.
            int statusCode = response != null ? response.statusCode : -1;
            try {
                lmsTokenTask.log.logErrorWithException("onErrorResponse HTTP : " + statusCode, new Exception(errorResponse));
                FmmLogger fmmLogger = lmsTokenTask.log;
                Response errorData = errorResponse.response;
                // The response body is decoded as UTF-8, and an empty array stands in when there
                // is no response, so the message is just "Error : ".
                fmmLogger.logError("Error : ".concat(new String((errorData != null ? errorData.body : new byte[0]), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorResponse.printStackTrace();
            return;
        }
        Response response = errorResponse.response;
        // A missing response is logged as HTTP 502. For example, a timeout with no response gives
        // "onErrorResponse : HTTP 502, ".
        int statusCode = response != null ? response.statusCode : 502;
        ReactivationLockWorker reactivationLockWorker = (ReactivationLockWorker) target;
        ((FmmLogger) ((NmsAuthManager) reactivationLockWorker.session.command).managerRef).logErrorWithException(EnumNameUtil.buildStringWithInt("onErrorResponse : HTTP ", statusCode, ", ").append(errorResponse.toString()).toString(), new Exception(errorResponse));
        // Always reports the fixed result code after logging, whatever the status.
        reactivationLockWorker.sendResult(1475);
    }

    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        LayoutManager layoutManager = (LayoutManager) target;
        layoutManager.getClass();
        // Start edge includes decorations and margins: a left of 40 with a decor inset of 8 and a
        // margin of 4 gives 28.
        return (view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left) - layoutParams.leftMargin;
    }

    @Override
    public DescriptorBuilder withKind(int kind) {
        // The kind value is passed to a helper together with its parameter name before the builder
        // returns itself.
        MiscUtils.throwNullParameter(kind, "kind");
        return this;
    }

    @Override
    public DescriptorBuilder withDispatchReceiver() {
        return this;
    }

    @Override
    public int getParentStart() {
        // The parent's content starts after its left padding.
        return ((LayoutManager) target).getPaddingLeft();
    }

    @Override
    public DescriptorBuilder withReturnType(KotlinType type) {
        // Rejects a null type, then ignores it and returns this.
        Intrinsics.checkNotNullParameter(type, "type");
        return this;
    }

    @Override
    public DescriptorBuilder withTypeParameters() {
        return this;
    }

    @Override
    public DescriptorBuilder withValueParameters() {
        return this;
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        TypefaceHolder typefaceHolder = (TypefaceHolder) target;
        // Layout values are recalculated only when the holder reports that applying the typeface
        // changed something; the false argument is passed through to recalculate.
        if (typefaceHolder.applyTypeface(typeface)) {
            typefaceHolder.recalculate(false);
        }
    }

    @Override
    public void setFlags(int flags) {
        // Flags are applied to the held platform ContentInfo.Builder, so this needs a kind 9
        // instance.
        ContentInfoHelper.setFlags((ContentInfo.Builder) target, flags);
    }

    @Override
    public DescriptorBuilder withDefaults() {
        return this;
    }

    /**
     * Kind 1 stores insets for a collapsing toolbar, kind 2 stores them for a coordinator layout,
     * and any other kind lays out a menu container and its status-bar guard view.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (this.kind != 1 && this.kind != 2) {
            MenuPresenter menuPresenter = (MenuPresenter) target;
            menuPresenter.getClass();
            // insetTop starts as the real top inset and is changed only by the guard logic below;
            // if it changes, the insets passed on are rebuilt with it.
            int insetTop = insets.getSystemWindowInsetTop();
            boolean showStatusGuard = false;
            ViewGroup viewGroup = menuPresenter.menuContainer;
            // Without a container that has margin layout params, margin handling is skipped
            // entirely, and the insets are still passed on below.
            if (viewGroup != null && viewGroup.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) menuPresenter.menuContainer.getLayoutParams();
                boolean layoutParamsChanged = true;
                if (menuPresenter.menuContainer.isShown()) {
                    // Both rects are created lazily together on first use and reused afterwards,
                    // so later calls allocate nothing.
                    if (menuPresenter.insetRect == null) {
                        menuPresenter.insetRect = new Rect();
                        menuPresenter.outRect = new Rect();
                    }
                    Rect rect = menuPresenter.insetRect;
                    Rect outRect = menuPresenter.outRect;
                    rect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    // Lets the root view adjust the raw inset rect for fitting system windows;
                    // only the adjusted top, left and right are then used as margins.
                    ViewUtils.computeFitSystemWindows(menuPresenter.rootView, rect, outRect);
                    int top = rect.top;
                    int left = rect.left;
                    int right = rect.right;
                    ViewGroup rootView = menuPresenter.rootView;
                    WeakHashMap tagMap = ViewTagStore.tagMap;
                    WindowInsetsCompat rootInsets = ViewInsetsCompat.getRootInsets(rootView);
                    // Root insets may be missing, for example before the view is attached, so the
                    // guard's side margins fall back to 0.
                    int rootLeft = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
                    int rootRight = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetRight();
                    // Margins are written only when they differ, so the clear below records that a
                    // relayout is not needed.
                    if (marginLayoutParams.topMargin != top || marginLayoutParams.leftMargin != left || marginLayoutParams.rightMargin != right) {
                        marginLayoutParams.topMargin = top;
                        marginLayoutParams.leftMargin = left;
                        marginLayoutParams.rightMargin = right;
                    } else {
                        layoutParamsChanged = false;
                    }
                    Context context = menuPresenter.context;
                    // A new guard is created only when the top inset is positive and none exists
                    // yet; otherwise an existing guard is resized to the current top margin and
                    // the root side insets.
                    if (top <= 0 || menuPresenter.statusBarView != null) {
                        View existingGuard = menuPresenter.statusBarView;
                        if (existingGuard != null) {
                            ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                            int guardHeight = guardParams.height;
                            int topMargin = marginLayoutParams.topMargin;
                            if (guardHeight != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                                guardParams.height = topMargin;
                                guardParams.leftMargin = rootLeft;
                                guardParams.rightMargin = rootRight;
                                menuPresenter.statusBarView.setLayoutParams(guardParams);
                            }
                        }
                    } else {
                        View newGuard = new View(context);
                        menuPresenter.statusBarView = newGuard;
                        // Creating the guard as GONE avoids it flashing before the visibility
                        // check below decides.
                        newGuard.setVisibility(View.GONE);
                        // The guard is full width, as tall as the top margin, and pinned to the top
                        // left. It starts GONE until visibility is set below.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginLayoutParams.topMargin, Gravity.TOP | Gravity.LEFT);
                        layoutParams.leftMargin = rootLeft;
                        layoutParams.rightMargin = rootRight;
                        // Index -1 appends the guard to the root view after all existing children.
                        menuPresenter.rootView.addView(menuPresenter.statusBarView, -1, layoutParams);
                    }
                    View statusGuard = menuPresenter.statusBarView;
                    boolean hasStatusGuard = statusGuard != null;
                    // The guard is recolored only while it is not already visible, so its color is
                    // updated before it is shown.
                    if (hasStatusGuard && statusGuard.getVisibility() != View.VISIBLE) {
                        View guardView = menuPresenter.statusBarView;
                        // Light or dark guard color depending on the light status bar flag
                        guardView.setBackgroundColor((guardView.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0 ? context.getColor(2131034113) : context.getColor(2131034112));
                    }
                    // Zeroing insetTop when the container does not overlap the top, a guard exists
                    // and insets were not yet applied makes the guard height 0 and hands a zero
                    // top inset on.
                    if (!menuPresenter.overlapTop && hasStatusGuard && !menuPresenter.insetsApplied) {
                        insetTop = 0;
                    }
                    menuPresenter.updateViewLayout();
                    View contentView = menuPresenter.window.findViewById(android.R.id.content);
                    if (contentView instanceof ContentFrameLayout) {
                        // Any padding already on the content frame clears the matching margin, so
                        // the same inset is not applied twice.
                        if (contentView.getPaddingTop() != 0) {
                            marginLayoutParams.topMargin = 0;
                        }
                        if (contentView.getPaddingRight() != 0) {
                            marginLayoutParams.rightMargin = 0;
                        }
                        if (contentView.getPaddingLeft() != 0) {
                            marginLayoutParams.leftMargin = 0;
                        }
                    }
                    showStatusGuard = hasStatusGuard;
                } else if (marginLayoutParams.topMargin != 0) {
                    marginLayoutParams.topMargin = 0;
                } else {
                    layoutParamsChanged = false;
                }
                if (layoutParamsChanged) {
                    menuPresenter.menuContainer.setLayoutParams(marginLayoutParams);
                    View guardToResize = menuPresenter.statusBarView;
                    if (guardToResize != null) {
                        ViewGroup.LayoutParams guardLayoutParams = guardToResize.getLayoutParams();
                        // After a change, the guard height follows insetTop, which may be 0 from
                        // the overlap rule above.
                        if (guardLayoutParams.height != insetTop) {
                            guardLayoutParams.height = insetTop;
                            menuPresenter.statusBarView.setLayoutParams(guardLayoutParams);
                        }
                    }
                }
            }
            View statusBarView = menuPresenter.statusBarView;
            if (statusBarView != null) {
                // 0 and 8 are VISIBLE and GONE; the guard shows only when the container was
                // visible and a guard existed at that point.
                statusBarView.setVisibility(showStatusGuard ? 0 : 8);
            }
            if (insetTop != insets.getSystemWindowInsetTop()) {
                int insetLeft = insets.getSystemWindowInsetLeft();
                int insetRight = insets.getSystemWindowInsetRight();
                int insetBottom = insets.getSystemWindowInsetBottom();
                // API 30 and later use a different implementation to rebuild the insets; both copy
                // the original insets and then replace only the system window values.
                InsetsImplBase insetsBuilder = Build.VERSION.SDK_INT >= 30 ? new InsetsImplApi30(insets) : new InsetsImplBase(insets);
                // Only the top value can differ here. For example, insets of (0, 63, 0, 0) with
                // insetTop cleared become (0, 0, 0, 0).
                insetsBuilder.setSystemWindowInsets(Insets.of(insetLeft, insetTop, insetRight, insetBottom));
                insets = insetsBuilder.build();
            }
            return ViewTagStore.dispatchApplyInsets(view, insets);
        }
        if (this.kind == 1) {
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) target;
            collapsingToolbarLayout.getClass();
            WeakHashMap tagMap = ViewTagStore.tagMap;
            WindowInsetsCompat newInsets = insets;
            // A toolbar that does not fit system windows records null, so turning fitting off also
            // counts as an inset change.
            if (!collapsingToolbarLayout.getFitsSystemWindows()) {
                newInsets = null;
            }
            // Relayout is requested only when the stored insets actually change, so repeated
            // identical dispatches are cheap.
            if (!Objects.equals(collapsingToolbarLayout.lastInsets, newInsets)) {
                collapsingToolbarLayout.lastInsets = newInsets;
                collapsingToolbarLayout.requestLayout();
            }
            // The insets are returned consumed, so views further down the tree receive no system
            // window insets.
            return insets.mImpl.consumeSystemWindowInsets();
        }
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) target;
        if (!Objects.equals(coordinatorLayout.mLastInsets, insets)) {
            coordinatorLayout.mLastInsets = insets;
            // The status bar background is drawn only when there is a top inset; with no
            // background as well, the layout is marked as not drawing at all.
            boolean drawStatusBar = insets.getSystemWindowInsetTop() > 0;
            coordinatorLayout.mDrawStatusBarBackground = drawStatusBar;
            coordinatorLayout.setWillNotDraw(!drawStatusBar && coordinatorLayout.getBackground() == null);
            InsetsHolder insetsHolder = insets.mImpl;
            if (!insetsHolder.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = coordinatorLayout.getChildAt(i);
                    WeakHashMap tagMap = ViewTagStore.tagMap;
                    if (child.getFitsSystemWindows() && ((CoordinatorParams) child.getLayoutParams()).behavior != null && insetsHolder.isConsumed()) {
                        break;
                    }
                }
            }
            // Relayout happens only on changed insets, and the insets are returned unconsumed for
            // further dispatch.
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public int getParentEnd() {
        LayoutManager layoutManager = (LayoutManager) target;
        // The parent's content ends before its right padding. For example, a width of 1080 with
        // right padding of 16 gives 1064.
        return layoutManager.mWidth - layoutManager.getPaddingRight();
    }

    @Override
    public DescriptorBuilder withOptions() {
        return this;
    }

    @Override
    public DescriptorBuilder withSignatureChange() {
        return this;
    }

    @Override
    public DescriptorBuilder withOwner(DeclarationContainer owner) {
        // Rejects a null owner, then ignores it and returns this.
        Intrinsics.checkNotNullParameter(owner, "owner");
        return this;
    }

    @Override
    public DescriptorBuilder withDeclaration(NamedDeclaration namedDeclaration) {
        return this;
    }

    @Override
    public View getChildAt(int index) {
        // Delegates to the layout manager held in target, so the index refers to its attached
        // children.
        return ((LayoutManager) target).getChildAt(index);
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        LayoutManager layoutManager = (LayoutManager) target;
        layoutManager.getClass();
        // End edge mirrors getChildStart: the right edge plus the decor inset plus the margin, so
        // a right of 200 with 8 and 4 gives 212.
        return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    @Override
    public DescriptorBuilder withModality(int modality) {
        // The modality value goes through the same helper as withKind before the builder returns
        // itself.
        MiscUtils.throwNullParameter(modality, "modality");
        return this;
    }
}
