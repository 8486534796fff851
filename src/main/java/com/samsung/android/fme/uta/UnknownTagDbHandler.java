/*
 * Keeps one object whose kind decides what first and second hold and which methods apply. Kind 0
 * pairs a logger with the shared tag-alert database holder and does the SQLite work for alert
 * devices, geofence rows and search history. Kind 3 turns serialized annotation arguments into
 * constant values checked against a module, kind 5 builds a "Name{k=v, ...}" string, kind 8 holds
 * two sparse int arrays, kind 9 manages an EditText's key listener, input connection and emoji
 * callback, and kind 10 holds a cross-process file lock. Every database instance method
 * synchronizes on the shared holder and takes the helper from getDatabase, so calls through
 * different handler instances serialize on that one monitor. Static helpers build the
 * ContentValues rows those methods insert and read cursor columns back into JSON.
 */
package com.samsung.android.fme.uta;

import activation.NmsAuthManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import annotations.AnnotationInfo;

import app.compat.CompatUtils;
import app.dm.ActivationSession;
import app.http.DeferredCallback;
import app.http.MainThreadExecutor;

import builtins.BuiltInNames;
import builtins.BuiltInTypes;

import callbacks.CallbackTarget;

import kotlin.jvm.internal.Intrinsics;

import collections.CollectionUtils;
import collections.EmptyMapHolder;
import collections.IterableUtils;
import collections.MapUtils;

import com.google.android.gms.internal.measurement.v_2;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.vo.CFDevice;

import compiler.constant.AnnotationConstant;
import compiler.constant.ByteConstant;
import compiler.constant.CharConstant;
import compiler.constant.ClassConstant;
import compiler.constant.EnumConstant;
import compiler.constant.ErrorConstant;
import compiler.constant.IntConstant;
import compiler.constant.ListBase;
import compiler.constant.ListConstant;
import compiler.constant.LongConstant;
import compiler.constant.PrimitiveBase;
import compiler.constant.ShortConstant;
import compiler.constant.SimpleConstant;
import compiler.constant.StringConstant;
import compiler.constant.UnsignedConstant;

import db.helpers.TagAlertDbHelper;

import descriptors.ClassEntity;
import descriptors.ClassLookup;
import descriptors.ClassifierEntity;
import descriptors.Module;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import dispatch.ErrorDispatch;

import emoji.EmojiWatcher;
import androidx.emoji2.text.EmojiCompat;
import emoji.WrappedInputConnection;
import emoji.WrappedKeyListener;

import emojicompat.EmojiRegistry;

import entities.ClassConstructor;
import entities.ConstructorEntity;
import entities.NamedEntity;
import entities.ValueParameter;
import entities.VariableEntity;

import errors.ErrorChecks;

import loading.FetchResult;

import metadata.ProtoFlags;
import metadata.ProtoNameResolver;

import naming.ClassRef;
import naming.Identifier;

import proto.ArgumentType;
import proto.ArgumentValue;
import proto.ProtoAnnotation;
import proto.ProtoArgument;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

import registry.BleDeviceRegistry;

import resolve.KindChecks;

import resources.StyleableIds;

import signatures.SignatureKey;

import status.DvcStatusMonitor;

import tasks.CompletionResult;
import tasks.ResultCallback;

import tuples.ValuePair;

import types.PlainType;
import types.ValueType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object plays several unrelated roles chosen by kind. Each method casts first and second to
 * the types its own constructor stored, so calling a method on a handler built for another kind
 * ends in a ClassCastException. The database methods need the kind 0 layout: a DebugLogger in
 * first and the plugin UnknownTagDbHandler (the shared tagAntiTracking.db holder) in second.
 */
public final class UnknownTagDbHandler implements ResultCallback, v_2 {
    /**
     * Lazily created kind 0 singleton; only getInstance assigns it.
     */
    public static UnknownTagDbHandler instance;
    // The meaning of first and second depends on kind.
    public final int kind;
    /**
     * Kind-dependent payload; its concrete type is fixed by whichever constructor ran, and each
     * method casts it without checking.
     */
    public Object first;
    /**
     * Kind-dependent partner of first; for kind 0 it is also the monitor every database method
     * locks.
     */
    public Object second;

    /**
     * Stores both values exactly as given, with no null checks; acquireCrossProcessLock uses it
     * with kind 10 to carry the channel in first and the lock in second.
     */
    public UnknownTagDbHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 5: second is the object whose simple class name heads toString, and first is an empty
     * list of "key=value" strings that appendEntry fills.
     */
    public UnknownTagDbHandler(Object owner) {
        this.kind = 5;
        this.second = owner;
        this.first = new ArrayList<>();
    }

    /**
     * Kind 3: null arguments throw before anything is stored; first is the module that the
     * annotation methods consult, and second is passed to the class lookup.
     */
    public UnknownTagDbHandler(Module moduleDescriptor, NmsAuthManager notFoundClasses) {
        this.kind = 3;
        Intrinsics.checkNotNullParameter(moduleDescriptor, "module");
        Intrinsics.checkNotNullParameter(notFoundClasses, "notFoundClasses");
        this.first = moduleDescriptor;
        this.second = notFoundClasses;
    }

    /**
     * Kind 0: second comes from the plugin class's own getInstance(context), so every kind 0
     * handler built from the same context shares that holder and its lock.
     */
    public UnknownTagDbHandler(Context context) {
        this.kind = 0;
        this.first = new DebugLogger("UTA_ UnknownTagDbHandler");
        this.second = com.samsung.android.fme.plugin.UnknownTagDbHandler.getInstance(context);
    }

