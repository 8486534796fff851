/*
 * Bundles several unrelated jobs into one class, chosen by the int type given at construction,
 * with two untyped slots, primary and secondary, that each constructor fills and each method casts
 * back. With a Context and any type other than 8, the slots hold a logger and a shared SQLite
 * helper, and the synchronized methods read and write the wddvcinfo table, opening and closing a
 * database on each call and logging and swallowing exceptions. Other types hold layout bookkeeping
 * for item holders, press-animation state, pager insets scratch, a pending extension-field
 * iterator, or two rule maps. A method only works on an instance built with the slot contents it
 * casts to.
 */
package app.store;

import app.animation.ScaleAnimator;

import actions.ActionInfo;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import mcf.api.Behavior;

import com.google.android.gms.common.internal.Preconditions;

import androidx.collection.ArrayMap;
import collection.SparseArrays;
import collection.SparseEntryList;

import constraint.ConstraintEntry;
import constraint.ConstraintStateSet;
import constraint.CustomAttributeParser;

import app.functional.Function2;

import androidx.core.graphics.Insets;

import app.http.ErrorResponse;
import app.http.Response;
import app.http.ResponseListener;

import kotlin.jvm.internal.Lambda;

import com.google.android.gms.location.LocationRequest;

import locationapi.LocationClient;
import locationapi.LocationRequestBuilder;
import locationapi.LocationService;
import locationapi.ParcelUtils;

import materialutil.PaddingState;
import materialutil.ViewLayoutUtils;

import monitor.DvcStatusMonitor;

import network.RequestHandler;

import proto.CodedWriter;
import proto.EntryIterableSet;
import proto.FieldDescriptor;
import proto.FieldSet;
import proto.FieldType;
import proto.LazyMessage;
import proto.MessageReader;

import app.receiver.ActionDispatcher;
import app.receiver.MultiDispatcher;

import registry.ListenerRegistry;

import request.ResponseFuture;

import app.sheet.SheetState;

