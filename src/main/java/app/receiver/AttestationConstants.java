/*
 * Serves several unrelated roles from one class: the kind code and the object stored in target
 * decide which group of methods an instance can serve, and each method casts target to the type it
 * needs. The groups are reading notification parameters from a Bundle, posting network responses
 * through a main-thread executor, starting and stopping BLE scans through a BleMcfClient,
 * rendering Kotlin descriptors into a StringBuilder through a DescriptorRenderer, forwarding menu,
 * activity-result and completion callbacks, and handling CMS and reactivation responses in
 * onValue. The descriptor visitors call renderFunction and renderAccessor, and the typed
 * notification getters all read through getRawValue. Nothing links the roles except the two
 * fields, so calling a method meant for another role fails with a ClassCastException.
 */
package app.receiver;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import activation.NmsAuthManager;
import activation.ReactivationLockWorker;
import app.delivery.DeliveryTask;
import di.scope.ContextHolder;
import di.scope.ScopedProvider;
import app.http.DeferredCallback;
import app.http.MainThreadExecutor;
import app.http.Request;
import app.http.Response;
import app.http.ValueCallback;
import app.json.RequiredFieldsException;
import app.mcf.BleMcfClient;
import app.mcf.binder.ScanCallbackStub;
import app.metadata.ClassResolver;
import app.metadata.ClassResult;
import app.ring.ContentCallback;
import app.ui2.IndexCallback;
import builtins.BuiltIns;
import builtins.StandardNames;
import checks.EnumChecks;
import collections.CollectionUtils;
import compat.MenuPresenter;
import descriptors.AccessorDescriptor;
import descriptors.ConstructorCandidate;
import descriptors.Declaration;
import descriptors.DeclarationContainer;
import descriptors.DeclarationVisitor;
import descriptors.DescriptorUtils;
import descriptors.FunctionDescriptor;
import descriptors.ModuleDescriptor;
import descriptors.Owner;
import descriptors.PropertyDescriptor;
import descriptors.Visibility;
import descriptors.impl.AccessorImpl;
import descriptors.impl.ClassConstructor;
import descriptors.impl.ClassDescriptor;
import descriptors.impl.ClassifierDescriptor;
import descriptors.impl.ConstructorDescriptor;
import descriptors.impl.ModuleDeclaration;
import descriptors.impl.NamedDeclaration;
import descriptors.impl.PackageFragment;
import descriptors.impl.PackageView;
import descriptors.impl.PropertyGetter;
import descriptors.impl.PropertySetter;
import descriptors.impl.TypeParameter;
import descriptors.impl.ValueParameter;
import androidx.fragment.app.Fragment;
import fragment.FragmentManager;
import fragment.PendingIntentRecord;
import kinds.ClassKindMapper;
import mcf.ScanRequestKey;
import mcf.support.McfLogger;
import androidx.appcompat.view.menu.MenuBuilder;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.name.SpecialNames;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import providers.ModuleClassProvider;
import scan.ScanOptions;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier;
import renderer.DescriptorRenderer;
import renderer.ParameterRenderer;
import kotlin.reflect.jvm.internal.impl.renderer.PropertyAccessorRenderingPolicy;
import renderer.RendererOptions;
import renderer.TypeRenderer;
import resolve.DeclarationUtils;
import scan.ScanFilter2;
import support.ActionBarHelper;
import support.RendererProperty;
import tasks.CompletionCallback;
import tasks.CompletionResult;
import text.TextViewHolder;
import transport.DataTransport;
import typealiases.TypeAlias;
import types.KotlinType;

/**
 * Implements many callback interfaces so one object can be passed to several frameworks. Only the
 * interface methods that match the target type given at construction can run without a
 * ClassCastException.
 */
public class AttestationConstants implements DeclarationVisitor, ContentCallback, ValueCallback, ScopedProvider, ClassResolver, CompletionCallback, ActivityResultCallback, androidx.appcompat.view.menu.MenuPresenter.Callback {

    // Selects which role this instance plays; several members branch on it.
    public final int kind;
    /**
     * Holds the role-specific payload, such as a Bundle, executor, RecyclerView, BleMcfClient,
     * DescriptorRenderer, collection, latch or dialog. It is mutable and stays null after the
     * (int, boolean) constructor.
     */
    public Object target;

