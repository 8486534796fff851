/*
 * Packs many unrelated behaviors into one class: the constructor sets an int tag and an untyped
 * value, and most methods cast value to the type they expect, so a call on an instance built for
 * another purpose fails when the cast does not match. The singleton from getInstance keeps a
 * DebugLogger in value and acts as a string store over the "fme_unique_value" SharedPreferences.
 * There, integer slots and keys derived from them hold ids, registration data, saved tag and UTA
 * locations, and token responses. Kind 24 instances collect analytics event fields in a HashMap,
 * and other instances from the int constructor keep a Stack for pushNode. Kind 8 wraps a
 * ContentInfo. The remaining methods are callbacks that adapt value to binder calls, Gson, Volley,
 * fragment results, emoji matching, menus and layout measurement.
 */
package com.samsung.android.fmm.common.util;

import O.o0;

import a0.H_2;
import a0.L_2;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.location.LocationResult;
import com.samsung.android.fme.service.ElveVioDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.locks.Lock;

import app.location.CallbackDispatcher;
import app.location.FusedLocationProvider;
import location.StringHelper;

import m0.I_2;
import m0.J;
import m0.l0_2;

import o.M0;
import o.a0_2;

public class FmmDeviceInfo implements M0, P.m_2, G2.m_2, J1.h_2, O.e,
        S1.a_2, dagger.internal.Factory, U5.n_2, W.o_2, O.o_2,
        d.b_2, Z0.k_2, com.android.volley.Response.ErrorListener, a0_2, n.g_2,
        l0_2, Z0.i, app.emoji.EmojiSegmentHandler {

    /**
     * Created lazily by getInstance under the class lock; the preference methods depend on the
     * DebugLogger this instance keeps in value.
     */
    public static FmmDeviceInfo instance;

    /**
     * Chooses the branch in the int constructor, in C and in toString; the other methods ignore it
     * and rely only on value's runtime type.
     */
    public final int tag;
    /**
     * Payload whose type depends on the constructor: a Lock (12), a ContentInfo (8), the EditText
     * helper (16), a HashMap (24), a Stack, or whatever the caller passes.
     */
    public Object value;
    // The singleton's logger (the same DebugLogger as value), read by the offline-finding tasks.
    public Object logger;

    /**
     * Kind 12: l acquires and a releases this Lock, so every l needs a matching a.
     */
    public FmmDeviceInfo(Lock lock) {
        this.tag = 12;
        this.value = lock;
    }

    public FmmDeviceInfo(ContentInfo contentInfo) {
        this.tag = 8;
        // getClass rejects a null ContentInfo with a NullPointerException before it is stored.
        contentInfo.getClass();
        this.value = contentInfo;
    }

    public FmmDeviceInfo(EditText editText) {
        this.tag = 16;
        // Kind 16: attaches a text watcher to the field and installs one editable factory that is
        // created on first use and shared by every such field.
        e3.a_2 helper = new e3.a_2();
        helper.a = editText;
        Y.i watcher = new Y.i(editText);
        helper.b = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked: the outer test skips the monitor once the factory exists, and the inner
        // test keeps two threads from both creating it.
        if (Y.a_2.b == null) {
            Object lock = Y.a_2.a;
            synchronized (lock) {
                if (Y.a_2.b == null) {
                    Y.a_2 factory = new Y.a_2();
                    try {
                        // The class is looked up without initializing it; if the lookup throws, c
                        // keeps its previous value and the factory is still installed.
                        Y.a_2.c = Class.forName(
                                "android.text.DynamicLayout$ChangeWatcher", false,
                                Y.a_2.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // the watcher class is optional
                    }
                    // Assigned after c, so the inner check sees a factory only after its class
                    // lookup has finished.
                    Y.a_2.b = factory;
                }
            }
        }
        editText.setEditableFactory(Y.a_2.b);
        this.value = helper;
    }

    public FmmDeviceInfo(int tag) {
        this.tag = tag;
        // Kind 24 gets the event map used by putEntry and getCopiedData; every other kind gets the
        // stack that pushNode works on.
        switch (tag) {
            case 24:
                this.value = new HashMap();
                return;
            default:
                this.value = new Stack();
                return;
        }
    }

    /**
     * Leaves value null for the caller to fill, as getInstance does.
     */
    public FmmDeviceInfo(int tag, boolean noValue) {
        this.tag = tag;
    }

    public FmmDeviceInfo(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    public static synchronized FmmDeviceInfo getInstance() {
        FmmDeviceInfo fmmDeviceInfo;
        synchronized (FmmDeviceInfo.class) {
            fmmDeviceInfo = instance;
            if (fmmDeviceInfo == null) {
                FmmDeviceInfo created = new FmmDeviceInfo(0, false);
                created.value = new DebugLogger("FMEPreference");
                // value and logger point at the same DebugLogger; the preference methods cast
                // value to it.
                created.logger = created.value;
                fmmDeviceInfo = created;
                instance = created;
            }
        }
        return fmmDeviceInfo;
    }

    /**
     * Sends a binder request chosen by tag. Kind 19 sends the payload held in value, and every
     * other kind sends the request-id list from value as transaction 3 through K. Any Throwable
     * leaves through rethrow unchanged.
     */
    @Override
    public final void C(Object context, Object runnableObj) {
        try {
            switch (this.tag) {
                default: {
                    n1.j_2 task = (n1.j_2) context;
                    x1.h_2 resultHolder = (x1.h_2) runnableObj;
                    A2.z_2 callback = new A2.z_2(27, resultHolder);
                    task.n();
                    List list = (List) this.value;
                    // The id list in value must be non-null and non-empty; the message and the
                    // outcome of that test are handed to the check together.
                    a1.z_2.a("geofenceRequestIds can't be null nor empty.",
                            list != null && list.size() > 0);
                    String[] requestIds = (String[]) list.toArray(new String[0]);
                    n1.i locationRequestBuilder = new n1.i(callback);
                    n1.f_2 locationService = (n1.f_2) task.t();
                    String packageName = task.c.getPackageName();
                    // The fields go in the order token, id array, callback binder, package name,
                    // and a Parcel reader has to read them in that same order.
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken(locationService.e);
                    obtain.writeStringArray(requestIds);
                    int marker = n1.n_2.a;
                    obtain.writeStrongBinder(locationRequestBuilder);
                    obtain.writeString(packageName);
                    locationService.K(obtain, 3);
                    return;
                }
                case 19: {
                    c1.d_2 client = (c1.d_2) context;
                    x1.h_2 resultHolder = (x1.h_2) runnableObj;
                    c1.a_2 service = (c1.a_2) client.t();
                    Parcel obtain = Parcel.obtain();
                    obtain.writeInterfaceToken(service.e);
                    int marker = k1.a_2.a;
                    a1.n_2 payload = (a1.n_2) this.value;
                    // A presence int comes before the payload: 0 alone for null, or 1 followed by
                    // the payload's own fields.
                    if (payload == null) {
                        obtain.writeInt(0);
                    } else {
                        obtain.writeInt(1);
                        payload.writeToParcel(obtain, 0);
                    }
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed; the finally
                        // block recycles the parcel even when transact throws.
                        service.d.transact(1, obtain, null, 1);
                    } finally {
                        obtain.recycle();
                    }
                    // The result holder is completed with null only after the transaction has been
                    // handed off without an exception.
                    resultHolder.a(null);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original object itself, so checked exceptions escape without
            // wrapping, and this throw keyword is never reached.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds an empty EnumSet from the Type in value. For EnumSet<Color>, the first type argument
     * is Color.class and noneOf(Color.class) is returned. A raw EnumSet, or a wildcard or type
     * variable as the argument, ends in JsonIOException.
     */
    @Override
    public final Object B() {
        Type type = (Type) this.value;
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class) elementType);
            }
        }
        throw new com.google.gson.JsonIOException("Invalid EnumSet type: " + type.toString());
    }

    @Override
    public final o0 r(View view, o0 insets) {
        // Copies the three inset values into the target's m, n and o fields, then calls g; the
        // insets are returned unchanged.
        int top = insets.a();
        X1.l_2 target = (X1.l_2) this.value;
        target.m = top;
        target.n = insets.b();
        target.o = insets.c();
        target.g();
        return insets;
    }

    @Override
    public final Object get() {
        // Here value is the InstanceFactory that initialize wraps, so this yields the package name
        // of the context given there; a null name becomes a NullPointerException.
        Context context = (Context) ((dagger.internal.InstanceFactory) this.value).get();
        String packageName = context.getPackageName();
        if (packageName == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        int statusCode;
        ElveVioDialog elveVioDialog = (ElveVioDialog) this.value;
        com.android.volley.NetworkResponse response = error.networkResponse;
        // With no network response at all, the status is logged as -1.
        if (response != null) {
            statusCode = response.statusCode;
        } else {
            statusCode = -1;
        }
        try {
            // The dialog's handler receives message 2 with an empty CMS_PN_URL; an exception while
            // sending or logging is logged instead of thrown.
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("CMS_PN_URL", "");
            message.setData(bundle);
            elveVioDialog.messageHandler.sendMessage(message);
            elveVioDialog.log.debug("Result : " + statusCode);
        } catch (Exception e9) {
            elveVioDialog.log.logException(e9);
        }
    }

    /**
     * Clears the six slots saveTagLocation wrote for this device: a deviceId whose hashCode is 100
     * clears keys "121" to "126". Clearing writes empty strings rather than removing the keys.
     */
    public void clearTagValues(Context context, String deviceId) {
        int hashCode = deviceId.hashCode();
        removeValue(context, hashCode + 21);
        removeValue(context, hashCode + 22);
        removeValue(context, hashCode + 23);
        removeValue(context, hashCode + 24);
        removeValue(context, hashCode + 25);
        removeValue(context, hashCode + 26);
    }

    /**
     * p, f, e and m read the wrapped kind 8 ContentInfo directly.
     */
    @Override
    public ContentInfo p() {
        return (ContentInfo) this.value;
    }

    @Override
    public final boolean b(View view) {
        // Moves the pager one page back from the view's current item, e.g. from 3 to 2, only while
        // user input is enabled; the action is reported as handled either way.
        int currentItem = ((ViewPager2) view).getCurrentItem() - 1;
        ViewPager2 viewPager2 = (ViewPager2) ((J3.d_2) this.value).d;
        if (viewPager2.isUserInputEnabled()) {
            viewPager2.setCurrentItem(currentItem);
        }
        return true;
    }

    @Override
    public final void d(Object obj) {
        d.a_2 activityResult = (d.a_2) obj;
        L_2 fragmentManager = (L_2) this.value;
        // The most recently launched request is taken from the end of the deque, so results are
        // paired with launches last-in, first-out.
        H_2 launchedInfo = (H_2) fragmentManager.F.pollLast();
        if (launchedInfo == null) {
            Log.w("FragmentManager",
                    "No Activities were started for result for " + this);
            return;
        }
        A2.F_2 fragmentStore = fragmentManager.c;
        String who = launchedInfo.a;
        // The fragment is looked up by the stored who key; an unknown key is logged and the result
        // is dropped.
        androidx.fragment.app.Fragment fragment = fragmentStore.i(who);
        if (fragment == null) {
            Log.w("FragmentManager",
                    "Activity result delivered for unknown Fragment " + who);
            return;
        }
        int resultCode = activityResult.a;
        // The request code from the launch record goes to the fragment together with the result
        // code and data from the activity result.
        fragment.onActivityResult(launchedInfo.b, resultCode, activityResult.b);
    }

    @Override
    public final boolean j(
            CharSequence charSequence,
            int start,
            int end,
            W.v_2 metadata) {
        // On a match, the low two bits are kept, bit 4 is set and the other bits are cleared: 1
        // becomes 5, and 9 also becomes 5. A matching span returns false and any other span
        // returns true.
        if (TextUtils.equals(charSequence.subSequence(start, end), (String) this.value)) {
            metadata.c = (metadata.c & 3) | 4;
            return false;
        }
        return true;
    }

    // The same exclusion mark under the emoji callback name TagHandler.segmentEmoji takes (kind 14).
    @Override
    public final boolean handle(CharSequence text, int start, int end, app.emoji.EmojiEntry entry) {
        if (TextUtils.equals(text.subSequence(start, end), (String) this.value)) {
            entry.glyphState = (entry.glyphState & 3) | 4;
            return false;
        }
        return true;
    }

    @Override
    public final void n(n.i menu) {
        h.C_2 actionBar = (h.C_2) this.value;
        // If p reports true, the panel-closed callback runs; otherwise onMenuOpened runs only when
        // onPreparePanel accepts the menu.
        boolean closed = actionBar.c.a.p();
        h.t_2 callback = actionBar.d;
        if (closed) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    @Override
    public final int y(View view) {
        J layoutParams = (J) view.getLayoutParams();
        ((I_2) this.value).getClass();
        // The bottom edge plus the decoration inset and the bottom margin: bottom 100, inset 4 and
        // margin 8 give 112. The getClass call above fails fast if value is null.
        return (view.getBottom() + ((J) view.getLayoutParams()).b.bottom) + layoutParams.bottomMargin;
    }

    /**
     * Requires "en", which setEventId writes. It adds type "ev" and a millisecond timestamp to the
     * live map, so they stay there for later calls, and returns a copy. Without "en" it logs and
     * returns null.
     */
    public HashMap getCopiedData() {
        HashMap hashMap = (HashMap) this.value;
        if (!hashMap.containsKey("en")) {
            X4.A_2.u0("Failure to build Log : Event name cannot be null");
            return null;
        }
        hashMap.put("t", "ev");
        hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
        return new HashMap(hashMap);
    }

    @Override
    public ClipData f() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public final int s() {
        I_2 layoutManager = (I_2) this.value;
        return layoutManager.o - layoutManager.D();
    }

    /**
     * Reads slot 7 under this instance's monitor; a missing or empty value is logged and returned
     * as null.
     */
    public String getRegisterInfo(Context context) {
        String value;
        synchronized (this) {
            value = getValue(context, 7);
            if (TextUtils.isEmpty(value)) {
                ((DebugLogger) this.value).e("Device register info not exist");
                value = null;
            }
        }
        return value;
    }

    public String getPrefixedValue(Context context, String key) {
        // The key is the text "100" joined with key, not a sum: key "5" reads "1005".
        String pref = getPref(context, "100" + key);
        if (TextUtils.isEmpty(pref)) {
            return null;
        }
        return pref;
    }

    public String getPhoneId(Context context) {
        return getValue(context, 13);
    }

    /**
     * Reads from the "fme_unique_value" file in the storage context. A missing key defaults to "",
     * and both that and a cleared entry come back as null, so an empty string can't be stored as a
     * value. Failures are logged and give null.
     */
    public String getPref(Context context, String key) {
        DebugLogger debugLogger = (DebugLogger) this.value;
        try {
            String stored = DeviceContextUtil.getStorageContext(context).getSharedPreferences(
                    "fme_unique_value", 0).
                    getString(key, "");
            if (!TextUtils.isEmpty(stored)) {
                return stored;
            }
            debugLogger.i("Data not exist in pref : " + key);
            return null;
        } catch (Exception e9) {
            debugLogger.d(e9);
            return null;
        }
    }

    public String getSavedId(Context context) {
        try {
            // Slot 16; an empty value becomes null, and an exception is logged and gives null.
            String value = getValue(context, 16);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return value;
        } catch (Exception e9) {
            ((DebugLogger) this.value).d(e9);
            return null;
        }
    }

    @Override
    public int e() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public int m() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public final Object getResult() {
        return this;
    }

    /**
     * Needs a saved latitude and longitude. The time slot must be present and younger than 180000
     * ms, so a fix saved at t=1,000,000 is returned until t=1,180,000; after that, all six slots
     * are cleared and null is returned.
     */
    public Location getTagLocation2(Context context, String deviceId) {
        Location location;
        int hashCode = deviceId.hashCode();
        String value = getValue(context, hashCode + 21);
        String value2 = getValue(context, hashCode + 22);
        String value3 = getValue(context, hashCode + 23);
        String value4 = getValue(context, hashCode + 24);
        String value5 = getValue(context, hashCode + 25);
        String value6 = getValue(context, hashCode + 26);
        boolean isEmpty = TextUtils.isEmpty(value);
        DebugLogger debugLogger = (DebugLogger) this.value;
        if (!isEmpty && !TextUtils.isEmpty(value2)) {
            // a saved tag location is only used for three minutes
            if (TextUtils.isEmpty(value5) ||
                    System.currentTimeMillis() >= Long.parseLong(value5) + 180000) {
                debugLogger.e("Location info too old : "
                        + (TextUtils.isEmpty(value5) ? "no time" : new Date(Long.parseLong(value5))));
                clearTagValues(context, deviceId);
                return null;
            }
            // The provider slot becomes the Location's provider name; accuracy, time and speed are
            // parsed back from the text saveTagLocation wrote.
            Location location2 = new Location(value4);
            location2.setLatitude(Double.parseDouble(value));
            location2.setLongitude(Double.parseDouble(value2));
            location2.setAccuracy(Float.parseFloat(value3));
            location2.setTime(Long.parseLong(value5));
            location2.setSpeed(Float.parseFloat(value6));
            location = location2;
            debugLogger.log("CFDevice getTagLocation(saved): " + new Date(location.getTime()));
            return location;
        }
        debugLogger.i("location info not exist");
        return null;
    }

    /**
     * Synchronized with saveUtaLocation on this instance, so the four slots are read as one set;
     * only latitude and longitude decide whether a location is returned.
     */
    public synchronized Location getUtaLocation2(Context context) {
        String pref = getPref(context, "uta_previous_loc2");
        String pref2 = getPref(context, "uta_previous_loc3");
        String pref3 = getPref(context, "uta_previous_loc6");
        String pref4 = getPref(context, "uta_previous_loc4");
        if (!TextUtils.isEmpty(pref) && !TextUtils.isEmpty(pref2)) {
            Location location = new Location("PreviousLocation");
            location.setLatitude(Double.parseDouble(pref));
            location.setLongitude(Double.parseDouble(pref2));
            location.setTime(Long.parseLong(pref3));
            location.setAccuracy(Float.parseFloat(pref4));
            ((DebugLogger) this.value).log("CFDevice getUtaLocation(saved): " + new Date(location.getTime()));
            return location;
        }
        return null;
    }

    public String getValue(Context context, int key) {
        // Integer slots are stored under their decimal text, e.g. slot 13 under "13".
        return getPref(context, String.valueOf(key));
    }

    @Override
    public final int h(View view) {
        J layoutParams = (J) view.getLayoutParams();
        ((I_2) this.value).getClass();
        // The top edge minus the decoration inset and the top margin: top 50, inset 4 and margin 8
        // give 38.
        return (view.getTop() - ((J) view.getLayoutParams()).b.top) - layoutParams.topMargin;
    }

    /**
     * Builds the dependency graph from the Context in value; a null context throws
     * IllegalStateException before any provider is created.
     */
    public I0.j_2 initialize() {
        Context context = (Context) this.value;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        I0.j_2 component = new I0.j_2();
        component.a = K0.a_2.a(I0.l_2.a);
        dagger.internal.Factory contextFactory = dagger.internal.InstanceFactory.create(context);
        // component.b must be set first, because c, d and the package-name provider all read it.
        component.b = contextFactory;
        C2.c_2 contextWrapper = new C2.c_2(7, contextFactory);
        component.c = K0.a_2.a(new i1_2(contextFactory, 2, contextWrapper));
        dagger.internal.Factory contextProvider = component.b;
        component.d = new A2.z_2(9, contextProvider);
        // A kind 10 FmmDeviceInfo around the context factory; its get returns the package name.
        javax.inject.Provider packageNameProvider = K0.a_2.a(new FmmDeviceInfo(10, contextProvider));
        A2.z_2 nameProvider = component.d;
        // Built from d and the package-name provider, so d must exist first; this one store
        // provider then feeds every provider built below, some of them twice.
        javax.inject.Provider storeProvider = K0.a_2.a(new T2.a_2(nameProvider, packageNameProvider));
        component.e = storeProvider;
        V1.e clockProvider = new V1.e(5);
        dagger.internal.Factory appContext = component.b;
        i4.b_2 schedulerProvider = new i4.b_2(appContext, storeProvider, clockProvider, 7);
        javax.inject.Provider executorProvider = component.a;
        javax.inject.Provider registryProvider = component.c;
        A2.H_2 defaultProvider = new A2.H_2(executorProvider, registryProvider, schedulerProvider,
                storeProvider, storeProvider);
        S2.a_2 uploaderProvider = new S2.a_2(appContext, registryProvider, storeProvider,
                schedulerProvider, executorProvider, storeProvider, storeProvider);
        k4.a_2 initializerProvider = new k4.a_2(executorProvider, storeProvider, schedulerProvider,
                storeProvider);
        // f is assembled last, from the default, uploader and initializer providers.
        component.f = K0.a_2.a(new i4.b_2(defaultProvider, uploaderProvider, initializerProvider, 5));
        return component;
    }

    @Override
    public final void i(CallbackDispatcher callbackDispatcher) {
        LocationResult locationResult = (LocationResult) this.value;
        callbackDispatcher.getClass();
        try {
            // Each location is forwarded in order to the dispatcher's target; an exception stops
            // the loop and is logged, so the remaining locations of that result are skipped.
            for (Location location : (List<Location>) locationResult.getLocations()) {
                FusedLocationProvider.onLocationResult((FusedLocationProvider) callbackDispatcher.target, location);
            }
        } catch (Exception e9) {
            FusedLocationProvider.logger2.logException(e9);
        }
    }

    @Override
    public final void l() {
        ((Lock) this.value).lock();
    }

    @Override
    public boolean c(n.i menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public final void a() {
        ((Lock) this.value).unlock();
    }

    @Override
    public final void o(Typeface typeface) {
        O1.c_2 textHelper = (O1.c_2) this.value;
        if (textHelper.o(typeface)) {
            textHelper.i(false);
        }
    }

    public void setDimension(HashMap hashMap) {
        putEntry("cd", X4.A_2.M(p4.a_2.k(hashMap), 2));
    }

    public void setEventId(String eventId) {
        // An empty id is only logged and is still stored under "en", so getCopiedData's check then
        // passes.
        if (TextUtils.isEmpty(eventId)) {
            X4.A_2.u0("Failure to build Log : Event id cannot be null");
        }
        putEntry("en", eventId);
    }

    public void setPageName(String pageName) {
        // An empty page name is not stored, which leaves any earlier "pn" entry in place.
        if (!TextUtils.isEmpty(pageName)) {
            putEntry("pn", pageName);
        }
    }

    public void putEntry(String key, String value) {
        ((HashMap) this.value).put(key, value);
    }

    /**
     * Pieces for which m returns true are pushed, after small pieces on top of the stack have been
     * merged with them. Any other piece must be an F5.C_2 and is split into c and d recursively; a
     * piece of any other type throws IllegalArgumentException.
     */
    public void pushNode(F5.e piece) {
        if (piece.m()) {
            int size = piece.size();
            int[] minLengths = F5.C_2.h;
            int binarySearch = Arrays.binarySearch(minLengths, size);
            if (binarySearch < 0) {
                // A miss returns -(insertion point)-1, and this turns it into the index of the
                // largest entry not above size: a size between entries 2 and 3 gives -4, then 2.
                binarySearch = (-(binarySearch + 1)) - 1;
            }
            // The table needs an entry beyond the found index.
            int nextLength = minLengths[binarySearch + 1];
            Stack stack = (Stack) this.value;
            // If the top piece is smaller than nextLength, small top pieces are combined first and
            // then joined with this piece instead of pushing it alone.
            if (!stack.isEmpty() && ((F5.e) stack.peek()).size() < nextLength) {
                int currentLength = minLengths[binarySearch];
                F5.e newTree = (F5.e) stack.pop();
                while (!stack.isEmpty() && ((F5.e) stack.peek()).size() < currentLength) {
                    // The popped piece goes on the left, so the original order of the pieces is
                    // kept.
                    newTree = new F5.C_2((F5.e) stack.pop(), newTree);
                }
                F5.C_2 tree = new F5.C_2(newTree, piece);
                // Keeps absorbing the top piece while it is smaller than the table entry after the
                // index for the combined size tree.b.
                while (!stack.isEmpty()) {
                    int binarySearch2 = Arrays.binarySearch(minLengths, tree.b);
                    if (binarySearch2 < 0) {
                        binarySearch2 = (-(binarySearch2 + 1)) - 1;
                    }
                    if (((F5.e) stack.peek()).size() >= minLengths[binarySearch2 + 1]) {
                        break;
                    }
                    tree = new F5.C_2((F5.e) stack.pop(), tree);
                }
                stack.push(tree);
                return;
            }
            stack.push(piece);
            return;
        }
        if (!(piece instanceof F5.C_2)) {
            String className = String.valueOf(piece.getClass());
            String message = StringHelper.concat(new StringBuilder(className.length() + 49),
                    "Has a new type of ByteString been created? Found ", className);
            throw new IllegalArgumentException(message);
        }
        F5.C_2 rope = (F5.C_2) piece;
        // The left part goes first, so pieces reach the stack in their original order.
        pushNode(rope.c);
        pushNode(rope.d);
    }

    public void removePref(Context context, String key) {
        try {
            // Clearing writes "" instead of removing the key; getPref treats that the same as a
            // missing key.
            DeviceContextUtil.getStorageContext(context).
                    getSharedPreferences(
                            "fme_unique_value", 0
                    ).edit().putString(String.valueOf(key), "").apply();
        } catch (Exception e9) {
            ((DebugLogger) this.value).d(e9);
        }
    }

    public void removeValue(Context context, int key) {
        removePref(context, String.valueOf(key));
    }

    public void saveFlag(Context context, boolean enabled) {
        // Slot 0 holds "Y" or "N".
        saveValue(0, context, enabled ? "Y" : "N");
    }

    public void savePref(Context context, String key, String value) {
        try {
            SharedPreferences.Editor edit = DeviceContextUtil.getStorageContext(context).
                    getSharedPreferences(
                            "fme_unique_value", 0
                    ).edit();
            edit.putString(key, value);
            edit.apply();
        } catch (Exception e9) {
            ((DebugLogger) this.value).d(e9);
        }
    }

    public void saveResetTime(Context context, long number) {
        try {
            // -1 clears the stored value
            saveValue(18, context, number != -1L ? String.valueOf(number) : "");
        } catch (Exception e9) {
            ((DebugLogger) this.value).d(e9);
        }
    }

    /**
     * Writes six slots derived from the device id's hashCode, the same keys that getTagLocation2
     * reads and clearTagValues clears; each write is applied on its own, asynchronously.
     */
    public void saveTagLocation(Context context, Location location, String deviceId) {
        int hashCode = deviceId.hashCode();
        saveValue(hashCode + 21, context, String.valueOf(location.getLatitude()));
        saveValue(hashCode + 22, context, String.valueOf(location.getLongitude()));
        saveValue(hashCode + 23, context, String.valueOf(location.getAccuracy()));
        saveValue(hashCode + 24, context, location.getProvider());
        saveValue(hashCode + 25, context, String.valueOf(location.getTime()));
        saveValue(hashCode + 26, context, String.valueOf(location.getSpeed()));
        ((DebugLogger) this.value).log("CFDevice setTagLocation : " + new Date(location.getTime()));
    }

    public void saveValue(int key, Context context, String value) {
        try {
            savePref(context, String.valueOf(key), value);
        } catch (Exception e9) {
            ((DebugLogger) this.value).d(e9);
        }
    }

    public void saveTrackerAuthResponse(Context context, String response, int base, int offset) {
        // The key is "100" followed by the decimal sum: base 3 and offset 2 write "1005", which
        // getPrefixedValue reads with key "5".
        savePref(context, "100" + String.valueOf(base + offset), response);
    }

    /**
     * Synchronized with getUtaLocation2; loc2, loc3, loc6 and loc4 hold latitude, longitude, time
     * and accuracy.
     */
    public synchronized void saveUtaLocation(Context context, Location location) {
        savePref(context, "uta_previous_loc2", String.valueOf(location.getLatitude()));
        savePref(context, "uta_previous_loc3", String.valueOf(location.getLongitude()));
        savePref(context, "uta_previous_loc6", String.valueOf(location.getTime()));
        savePref(context, "uta_previous_loc4", String.valueOf(location.getAccuracy()));
        ((DebugLogger) this.value).log("CFDevice setUtaLocation: uta_previous_loc : " + new Date(location.getTime()));
    }

    public void stopAdvertise(mcf.AdvertiseRequest callback) {
        app.mcf.BleMcfClient client = (app.mcf.BleMcfClient) this.value;
        // The callback stub is looked up by request in the client's uwbSessions map; a request
        // that was never started is only logged.
        app.mcf.binder.AdvertiseCallbackStub advertiseCallback = (app.mcf.binder.AdvertiseCallbackStub) client.uwbSessions.get(callback);
        String logTag = client.tag;
        if (advertiseCallback == null) {
            mcf.support.McfLogger.logWarning(logTag, "stopAdvertise", "Ignore - not started");
            return;
        }
        mcf.support.McfLogger.logInfo(logTag, "stopAdvertise", "");
        // The entry is removed before sending, so a repeated call for the same request takes the
        // not-started path.
        client.uwbSessions.remove(callback);
        Bundle bundle = new Bundle();
        // The stub travels to the client in the bundle under "bleAdvCallback".
        bundle.putBinder("bleAdvCallback", advertiseCallback);
        client.sendMessage(401, -999, bundle);
    }

    public void setException(Exception exc) {
        j2.h_2 future = (j2.h_2) this.value;
        future.getClass();
        // The exception wrapper is stored only when this call, made with expected value null,
        // returns true; only then does the completion call run.
        if (t.h_2.f.h(future, null, new t.c_2(exc))) {
            t.h_2.c(future);
        }
    }

    public final String toString() {
        // Only kind 8 gets a ContentInfoCompat rendering; every other kind uses Object's.
        switch (this.tag) {
            case 8:
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final View x(int index) {
        return ((I_2) this.value).u(index);
    }

    @Override
    public final int k() {
        return ((I_2) this.value).G();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller treat the throw as unchecked while the original
        // object is what gets thrown.
        throw (T) thrown;
    }

    // ----- preference slots under the names the callers use -----

    public String getInfo(Context context, int key) {
        // Same slot lookup as getValue under another name, as are getProperty and getStoredValue.
        return getValue(context, key);
    }

    public String getProperty(Context context, int key) {
        return getValue(context, key);
    }

    public String getStoredValue(Context context, int key) {
        return getValue(context, key);
    }

    public void setInfo(int key, Context context, String value) {
        saveValue(key, context, value);
    }

    public void setProperty(int key, Context context, String value) {
        saveValue(key, context, value);
    }

    /** The raw response of the last offline-finding registration (slot 7). */
    public String getRegisterResponse(Context context) {
        // Same slot 7 as getRegisterInfo, but without the log when it is missing.
        return getValue(context, 7);
    }

    /** When the next helper location report is due (slot 18, epoch milliseconds). */
    public void setReportedHelperLocationTime(Context context, long time) {
        // Shares slot 18 with saveResetTime; unlike that method, -1 here is stored as "-1" instead
        // of clearing the slot.
        saveValue(18, context, String.valueOf(time));
    }

    /** The cached tracker token response of the key (account type + token type). */
    public String getTrackerAuthResponse(Context context, String key) {
        // Pairs with saveTrackerAuthResponse when key is the decimal text of its base plus offset.
        return getPrefixedValue(context, key);
    }

    /** The unknown tags shown too long ago, as a JSON array text. */
    public String getOverMatureDevices(Context context) {
        return getPref(context, "over_mature_devices");
    }

    public void saveOverMatureDevices(Context context, String devices) {
        // Replaces the whole stored text; nothing is merged.
        savePref(context, "over_mature_devices", devices);
    }

    // ----- analytics event (tag 24) -----

    public FmmDeviceInfo putEventId(String eventId) {
        // Returns this, so event fields can be chained before getCopiedData or buildEventMap.
        setEventId(eventId);
        return this;
    }

    public FmmDeviceInfo putCdField(HashMap hashMap) {
        setDimension(hashMap);
        return this;
    }

    /** The event value ("ev"). */
    public FmmDeviceInfo putPackageName(String value) {
        putEntry("ev", value);
        return this;
    }

    public HashMap buildEventMap() {
        // A copy of the map as it is now, so it has "t" and "ts" only if getCopiedData has already
        // run on it.
        return new HashMap((HashMap) this.value);
    }
}
