package app.device.store;

import app.receiver.MultiDispatcher;

import G2.m_2;

import provider.ProviderFactory;
import provider.StorageBackend;
import provider.TransformFactory;

import kotlin.jvm.internal.Intrinsics;

import location.LocationProvider;

import collection.ListWrapper;

import helper.ActionBarHelper;
import helper.ReservedSettingConsumer;

import task.Task;

import javax.inject.Provider;

import di.scope.ScopedProvider;

import app.location.CallbackDispatcher;

import app.policy.PolicyClientBase;

import compat.AppIdentity;

import deque.ArrayDequeFactory;

import db.helpers.LocalStoreDbHelper;

import access.AccessHelper;

import scan.ScanOptions;

import factory.CollectionFactory;

import app.tag.TagHandler;

import app.lba.TaskManager;
import app.lba.TrackerOperationTask;

import request.RequestContext;

import analytics.ApiClient;

import findmy.model.FontFileReader;

import Y0.d_2;

import tasks.ResultHolder;

import lostmode.LostModeSender;

import enums.ClassKindMapper;

import installation.InstallationRecord;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fme.uta.ChaserRequestTask;
import com.samsung.android.fme.uta.ChaserResponseHandler;
import com.samsung.android.fmm.application.FmmApplication;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.PolicyVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceStore implements ScopedProvider, Task {
    public static DeviceStore instance;

    // Selects which role this instance plays; first and second hold role-specific state.
    public final int kind;
    public Object first;
    public Object second;

    public DeviceStore(MultiDispatcher dispatcher, Provider provider) {
        this.kind = 3;
        this.first = dispatcher;
        this.second = provider;
    }

    public DeviceStore(Map map) {
        this.kind = 2;
        this.second = AccessHelper.DEFAULT;
        this.first = map;
    }

    public DeviceStore(Object value, Serializable serializable, int kind) {
        this.kind = kind;
        this.second = value;
        this.first = serializable;
    }

    public DeviceStore(AppIdentity appIdentity) {
        this.kind = 11;
        this.second = appIdentity;
    }

    public DeviceStore(Matcher matcher, CharSequence input) {
        this.kind = 8;
        Intrinsics.checkNotNullParameter(input, "input");
        this.first = matcher;
    }

    public DeviceStore(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 7: {
                this.first = new FmmLogger("UnknownTagAlertImageUrlManager");
                this.second = context;
                return;
            }
        }
        this.first = new DebugLogger("CFDvcDBHandler");
        if (LocalStoreDbHelper.cachedInstance == null) {
            LocalStoreDbHelper.cachedInstance = new LocalStoreDbHelper(context);
        }
        this.second = LocalStoreDbHelper.cachedInstance;
    }

    public DeviceStore(int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.first = new Rect();
                this.second = new Rect();
                return;
            }
            case 6: {
                this.first = new int[5];
                this.second = new float[5];
                return;
            }
            case 5: {
                this.first = Collections.synchronizedMap(new WeakHashMap());
                this.second = Collections.synchronizedMap(new WeakHashMap());
                return;
            }
            case 4: 
        }
        this.first = new ConcurrentHashMap();
        this.second = new AtomicInteger(0);
    }

    public static ListWrapper wrapList(List list) {
        ListWrapper listWrapper;
        if (list.isEmpty()) {
            listWrapper = ListWrapper.EMPTY;
            return listWrapper;
        }
        listWrapper = new ListWrapper(list);
        return listWrapper;
    }

    public static synchronized DeviceStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStore(context, 0);
        }
        return instance;
    }

    public static CFDevice readDevice(Cursor cursor) {
        CFDevice device = new CFDevice();
        device.setPrivId(cursor.getString(cursor.getColumnIndex("privid")));
        device.setHopCnt(cursor.getInt(cursor.getColumnIndex("hopCnt")));
        device.setType(cursor.getString(cursor.getColumnIndex("type")));
        device.setVenderId(cursor.getInt(cursor.getColumnIndex("venderid")));
        device.setMaxRssi(cursor.getInt(cursor.getColumnIndex("maxRssi")));
        device.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));
        device.setScannedTime(cursor.getLong(cursor.getColumnIndex("scantime")));
        device.setSaveTime(cursor.getLong(cursor.getColumnIndex("savetime")));
        device.setServiceData(cursor.getString(cursor.getColumnIndex("servicedata")));
        device.setBattery(cursor.getString(cursor.getColumnIndex("battery")));
        device.setE2EMode(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("e2ee"))));
        boolean flag = cursor.getInt(cursor.getColumnIndex("paired")) > 0;
        device.setPaired(flag);
        flag = cursor.getInt(cursor.getColumnIndex("uwb")) > 0;
        device.setSupportUWB(flag);
        flag = cursor.getInt(cursor.getColumnIndex("onlinemode")) > 0;
        device.setOnlineMode(flag);
        device.setVersion(cursor.getInt(cursor.getColumnIndex("ver")));
        device.setCount(cursor.getInt(cursor.getColumnIndex("scanCnt")));
        return device;
    }

    public long insertDevice(CFDevice device) {
        long rowId;
        synchronized (this) {
            try {
                SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("privid", device.getPrivId());
                    values.put("type", device.getType());
                    values.put("hopCnt", Integer.valueOf(device.getHopCnt()));
                    values.put("savetime", Long.valueOf(System.currentTimeMillis()));
                    values.put("venderid", Integer.valueOf(device.getVenderId()));
                    values.put("maxRssi", Integer.valueOf(device.getMaxRssi()));
                    values.put("rssi", Integer.valueOf(device.getRssi()));
                    values.put("scantime", Long.valueOf(device.getScannedTime()));
                    values.put("servicedata", device.getServiceData());
                    values.put("battery", device.getBattery());
                    values.put("e2ee", String.valueOf(device.isE2EMode()));
                    values.put("paired", Integer.valueOf(device.isPaired() ? 1 : 0));
                    values.put("uwb", Integer.valueOf(device.isSupportUWB() ? 1 : 0));
                    values.put("onlinemode", Integer.valueOf(device.isOnlineMode() ? 1 : 0));
                    values.put("ver", Integer.valueOf(device.getVersion()));
                    values.put("scanCnt", Integer.valueOf(device.getCount()));
                    rowId = db.insert("fmescandvcinfo", null, values);
                } catch (Throwable throwable) {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                    }
                    throw throwable;
                }
                db.close();
            } catch (Exception exception) {
                ((DebugLogger) this.first).logException(exception);
                return -1L;
            }
        }
        return rowId;
    }

    public m_2 newObjectConstructor(TypeToken typeToken) {
        Map map = (Map) this.first;
        Type type = typeToken.getType();
        InstanceCreator typeCreator = (InstanceCreator) map.get(type);
        if (typeCreator != null) {
            return () -> typeCreator.createInstance(type);
        }
        Class clazz = typeToken.getRawType();
        InstanceCreator rawTypeCreator = (InstanceCreator) map.get(clazz);
        if (rawTypeCreator != null) {
            return () -> rawTypeCreator.createInstance(type);
        }
        m_2 objectConstructor = null;
        CallbackDispatcher callbackDispatcher = null;
        try {
            AccessibleObject constructor = clazz.getDeclaredConstructor(new Class[0]);
            if (!constructor.isAccessible()) {
                ((AccessHelper) this.second).makeAccessible(constructor);
            }
            callbackDispatcher = new CallbackDispatcher(5, constructor);
        } catch (NoSuchMethodException noSuchMethodException) {
            // no no-arg constructor; fall back to the collection and map factories
        }
        if (callbackDispatcher != null) {
            return callbackDispatcher;
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            if (SortedSet.class.isAssignableFrom(clazz)) {
                objectConstructor = new LocationProvider(3);
            } else if (EnumSet.class.isAssignableFrom(clazz)) {
                objectConstructor = new FmmDeviceInfo(5, type);
            } else if (Set.class.isAssignableFrom(clazz)) {
                objectConstructor = new CollectionFactory(3);
            } else if (Queue.class.isAssignableFrom(clazz)) {
                objectConstructor = new ArrayDequeFactory(3);
            } else {
                objectConstructor = new ScanOptions(4);
            }
        } else if (Map.class.isAssignableFrom(clazz)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(clazz)) {
                objectConstructor = new LocationProvider(4);
            } else if (ConcurrentMap.class.isAssignableFrom(clazz)) {
                objectConstructor = new LocationProvider(2);
            } else if (SortedMap.class.isAssignableFrom(clazz)) {
                objectConstructor = new CollectionFactory(2);
            } else if (type instanceof ParameterizedType && !String.class.isAssignableFrom(TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                objectConstructor = new ArrayDequeFactory(2);
            } else {
                objectConstructor = new ScanOptions(3);
            }
        }
        if (objectConstructor != null) {
            return objectConstructor;
        }
        return new TagHandler(clazz, type);
    }

    public synchronized ArrayList getLostDevices(int minScanCount) {
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList list = new ArrayList<>();
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getReadableDatabase();
            try {
                Cursor cursor = db.query("fmescandvcinfo", null,
                        "scantime>= ? and hopCnt = 0 and scanCnt >=" + minScanCount,
                        new String[]{String.valueOf(currentTimeMillis - 10000L)}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            ((DebugLogger) this.first).debug("select all lba devices :" + cursor.getCount());
                            do {
                                list.add(readDevice(cursor));
                            } while (cursor.moveToNext());
                            ((DebugLogger) this.first).info("get AllLost Device ListForReport : " + list.size());
                        }
                    } catch (Throwable throwable) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("removeNotReportedDevices", exception);
        }
        ((DebugLogger) this.first).trace("getAll Device List ForReport : " + list.size());
        return list;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public synchronized int countDevices() {
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getReadableDatabase();
            int count = 0;
            try {
                Cursor cursor = db.rawQuery("SELECT count(privid) FROM fmescandvcinfo", null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                    } catch (Throwable throwable) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
            return count;
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("getCount", exception);
        }
        return 0;
    }

    @Override
    public Object get() {
        LocationProvider locationProvider = new LocationProvider(6);
        ScanOptions scanOptions = new ScanOptions(6);
        TransformFactory transformFactory = TransformFactory.DEFAULT;
        Object backend = ((MultiDispatcher) this.first).get();
        return new ProviderFactory(locationProvider, scanOptions, transformFactory, (StorageBackend) backend, (Provider) this.second);
    }

    public File getInstallationFile() {
        if ((File) this.first == null) {
            synchronized (this) {
                if ((File) this.first == null) {
                    AppIdentity appIdentity = (AppIdentity) this.second;
                    appIdentity.ensureActive();
                    File filesDir = appIdentity.context.getFilesDir();
                    String fileName = "PersistedInstallation." + ((AppIdentity) this.second).getAppId() + ".json";
                    this.first = new File(filesDir, fileName);
                }
            }
        }
        return (File) this.first;
    }

    public synchronized CFDevice findDevice(String privId) {
        CFDevice device = null;
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getReadableDatabase();
            try {
                Cursor cursor = db.query("fmescandvcinfo", null, "privid=?", new String[]{privId}, null, null,
                        null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst() && cursor.getCount() == 1) {
                            device = readDevice(cursor);
                        }
                    } catch (Throwable throwable) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("getDevice", exception);
        }
        return device;
    }

    public int getClassId(ReservedSettingConsumer kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        ConcurrentHashMap map = (ConcurrentHashMap) this.first;
        String name = kClass.getName();
        Intrinsics.checkNotNull(name);
        Intrinsics.checkNotNullParameter(map, "<this>");
        Integer existing = (Integer) map.get(name);
        int id;
        if (existing == null) {
            synchronized (map) {
                Number number = (Integer) map.get(name);
                if (number == null) {
                    int next = ((AtomicInteger) this.second).getAndIncrement();
                    number = next;
                    map.putIfAbsent(name, next);
                }
                id = number.intValue();
            }
        } else {
            id = existing;
        }
        return id;
    }

    public synchronized boolean handleScannedDevice(CFDevice device) {
        boolean empty = TextUtils.isEmpty(device.getPrivId());
        if (empty) {
            ((DebugLogger) this.first).warn("handleScannedDevice validation error");
            return false;
        }
        try {
            CFDevice stored = this.findDevice(device.getPrivId());
            if (stored == null) {
                ((DebugLogger) this.first).info("handleScannedDevice (insert): " + device);
                return this.insertDevice(device) > -1L;
            }
            if (stored.getHopCnt() == 0) {
                device.setCount(stored.getCount() + 1);
                this.updateDevice(device);
                return device.getHopCnt() >= 0;
            }
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("addScannedFmeDevice", exception);
        }
        return false;
    }

    public void saveInstallation(InstallationRecord installationRecord) {
        try {
            JSONObject json = new JSONObject();
            json.put("Fid", installationRecord.firebaseInstallationId);
            json.put("Status", ClassKindMapper.ordinalOf(installationRecord.registrationStatus));
            json.put("AuthToken", installationRecord.authToken);
            json.put("RefreshToken", installationRecord.refreshToken);
            json.put("TokenCreationEpochInSecs", installationRecord.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", installationRecord.expiresInSecs);
            json.put("FisError", installationRecord.fisError);
            AppIdentity appIdentity = (AppIdentity) this.second;
            appIdentity.ensureActive();
            File tempFile = File.createTempFile("PersistedInstallation", "tmp", appIdentity.context.getFilesDir());
            try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                outputStream.write(json.toString().getBytes("UTF-8"));
            }
            if (!tempFile.renameTo(this.getInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException exception) {
        }
    }

    public InstallationRecord loadInstallation() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject json;
        try {
            try (FileInputStream inputStream = new FileInputStream(this.getInstallationFile())) {
                while (true) {
                    int read = inputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        json = new JSONObject(outputStream.toString());
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException exception) {
            json = new JSONObject();
        }
        String fid = json.optString("Fid", null);
        int statusIndex = json.optInt("Status", 0);
        String authToken = json.optString("AuthToken", null);
        String refreshToken = json.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = json.optLong("ExpiresInSecs", 0L);
        String fisError = json.optString("FisError", null);
        int registrationStatus = ClassKindMapper.valuesOf(5)[statusIndex];
        if (registrationStatus == 0) {
            throw new NullPointerException("Null registrationStatus");
        }
        String missing;
        if (registrationStatus == 0) {
            missing = " registrationStatus";
        } else {
            missing = "";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new InstallationRecord(fid, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
    }

    public synchronized void removeStaleDevices() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getWritableDatabase();
            try {
                int deleted = db.delete("fmescandvcinfo", "scantime<= ? and hopCnt = 0",
                        new String[]{String.valueOf(currentTimeMillis - 0)});
                if (deleted > 0) {
                    ((DebugLogger) this.first).info("removeNotReportedDevices CFDevice count : " + deleted);
                }
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("removeNotReportedDevices", exception);
        }
    }

    public synchronized void removeExpiredDevices(Context context) {
        PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
        int devicePeriod = policy.getIgnorePeriodForDuplicatedDevice();
        int tagPeriod = policy.getIgnorePeriodForDuplicatedTag();
        String expireTime = PrefUtil.getString(context, "of_prop_dvc_expire_time", false);
        if (!TextUtils.isEmpty(expireTime)) {
            devicePeriod = Integer.parseInt(expireTime);
            tagPeriod = Integer.parseInt(expireTime);
        }
        long currentTimeMillis = System.currentTimeMillis();
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getWritableDatabase();
            try {
                String tagClause = "( lower(type) = ? and savetime<= " + (currentTimeMillis - tagPeriod) + ")";
                String deviceClause = "( lower(type) != ? and savetime<= " + (currentTimeMillis - devicePeriod) + ")";
                int deleted = db.delete("fmescandvcinfo", tagClause + " or " + deviceClause, new String[]{"tag", "tag"});
                if (deleted > 0) {
                    ((DebugLogger) this.first).info("Remove expired CFDevice in DB : " + deleted);
                }
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
        } catch (Exception exception) {
            ((DebugLogger) this.first).logErrorWithException("removeUselessScannedDevice", exception);
        }
    }

    public void sendRegionRequest(UtaDevice utaDevice, int region, ChaserResponseHandler chaserResponseHandler) {
        ArrayList<Integer> regions = new ArrayList<Integer>();
        regions.add(Integer.valueOf(region));
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("region", regions);
        TaskManager.getInstance().submit(new TrackerOperationTask(4, (Context) this.second, bundle));
        TaskManager.getInstance().submit(new ChaserRequestTask(this, utaDevice, region, chaserResponseHandler));
    }

    public synchronized void updateDevice(CFDevice device) {
        try {
            SQLiteDatabase db = ((LocalStoreDbHelper) this.second).getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                if (device.getType() != null) {
                    values.put("type", device.getType());
                }
                values.put("hopCnt", Integer.valueOf(device.getHopCnt()));
                values.put("venderid", Integer.valueOf(device.getVenderId()));
                values.put("maxRssi", Integer.valueOf(device.getMaxRssi()));
                if (device.getScannedTime() > 0L) {
                    values.put("scantime", Long.valueOf(device.getScannedTime()));
                }
                values.put("rssi", Integer.valueOf(device.getRssi()));
                if (device.getServiceData() != null) {
                    values.put("servicedata", device.getServiceData());
                }
                if (device.getBattery() != null) {
                    values.put("battery", device.getBattery());
                }
                values.put("ver", Integer.valueOf(device.getVersion()));
                if (device.getCount() > 0) {
                    values.put("scanCnt", Integer.valueOf(device.getCount()));
                }
                db.update("fmescandvcinfo", values, "privid=?", new String[]{device.getPrivId()});
            } catch (Throwable throwable) {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                }
                throw throwable;
            }
            db.close();
            return;
        } catch (Exception exception) {
            ((DebugLogger) this.first).logException(exception);
            return;
        }
    }

    @Override
    public void run() {
        RequestContext requestContext = (RequestContext) this.second;
        if (!RequestContext.isReady(requestContext)) {
            return;
        }
        Context context = (Context) requestContext.context;
        boolean supported = 710000000 <= b_2.getPlayServicesVersionCode(context);
        HashMap logs = (HashMap) this.first;
        ApiClient apiClient = (ApiClient) requestContext.client;
        if (!supported) {
            if (!apiClient.consent.isGranted()) {
                FontFileReader.log("user do not agree");
                return;
            }
            logs.remove("pd");
            logs.remove("ps");
        }
        if (logs != null && !logs.isEmpty()) {
            if (PolicyClientBase.cachedIndex < 2) {
                apiClient.getClass();
                if (TextUtils.isEmpty(null)) {
                    FontFileReader.log("did is empty");
                    return;
                }
            }
            if ("pp".equals(logs.get("t"))) {
                logs.remove("t");
                SharedPreferences preferences = context.getSharedPreferences(PolicyClientBase.withProcessSuffix("SAProperties"), Context.MODE_PRIVATE);
                for (Map.Entry entry : (Set<Map.Entry>) logs.entrySet()) {
                    if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        preferences.edit().remove((String) entry.getKey()).apply();
                        continue;
                    }
                    preferences.edit().putString((String) entry.getKey(), (String) entry.getValue()).apply();
                }
                ActionBarHelper.applyProperties(context, apiClient);
                return;
            }
            if ("ev".equals(logs.get("t"))) {
                String eventType = (String) logs.get("et");
                if (eventType != null && (eventType.equals(String.valueOf(10)) || eventType.equals(String.valueOf(11)))) {
                    String guid = context.getSharedPreferences(PolicyClientBase.withProcessSuffix("SAProperties"), Context.MODE_PRIVATE).getString("guid", "");
                    if (!TextUtils.isEmpty(guid)) {
                        String customDimensions = (String) logs.get("cd");
                        Map params;
                        if (TextUtils.isEmpty(customDimensions)) {
                            params = new HashMap<>();
                        } else {
                            HashMap parsed = new HashMap<>();
                            String[] pairs = customDimensions.split("\u0004");
                            for (String pair : pairs) {
                                String[] parts = pair.split("\u0005");
                                if (parts.length > 1) {
                                    parsed.put(parts[0], parts[1]);
                                }
                            }
                            params = parsed;
                        }
                        params.put("guid", guid);
                        logs.put("cd", X4.A_2.M(p4.a_2.k(params), 2));
                    }
                }
            }
            int index = PolicyClientBase.cachedIndex;
            FontFileReader.create((FmmApplication) requestContext.app, index, apiClient).send(logs);
            return;
        }
        FontFileReader.log("Failure to send Logs : No data");
    }

    public void notifyListeners(boolean force, Status status) {
        HashMap pending;
        synchronized ((Map) this.first) {
            pending = new HashMap<>((Map) this.first);
        }
        HashMap holders;
        synchronized ((Map) this.second) {
            holders = new HashMap<>((Map) this.second);
        }
        for (Map.Entry entry : (Set<Map.Entry>) pending.entrySet()) {
            if (force || (Boolean) entry.getValue()) {
                ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) holders.entrySet()) {
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ((ResultHolder) entry.getKey()).deliver(new d_2(status));
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 2: 
        }
        return ((Map) this.first).toString();
    }
}