    public AttestationConstants(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets only kind and ignores the boolean. target keeps its default null, so methods that
     * dereference it throw NullPointerException until it is assigned; closeClient is the
     * exception, because it checks for null.
     */
    public AttestationConstants(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Kind 1 wraps the handler in a MainThreadExecutor, and enqueueRequest posts delivery tasks to
     * that executor.
     */
    public AttestationConstants(Handler handler) {
        this.kind = 1;
        this.target = new MainThreadExecutor(handler, 0);
    }

    /**
     * Kind 0 stores a copy of the bundle, so later puts or removes on the caller's bundle do not
     * affect getRawValue or filterBundle.
     */
    public AttestationConstants(Bundle bundle) {
        this.kind = 0;
        this.target = new Bundle(bundle);
    }

    /**
     * Kind 15 holds a TextViewHolder built around the given view.
     */
    public AttestationConstants(TextView view) {
        this.kind = 15;
        this.target = new TextViewHolder(view);
    }

    /**
     * Kind 23 gets an empty HashMap, which is the type recordSettingStatus casts target to; every
     * other kind gets an empty HashSet.
     */
    public AttestationConstants(int kind) {
        this.kind = kind;
        switch(kind) {
            case 23:
                this.target = new HashMap();
                break;
            default:
                this.target = new HashSet();
        }

    }

    /**
     * Kind 6 acquires an unstable client for the provider behind uri. The Android call returns
     * null when no provider matches, and closeClient tolerates that. An acquired client should be
     * released through closeClient.
     */
    public AttestationConstants(Context context, Uri uri) {
        this.kind = 6;
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Returns true when the short key gcm.n.e or its long form gcm.notification.e holds exactly
     * "1". Both keys are checked independently, so a bundle with gcm.n.e "0" and
     * gcm.notification.e "1" still gives true; getRawValue would read only the short key in that
     * case.
     */
    public static boolean hasLocalFlag(Bundle bundle) {
        String value = bundle.getString("gcm.n.e");
        return "1".equals(value) ? true : "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /** @noinspection deprecation*/
    public static AttestationConstants ofCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        // Kind 8 wraps a CollectionInfo whose hierarchical flag is false. The row count, column
        // count and selection mode are passed through unchanged.
        return new AttestationConstants(8, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    /**
     * Shortens keys for log messages. "gcm.n.title" becomes "title" because the six-character
     * prefix is cut off, while "gcm.notification.title" and all other keys come back unchanged.
     */
    public static String stripNotificationPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    /**
     * Hides the view with GONE only while it has a parent. It then reports index 0 to the
     * IndexCallback in target, whether or not the view was hidden.
     */
    public void hideView(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }

        ((IndexCallback) this.target).onIndexChanged(0);
    }

    /**
     * Returns a copy that keeps only the "from" key and keys starting with "google.c.a.". For
     * example, {from, google.c.a.e, gcm.n.title} becomes {from, google.c.a.e}. The stored bundle
     * itself is not modified.
     */
    public Bundle filterBundle() {
        Bundle bundle = (Bundle)this.target;
        Bundle filtered = new Bundle(bundle);
        // Iterates the original bundle's key set while removing entries from the copy, so the set
        // being iterated is never changed during the loop.
        Iterator iterator = bundle.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                filtered.remove(key);
            }
        }

        return filtered;
    }

    /**
     * Marks the request as delivered and tags it with a "post-response" marker. It then hands a
     * DeliveryTask for the request, response and callback to the executor from the Handler
     * constructor.
     */
    public void enqueueRequest(Request request, Response response, DeferredCallback callback) {
        // The flag is written under the request's own lock, so code that reads it under the same
        // lock sees the update before the task is queued.
        synchronized (request.lock) {
            request.delivered = true;
        }

        request.addMarker("post-response");
        ((MainThreadExecutor)this.target).execute(new DeliveryTask(request, response, callback, 1, false));
    }

    /**
     * Removes the child at index from the RecyclerView in target. When a child exists, the detach
     * notification and clearAnimation run before removal. When getChildAt returns null, for
     * example for an index out of range, only removeViewAt runs.
     */
    public void removeItemAt(int index) {
        RecyclerView recyclerView = (RecyclerView)this.target;
        View child = recyclerView.getChildAt(index);
        if (child != null) {
            recyclerView.onChildDetachedFromWindow(child);
            child.clearAnimation();
        }

        recyclerView.removeViewAt(index);
    }

    /**
     * Registers a ScanCallbackStub for key in the client's deviceSessions map, then sends a start
     * request carrying both converted filter lists, fixed scan settings and the callback binder. A
     * call with a key that is already registered only logs a warning, so restarting the same key
     * needs stopScan first.
     */
    public void startScan(ArrayList screenOnFilters, ArrayList screenOffFilters, ScanOptions options, ScanRequestKey key) {
        BleMcfClient client = (BleMcfClient)this.target;
        ScanCallbackStub stub = (ScanCallbackStub)client.deviceSessions.get(key);
        String tag = client.tag;
        if (stub != null) {
            McfLogger.logWarning(tag, "startScan", "Ignore - already started");
        } else {
            ScanCallbackStub callback = new ScanCallbackStub(key);
            ConcurrentHashMap sessions = client.deviceSessions;
            // putIfAbsent does not overwrite an entry that another thread added after the get
            // above. The bundle built below still carries the local callback object.
            sessions.putIfAbsent(key, callback);
            Bundle bundle = new Bundle();
            ArrayList onFilters = new ArrayList(10);
            McfLogger.logInfo(tag, "startScan", "screenOnFilter - " + screenOnFilters.size());

            Iterator iterator;
            ScanFilter2 onFilter;
            // Converts each ScanFilter2 with toPlatformFilter, in list order. Two screen-on
            // filters give a two-element bleScanOnFilter list, and an empty input gives an empty
            // list, not a missing key.
            for(iterator = screenOnFilters.iterator(); iterator.hasNext(); onFilters.add(onFilter.toPlatformFilter())) {
                onFilter = (ScanFilter2)iterator.next();
            }

            bundle.putParcelableArrayList("bleScanOnFilter", onFilters);
            ArrayList offFilters = new ArrayList(10);
            McfLogger.logInfo(tag, "startScan", "screenOffFilter - " + screenOffFilters.size());

            ScanFilter2 offFilter;
            for(iterator = screenOffFilters.iterator(); iterator.hasNext(); offFilters.add(offFilter.toPlatformFilter())) {
                offFilter = (ScanFilter2)iterator.next();
            }

            bundle.putParcelableArrayList("bleScanOffFilter", offFilters);
            // Sets scan mode, a minimum RSSI of -128, timeout, PHY, interval and window to the
            // same fixed values on every call.
            bundle.putInt("ble_ScanMode", 0);
            bundle.putInt("ble_ScanRssi", -128);
            bundle.putInt("timeout", 0);
            bundle.putInt("phy", 0);
            bundle.putInt("scanInterval", 0);
            bundle.putInt("scanWindow", 0);
            bundle.putBinder("bleScanCallback", callback);
            // Treats a non-zero result from sendMessage as failure and drops the session entry, so
            // a later startScan with the same key is not ignored as already started.
            if (client.sendMessage(402, -999, bundle) != 0) {
                sessions.remove(key);
            }

        }
    }

    /**
     * Looks up the stub that startScan registered; for an unknown key it only logs a warning and
     * sends nothing.
     */
    public void stopScan(ScanRequestKey key) {
        BleMcfClient client = (BleMcfClient)this.target;
        ScanCallbackStub stub = (ScanCallbackStub)client.deviceSessions.get(key);
        String tag = client.tag;
        if (stub == null) {
            McfLogger.logWarning(tag, "stopScan", "Ignore - not started");
        } else {
            McfLogger.logInfo(tag, "stopScan", "");
            // Removes the entry before the stop message is sent, whatever that send returns, so a
            // following startScan for the same key goes ahead.
            client.deviceSessions.remove(key);
            Bundle bundle = new Bundle();
            bundle.putBinder("bleScanCallback", stub);
            // The bundle carries the same stub object that startScan placed under bleScanCallback.
            client.sendMessage(403, -999, bundle);
        }
    }

    /**
     * Appends a Kotlin function signature in this order: modifiers, the fun keyword, type
     * parameters and tail, then name, value parameters, extras, return type and where clauses.
     * Debug mode skips everything before the name. With startFromKeyword set, the modifiers are
     * skipped but fun and the type parameters are kept. visitFunction calls this directly, and
     * renderAccessor calls it for one accessor mode.
     */
    public void renderFunction(FunctionDescriptor function, StringBuilder builder) {
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        boolean debug = renderer.isDebug();
        RendererOptions options = renderer.options;
        if (!debug) {
            RendererProperty[] properties = RendererOptions.PROPERTIES;
            RendererProperty property = properties[5];
            if (!(Boolean) options.startFromKeyword.getValue(property, options)) {
                renderer.renderAnnotations(builder, function, null);
                List contextReceiverParameters = function.getContextReceiverParameters();
                Intrinsics.checkNotNullExpressionValue(contextReceiverParameters, "function.contextReceiverParameters");
                renderer.renderContextReceivers(builder, contextReceiverParameters);
                Visibility visibility = function.getVisibility();
                Intrinsics.checkNotNullExpressionValue(visibility, "function.visibility");
                renderer.renderVisibility(visibility, builder);
                renderer.renderModality(function, builder);
                RendererProperty modifiersProperty = properties[42];
                if ((Boolean) options.additionalModifiers.getValue(modifiersProperty, options)) {
                    renderer.renderModifiers(function, builder);
                }

                renderer.renderExpect(function, builder);
                RendererProperty keywordsProperty = properties[42];
                // When additionalModifiers is off, suspend is the only keyword printed from this
                // group.
                if ((Boolean) options.additionalModifiers.getValue(keywordsProperty, options)) {
                    // An overridden operator/infix function only keeps the keyword when the option asks for it.
                    boolean operator;
                    // operator starts as true for an operator function, and an empty overridden
                    // collection keeps it true. The loop stops at the first overridden operator
                    // function and clears the flag only when alwaysRenderModifiers is off. For
                    // example, an override of an operator base prints no operator keyword while
                    // that option is off.
                    if (function.isOperator()) {
                        Collection collection = function.getOverriddenDescriptors();
                        Intrinsics.checkNotNullExpressionValue(collection, "functionDescriptor.overriddenDescriptors");
                        operator = true;
                        if (!collection.isEmpty()) {
                            Iterator it = collection.iterator();
                            while (it.hasNext()) {
                                if (((FunctionDescriptor) it.next()).isOperator()) {
                                    RendererProperty inheritedProperty = RendererOptions.PROPERTIES[38];
                                    if (!(Boolean) options.alwaysRenderModifiers.getValue(inheritedProperty, options)) {
                                        operator = false;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        operator = false;
                    }

                    // infix follows the same rule as operator, and starts as false when the
                    // function is not infix.
                    boolean infix = false;
                    if (function.isInfix()) {
                        Collection collection = function.getOverriddenDescriptors();
                        Intrinsics.checkNotNullExpressionValue(collection, "functionDescriptor.overriddenDescriptors");
                        infix = true;
                        if (!collection.isEmpty()) {
                            Iterator it = collection.iterator();
                            while (it.hasNext()) {
                                if (((FunctionDescriptor) it.next()).isInfix()) {
                                    RendererProperty inheritedProperty = RendererOptions.PROPERTIES[38];
                                    if (!(Boolean) options.alwaysRenderModifiers.getValue(inheritedProperty, options)) {
                                        infix = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Prints the keywords in this fixed order, each only when its flag is true:
                    // tailrec, suspend, inline, infix, operator.
                    renderer.renderKeywordIf(builder, function.isTailrec(), "tailrec");
                    renderer.renderKeywordIf(builder, function.isSuspend(), "suspend");
                    renderer.renderKeywordIf(builder, function.isInline(), "inline");
                    renderer.renderKeywordIf(builder, infix, "infix");
                    renderer.renderKeywordIf(builder, operator, "operator");
                } else {
                    renderer.renderKeywordIf(builder, function.isSuspend(), "suspend");
                }

                renderer.renderModifierComments(function, builder);
                if (renderer.shouldRenderHiddenFlags()) {
                    if (function.isHiddenToOvercomeSignatureClash()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ");
                    }

                    if (function.isHiddenForResolutionEverywhereBesideSupercalls()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ");
                    }
                }
            }

            builder.append(renderer.renderKeyword("fun"));
            builder.append(" ");
            List typeParameters = function.getTypeParameters();
            Intrinsics.checkNotNullExpressionValue(typeParameters, "function.typeParameters");
            renderer.renderTypeParameters(builder, typeParameters, true);
            renderer.renderFunctionTail(function, builder);
        }

        // Debug mode also reaches this point, so debug output begins at the declaration name.
        renderer.renderDeclarationName(function, builder, true);
        List valueParameters = function.getValueParameters();
        Intrinsics.checkNotNullExpressionValue(valueParameters, "function.valueParameters");
        renderer.renderValueParameters(builder, valueParameters, function.hasSynthesizedParameterNames());
        renderer.renderFunctionExtras(function, builder);
        KotlinType returnType = function.getReturnType();
        RendererProperty[] properties = RendererOptions.PROPERTIES;
        RendererProperty omitProperty = properties[10];
        // Prints nothing when omitReturnType is set. Otherwise it appends ": Type", except that a
        // Unit return is dropped while renderUnitReturnType is off. A null return type fails the
        // first test and goes to the else branch, so it prints ": [NULL]".
        if (!(Boolean) options.omitReturnType.getValue(omitProperty, options)) {
            RendererProperty unitProperty = properties[9];
            if (!(Boolean) options.renderUnitReturnType.getValue(unitProperty, options) && returnType != null) {
                Name builtInsName = BuiltIns.BUILT_IN_NAME;
                if (!BuiltIns.isUnit(returnType, StandardNames.UNIT)) {
                    builder.append(": ");
                    builder.append(returnType == null ? "[NULL]" : renderer.renderType(returnType));
                }
            } else {
                builder.append(": ");
                builder.append(returnType == null ? "[NULL]" : renderer.renderType(returnType));
            }
        }

        // Appends the where clauses last, after the return type.
        List whereTypeParameters = function.getTypeParameters();
        Intrinsics.checkNotNullExpressionValue(whereTypeParameters, "function.typeParameters");
        renderer.renderWhereClauses(builder, whereTypeParameters);
    }

    /**
     * Renders a getter or setter according to the ordinal of accessorMode. Ordinal 0 gives the
     * modifiers plus "getter for" or "setter for" and the property name. Ordinal 1 renders the
     * accessor as a full function through renderFunction. Any other ordinal appends nothing.
     */
    public void renderAccessor(AccessorDescriptor accessor, StringBuilder builder, String accessorKind) {
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        RendererOptions options = renderer.options;
        RendererProperty property = RendererOptions.PROPERTIES[31];
        int ordinal = ((PropertyAccessorRenderingPolicy) options.accessorMode.getValue(property, options)).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                renderFunction(accessor, builder);
            }
        } else {
            renderer.renderModifiers(accessor, builder);
            builder.append(accessorKind.concat(" for "));
            // The cast to AccessorImpl is what gives access to the owning property; an accessor of
            // any other implementation fails here with a ClassCastException.
            PropertyDescriptor correspondingProperty = ((AccessorImpl)accessor).getCorrespondingProperty();
            Intrinsics.checkNotNullExpressionValue(correspondingProperty, "descriptor.correspondingProperty");
            DescriptorRenderer.renderSimpleName(renderer, correspondingProperty, builder);
        }

    }

    /**
     * Forwards the closed menu to updateMenu on the MenuPresenter held in target.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        ((MenuPresenter) target).updateMenu(menu);
    }

    /**
     * Goes through the package fragments of the module in target for the class's package. It
     * returns the first non-null result from a fragment that is a ModuleClassProvider and skips
     * fragments of other types. A null return means no provider resolved the class.
     */
    @Override
    public ClassResult findClass(ClassId classId) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        FqName packageFqName = classId.getPackageFqName();
        Intrinsics.checkNotNullExpressionValue(packageFqName, "classId.packageFqName");

        // When two providers can resolve the same ClassId, the order of the fragment list decides
        // which result is returned.
        for (Declaration fragment : (ArrayList<Declaration>) DescriptorUtils.getPackageFragments((ModuleDescriptor) target, packageFqName)) {
            if (fragment instanceof ModuleClassProvider) {
                ClassResult classResult = ((ModuleClassProvider) fragment).classResolver.findClass(classId);
                if (classResult != null) {
                    return classResult;
                }
            }
        }
        return null;
    }

    /**
     * The descriptor visitors share one contract: data is the StringBuilder being filled, target
     * is the DescriptorRenderer, and the return value is always Unit.INSTANCE instead of a result.
     */
    @Override
    public Object visitValueParameter(ValueParameter parameter, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ((DescriptorRenderer)this.target).renderValueParameter(parameter, true, builder, true);
        return Unit.INSTANCE;
    }

    /**
     * Pairs each result with the oldest pending IntentSender record, first in first out. It then
     * delivers the result to the fragment whose who-id was stored, using the request code saved
     * with that record.
     */
    @Override
    public void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult)value;
        FragmentManager manager = (FragmentManager)this.target;
        // pollFirst removes the record even when the fragment lookup below fails, so the queue
        // advances by one per result whether or not delivery succeeds.
        PendingIntentRecord record = (PendingIntentRecord)manager.pendingIntentRecords.pollFirst();
        if (record == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
        } else {
            FmeSessionHolder holder = manager.sessionHolder;
            String fragmentId = record.fragmentId;
            Fragment fragment = (Fragment) holder.findFragmentByWho(fragmentId);
            // When no fragment matches the stored id, the result is logged and dropped.
            if (fragment == null) {
                Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + fragmentId);
            } else {
                int resultCode = result.resultCode;
                fragment.onActivityResult(record.requestCode, resultCode, result.data);
            }
        }

    }

    /**
     * The setter and getter visitors differ only in the label they pass to renderAccessor.
     */
    @Override
    public Object visitPropertySetter(PropertySetter setter, Object data) {
        this.renderAccessor(setter, (StringBuilder)data, "setter");
        return Unit.INSTANCE;
    }

    /**
     * Each completion counts the latch down by one, whatever the result; a thread waiting on the
     * latch continues once the count reaches zero.
     */
    @Override
    public void onComplete(CompletionResult result) {
        ((CountDownLatch)target).countDown();
    }

    /**
     * Adds settingKey to a set stored under "fmm.setting.status.log" in the HashMap from the
     * kind-23 constructor, creating the set the first time. Because it is a set, recording the
     * same key twice leaves a single entry.
     */
    public void recordSettingStatus(String settingKey) {
        if (TextUtils.isEmpty(settingKey)) {
            ActionBarHelper.showError("Failure to build logs [setting preference] : Setting key cannot be null.");
        }

        HashMap preferences = (HashMap)this.target;
        if (!preferences.containsKey("fmm.setting.status.log") && !TextUtils.isEmpty("fmm.setting.status.log")) {
            preferences.put("fmm.setting.status.log", new HashSet());
        } else if (TextUtils.isEmpty("fmm.setting.status.log")) {
            ActionBarHelper.showError("Failure to build logs [setting preference] : Preference name cannot be null.");
        }

        ((Set) preferences.get("fmm.setting.status.log")).add(settingKey);
    }

    /**
     * Builds a new DataTransport on every call from the context in the ContextHolder target, the
     * static PRIORITY value and the events channel name.
     */
    @Override
    public Object get() {
        Context context = (Context)((ContextHolder)this.target).context;
        int priority = Integer.valueOf(DataTransport.PRIORITY);
        return new DataTransport(priority, context, "com.google.android.datatransport.events");
    }

    /**
     * Passes the submenu opening to the window callback when the window has one, and returns true
     * in both cases.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        Window.Callback callback = ((MenuPresenter) target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }

        return true;
    }

    @Override
    public Object visitPropertyGetter(PropertyGetter getter, Object data) {
        this.renderAccessor(getter, (StringBuilder)data, "getter");
        return Unit.INSTANCE;
    }

    /**
     * Appends the classifier's name through renderClassifierName; the classifier's other parts are
     * not rendered here.
     */
    @Override
    public Object visitClassifier(ClassifierDescriptor classifier, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ((DescriptorRenderer)this.target).renderClassifierName(classifier, builder, true);
        return Unit.INSTANCE;
    }

    /**
     * Releases the provider client from the Context/Uri constructor. A null client, which comes
     * from a uri with no matching provider, is skipped.
     */
    public void closeClient() {
        ContentProviderClient client = (ContentProviderClient)this.target;
        if (client != null) {
            client.close();
        }

    }

    /**
     * Delegates to renderFunction, which holds the full function layout so renderAccessor can
     * reuse it.
     */
    @Override
    public Object visitFunction(FunctionDescriptor function, Object data) {
        StringBuilder builder = (StringBuilder)data;
        this.renderFunction(function, builder);
        return Unit.INSTANCE;
    }

    /**
     * Renders a constructor as annotations, optional visibility, the constructor keyword, an
     * optional owner name with type parameters, value parameters, an optional this(...) delegation
     * and optional where clauses.
     */
    @Override
    public Object visitConstructor(ConstructorDescriptor constructorDescriptor, Object o) {
        StringBuilder builder = (StringBuilder) o;
        DescriptorRenderer renderer = (DescriptorRenderer) target;
        renderer.getClass();

        renderer.renderAnnotations(builder, constructorDescriptor, null);

        RendererOptions options = renderer.options;
        RendererProperty[] properties = RendererOptions.PROPERTIES;
        int visible;

        // Visibility is attempted when alwaysRenderConstructorVisibility is on or when the
        // constructed class's modality value is not 2. visible records whether renderVisibility
        // actually wrote anything.
        if ((Boolean) options.alwaysRenderConstructorVisibility.getValue(properties[13], options)
                || constructorDescriptor.getConstructedClass().getModalityValue() != 2) {
            Visibility visibility = constructorDescriptor.getVisibility();
            Intrinsics.checkNotNullExpressionValue(visibility, "constructor.visibility");
            if (renderer.renderVisibility(visibility, builder)) {
                visible = 1;
            } else {
                visible = 0;
            }
        } else {
            visible = 0;
        }

        renderer.renderModifierComments(constructorDescriptor, builder);

        boolean renderKeyword = (Boolean) options.renderConstructorKeyword.getValue(properties[39], options);
        boolean primary = constructorDescriptor.isPrimary;
        int keyword;
        // Omits the keyword only for a primary constructor with no printed visibility and
        // renderConstructorKeyword off. For example, primary with visible 0 and the option off
        // gives keyword 0, and the output then starts with the owner name or the parameter list.
        if (!renderKeyword && primary && visible == 0) {
            keyword = 0;
        } else {
            keyword = 1;
        }
        if (keyword != 0) {
            builder.append(renderer.renderKeyword("constructor"));
        }

        DeclarationContainer owner = constructorDescriptor.getContainingDeclaration();
        Intrinsics.checkNotNullExpressionValue(owner, "constructor.containingDeclaration");
        // Adds the space only after a printed keyword, so an owner name without a keyword starts
        // directly after the earlier output.
        if ((Boolean) options.renderConstructorOwner.getValue(properties[24], options)) {
            if (keyword != 0) {
                builder.append(" ");
            }
            renderer.renderDeclarationName(owner, builder, true);
            renderer.renderTypeParameters(builder, constructorDescriptor.getTypeParameters(), false);
        }

        List valueParameters = constructorDescriptor.getValueParameters();
        Intrinsics.checkNotNullExpressionValue(valueParameters, "constructor.valueParameters");
        renderer.renderValueParameters(builder, valueParameters, constructorDescriptor.hasSynthesizedParameterNames());

        // Gives secondary constructors a delegation hint built from the primary constructor's
        // parameters. For example, a primary (a: Int, b: Int = 1, vararg c: String) produces " :
        // this(...)" over a only. When every parameter has a default or is a vararg, nothing is
        // appended.
        if ((Boolean) options.renderConstructorDelegation.getValue(properties[15], options) && !primary) {
            ConstructorDescriptor primaryConstructor = owner.getPrimaryConstructor();
            if (primaryConstructor != null) {
                Iterable valueParametersPrimary = ((ClassConstructor) primaryConstructor).getValueParameters();
                Intrinsics.checkNotNullExpressionValue(valueParametersPrimary, "primaryConstructor.valueParameters");

                // Parameters without default value and not vararg are passed on to this(...)
                ArrayList filtered = new ArrayList();
                for (Object element : valueParametersPrimary) {
                    ValueParameter param = (ValueParameter) element;
                    if (!param.declaresDefaultValue() && param.varargElementType == null) {
                        filtered.add(element);
                    }
                }

                if (!filtered.isEmpty()) {
                    builder.append(" : ");
                    builder.append(renderer.renderKeyword("this"));
                    builder.append(
                            CollectionUtils.joinToString(
                                    filtered,
                                    ", ",
                                    "(",
                                    ")",
                                    ParameterRenderer.INSTANCE,
                                    24
                            )
                    );
                }
            }
        }

        // The where clauses depend on the same renderConstructorOwner option that printed the type
        // parameters above.
        if ((Boolean) options.renderConstructorOwner.getValue(RendererOptions.PROPERTIES[24], options)) {
            renderer.renderWhereClauses(builder, constructorDescriptor.getTypeParameters());
        }

        return Unit.INSTANCE;
    }

    /**
     * Renders a type parameter by name only; its bounds are not included here.
     */
    @Override
    public Object visitTypeParameter(TypeParameter typeParameter, Object data) {
        StringBuilder builder = (StringBuilder)data;
        ((DescriptorRenderer)this.target).renderDeclarationName(typeParameter, builder, true);
        return Unit.INSTANCE;
    }

    /**
     * Appends the Name object directly through StringBuilder.append, so its toString form is what
     * appears.
     */
    @Override
    public Object visitName(NamedDeclaration descriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");

        builder.append(descriptor.getName());

        return Unit.INSTANCE;
    }

    /**
     * Kind 5 handles the reactivation JSON response. Every other kind handles a string response
     * for the ElveVioDialog held in target.
     */
    @Override
    public void onValue(Object value) {
        switch(this.kind) {
            case 5: {
                JSONObject response = (JSONObject)value;
                MessagingAutoInitHandler handler = (MessagingAutoInitHandler)this.target;
                ReactivationLockWorker worker = (ReactivationLockWorker)handler.owner;
                ReactivationLockWorker resultWorker = (ReactivationLockWorker)handler.owner;
                ((FmmLogger)((NmsAuthManager)worker.session.command).managerRef).debug("ReactvationResponse onResponse : " + response);

                try {
                    // Passes a result of 1200 on as 1200. Any other value, and a response without
                    // an integer result field (which throws JSONException), sends 1475.
                    if (response.getInt("result") == 1200) {
                        resultWorker.sendResult(1200);
                    } else {
                        resultWorker.sendResult(1475);
                    }
                } catch (JSONException e) {
                    ((FmmLogger)((NmsAuthManager)resultWorker.session.command).managerRef).logException(e);
                    resultWorker.sendResult(1475);
                }
                return;
            }
            default: {
                String response = (String)value;
                // Synchronizing on this makes responses handled by the same instance run one at a
                // time against the dialog's pendingState and handler.
                synchronized (this) {
                    ((ElveVioDialog)this.target).log.info("onResponse : " + response);
                    int pendingState = ((ElveVioDialog)this.target).pendingState;
                    // pendingState 1 expects a configuration object and 2 expects an array of
                    // entries. Any other state, and any exception in either branch, falls through
                    // to the empty-URL message at the end.
                    if (pendingState != 1) {
                        try {
                            if (pendingState == 2 && !TextUtils.isEmpty(response)) {
                                JSONArray entries = new JSONArray(response);

                                for(int i = 0; i < entries.length(); ++i) {
                                    // The first entry whose type is "PN" is used: its uri is sent
                                    // as message 2 and saved under CMS_PN_URL, and the method
                                    // returns without the fallback. A non-object element throws a
                                    // ClassCastException, which the catch turns into the fallback.
                                    if (entries.get(i) != null && ((JSONObject)entries.get(i)).has("type") && ((JSONObject)entries.get(i)).get("type").equals("PN")) {
                                        Message message = new Message();
                                        message.what = 2;
                                        Bundle data = new Bundle();
                                        data.putString("CMS_PN_URL", String.valueOf(((JSONObject)entries.get(i)).get("uri")));
                                        message.setData(data);
                                        ((ElveVioDialog)this.target).messageHandler.sendMessage(message);
                                        PrefUtil.savePreference(((ElveVioDialog)this.target).getApplicationContext(), false, "CMS_PN_URL", String.valueOf(((JSONObject)entries.get(i)).get("uri")));
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ((ElveVioDialog)this.target).log.logException(e);
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject config = new JSONObject(response);
                                long currentTimeMillis = System.currentTimeMillis();
                                // checkPeriod is in seconds. A value of 3600 with a current time T
                                // gives a deadline of T + 3,600,000 ms, which is saved as a string
                                // under CMS_CACHE_DEAD_LINE before message 4 is sent. A missing
                                // checkPeriod throws and leads to the fallback message.
                                Long deadline = config.getLong("checkPeriod") * 1000L + currentTimeMillis;
                                ((ElveVioDialog)this.target).log.info("Pn Config Period : " + config.getLong("checkPeriod") + " , Deadline : " + deadline);
                                PrefUtil.savePreference(((ElveVioDialog)this.target).getApplicationContext(), false, "CMS_CACHE_DEAD_LINE", String.valueOf(deadline));
                                Message message = new Message();
                                message.what = 4;
                                ((ElveVioDialog)this.target).messageHandler.sendMessage(message);
                                return;
                            }
                        } catch (Exception e) {
                            ((ElveVioDialog)this.target).log.logException(e);
                        }
                    }

                    // Reached for an empty response, no PN entry, an unexpected pendingState or a
                    // caught exception. In each of these cases message 2 is sent with an empty
                    // CMS_PN_URL.
                    Message message = new Message();
                    message.what = 2;
                    Bundle data = new Bundle();
                    data.putString("CMS_PN_URL", "");
                    message.setData(data);
                    ((ElveVioDialog)this.target).messageHandler.sendMessage(message);
                }
                return;
            }
        }
    }

    /**
     * Renders a class header: annotations, context receivers, visibility, modality, modifier
     * keywords and the kind keyword, then the name, type parameters, primary constructor,
     * supertypes and where clauses. Debug mode skips the part before the name.
     */
    @Override
    public Object visitClass(ClassDescriptor klass, Object data) {
        StringBuilder builder = (StringBuilder)data;
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        renderer.getClass();
        int enumEntry;
        // enumEntry is set when getKind() returns 4. Such classes skip visibility here and skip
        // the whole type-parameter, constructor and supertype section below.
        if (klass.getKind() == 4) {
            enumEntry = 1;
        } else {
            enumEntry = 0;
        }

        if (!renderer.isDebug()) {
            renderer.renderAnnotations(builder, klass, null);
            List contextReceivers = klass.getContextReceivers();
            Intrinsics.checkNotNullExpressionValue(contextReceivers, "klass.contextReceivers");
            renderer.renderContextReceivers(builder, contextReceivers);
            if (enumEntry == 0) {
                Visibility visibility = klass.getVisibility();
                Intrinsics.checkNotNullExpressionValue(visibility, "klass.visibility");
                renderer.renderVisibility(visibility, builder);
            }

            // Skips the modality keyword for kind 2 with modality 4 and for special kinds with
            // modality 1. Every other combination goes through renderModalityKeyword with the
            // class's default modality.
            if ((klass.getKind() != 2 || klass.getModalityValue() != 4)
                    && (!EnumNameUtil.isSpecialType(klass.getKind()) || klass.getModalityValue() != 1)) {
                int modality = klass.getModalityValue();
                EnumChecks.checkNotNull(modality, "klass.modality");
                renderer.renderModalityKeyword(modality, builder, DescriptorRenderer.hasDefaultModality(klass));
            }

            renderer.renderModifiers(klass, builder);
            // Each of these keywords is printed only when the renderer's modifier set includes it
            // and the class has that property.
            renderer.renderKeywordIf(builder, renderer.getModifiers().contains(DescriptorRendererModifier.INNER) && klass.isInner(), "inner");
            renderer.renderKeywordIf(builder, renderer.getModifiers().contains(DescriptorRendererModifier.DATA) && klass.isData(), "data");
            renderer.renderKeywordIf(builder, renderer.getModifiers().contains(DescriptorRendererModifier.INLINE) && klass.isInline(), "inline");
            renderer.renderKeywordIf(builder, renderer.getModifiers().contains(DescriptorRendererModifier.VALUE) && klass.isValue(), "value");
            renderer.renderKeywordIf(builder, renderer.getModifiers().contains(DescriptorRendererModifier.FUN) && klass.isFun(), "fun");
            String keyword;
            // Companion objects print "companion object" whatever their kind. Other classes get
            // their keyword from ClassKindMapper index 0 to 5, and any other index throws
            // RequiredFieldsException.
            if (klass.isCompanionObject()) {
                keyword = "companion object";
            } else {
                switch(ClassKindMapper.toIndex(klass.getKind())) {
                    case 0:
                        keyword = "class";
                        break;
                    case 1:
                        keyword = "interface";
                        break;
                    case 2:
                        keyword = "enum class";
                        break;
                    case 3:
                        keyword = "enum entry";
                        break;
                    case 4:
                        keyword = "annotation class";
                        break;
                    case 5:
                        keyword = "object";
                        break;
                    default:
                        throw new RequiredFieldsException(0);
                }
            }

            builder.append(renderer.renderKeyword(keyword));
        }

        // Classes that are not companion-like print their declared name. Companion-like classes
        // print "of" plus the owner's name when renderCompanionOwner is on. They print their own
        // name only when hidden flags are on or the name differs from the default companion name,
        // so an unnamed companion shows no name.
        boolean companionLike = DeclarationUtils.isCompanionLike(klass);
        RendererOptions options = renderer.options;
        if (!companionLike) {
            if (!renderer.isDebug()) {
                DescriptorRenderer.appendSpace(builder);
            }

            renderer.renderDeclarationName(klass, builder, true);
        } else {
            RendererProperty property = RendererOptions.PROPERTIES[30];
            if ((Boolean) options.renderCompanionOwner.getValue(property, options)) {
                if (renderer.isDebug()) {
                    builder.append("companion object");
                }

                DescriptorRenderer.appendSpace(builder);
                Owner containingDeclaration = klass.getContainingDeclaration();
                if (containingDeclaration != null) {
                    builder.append("of ");
                    Name ownerName = containingDeclaration.getName();
                    Intrinsics.checkNotNullExpressionValue(ownerName, "containingDeclaration.name");
                    builder.append(renderer.renderName(ownerName, false));
                }
            }

            if (renderer.shouldRenderHiddenFlags() || !Intrinsics.areEqual(klass.getName(), SpecialNames.DEFAULT_NAME_FOR_COMPANION_OBJECT)) {
                if (!renderer.isDebug()) {
                    DescriptorRenderer.appendSpace(builder);
                }

                Name name = klass.getName();
                Intrinsics.checkNotNullExpressionValue(name, "descriptor.name");
                builder.append(renderer.renderName(name, true));
            }
        }

        if (enumEntry == 0) {
            List typeParameters = klass.getDeclaredTypeParameters();
            Intrinsics.checkNotNullExpressionValue(typeParameters, "klass.declaredTypeParameters");
            renderer.renderTypeParameters(builder, typeParameters, false);
            renderer.renderDefinitionSuffix(klass, builder);
            if (!EnumNameUtil.isSpecialType(klass.getKind())) {
                RendererProperty property = RendererOptions.PROPERTIES[7];
                if ((Boolean) options.renderPrimaryConstructor.getValue(property, options)) {
                    ConstructorCandidate primaryConstructor = klass.getPrimaryConstructor();
                    if (primaryConstructor != null) {
                        builder.append(" ");
                        renderer.renderAnnotations(builder, primaryConstructor, null);
                        ClassConstructor constructor = (ClassConstructor) primaryConstructor;
                        Visibility visibility = constructor.getVisibility();
                        Intrinsics.checkNotNullExpressionValue(visibility, "primaryConstructor.visibility");
                        renderer.renderVisibility(visibility, builder);
                        builder.append(renderer.renderKeyword("constructor"));
                        List valueParameters = constructor.getValueParameters();
                        Intrinsics.checkNotNullExpressionValue(valueParameters, "primaryConstructor.valueParameters");
                        renderer.renderValueParameters(builder, valueParameters, primaryConstructor.hasSynthesizedParameterNames());
                    }
                }
            }

            RendererProperty supertypesProperty = RendererOptions.PROPERTIES[21];
            // Leaves out supertypes when omitSupertypes is on, when the class is Any itself, or
            // when the only supertype is Any or Any?. Otherwise it appends them after a colon,
            // each rendered by a TypeRenderer.
            if (!(Boolean) options.omitSupertypes.getValue(supertypesProperty, options) && !BuiltIns.isAnyType(klass.getDefaultType())) {
                Collection supertypes = klass.getTypeConstructor().getSupertypes();
                Intrinsics.checkNotNullExpressionValue(supertypes, "klass.typeConstructor.supertypes");
                if (!supertypes.isEmpty()
                        && (supertypes.size() != 1 || !BuiltIns.isAnyOrNullableAny((KotlinType) supertypes.iterator().next()))) {
                    DescriptorRenderer.appendSpace(builder);
                    builder.append(": ");
                    CollectionUtils.joinTo(supertypes, builder, null, null, new TypeRenderer(renderer, 2), 60);
                }
            }

            renderer.renderWhereClauses(builder, typeParameters);
        }

        return Unit.INSTANCE;
    }

    /**
     * Reads through getRawValue. "1" and any casing of "true" give true; a missing key (null) and
     * any other string give false.
     */
    public boolean getBoolean(String key) {
        String value = this.getRawValue(key);
        return "1".equals(value) ? true : Boolean.parseBoolean(value);
    }

    /**
     * Prints the package name with the "package" label. When renderContainer is on, it adds " in
     * context of" and the module name.
     */
    @Override
    public Object visitPackageView(PackageView packageView, Object data) {
        StringBuilder builder = (StringBuilder)data;
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        renderer.getClass();
        renderer.renderFqName(packageView.fqName, "package", builder);
        if (renderer.options.renderContainer()) {
            StringBuilder contextBuilder = builder.append(" in context of ");
            renderer.renderDeclarationName(packageView.module, contextBuilder, false);
        }

        return Unit.INSTANCE;
    }

    /**
     * Renders the module through renderSimpleName; nothing else about the module is printed.
     */
    @Override
    public Object visitModuleDeclaration(ModuleDeclaration descriptor, Object data) {
        StringBuilder builder = (StringBuilder)data;
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        DescriptorRenderer.renderSimpleName((DescriptorRenderer)this.target, descriptor, builder);
        return Unit.INSTANCE;
    }

    /**
     * Works like visitPackageView but uses the "package-fragment" label and " in " followed by the
     * containing declaration.
     */
    @Override
    public Object visitPackageFragment(PackageFragment fragment, Object data) {
        StringBuilder builder = (StringBuilder)data;
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        renderer.getClass();
        renderer.renderFqName(fragment.fqName, "package-fragment", builder);
        if (renderer.options.renderContainer()) {
            StringBuilder containerBuilder = builder.append(" in ");
            renderer.renderDeclarationName(fragment.getContainingDeclaration(), containerBuilder, false);
        }

        return Unit.INSTANCE;
    }

    /**
     * Produces "typealias Name<T> = Expanded" after the annotations, visibility and modifiers,
     * with the expanded type rendered in full.
     */
    @Override
    public Object visitTypeAlias(TypeAlias typeAlias, Object data) {
        StringBuilder builder = (StringBuilder)data;
        DescriptorRenderer renderer = (DescriptorRenderer)this.target;
        renderer.getClass();
        renderer.renderAnnotations(builder, typeAlias, null);
        Visibility visibility = typeAlias.visibility;
        Intrinsics.checkNotNullExpressionValue(visibility, "typeAlias.visibility");
        renderer.renderVisibility(visibility, builder);
        renderer.renderModifiers(typeAlias, builder);
        builder.append(renderer.renderKeyword("typealias"));
        builder.append(" ");
        renderer.renderDeclarationName(typeAlias, builder, true);
        renderer.renderTypeParameters(builder, typeAlias.getDeclaredTypeParameters(), false);
        renderer.renderDefinitionSuffix(typeAlias, builder);
        builder.append(" = ").append(renderer.renderType(typeAlias.getExpandedType()));
        return Unit.INSTANCE;
    }

    /**
     * Returns null for a missing or empty value. "42" gives 42, while "4x" logs a warning naming
     * the short key and returns null instead of throwing.
     */
    public Integer getInt(String key) {
        String value = this.getRawValue(key);
        Integer result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(key) + "(" + value + ") into an int");
            }
        }

        return result;
    }

    /**
     * Follows the same pattern as getInt: a missing, empty or malformed value gives null, and the
     * malformed case also logs a warning.
     */
    public JSONArray getJsonArray(String key) {
        String value = this.getRawValue(key);
        JSONArray result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = new JSONArray(value);
            } catch (JSONException e) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + value + ", falling back to default");
            }
        }

        return result;
    }