import tasks.CompletionCallback;
import tasks.CompletionResult;
import tasks.ResultHolder;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import viewcompat.InsetsCompat;
import viewcompat.InsetsHolder;
import viewcompat.InsetsImplApi30;
import viewcompat.InsetsImplBase;
import viewcompat.InsetsListener;
import viewcompat.ViewTagStore;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.measurement.a2_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.x_2;
import r8.material.bottomsheet.BottomSheetBehavior;
import com.samsung.android.fme.plugin.SwitchConsumer;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared holder whose behaviour depends on {@link #type}: wearable database access,
 * view state bookkeeping, insets handling and several callbacks.
 */
public final class WearableStore implements InsetsListener, CompletionCallback, Behavior, ResponseListener {
    /**
     * Set lazily by getInstance; being static, it is shared by every caller of getInstance, which
     * always builds the database-backed type 0.
     */
    public static WearableStore instance;
    /**
     * Fixes the slot layout. Only onApplyWindowInsets switches on it (1 for the pager path,
     * anything else for the sheet path); every other method relies on the caller having built the
     * right kind.
     */
    public final int type;
    /**
     * Depending on type: the database logger, the holder-to-ActionInfo map, the animator list, the
     * insets Rect, the extension iterator, the first rule map, or a SheetState.
     */
    public Object primary;
    /**
     * Depending on type: the database helper, the SparseEntryList, the animator Context, the
     * ViewPager, the next pending extension entry, the second rule map, or a PaddingState.
     */
    public Object secondary;

    /**
     * Stores both slots as given with no type-specific setup, so the caller must supply objects
     * matching the methods it will later call.
     */
    public WearableStore(Object primary, int type, Object secondary) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Same as the three-argument constructor but takes secondary first; the boolean is never read
     * and only separates the two signatures.
     */
    public WearableStore(Object secondary, Object primary, int type, boolean ignored) {
        this.type = type;
        this.secondary = secondary;
        this.primary = primary;
    }

    public WearableStore(int type) {
        this.type = type;
        // Type 9 sets up holder bookkeeping for addToPostLayout, popFromLayoutStep,
        // removeFromDisappeared and removeEntry. Type 12 leaves both slots null. Every other type
        // gets two empty TreeMaps, which evaluate walks in ascending key order.
        switch (type) {
            case 9:
                this.primary = new ArrayMap(0);
                this.secondary = new SparseEntryList();
                return;
            case 12:
                return;
            default:
                this.primary = new TreeMap();
                this.secondary = new TreeMap();
                return;
        }
    }

    public WearableStore(Function2 function2) {
        this.type = 6;
        // The function is cast to Lambda, so a Function2 that is not a Lambda throws
        // ClassCastException here; secondary starts as an empty ConcurrentHashMap.
        this.primary = (Lambda) function2;
        this.secondary = new ConcurrentHashMap();
    }

    public WearableStore(Object primary) {
        this.type = 4;
        this.primary = primary;
        // Type 4 records in secondary the thread that built the instance.
        this.secondary = Thread.currentThread();
    }

    public WearableStore(Context context, int type) {
        this.type = type;
        switch (type) {
            // Type 8 serves animatePress and runAll: an empty animator list plus the context new
            // animators are built with.
            case 8:
                this.primary = new ArrayList();
                this.secondary = context;
                return;
            default:
                // Any type other than 8 becomes a database store, including the type 0 that
                // getInstance uses.
                this.primary = new FmmLogger("WDDvcDBHandler");
                PushFilterDbHelper helper;
                // The helper is created once under the class lock, so concurrent first calls share
                // one helper and one database file; it is opened on the device-protected context
                // rather than the passed one.
                synchronized (PushFilterDbHelper.class) {
                    if (PushFilterDbHelper.instance == null) {
                        PushFilterDbHelper pushFilterDbHelper2 = new PushFilterDbHelper(DeviceContextUtil.getDeviceProtectedContext(context), "wddvc.db", null, 18, 0);
                        FmmLogger fmmLogger = new FmmLogger("WDDvcDBOpenHelper");
                        pushFilterDbHelper2.logger = fmmLogger;
                        fmmLogger.verbose("WDDvcDBOpenHelper created");
                        PushFilterDbHelper.instance = pushFilterDbHelper2;
                    }
                    helper = PushFilterDbHelper.instance;
                }
                this.secondary = helper;
                return;
        }
    }

    public WearableStore(MessageReader messageReader) {
        // Type 2 backs writeUntil: primary is the iterator over the reader's extension fields and
        // secondary is primed with the first entry. With no fields secondary stays null and
        // writeUntil writes nothing.
        this.type = 2;
        FieldSet fieldSet = messageReader.extensions;
        Iterator iterator = ((EntryIterableSet) fieldSet.fields.entrySet()).iterator();
        this.primary = iterator;
        if (iterator.hasNext()) {
            this.secondary = (Map.Entry) iterator.next();
        }
    }

    public WearableStore(ViewPager viewPager) {
        this.type = 1;
        this.secondary = viewPager;
        // Scratch rectangle reused on every insets pass for the pager.
        this.primary = new Rect();
    }

    /**
     * Synchronized lazy singleton; the context only matters on the first call, and later calls
     * return the existing instance whatever context they pass.
     */
    public static synchronized WearableStore getInstance(Context context) {
        if (instance == null) {
            instance = new WearableStore(context, 0);
        }
        return instance;
    }

    @Override // mcf.api.Behavior
    public void invoke(Object obj, Object obj2) throws RemoteException {
        // Expects a LocationClient and a ResultHolder. The holder is wrapped in a dispatcher,
        // which is wrapped in a builder that goes into the parcel as a binder next to the stored
        // request and intent.
        LocationClient locationClient = (LocationClient) obj;
        ResultHolder resultHolder = (ResultHolder) obj2;
        MultiDispatcher multiDispatcher = new MultiDispatcher(27, resultHolder);
        locationClient.connect();
        LocationRequest locationRequest2 = (LocationRequest) this.primary;
        PendingIntent pendingIntent = (PendingIntent) this.secondary;
        // Throws NullPointerException with this message before anything is sent when no
        // PendingIntent was stored in secondary.
        Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
        LocationRequestBuilder locationRequestBuilder = new LocationRequestBuilder(multiDispatcher);
        x_2 serviceProxy = (LocationService) locationClient.getService();
        // Parcel contents are positional: interface token, request, intent, then binder.
        // Reordering these writes changes what the service reads.
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(serviceProxy.e);
        ParcelUtils.writeTyped(obtain, locationRequest2);
        ParcelUtils.writeTyped(obtain, pendingIntent);
        obtain.writeStrongBinder(locationRequestBuilder);
        serviceProxy.K(obtain, 57);
    }

    public void addToPostLayout(ViewHolder holder, ItemHolderInfo holderInfo) {
        // The holder's record is taken from the ActionInfo pool on first use; bit 8 is the flag
        // popFromLayoutStep treats as post-layout info.
        ArrayMap arrayMap = (ArrayMap) this.primary;
        ActionInfo actionInfo = (ActionInfo) arrayMap.get(holder);
        if (actionInfo == null) {
            actionInfo = ActionInfo.obtain();
            arrayMap.put(holder, actionInfo);
        }
        actionInfo.postInfo = holderInfo;
        actionInfo.flags |= 8;
    }

    /**
     * Deletes every row whose uid equals the device's uid. A null device fails on getUid and, like
     * any other exception, is logged and swallowed.
     */
    public synchronized void deleteInfo(BaseDeviceVO baseDeviceVO) {
        try {
            SQLiteDatabase writableDatabase = ((PushFilterDbHelper) this.secondary).getWritableDatabase();
            try {
                ((FmmLogger) this.primary).verbose("delete :" + baseDeviceVO);
                writableDatabase.delete("wddvcinfo", "uid=?", new String[]{baseDeviceVO.getUid()});
            } catch (Throwable th2) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable th3) {
                        th2.addSuppressed(th3);
                    }
                }
                throw th2;
            }
            writableDatabase.close();
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
    }

    /**
     * Locks the shared helper while removing the file, so this waits for other code synchronized
     * on that helper; the helper singleton itself is kept.
     */
    public synchronized void deleteDatabase(Context context) {
        PushFilterDbHelper pushFilterDbHelper = (PushFilterDbHelper) this.secondary;
        synchronized (pushFilterDbHelper) {
            ((FmmLogger) pushFilterDbHelper.logger).debug("deleteDatabase : wddvc.db");
            DeviceContextUtil.getDeviceProtectedContext(context).deleteDatabase("wddvc.db");
        }
    }

    /**
     * True when at least one matching row exists. A null device drops the where clause, so the
     * result is true if the table has any row at all; errors are logged and give false.
     */
    public synchronized boolean exists(BaseDeviceVO baseDeviceVO) {
        try {
            SQLiteDatabase readableDatabase = ((PushFilterDbHelper) this.secondary).getReadableDatabase();
            boolean moveToFirst;
            try {
                // The cursor is closed before the database on both the normal and the failure
                // path.
                Cursor cursor = readableDatabase.query("wddvcinfo", null, baseDeviceVO != null ? "uid=?" : null, baseDeviceVO != null ? new String[]{baseDeviceVO.getUid()} : null, null, null, null);
                try {
                    moveToFirst = cursor.moveToFirst();
                } catch (Throwable th2) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th3) {
                            th2.addSuppressed(th3);
                        }
                    }
                    throw th2;
                }
                cursor.close();
            } catch (Throwable th4) {
                if (readableDatabase != null) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable th5) {
                        th4.addSuppressed(th5);
                    }
                }
                throw th4;
            }
            readableDatabase.close();
            return moveToFirst;
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
            return false;
        }
    }

    @Override // tasks.CompletionCallback
    public void onComplete(CompletionResult completionResult) {
        ((Map) ((ListenerRegistry) this.secondary).listeners).remove((ResultHolder) this.primary);
    }

    @Override // app.http.ResponseListener
    public void onResult(ErrorResponse errorResponse) {
        RequestHandler requestHandler = (RequestHandler) this.secondary;
        try {
            Response response;
            // The body is decoded as UTF-8 only when the error, its response and its body are all
            // present; otherwise an empty string is logged.
            boolean hasData = errorResponse != null && (response = errorResponse.response) != null && response.body != null;
            String body = hasData ? new String(errorResponse.response.body, StandardCharsets.UTF_8) : "";
            FmmLogger networkLogger = (FmmLogger) requestHandler.logger;
            StringBuilder builder = new StringBuilder("Error : ");
            Response errorData;
            int statusCode;
            // A missing error or response is logged as status -1, giving for example "Error : -1,
            // response =".
            if (errorResponse != null && (errorData = errorResponse.response) != null) {
                statusCode = errorData.statusCode;
            } else {
                statusCode = -1;
            }
            networkLogger.error(builder.append(statusCode).append(", response =").append(body).toString());
            ((ResponseFuture) this.primary).onError(errorResponse);
        } catch (Exception e) {
            ((FmmLogger) requestHandler.logger).logException(e);
        }
    }

    /**
     * Reads the id attribute of the current tag, then parses the rest of the document into one
     * ConstraintStateSet and stores it in the SparseArray in secondary under that id. A tag with
     * no id attribute stores nothing.
     */
    public void parseConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintStateSet constraintSet = new ConstraintStateSet();
        int attributeCount = parser.getAttributeCount();
        int index = 0;
        while (index < attributeCount) {
            String attributeName = parser.getAttributeName(index);
            String attributeValue = parser.getAttributeValue(index);
            // Skips attributes until one named id has a value; the break at the end of this body
            // means only the first such attribute is handled.
            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                index++;
                continue;
            }
            int identifier;
            // A value containing '/' is looked up as an id resource in this package by the name
            // after its last '/'; any other value goes to the numeric fallback.
            if (attributeValue.contains("/")) {
                // resource name after the '/'
                String name = attributeValue.substring(attributeValue.lastIndexOf('/') + 1);
                identifier = context.getResources().getIdentifier(name, "id", context.getPackageName());
            } else {
                identifier = -1;
            }
            // The fallback parses everything after the first character, so "@100" gives 100. A
            // one-character value logs an error and the set is stored under -1; a non-numeric
            // remainder throws NumberFormatException, which is not caught here.
            if (identifier == -1) {
                if (attributeValue.length() > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                // Starts from the parser's current event, so the tag that carried the id is
                // processed as a start tag as well.
                int eventType = parser.getEventType();
                ConstraintEntry constraint = null;
                // 0 = start document, 1 = end document, 2 = start tag, 3 = end tag
                for (; eventType != 1; eventType = parser.next()) {
                    if (eventType != 0) {
                        int tagKind = 3;
                        if (eventType != 2) {
                            if (eventType == 3) {
                                // End tags are compared in lower case, unlike start tags.
                                // guideline, constraint and constraintoverride store the open
                                // entry under its viewId and clear it; constraintset ends the
                                // loop; other end tags change nothing.
                                String endTag = parser.getName().toLowerCase(Locale.ROOT);
                                int endKind;
                                switch (endTag) {
                                    case "guideline":
                                        endKind = 3;
                                        break;
                                    case "constraint":
                                        endKind = 1;
                                        break;
                                    case "constraintoverride":
                                        endKind = 2;
                                        break;
                                    case "constraintset":
                                        endKind = 0;
                                        break;
                                    default:
                                        endKind = -1;
                                        break;
                                }
                                if (endKind == 0) {
                                    break;
                                }
                                if (endKind == 1 || endKind == 2 || endKind == 3) {
                                    // The open entry must exist here; one of these end tags with
                                    // no entry open throws NullPointerException.
                                    constraintSet.constraints.put(constraint.viewId, constraint);
                                    constraint = null;
                                }
                            }
                        } else {
                            // Start tag names are compared exactly. tagKind starts at 3, so
                            // Barrier keeps 3 and becomes an entry with helperType 1; unknown
                            // names get -1 and are ignored.
                            String name = parser.getName();
                            switch (name) {
                                case "Layout":
                                    tagKind = 6;
                                    break;
                                case "Motion":
                                    tagKind = 7;
                                    break;
                                case "ConstraintOverride":
                                    tagKind = 1;
                                    break;
                                case "PropertySet":
                                    tagKind = 4;
                                    break;
                                case "Transform":
                                    tagKind = 5;
                                    break;
                                case "Guideline":
                                    tagKind = 2;
                                    break;
                                case "CustomMethod":
                                    tagKind = 9;
                                    break;
                                case "Barrier":
                                    break;
                                case "CustomAttribute":
                                    tagKind = 8;
                                    break;
                                case "Constraint":
                                    tagKind = 0;
                                    break;
                                default:
                                    tagKind = -1;
                                    break;
                            }
                            // Constraint, Guideline and Barrier open a fresh entry with false,
                            // ConstraintOverride opens one with true; a new start replaces any
                            // entry still open. The nested tags below fill parts of the open
                            // entry.
                            switch (tagKind) {
                                case 0:
                                    constraint = ConstraintStateSet.createConstraint(context, Xml.asAttributeSet(parser), false);
                                    break;
                                case 1:
                                    constraint = ConstraintStateSet.createConstraint(context, Xml.asAttributeSet(parser), true);
                                    break;
                                case 2:
                                    constraint = ConstraintStateSet.createConstraint(context, Xml.asAttributeSet(parser), false);
                                    constraint.layout.isGuideline = true;
                                    break;
                                case 3:
                                    constraint = ConstraintStateSet.createConstraint(context, Xml.asAttributeSet(parser), false);
                                    constraint.layout.helperType = 1;
                                    break;
                                case 4:
                                    if (constraint == null) {
                                        // A nested tag with no open entry aborts the parse with
                                        // the parser's line number in the message.
                                        throw new RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber());
                                    }
                                    constraint.properties.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 5:
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber());
                                    }
                                    constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 6:
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber());
                                    }
                                    constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 7:
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber());
                                    }
                                    constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                case 8:
                                case 9:
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber());
                                    }
                                    // CustomAttribute and CustomMethod share one parser that
                                    // writes into the entry's customAttributes.
                                    CustomAttributeParser.parse(context, parser, constraint.customAttributes);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        parser.getName();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((SparseArray) this.secondary).put(identifier, constraintSet);
            break;
        }
    }

    /**
     * Returns and clears one half of a holder's record: flag 4 gives preInfo, flag 8 postInfo.
     * Null when the holder has no record or the bit is not set. Example: flags 12 (4|8); popping 4
     * returns preInfo and leaves 8, so the record stays; popping 8 then leaves 0, so it is removed
     * and pooled.
     */
    public ItemHolderInfo popFromLayoutStep(ViewHolder holder, int flag) {
        ArrayMap arrayMap = (ArrayMap) this.primary;
        int index = arrayMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        ActionInfo actionInfo = (ActionInfo) arrayMap.valueAt(index);
        if (actionInfo != null) {
            int flags = actionInfo.flags;
            if ((flags & flag) != 0) {
                // The bit is cleared before the flag is checked, so any set flag other than 4 or 8
                // is cleared and then rejected with IllegalArgumentException.
                int remaining = actionInfo.flags = flags & ~flag;
                ItemHolderInfo result;
                if (flag == 4) {
                    result = actionInfo.preInfo;
                } else {
                    if (flag != 8) {
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    result = actionInfo.postInfo;
                }
                // no PRE or POST flag left: drop and recycle the record
                if ((remaining & 0xc) == 0) {
                    arrayMap.removeAt(index);
                    // Fields are wiped before release so a pooled record carries nothing into its
                    // next use.
                    actionInfo.flags = 0;
                    actionInfo.preInfo = null;
                    actionInfo.postInfo = null;
                    ActionInfo.POOL.release(actionInfo);
                }
                return result;
            }
        }
        return null;
    }

    public void removeFromDisappeared(ViewHolder holder) {
        // Clears bit 1 only; a holder without a record is ignored, and the record stays in the map
        // even when no bits remain.
        ActionInfo actionInfo = (ActionInfo) ((ArrayMap) this.primary).get(holder);
        if (actionInfo == null) {
            return;
        }
        actionInfo.flags &= ~1;
    }

    public void removeEntry(ViewHolder holder) {
        SparseEntryList entries = (SparseEntryList) this.secondary;
        // Scans from the last index down and stops at the first match, so if the holder appears
        // more than once only the highest-index slot is removed.
        int index = entries.size() - 1;
        while (index >= 0) {
            if (holder != entries.valueAt(index)) {
                index--;
                continue;
            }
            Object[] values = entries.values;
            Object current = values[index];
            Object deleted = SparseArrays.DELETED;
            // The slot is marked DELETED and garbage is flagged instead of shifting the arrays,
            // leaving compaction to the list; a slot already DELETED is left as it is.
            if (current != deleted) {
                values[index] = deleted;
                entries.garbage = true;
            }
            break;
        }
        // The record is removed whatever its flags, then wiped and pooled as in popFromLayoutStep.
        ActionInfo actionInfo = (ActionInfo) ((ArrayMap) this.primary).remove(holder);
        if (actionInfo != null) {
            actionInfo.flags = 0;
            actionInfo.preInfo = null;
            actionInfo.postInfo = null;
            ActionInfo.POOL.release(actionInfo);
        }
    }

    /**
     * With no where clause every row is marked disconnected: both connection flags become 0 and
     * both status columns the string "0".
     */
    public synchronized void resetWearableConnection() {
        try {
            SQLiteDatabase writableDatabase = ((PushFilterDbHelper) this.secondary).getWritableDatabase();
            try {
                ((FmmLogger) this.primary).verbose("resetWearableConnection");
                ContentValues contentValues = new ContentValues();
                contentValues.put("isConnected", (Integer) 0);
                contentValues.put("isConnected2", (Integer) 0);
                contentValues.put("status", "0");
                contentValues.put("status2", "0");
                writableDatabase.update("wddvcinfo", contentValues, null, null);
            } catch (Throwable th) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            writableDatabase.close();
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
    }

    /**
     * Returns the wearable loaded by the dispatcher from the first row matching the key. An empty
     * or null key logs an error and returns null without opening the database.
     */
    public synchronized WearableBase findWearable(ActionDispatcher actionDispatcher, String key) {
        if (TextUtils.isEmpty(key)) {
            ((FmmLogger) this.primary).logError("select : wearable is null ");
            return null;
        }
        try {
            SQLiteDatabase readableDatabase = ((PushFilterDbHelper) this.secondary).getReadableDatabase();
            WearableBase wearableBase = null;
            // found records that a row was read, so a row the dispatcher loads as null is returned
            // as null without the failure warning.
            boolean found = false;
            try {
                // The uid and serial patterns have only a leading %, so they match as suffixes:
                // "1234" matches uid "AB1234". The hashed id must match exactly. A % or _ in key
                // also acts as a wildcard. Only the first matching row is returned.
                Cursor cursor = readableDatabase.query("wddvcinfo", null, "(uid like ?) or (hashedid=?) or (serial like ?)", new String[]{"%" + key, key, "%" + key}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            wearableBase = actionDispatcher.loadWearable(cursor);
                            ((FmmLogger) this.primary).debug("select : " + wearableBase);
                            found = true;
                        }
                    } catch (Throwable th) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    cursor.close();
                }
            } catch (Throwable th3) {
                if (readableDatabase != null) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            readableDatabase.close();
            // No matching row, or any exception, falls through to the warning with the key masked
            // and returns null.
            if (found) {
                return wearableBase;
            }
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
        ((FmmLogger) this.primary).warn("select wearable failed : " + LogUtils.maskValue(key));
        return null;
    }

    /**
     * Loads every row through the dispatcher; an empty table or an error gives null rather than an
     * empty list, so callers must check for null.
     */
    public synchronized ArrayList findAll(ActionDispatcher actionDispatcher) {
        ArrayList arrayList = null;
        try {
            SQLiteDatabase readableDatabase = ((PushFilterDbHelper) this.secondary).getReadableDatabase();
            try {
                Cursor query = readableDatabase.query("wddvcinfo", null, null, null, null, null, null);
                try {
                    if (query != null && query.moveToFirst()) {
                        // The list is sized from the cursor's row count before the rows are
                        // loaded.
                        arrayList = new ArrayList(query.getCount());
                        do {
                            arrayList.add(actionDispatcher.loadWearable(query));
                        } while (query.moveToNext());
                    }
                } catch (Throwable th) {
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (query != null) {
                    query.close();
                }
            } catch (Throwable th3) {
                if (readableDatabase != null) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            readableDatabase.close();
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
        return arrayList;
    }

    /**
     * Same loading as findAll, limited to rows whose targetPkg equals packageName exactly.
     */
    public synchronized ArrayList findByPackage(ActionDispatcher actionDispatcher, String packageName) {
        ArrayList arrayList = null;
        try {
            SQLiteDatabase readableDatabase = ((PushFilterDbHelper) this.secondary).getReadableDatabase();
            try {
                Cursor cursor = readableDatabase.query("wddvcinfo", null, "targetPkg=?", new String[]{packageName}, null, null, null);
                try {
                    // As in findAll, no matching row leaves the result null.
                    if (cursor != null && cursor.moveToFirst()) {
                        arrayList = new ArrayList(cursor.getCount());
                        do {
                            arrayList.add(actionDispatcher.loadWearable(cursor));
                        } while (cursor.moveToNext());
                    } else {
                        ((FmmLogger) this.primary).debug("not exist having package : " + packageName);
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th3) {
                if (readableDatabase != null) {
                    try {
                        readableDatabase.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            readableDatabase.close();
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
        return arrayList;
    }

    public void animatePress(View view) {
        ScaleAnimator scaleAnimator;
        ScaleAnimator scaleAnimator2;
        // Only clickable views get the press effect; other views leave the animator list
        // untouched.
        if (!view.isClickable()) {
            return;
        }
        ArrayList arrayList = (ArrayList) this.primary;
        Iterator it = arrayList.iterator();
        // First looks for an animator already bound to this view, so repeated presses on one view
        // reuse it.
        while (true) {
            if (!it.hasNext()) {
                // no animator for this view yet: reuse an idle one or create a new one
                Iterator it2 = arrayList.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        scaleAnimator = new ScaleAnimator(view, (Context) this.secondary);
                        arrayList.add(scaleAnimator);
                        break;
                    } else {
                        scaleAnimator2 = (ScaleAnimator) it2.next();
                        // The first animator that is not running is retargeted to this view, so
                        // the list only grows while every existing animator is busy.
                        if (!scaleAnimator2.isAnimating()) {
                            scaleAnimator = scaleAnimator2;
                            scaleAnimator.target = view;
                            break;
                        }
                    }
                }
                break;
            } else {
                scaleAnimator2 = (ScaleAnimator) it.next();
                if (scaleAnimator2.target == view) {
                    scaleAnimator = scaleAnimator2;
                    break;
                }
            }
        }
        View view2 = scaleAnimator.target;
        // isGroup is recomputed on every press because a reused animator may have served a
        // different kind of view.
        if (view2 instanceof ViewGroup) {
            scaleAnimator.isGroup = true;
        } else {
            scaleAnimator.isGroup = false;
        }
        float width = view2.getWidth();
        // The target scale shrinks the view by 3dp across its width: width 300px at density 2
        // gives (300 - 6) / 300 = 0.98.
        scaleAnimator.progress = (width - scaleAnimator.context.getResources().getDisplayMetrics().density * 3.0f) / width;
        // While reversing is set, later presses only refresh the target scale above and return
        // here without restarting the animation.
        if (scaleAnimator.reversing) {
            return;
        }
        scaleAnimator.reversing = true;
        ValueAnimator valueAnimator = scaleAnimator.animator;
        // A running animation is cancelled and the new one starts from its current value, so an
        // interrupted animation continues from where it stopped.
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float[] fArr = new float[2];
        // An animated value of 0 is replaced by 1.0, so the scale then starts from full size.
        fArr[0] = floatValue == 0.0f ? 1.0f : floatValue;
        fArr[1] = scaleAnimator.progress;
        valueAnimator.setFloatValues(fArr);
        valueAnimator.setDuration(100L);
        valueAnimator.setInterpolator(ScaleAnimator.interpolatorIn);
        valueAnimator.start();
    }

    public void runAll() {
        ((ArrayList) this.primary).forEach(new SwitchConsumer(2));
    }

    @Override // viewcompat.InsetsListener
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        // Type 1 merges the pager's and its children's insets; every other type takes the sheet
        // path, which needs a SheetState in primary and a PaddingState in secondary.
        switch (this.type) {
            case 1: {
                // The insets are first applied to the pager itself; if that consumes them they are
                // returned unchanged and the children are never visited.
                InsetsCompat applied = ViewTagStore.onApplyInsets(view, insetsCompat);
                if (!applied.impl.isConsumed()) {
                    int left = applied.left();
                    Rect rect = (Rect) this.primary;
                    rect.left = left;
                    rect.top = applied.top();
                    rect.right = applied.right();
                    rect.bottom = applied.bottom();
                    ViewGroup viewPager = (ViewPager) this.secondary;
                    int childCount = viewPager.getChildCount();
                    // Each child gets the same insets and each side keeps the smallest value any
                    // child returned: pager left 24 with children returning 0 and 24 gives left 0.
                    // With no children the pager's own values remain.
                    for (int i = 0; i < childCount; i++) {
                        InsetsCompat childInsets = ViewTagStore.dispatchApplyInsets(viewPager.getChildAt(i), applied);
                        rect.left = Math.min(childInsets.left(), rect.left);
                        rect.top = Math.min(childInsets.top(), rect.top);
                        rect.right = Math.min(childInsets.right(), rect.right);
                        rect.bottom = Math.min(childInsets.bottom(), rect.bottom);
                    }
                    InsetsImplBase builder;
                    // API 30 and above use the API 30 builder; either way the result is the
                    // applied insets with their system insets replaced by the merged rectangle.
                    if (Build.VERSION.SDK_INT >= 30) {
                        builder = new InsetsImplApi30(applied);
                    } else {
                        builder = new InsetsImplBase(applied);
                    }
                    builder.setSystemInsets(Insets.of(rect.left, rect.top, rect.right, rect.bottom));
                    applied = builder.build();
                }
                return applied;
            }
            default: {
                PaddingState paddingState = (PaddingState) this.secondary;
                // Padding is rebuilt from the saved values in PaddingState on every pass, so
                // repeated insets never add up.
                int start = paddingState.start;
                SheetState sheetState = (SheetState) this.primary;
                InsetsHolder impl = insetsCompat.impl;
                // Reads the insets for type masks 7 and 32; the top of the first is copied to w on
                // the behavior every time.
                Insets systemBars = impl.getInsets(7);
                Insets gestures = impl.getInsets(32);
                int top = systemBars.top;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetState.behavior;
                bottomSheetBehavior.w = top;
                boolean isLayoutRtl = ViewLayoutUtils.isLayoutRtl(view);
                int paddingBottom = view.getPaddingBottom();
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                boolean paddingBottomInsets = bottomSheetBehavior.o;
                // When o is set, bottom padding becomes the insets' bottom plus the saved bottom,
                // and v keeps the insets' bottom.
                if (paddingBottomInsets) {
                    paddingBottom = (bottomSheetBehavior.v = insetsCompat.bottom()) + paddingState.bottom;
                }
                int end = paddingState.end;
                int left = systemBars.left;
                if (bottomSheetBehavior.p) {
                    // Left-to-right layouts put start on the left and end on the right; RTL swaps
                    // them. Start 16, end 8 and left inset 24 give left padding 40 in LTR and 32
                    // in RTL.
                    paddingLeft = (isLayoutRtl ? end : start) + left;
                }
                int right = systemBars.right;
                if (bottomSheetBehavior.q) {
                    paddingRight = (!isLayoutRtl ? end : start) + right;
                }
                // Margins follow the flags s, t and u, and setLayoutParams is only called when a
                // margin actually changed, since it requests a new layout.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                boolean marginsChanged = false;
                if (bottomSheetBehavior.s && marginLayoutParams.leftMargin != left) {
                    marginLayoutParams.leftMargin = left;
                    marginsChanged = true;
                }
                if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != right) {
                    marginLayoutParams.rightMargin = right;
                    marginsChanged = true;
                }
                if (bottomSheetBehavior.u && marginLayoutParams.topMargin != systemBars.top) {
                    marginLayoutParams.topMargin = systemBars.top;
                    marginsChanged = true;
                }
                if (marginsChanged) {
                    view.setLayoutParams(marginLayoutParams);
                }
                // Top padding is kept; only left, right and bottom come from the values worked out
                // above.
                view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                boolean applyGestureInsets = sheetState.applyGestureInsets;
                if (applyGestureInsets) {
                    // When the sheet asks for it, the bottom of the type-32 insets is copied to m.
                    bottomSheetBehavior.m = gestures.bottom;
                }
                // K on the behavior only runs when o or applyGestureInsets is set.
                if (paddingBottomInsets || applyGestureInsets) {
                    bottomSheetBehavior.K();
                }
                return insetsCompat;
            }
        }
    }

    /**
     * Writes all of the wearable's values to the row with its uid and returns the number of rows
     * updated, or -1 after an error.
     */
    public synchronized int updateWearable(WearableBase wearableBase) {
        int i = -1;
        try {
            SQLiteDatabase writableDatabase = ((PushFilterDbHelper) this.secondary).getWritableDatabase();
            try {
                ((FmmLogger) this.primary).info("update :" + wearableBase);
                String uid = wearableBase.getUid();
                // the uid is the key, so it is left out of the updated values
                wearableBase.setUid(null);
                ContentValues changeToContentValues = wearableBase.changeToContentValues();
                // The uid is restored as soon as the values are built, so the caller's object
                // keeps its uid.
                wearableBase.setUid(uid);
                i = writableDatabase.update("wddvcinfo", changeToContentValues, "uid=?", new String[]{uid});
            } catch (Throwable th2) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable th3) {
                        th2.addSuppressed(th3);
                    }
                }
                throw th2;
            }
            writableDatabase.close();
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
        return i;
    }

    /**
     * Writes only the location column. An empty location skips the update and returns -1, the same
     * value as an error.
     */
    public synchronized int updateLocation(WearableBase wearableBase) {
        int i = -1;
        try {
            SQLiteDatabase writableDatabase = ((PushFilterDbHelper) this.secondary).getWritableDatabase();
            try {
                ((FmmLogger) this.primary).info("updateLocation :" + wearableBase);
                if (!TextUtils.isEmpty(wearableBase.getLocation())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("location", wearableBase.getLocation());
                    i = writableDatabase.update("wddvcinfo", contentValues, "uid=?", new String[]{wearableBase.getUid()});
                }
            } catch (Throwable th) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        } catch (Exception e) {
            ((FmmLogger) this.primary).logException(e);
        }
        return i;
    }

    /** Writes the pending extension fields whose number is below {@code end}. */
    public void writeUntil(int end, CodedWriter codedWriter) {
        while (true) {
            // secondary holds the next entry to write and primary the iterator it came from; both
            // move forward together at the end of each pass.
            Map.Entry entry = (Map.Entry) this.secondary;
            // Stops at the first entry whose number is at least end and leaves it pending for a
            // later call; entries after it are not checked. Pending numbers 3, 7, 12 with end 10
            // write 3 and 7 and keep 12.
            if (entry == null || ((FieldDescriptor) entry.getKey()).number >= end) {
                return;
            }
            FieldDescriptor key = (FieldDescriptor) ((Map.Entry) this.secondary).getKey();
            Object value = ((Map.Entry) this.secondary).getValue();
            FieldType fieldType = key.type;
            boolean isRepeated = key.isRepeated;
            int number = key.number;
            // Repeated values get one tag per element, each element written the same way as a
            // single value.
            if (isRepeated) {
                for (Object element : (List) value) {
                    // Groups are framed by a start-group (wire type 3) and an end-group (wire type
                    // 4) tag around the message body; every other type uses its own wire type
                    // followed by the value.
                    if (fieldType == FieldType.GROUP) {
                        LazyMessage message = (LazyMessage) element;
                        codedWriter.writeTag(number, 3);
                        message.writeTo(codedWriter);
                        codedWriter.writeTag(number, 4);
                        continue;
                    }
                    codedWriter.writeTag(number, fieldType.wireType);
                    FieldSet.writeElementNoTag(codedWriter, fieldType, element);
                }
            } else if (fieldType == FieldType.GROUP) {
                LazyMessage message = (LazyMessage) value;
                codedWriter.writeTag(number, 3);
                message.writeTo(codedWriter);
                codedWriter.writeTag(number, 4);
            } else {
                codedWriter.writeTag(number, fieldType.wireType);
                FieldSet.writeElementNoTag(codedWriter, fieldType, value);
            }
            Iterator iterator = (Iterator) this.primary;
            if (iterator.hasNext()) {
                this.secondary = (Map.Entry) iterator.next();
                continue;
            }
            // Null marks the iterator as used up, which ends this call and makes any later call
            // return at once.
            this.secondary = null;
        }
    }

    public void evaluate(DvcStatusMonitor dvcStatusMonitor, com.google.android.gms.internal.measurement.c_2 event) {
        // Runs each evaluator in the first map in ascending key order against the event, then each
        // one in the second map, all sharing one wrapper. For the first map, event.b is cloned
        // before each call and the clone is put back when the outcome is 2 or -1; any other
        // outcome keeps the changes.
        a2_2 wrapper = new a2_2(event);
        TreeMap treeMap = (TreeMap) this.primary;
        for (Integer num : (Set<Integer>) treeMap.keySet()) {
            com.google.android.gms.internal.measurement.b_2 saved = event.b.clone();
            com.google.android.gms.internal.measurement.o_2 result = ((com.google.android.gms.internal.measurement.n_2) treeMap.get(num))
                    .b(dvcStatusMonitor, Collections.singletonList(wrapper));
            int outcome;
            // A result that is not an h_2 counts as -1, so it also puts the clone back.
            if (result instanceof com.google.android.gms.internal.measurement.h_2) {
                outcome = j1_2.f(((com.google.android.gms.internal.measurement.h_2) result).a);
            } else {
                outcome = -1;
            }
            if (outcome != 2 && outcome != -1) {
                continue;
            }
            event.b = saved;
        }
        // Results from the second map are only passed through j1_2.f; nothing is cloned or
        // restored for them.
        TreeMap treeMap2 = (TreeMap) this.secondary;
        for (Integer num2 : (Set<Integer>) treeMap2.keySet()) {
            com.google.android.gms.internal.measurement.o_2 result = ((com.google.android.gms.internal.measurement.n_2) treeMap2.get(num2))
                    .b(dvcStatusMonitor, Collections.singletonList(wrapper));
            if (result instanceof com.google.android.gms.internal.measurement.h_2) {
                j1_2.f(((com.google.android.gms.internal.measurement.h_2) result).a);
            }
        }
    }
}