    /**
     * Kind 9: second wraps the EditText, and its value field is later read as a BleDeviceRegistry
     * by setCallbackEnabled and onCreateInputConnection.
     */
    public UnknownTagDbHandler(EditText editText) {
        this.kind = 9;
        this.first = editText;
        this.second = new FmmDeviceInfo(editText);
    }

    /**
     * Kind 11: first holds the session and second holds the first map.
     */
    public UnknownTagDbHandler(ActivationSession session, HashMap hashMap, HashMap hashMap2) {
        this.kind = 11;
        this.first = session;
        this.second = hashMap;
    }

    /**
     * Only kind 8 gets two empty SparseIntArrays; any other kind leaves first and second null, so
     * methods that cast them fail until they are set.
     */
    public UnknownTagDbHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
                return;
            default:
                return;
        }
    }

    /**
     * Creates or opens generatefid.lock in the app's files directory and blocks until an exclusive
     * lock on it is granted, which serializes callers across processes. On success it returns a
     * kind 10 handler that must later be passed through releaseCrossProcessLock. On any IO error,
     * Error or overlapping lock it undoes what was already obtained and returns null, so callers
     * must check for null.
     */
    public static UnknownTagDbHandler acquireCrossProcessLock(Context context) {
        FileLock fileLock = null;
        FileChannel fileChannel = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            fileChannel = new RandomAccessFile(file, "rw").getChannel();
            // FileChannel.lock waits for the lock; OverlappingFileLockException is thrown when
            // this JVM already holds an overlapping lock on the same file.
            fileLock = fileChannel.lock();
            return new UnknownTagDbHandler(fileChannel, 10, fileLock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            // Either handle may still be null depending on where the failure happened; if the
            // RandomAccessFile cannot be opened, neither exists. The lock is released before its
            // channel is closed.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e2) {
                    // ignored
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e3) {
                    // ignored
                }
            }
            // Null signals that no lock is held, so there is nothing to release.
            return null;
        }
    }

    /**
     * Scans from the first row, treating a null or empty arguments column as an empty JSON object,
     * and returns the imageUrl of the first row that has one, or "" when none does. It moves the
     * cursor, and malformed JSON escapes as JSONException.
     */
    public static String getImageUrl(Cursor cursor) throws JSONException {
        if (cursor.moveToFirst()) {
            do {
                String arguments = cursor.getString(cursor.getColumnIndex("arguments"));
                JSONObject argumentsJson = !TextUtils.isEmpty(arguments) ? new JSONObject(arguments) : new JSONObject();
                if (argumentsJson.has("imageUrl")) {
                    return argumentsJson.getString("imageUrl");
                }
            } while (cursor.moveToNext());
        }
        return "";
    }

    /**
     * Collects latitude, longitude and saveTime from every row, skipping a row where either
     * coordinate is exactly 0.0; a row at (37.5, 0.0) is dropped. An empty cursor gives an empty
     * array.
     */
    public static JSONArray readLocationPoints(Cursor cursor) throws JSONException {
        JSONArray points = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                if (!(cursor.getDouble(cursor.getColumnIndex("latitude")) == 0.0d || cursor.getDouble(cursor.getColumnIndex("longitude")) == 0.0d)) {
                    JSONObject point = new JSONObject();
                    point.put("latitude", cursor.getDouble(cursor.getColumnIndex("latitude")));
                    point.put("longitude", cursor.getDouble(cursor.getColumnIndex("longitude")));
                    point.put("saveTime", cursor.getDouble(cursor.getColumnIndex("saveTime")));
                    points.put(point);
                }
            } while (cursor.moveToNext());
        }
        return points;
    }

    /**
     * Synchronized so that only one instance is ever built; the context passed on the first call
     * is the one used, and later contexts are ignored.
     */
    public static synchronized UnknownTagDbHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UnknownTagDbHandler(context);
        }
        return instance;
    }

    // Counts the windows of windowSize items that totalSize items fill.
    public static int countWindows(int totalSize, int windowSize) {
        // Counts only full windows: totalSize 5 and windowSize 2 passes through remainders 1, 0 (1
        // window), 1, 0 (2 windows), 1 and returns 2, because the leftover item does not meet the
        // final check. The remainder-greater branch is reached only when windowSize is below 1.
        int remainder = 0;
        int windows = 0;
        for (int i = 0; i < totalSize; i++) {
            remainder++;
            if (remainder == windowSize) {
                remainder = 0;
                windows++;
            } else if (remainder > windowSize) {
                remainder = 1;
                windows++;
            }
        }
        // Adds one more window only when the leftover plus one exceeds windowSize; with windowSize
        // 1 this never happens because the remainder is always reset to 0.
        return remainder + 1 > windowSize ? windows + 1 : windows;
    }

    /**
     * The geofence id is derived from saveTime through UtaManager.geofenceRequestId, so two
     * rows saved with the same saveTime get the same id. arguments is stored as "" rather than left null.
     */
    public static ContentValues createGeofenceValues(double saveTime, int radius, Location location, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("saveTime", Double.valueOf(saveTime));
        contentValues.put("geofenceId", UtaManager.geofenceRequestId(saveTime));
        contentValues.put("latitude", Double.valueOf(location.getLatitude()));
        contentValues.put("longitude", Double.valueOf(location.getLongitude()));
        contentValues.put("radius", Integer.valueOf(radius));
        contentValues.put("type", type);
        contentValues.put("arguments", "");
        return contentValues;
    }

    /**
     * Unlike createGeofenceValues, the caller supplies the geofence id, and the type column is
     * always the fixed "SLocationGeofence_v1" string.
     */
    public static ContentValues createLocationGeofenceValues(Location location, double saveTime, int radius, int geofenceId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("saveTime", Double.valueOf(saveTime));
        contentValues.put("geofenceId", Integer.valueOf(geofenceId));
        contentValues.put("latitude", Double.valueOf(location.getLatitude()));
        contentValues.put("longitude", Double.valueOf(location.getLongitude()));
        contentValues.put("radius", Integer.valueOf(radius));
        contentValues.put("type", "SLocationGeofence_v1");
        contentValues.put("arguments", "");
        return contentValues;
    }

    public static ContentValues createDeviceValues(CFDevice device, Location location) {
        ContentValues contentValues = new ContentValues();
        // Wall-clock milliseconds stored as a double; the same value also feeds hashId below.
        double currentTimeMillis = (double) System.currentTimeMillis();
        contentValues.put("saveTime", Double.valueOf(currentTimeMillis));
        // Optional text columns are only put when non-empty, so absent values are left to the
        // table's defaults rather than written as empty strings.
        if (!TextUtils.isEmpty(device.getPrivId())) {
            contentValues.put("privacyId", device.getPrivId());
        }
        // Double modulo keeps a fractional form, so a time of 1296000123 with privacy id "abc"
        // hashes the string "123.0abc"; a null privacy id appends "null".
        contentValues.put("hashId", Integer.valueOf((new StringBuilder().append(currentTimeMillis % 1296000000).append(device.getPrivId()).toString()).hashCode()));
        if (!TextUtils.isEmpty(device.getType())) {
            contentValues.put("type", device.getType());
        }
        contentValues.put("vendorId", Integer.valueOf(device.getVenderId()));
        contentValues.put("rssi", Integer.valueOf(device.getRssi()));
        contentValues.put("scanTime", Long.valueOf(device.getScannedTime()));
        if (!TextUtils.isEmpty(device.getServiceData())) {
            contentValues.put("serviceData", device.getServiceData());
        }
        if (!TextUtils.isEmpty(device.getBattery())) {
            contentValues.put("battery", device.getBattery());
        }
        // Every new device row starts with notifiedNumber 0.
        contentValues.put("notifiedNumber", Integer.valueOf(0));
        contentValues.put("latitude", Double.valueOf(location.getLatitude()));
        contentValues.put("longitude", Double.valueOf(location.getLongitude()));
        contentValues.put("accuracy", Float.valueOf(location.getAccuracy()));
        contentValues.put("arguments", "");
        return contentValues;
    }

    /**
     * Kind 10 only: releases the lock, then closes the channel; an IOException is logged and not
     * rethrown.
     */
    public void releaseCrossProcessLock() {
        try {
            ((FileLock) this.second).release();
            ((FileChannel) this.first).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    /**
     * Removes device rows whose saveTime is strictly below cutoff; a row at exactly cutoff stays. Failures
     * are logged and swallowed.
     */
    public void deleteDevicesBefore(long cutoff) {
        // The cutoff is a long, so concatenating it gives plain numeric SQL; a failure is logged
        // by the logger in first.
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            String sql = "DELETE FROM unknownTagAlertDevices WHERE saveTime < " + cutoff;
            // The database handle is closed when the try block ends, as in every database method
            // here.
            try (SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase()) {
                writableDatabase.execSQL(sql);
            } catch (Exception e) {
                ((DebugLogger) this.first).exception(e);
            }
        }
    }

    /**
     * Converts one serialized argument into a constant by its type tag. The IS_UNSIGNED flag
     * switches BYTE, SHORT, INT and LONG to the unsigned wrapper, while CHAR ignores it. A null
     * type or any tag without a case leaves constant null and throws IllegalStateException naming
     * both types.
     */
    public PrimitiveBase createArgumentValue(ValueType expectedType, ArgumentValue value, ProtoNameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        boolean booleanValue = ProtoFlags.IS_UNSIGNED.get(value.flags);
        ArgumentType type = value.type;
        PrimitiveBase constant = null;
        if (type != null) {
            switch (type) {
                case BYTE:
                    // Narrowing keeps only the low bits: an intValue of 300 becomes byte 44, and
                    // 255 becomes -1 before any unsigned wrapping.
                    byte b = (byte) ((int) value.intValue);
                    if (booleanValue) {
                        constant = new UnsignedConstant(b);
                    } else {
                        constant = new ByteConstant(b);
                    }
                    break;
                case CHAR:
                    Character character = (char) ((int) value.intValue);
                    constant = new CharConstant(character);
                    break;
                case SHORT:
                    short s = (short) ((int) value.intValue);
                    if (booleanValue) {
                        constant = new UnsignedConstant(s);
                    } else {
                        constant = new ShortConstant(s);
                    }
                    break;
                case INT:
                    int i = (int) value.intValue;
                    if (booleanValue) {
                        constant = new UnsignedConstant(i);
                    } else {
                        constant = new IntConstant(i);
                    }
                    break;
                case LONG:
                    long longValue = value.intValue;
                    if (booleanValue) {
                        constant = new UnsignedConstant(longValue);
                    } else {
                        constant = new LongConstant(longValue);
                    }
                    break;
                case FLOAT:
                    constant = new SimpleConstant(value.floatValue);
                    break;
                case DOUBLE:
                    constant = new SimpleConstant(value.doubleValue);
                    break;
                case BOOLEAN:
                    // Any nonzero intValue is true; only 0 is false.
                    Boolean bool = Boolean.valueOf(value.intValue != 0L);
                    constant = new SimpleConstant(bool);
                    break;
                case STRING:
                    // String, class and enum arguments hold indexes that the name resolver turns
                    // into text and class ids.
                    constant = new StringConstant(nameResolver.getString(value.stringValue));
                    break;
                case CLASS:
                    constant = new ClassConstant(android.support.v4.media.session.b_2.getClassId(nameResolver, value.classId), value.arrayDimensionCount);
                    break;
                case ENUM:
                    constant = new EnumConstant(android.support.v4.media.session.b_2.getClassId(nameResolver, value.classId), android.support.v4.media.session.b_2.getName(nameResolver, value.enumValueId));
                    break;
                case ANNOTATION:
                    ProtoAnnotation annotation = value.annotation;
                    Intrinsics.checkNotNullExpressionValue(annotation, "value.annotation");
                    // Nested annotations recurse through deserializeAnnotation, so they resolve
                    // against the same module and lookup.
                    AnnotationInfo annotationInfo = deserializeAnnotation(annotation, nameResolver);
                    constant = new AnnotationConstant(annotationInfo);
                    break;
                case ARRAY:
                    // Each element is converted with the builtin Any type as its expected type,
                    // and the array's own expectedType is kept only on the resulting ListConstant;
                    // nested arrays recurse once per level.
                    Iterable list = value.arrayElements;
                    Intrinsics.checkNotNullExpressionValue(list, "value.arrayElementList");
                    int size = IterableUtils.collectionSize(list);
                    ArrayList arrayList = new ArrayList<>(size);
                    for (ArgumentValue element : (Iterable<ArgumentValue>) list) {
                        PlainType anyType = ((Module) this.first).getBuiltIns().getAnyType();
                        Intrinsics.checkNotNullExpressionValue(element, "it");
                        arrayList.add(createArgumentValue(anyType, element, nameResolver));
                    }
                    constant = new ListConstant(arrayList, expectedType);
                    break;
                default:
                    break;
            }
        }
        if (constant == null) {
            // Reached for a null type or an unhandled tag, so callers never receive a null
            // constant.
            throw new IllegalStateException(("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")").toString());
        }
        return constant;
    }

    /**
     * Logs the device count, then under the shared lock opens the database and returns early when
     * there are no devices or uts lacks an app id or location id. Otherwise it purges old history
     * and inserts one unknownTagSearchHistory row per device. Errors are logged, never rethrown.
     */
    public void saveUtsResult(CopyOnWriteArrayList utsDevices, UtsVO uts, long startTime) {
        DebugLogger debugLogger = (DebugLogger) this.first;
        StringBuilder sb = new StringBuilder("saveUtsResult : ");
        sb.append(utsDevices != null ? utsDevices.size() : 0);
        debugLogger.debug(sb.toString());
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase()) {
                // These checks run after the database is opened, so an early return still closes
                // it through the try-with-resources.
                if (utsDevices == null || utsDevices.isEmpty()) {
                    ((DebugLogger) this.first).info("saveUtsResult : devices is null");
                    return;
                }
                if (uts == null || TextUtils.isEmpty(uts.getAppId()) || TextUtils.isEmpty(uts.getLocationId())) {
                    ((DebugLogger) this.first).info("saveUtsResult : uts is null");
                    return;
                }
                // Purges rows more than 86400000 ms older than startTime; with startTime 100000000
                // every row whose startTime is below 13600000 is deleted, before any new row is
                // inserted.
                writableDatabase.delete("unknownTagSearchHistory", "startTime < ?", new String[]{String.valueOf(startTime - 86400000L)});
                // The inserts are not wrapped in a transaction, so an exception stops the
                // remaining devices while the rows already inserted stay.
                try {
                    Iterator it = utsDevices.iterator();
                    while (it.hasNext()) {
                        UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) it.next();
                        ContentValues contentValues = new ContentValues();
                        // startTime is written only when positive, so a zero monitoring time
                        // leaves the column to its default.
                        if (uts.getStartMonitoringTime() > 0) {
                            contentValues.put("startTime", Long.valueOf(uts.getStartMonitoringTime()));
                        }
                        if (!TextUtils.isEmpty(unknownTagSearchVO.getPrivateId())) {
                            contentValues.put("privateId", unknownTagSearchVO.getPrivateId());
                        }
                        // A null result, from missing rssis or a failure while joining them,
                        // leaves the rssi column unset.
                        String rssiString = buildRssiString(unknownTagSearchVO);
                        if (rssiString != null) {
                            contentValues.put("rssi", rssiString);
                        }
                        if (!TextUtils.isEmpty(uts.getAppId())) {
                            contentValues.put("requestedAppId", uts.getAppId());
                        }
                        if (!TextUtils.isEmpty(uts.getLocationId())) {
                            contentValues.put("requestedLocationId", uts.getLocationId());
                        }
                        if (!TextUtils.isEmpty(unknownTagSearchVO.getChaserResult())) {
                            contentValues.put("chaserResult", unknownTagSearchVO.getChaserResult());
                        }
                        if (!TextUtils.isEmpty(unknownTagSearchVO.getImageUrl())) {
                            contentValues.put("imageUrl", unknownTagSearchVO.getImageUrl());
                        }
                        if (!TextUtils.isEmpty(unknownTagSearchVO.getEffectFile())) {
                            contentValues.put("effectFile", unknownTagSearchVO.getEffectFile());
                        }
                        writableDatabase.insert("unknownTagSearchHistory", null, contentValues);
                    }
                } catch (Exception e) {
                    ((DebugLogger) this.first).exception(e);
                }
            } catch (Exception e2) {
                ((DebugLogger) this.first).error("saveUtsResult failed.", e2);
            }
        }
    }

    /**
     * Kind 9 only, and does nothing when the watcher is already in the requested state. On a
     * change it unregisters the watcher's init callback from the shared registry, records the new
     * state, and when enabling processes the registry's current load state for the edit text right
     * away.
     */
    public void setCallbackEnabled(boolean enabled) {
        EmojiWatcher watcher = (EmojiWatcher) ((BleDeviceRegistry) ((FmmDeviceInfo) this.second).value).textWatcher;
        if (watcher.enabled != enabled) {
            if (watcher.initListener != null) {
                EmojiRegistry registry = EmojiRegistry.getInstance();
                EmojiCompat.InitCallback initListener = watcher.initListener;
                CompatUtils.checkNotNull(initListener, "initCallback cannot be null");
                ReentrantReadWriteLock lock = registry.lock;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    registry.initCallbacks.remove(initListener);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                int loadState = EmojiRegistry.getInstance().getLoadState();
                EmojiWatcher.processOnEnable(watcher.editText, loadState);
            }
        }
    }

    /**
     * Rewrites only the arguments column of alert-device rows matched by privacyId, for all
     * devices in one transaction. A null or empty list is logged and returns before the database
     * is opened.
     */
    public void updateUtaDevices(ArrayList<UtaDevice> arrayList) {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            if (arrayList == null || arrayList.isEmpty()) {
                ((DebugLogger) this.first).info("updateUtaDevices : device is null");
                return;
            }
            try (SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase()) {
                writableDatabase.beginTransaction();
                try {
                    Iterator<UtaDevice> it = arrayList.iterator();
                    while (it.hasNext()) {
                        UtaDevice next = it.next();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("arguments", next.getArguments());
                        // update returns the number of rows changed, so an unknown privacyId gives
                        // 0, which is logged but only a negative count draws the warning.
                        long update = (long) writableDatabase.update("unknownTagAlertDevices", contentValues, "privacyId=?", new String[]{next.getPrivacyId()});
                        ((DebugLogger) this.first).debug("updateUtaArguments result : " + next.getPrivacyId() + ", " + update + ", " + next.getArguments());
                        if (update < 0) {
                            ((DebugLogger) this.first).warn("updateUtaArguments is failed.");
                        }
                    }
                    // Reached only when no device threw; otherwise endTransaction rolls back every
                    // update in the batch.
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                ((DebugLogger) this.first).error("addUtaDevices : failed.", e);
            }
        }
    }

    /**
     * The name and suffix are joined with no separator, so "get" and "Value" give the key "getValue".
     */
    public DvcStatusMonitor buildQualifiedName(Identifier name, String suffix) {
        Intrinsics.checkNotNullParameter(name, "name");
        String nameString = name.asString();
        Intrinsics.checkNotNullExpressionValue(nameString, "name.asString()");
        // The returned monitor keeps a reference to this handler along with the joined key.
        return new DvcStatusMonitor(this, new SignatureKey(nameString.concat(suffix)));
    }

    /**
     * Kind 5 only. appendEntry(3, "count") adds "count=3", and a null value gives "count=null".
     */
    public void appendEntry(Object value, String key) {
        ((ArrayList) this.first).add(key + "=" + value);
    }

    @Override
    public Object then(CompletionResult completionResult) {
        // first is the client that resends and second is the bundle it resends.
        rpc.RpcClient rpcClient = (rpc.RpcClient) this.first;
        // A successful result whose bundle has the "google.messenger" key is replaced by a new
        // send of the stored bundle, continued on the direct executor through the response
        // extractor. Failed results, null bundles and bundles without the key are returned
        // unchanged.
        if (completionResult.isSuccessful()) {
            Bundle bundle = (Bundle) completionResult.getResult();
            if (bundle != null && bundle.containsKey("google.messenger")) {
                completionResult = rpcClient.send((Bundle) this.second).continueWithTask(rpc.RpcExecutors.DIRECT, rpc.ResponseExtractor.INSTANCE);
            }
        }
        return completionResult;
    }

    /**
     * Clears every geofence row first, so the table holds at most the one row this call adds. The
     * clear happens before validation, which means an invalid location still empties the table.
     * Java monitors are reentrant, so clearGeofence can take the same lock held here.
     */
    public void addGeofence(double saveTime, int radius, Location location, String type) {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            clearGeofence();
            // Both coordinates are bounded by ±180, so a latitude of 200 is rejected while a
            // latitude of 100 passes.
            if (location == null || location.getLatitude() > 180.0d || location.getLatitude() < -180.0d || location.getLongitude() > 180.0d || location.getLongitude() < -180.0d) {
                ((DebugLogger) this.first).info("addGeofence : location is invalid");
                return;
            }
            try (SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase()) {
                ContentValues values = createGeofenceValues(saveTime, radius, location, type);
                writableDatabase.insert("unknownTagAlertGeofence", null, values);
            } catch (Exception e) {
                ((DebugLogger) this.first).error("addGeofence : failed.", e);
            }
        }
    }

    /**
     * A null where clause deletes every row in unknownTagAlertGeofence; a count is logged only
     * when rows were actually removed.
     */
    public void clearGeofence() {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase()) {
                int delete = writableDatabase.delete("unknownTagAlertGeofence", null, null);
                if (delete > 0) {
                    ((DebugLogger) this.first).debug("clearGeofence : " + delete);
                }
            } catch (Exception e) {
                ((DebugLogger) this.first).error("clearGeofence failed", e);
            }
        }
    }

    /**
     * Resolves the annotation class through the module, then keeps the empty argument map unless
     * the proto has arguments and the class is a non-error class passing the kind 5 check. It also
     * needs exactly one constructor, because singleOrNull gives null for zero or several.
     * Parameters are indexed by name, each proto argument is matched by name, unknown names are
     * dropped, and values are converted against the parameter's type.
     */
    public AnnotationInfo deserializeAnnotation(ProtoAnnotation proto, ProtoNameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(proto, "proto");
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        ClassRef classRef = android.support.v4.media.session.b_2.getClassId(nameResolver, proto.id);
        ClassEntity annotationClass = ClassLookup.findClass((Module) this.first, classRef, (NmsAuthManager) this.second);
        Map arguments = EmptyMapHolder.INSTANCE;
        if (proto.arguments.size() != 0 && !ErrorChecks.isError(annotationClass) && KindChecks.isKind(annotationClass, 5)) {
            Collection constructors = annotationClass.getConstructors();
            Intrinsics.checkNotNullExpressionValue(constructors, "annotationClass.constructors");
            ConstructorEntity constructor = (ConstructorEntity) CollectionUtils.singleOrNull(constructors);
            if (constructor != null) {
                Iterable parameters = ((ClassConstructor) constructor).getValueParameters();
                Intrinsics.checkNotNullExpressionValue(parameters, "constructor.valueParameters");
                int capacity = MapUtils.mapCapacity(IterableUtils.collectionSize(parameters));
                // Sizes the map from the parameter count, with a floor of 16 buckets.
                LinkedHashMap linkedHashMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (Object next : parameters) {
                    linkedHashMap.put(((NamedEntity) next).getName(), next);
                }
                Iterable protoArguments = proto.arguments;
                Intrinsics.checkNotNullExpressionValue(protoArguments, "proto.argumentList");
                ArrayList arrayList = new ArrayList<>();
                for (ProtoArgument argument : (Iterable<ProtoArgument>) protoArguments) {
                    Intrinsics.checkNotNullExpressionValue(argument, "it");
                    // A name with no matching constructor parameter leaves pair null, so that
                    // argument is omitted rather than reported.
                    ValueParameter parameter = (ValueParameter) linkedHashMap.get(android.support.v4.media.session.b_2.getName(nameResolver, argument.nameId));
                    Object pair = null;
                    if (parameter != null) {
                        Identifier name = android.support.v4.media.session.b_2.getName(nameResolver, argument.nameId);
                        ValueType type = ((VariableEntity) parameter).getType();
                        Intrinsics.checkNotNullExpressionValue(type, "parameter.type");
                        ArgumentValue argumentValue = argument.value;
                        Intrinsics.checkNotNullExpressionValue(argumentValue, "proto.value");
                        PrimitiveBase constant = createArgumentValue(type, argumentValue, nameResolver);
                        Object result = null;
                        // A value whose converted type differs from the parameter type is kept as
                        // an ErrorConstant carrying both types, so the argument stays present but
                        // marked.
                        if (matchesExpectedType(constant, type, argumentValue)) {
                            result = constant;
                        }
                        if (result == null) {
                            String message = "Unexpected argument value: actual type " + argumentValue.type + " != expected type " + type;
                            Intrinsics.checkNotNullParameter(message, "message");
                            result = new ErrorConstant(message);
                        }
                        pair = new ValuePair(name, result);
                    }
                    if (pair != null) {
                        arrayList.add(pair);
                    }
                }
                arguments = MapUtils.toMap(arrayList);
            }
        }
        // The default type is taken even when the argument map stayed empty, so an unresolved or
        // error class still yields an AnnotationInfo.
        PlainType defaultType = annotationClass.getDefaultType();
        SourceElement source = SourceElement.NO_SOURCE;
        return new AnnotationInfo(defaultType, arguments, source);
    }

    /**
     * CLASS arguments match when the expected type has no class descriptor, or when that class is
     * the builtin class-reference type. ARRAY arguments must be a ListBase with the same element
     * count and are checked element by element, recursively, against the array's element type.
     * Every other tag matches only when the constant's type equals the expected type.
     */
    public boolean matchesExpectedType(PrimitiveBase constant, ValueType expectedType, ArgumentValue value) {
        ArgumentType type = value.type;
        if (type != ArgumentType.CLASS) {
            Module moduleDescriptor = (Module) this.first;
            if (type != ArgumentType.ARRAY) {
                return Intrinsics.areEqual(constant.getType(moduleDescriptor), expectedType);
            }
            if (constant instanceof ListBase) {
                PrimitiveBase listBase = (ListBase) constant;
                if (((List) listBase.value).size() == value.arrayElements.size()) {
                    ValueType elementType = moduleDescriptor.getBuiltIns().getArrayElementType(expectedType);
                    Collection collection = (Collection) listBase.value;
                    Intrinsics.checkNotNullParameter(collection, "<this>");
                    IntProgression indices = new IntRange(0, collection.size() - 1);
                    if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                        return true;
                    }
                    // Walks indices 0 to size-1; an empty list never enters the loop and returns
                    // true at the end.
                    Iterator it = indices.iterator();
                    while (((IntProgressionIterator) it).hasNext()) {
                        int index = ((IntProgressionIterator) it).nextInt();
                        PrimitiveBase element = (PrimitiveBase) ((List) listBase.value).get(index);
                        ArgumentValue elementValue = (ArgumentValue) value.arrayElements.get(index);
                        Intrinsics.checkNotNullExpressionValue(elementValue, "value.getArrayElement(i)");
                        // The first mismatching element ends the check with false, and the
                        // remaining elements are not examined.
                        if (!matchesExpectedType(element, elementType, elementValue)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            // Reached when an ARRAY constant is not a ListBase or its element count differs from
            // the serialized array's.
            throw new IllegalStateException(("Deserialized ArrayValue should have the same number of elements as the original array value: " + constant).toString());
        }
        ClassifierEntity classifier = expectedType.getTypeConstructor().getDescriptor();
        ClassEntity classEntity = classifier instanceof ClassEntity ? (ClassEntity) classifier : null;
        if (classEntity == null) {
            return true;
        }
        return BuiltInTypes.isClass(classEntity, BuiltInNames.CLASS_REFERENCE);
    }

    @Override
    public DvcStatusMonitor i(com.google.android.gms.internal.measurement.o_2 property) {
        // A new child of the monitor in first receives the property under the key string held in
        // second.
        DvcStatusMonitor child = ((DvcStatusMonitor) this.first).createChild();
        child.setValue((String) this.second, property);
        return child;
    }

    /**
     * Returns the geofenceId of the first row that has a non-empty one, or "" when the table is
     * empty or no row has one. Query errors are not caught and reach the caller, while both the
     * cursor and the database are still closed by the try-with-resources.
     */
    public String getExistGeofence() {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase readableDatabase = getDatabase().getReadableDatabase()) {
                try (Cursor query = readableDatabase.query("unknownTagAlertGeofence", null, null, null, null, null, null)) {
                    if (query != null && query.moveToFirst()) {
                        do {
                            String geofenceId = query.getString(query.getColumnIndex("geofenceId"));
                            if (!TextUtils.isEmpty(geofenceId)) {
                                return geofenceId;
                            }
                        } while (query.moveToNext());
                        return "";
                    }
                    ((DebugLogger) this.first).debug("getExistGeofence not exist");
                    return "";
                }
            }
        }
    }

    /**
     * Same scan over the saveTime column: the first nonzero save time, or -1 when there is none.
     */
    public double getExistGeofenceTime() {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase readableDatabase = getDatabase().getReadableDatabase()) {
                try (Cursor query = readableDatabase.query("unknownTagAlertGeofence", null, null, null, null, null, null)) {
                    if (query != null && query.moveToFirst()) {
                        do {
                            double saveTime = query.getDouble(query.getColumnIndex("saveTime"));
                            if (saveTime != 0.0d) {
                                return saveTime;
                            }
                        } while (query.moveToNext());
                        return -1;
                    }
                    ((DebugLogger) this.first).debug("getExistGeofenceTime not exist");
                    return -1;
                }
            }
        }
    }

    /**
     * Returns the type column of the first row that has a non-empty one, falling back to "unknown"
     * for an empty table or when every row lacks a type.
     */
    public String getExistGeofenceName() {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase readableDatabase = getDatabase().getReadableDatabase()) {
                try (Cursor query = readableDatabase.query("unknownTagAlertGeofence", null, null, null, null, null, null)) {
                    if (query != null && query.moveToFirst()) {
                        do {
                            String type = query.getString(query.getColumnIndex("type"));
                            if (!TextUtils.isEmpty(type)) {
                                return type;
                            }
                        } while (query.moveToNext());
                        return "unknown";
                    }
                    ((DebugLogger) this.first).debug("getExistGeofenceName not exist");
                    return "unknown";
                }
            }
        }
    }

    /**
     * Builds a Location from the first row with a nonzero saveTime: the time comes from saveTime,
     * the coordinates from latitude and longitude, and the radius is stored as accuracy without
     * any unit change. Returns null when no row qualifies.
     */
    public Location getGeofence() {
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            try (SQLiteDatabase readableDatabase = getDatabase().getReadableDatabase()) {
                try (Cursor query = readableDatabase.query("unknownTagAlertGeofence", null, null, null, null, null, null)) {
                    if (query != null && query.moveToFirst()) {
                        do {
                            if (!(query.getDouble(query.getColumnIndex("saveTime")) == 0.0d)) {
                                Location location = new Location("UTA_LOCATION");
                                // The cast to long drops any fractional milliseconds in the stored
                                // double.
                                location.setTime((long) query.getDouble(query.getColumnIndex("saveTime")));
                                location.setLatitude(query.getDouble(query.getColumnIndex("latitude")));
                                location.setLongitude(query.getDouble(query.getColumnIndex("longitude")));
                                location.setAccuracy((float) query.getInt(query.getColumnIndex("radius")));
                                return location;
                            }
                        } while (query.moveToNext());
                        return null;
                    }
                    ((DebugLogger) this.first).debug("getGeofence not exist");
                    return null;
                }
            }
        }
    }

    /**
     * Locks this handler and then the shared holder while reading the plugin class's static
     * dbHelper. Database methods reach it already holding the holder's monitor, which Java allows
     * because that monitor is reentrant.
     */
    public synchronized TagAlertDbHelper getDatabase() {
        TagAlertDbHelper tagAlertDbHelper;
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            tagAlertDbHelper = com.samsung.android.fme.plugin.UnknownTagDbHandler.dbHelper;
        }
        return tagAlertDbHelper;
    }

    /**
     * Number listeners and already wrapped listeners are returned as they are, null stays null,
     * and any other listener gets one new wrapper, so repeated calls never double-wrap.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        if (keyListener instanceof WrappedKeyListener) {
            return keyListener;
        }
        boolean noListener = keyListener == null;
        if (noListener) {
            return null;
        }
        return noListener ? keyListener : new WrappedKeyListener(keyListener);
    }

    /**
     * Returns null for an empty id, for no matching row, or on a query failure. A JSON failure
     * while building arguments or points is only logged, and the device is still returned with
     * whatever fields were set.
     */
    public UtaDevice getUtaDevice(String privacyId) {
        if (TextUtils.isEmpty(privacyId)) {
            return null;
        }
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) this.second) {
            UtaDevice utaDevice = new UtaDevice();
            try (SQLiteDatabase readableDatabase = getDatabase().getReadableDatabase()) {
                try (Cursor cursor = readableDatabase.query("unknownTagAlertDevices", null, "privacyId=?", new String[]{privacyId}, null, null, null)) {
                    // moveToLast makes privacyId, serviceData and vendorId come from the last
                    // matching row in query order.
                    if (!cursor.moveToLast()) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("privacyId")))) {
                        utaDevice.setPrivacyId(cursor.getString(cursor.getColumnIndex("privacyId")));
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("serviceData")))) {
                        utaDevice.setServiceData(cursor.getString(cursor.getColumnIndex("serviceData")));
                    }
                    try {
                        JSONObject argumentsJson = new JSONObject();
                        // vendorId must be read here, while the cursor still sits on the last row,
                        // because getImageUrl and readLocationPoints both rewind it to the first
                        // row.
                        argumentsJson.put("region", cursor.getInt(cursor.getColumnIndex("vendorId")));
                        String imageUrl = getImageUrl(cursor);
                        if (!TextUtils.isEmpty(imageUrl)) {
                            argumentsJson.put("imageUrl", imageUrl);
                        }
                        utaDevice.setArguments(argumentsJson.toString());
                        // The points span every row for this privacyId, and foundCount counts only
                        // the points that kept both coordinates nonzero.
                        JSONArray points = readLocationPoints(cursor);
                        utaDevice.setPoint(points.toString());
                        utaDevice.setFoundCount(points.length());
                    } catch (Exception e2) {
                        ((DebugLogger) this.first).exception(e2);
                    }
                }
                return utaDevice;
            } catch (Exception e) {
                ((DebugLogger) this.first).exception(e);
                return null;
            }
        }
    }

    /**
     * Joins the rssi values with ":::", so [-60, -72, -80] gives "-60:::-72:::-80" and an empty
     * array gives "". Null rssis, or a failure while joining, give null.
     */
    public String buildRssiString(UnknownTagSearchVO unknownTagSearchVO) {
        if (unknownTagSearchVO.getRssis() != null) {
            try {
                int[] rssis = unknownTagSearchVO.getRssis();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < rssis.length; i++) {
                    sb.append(rssis[i]);
                    if (i != rssis.length - 1) {
                        sb.append(":::");
                    }
                }
                return sb.toString();
            } catch (Exception e) {
                ((DebugLogger) this.first).exception(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Kind 8 only: empties the first sparse array and leaves the second untouched.
     */
    public void clearCache() {
        ((SparseIntArray) this.first).clear();
    }

    @Override
    public String toString() {
        // Kind 5 renders as the simple class name of second followed by the entries, as in
        // "Foo{count=3, name=x}", or "Foo{}" when the list is empty. Every other kind falls back
        // to Object's toString.
        switch (this.kind) {
            case 5:
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.second.getClass().getSimpleName()).append('{');
                ArrayList arrayList = (ArrayList) this.first;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) arrayList.get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                return sb.append('}').toString();
            default:
                return super.toString();
        }
    }

    /**
     * Kind 9 only: reads attribute index 14 from the item attribute set, treating a missing value
     * as true. It recycles the TypedArray before the callback is toggled, so the array is returned
     * even if reading throws.
     */
    public void initFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray obtainStyledAttributes = ((EditText) this.first).getContext().obtainStyledAttributes(attrs, StyleableIds.itemAttrs, defStyleAttr, 0);
        boolean enabled;
        try {
            enabled = obtainStyledAttributes.hasValue(14) ? obtainStyledAttributes.getBoolean(14, true) : true;
        } finally {
            obtainStyledAttributes.recycle();
        }
        setCallbackEnabled(enabled);
    }

    /**
     * A null connection stays null and an already wrapped one is kept. Any other connection is
     * wrapped around the edit text held by the registry, so the returned object is always a
     * wrapper or null.
     */
    public WrappedInputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        FmmDeviceInfo deviceInfo = (FmmDeviceInfo) this.second;
        if (inputConnection != null) {
            BleDeviceRegistry registry = (BleDeviceRegistry) deviceInfo.value;
            if (!(inputConnection instanceof WrappedInputConnection)) {
                inputConnection = new WrappedInputConnection((EditText) registry.editText, inputConnection, editorInfo);
            }
        }
        return (WrappedInputConnection) inputConnection;
    }

    /**
     * Status 0 posts a DeferredCallback carrying the task's result to the target in first. Any
     * other status posts an ErrorDispatch with that status instead. Both are handed to the
     * executor held in second, so the target is never called directly from here.
     */
    public void executeTask(FetchResult task) {
        int status = task.status;
        MainThreadExecutor executor = (MainThreadExecutor) this.second;
        CallbackTarget target = (CallbackTarget) this.first;
        if (status == 0) {
            executor.execute(new DeferredCallback(target, task.result, 1, false));
        } else {
            executor.execute(new ErrorDispatch(status, 1, target));
        }
    }
}