    /**
     * Resolves display text for key in three steps. It uses the literal value if non-empty;
     * otherwise a string resource named by key + "_loc_key", formatted with arguments from key +
     * "_loc_args"; otherwise null. All lookups go through getRawValue, so the long-form keys are
     * honoured too.
     */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        String value = this.getRawValue(key);
        String result;
        if (!TextUtils.isEmpty(value)) {
            result = value;
        } else {
            String locKey = this.getRawValue(key + "_loc_key");
            if (TextUtils.isEmpty(locKey)) {
                result = null;
            } else {
                // getIdentifier returns 0 when packageName has no string resource with that name;
                // the method then warns and returns null.
                int identifier = resources.getIdentifier(locKey, "string", packageName);
                if (identifier == 0) {
                    Log.w("NotificationParams", stripNotificationPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used.");
                    result = null;
                } else {
                    // For example, gcm.n.body_loc_args = ["3", "x"] becomes args {"3", "x"}, which
                    // is passed as varargs to getString. A missing or malformed array leaves args
                    // null, and the plain resource text is used.
                    JSONArray argsArray = this.getJsonArray(key + "_loc_args");
                    String[] args;
                    if (argsArray == null) {
                        args = null;
                    } else {
                        int length = argsArray.length();
                        args = new String[length];

                        for(int i = 0; i < length; ++i) {
                            args[i] = argsArray.optString(i);
                        }
                    }

                    String formatted;
                    if (args == null) {
                        formatted = resources.getString(identifier);
                    } else {
                        // A format string that needs more arguments than were supplied throws
                        // MissingFormatArgumentException, and the result is then null.
                        try {
                            formatted = resources.getString(identifier, (Object[]) args);
                        } catch (MissingFormatArgumentException e) {
                            Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(key) + ": " + Arrays.toString(args) + " Default value will be used.", e);
                            formatted = null;
                        }
                    }

                    result = formatted;
                }
            }
        }

        return result;
    }

    // Falls back to the "gcm.notification." form of a "gcm.n." key when the short key is missing.
    public String getRawValue(String key) {
        Bundle bundle = (Bundle)this.target;
        boolean present = bundle.containsKey(key);
        String lookupKey = key;
        if (!present) {
            if (!key.startsWith("gcm.n.")) {
                lookupKey = key;
            } else {
                lookupKey = key.replace("gcm.n.", "gcm.notification.");
            }

            // If neither key exists, the original key is read and the result is null. For example,
            // a bundle holding only gcm.notification.title answers getRawValue("gcm.n.title") from
            // that long key.
            lookupKey = !bundle.containsKey(lookupKey) ? key : lookupKey;
        }

        return bundle.getString(lookupKey);
    }
}
