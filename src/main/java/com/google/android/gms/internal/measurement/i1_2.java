package com.google.android.gms.internal.measurement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.geofence.Geofence;

import com.samsung.android.fme.geofence.GeofenceName;
import com.samsung.android.fmm.common.util.DebugLogger;

import db.helpers.TagAlertDbHelper;

import java.util.ArrayList;

import taglocation.TagDevice;
import taglocation.TagInfo;

/**
 * Merged holder whose fields depend on the kind. Kind 7 is the CF key manager state of TagHandler
 * (b: logger, c: SecureRandom). Kind 8 is the connected-tag store of enhanced tag tracking
 * (b: the mode 1 TagAlertDbHelper with connectedtaginfo, locationinfo and tagGeofenceTable, c: its
 * logger). The two-object and three-argument constructors belong to library branches (log sender,
 * measurement component) and only keep what they are given.
 */
public final class i1_2 {
    public final int kind;
    public Object a;
    public Object b;
    public Object c;

    public i1_2(int kind) {
        this.kind = kind;
    }

    public i1_2(Context context, int kind) {
        this.kind = kind;
        DebugLogger logger = new DebugLogger("TagLocationStore");
        TagAlertDbHelper helper;
        synchronized (TagAlertDbHelper.class) {
            if (TagAlertDbHelper.lastInstance == null) {
                TagAlertDbHelper created = new TagAlertDbHelper(context.getApplicationContext(), "tagLocation.db", null, 1);
                created.logger = logger;
                TagAlertDbHelper.lastInstance = created;
            }
            helper = TagAlertDbHelper.lastInstance;
        }
        this.b = helper;
        this.c = logger;
    }

    // library branch: log sender (application, sender info)
    public i1_2(Object application, Object senderInfo) {
        this.kind = 0;
        this.a = application;
        this.c = senderInfo;
    }

    // library branch: measurement component (factory, kind, context)
    public i1_2(Object factory, int kind, Object context) {
        this.kind = kind;
        this.a = factory;
        this.b = context;
    }

    private SQLiteDatabase writable() {
        return ((TagAlertDbHelper) this.b).getWritableDatabase();
    }

    private SQLiteDatabase readable() {
        return ((TagAlertDbHelper) this.b).getReadableDatabase();
    }

    private DebugLogger log() {
        return (DebugLogger) this.c;
    }

    /** Stored tag geofences, newest first; null when there are none. */
    public synchronized ArrayList G() {
        ArrayList list = null;
        try (SQLiteDatabase db = readable();
             Cursor cursor = db.query("tagGeofenceTable", null, null, null, null, null, "saveTime DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList();
                do {
                    Geofence geofence = new Geofence();
                    geofence.geofenceId = cursor.getString(cursor.getColumnIndexOrThrow("geofenceId"));
                    geofence.geofenceTime = (long) cursor.getDouble(cursor.getColumnIndexOrThrow("saveTime"));
                    geofence.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                    geofence.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                    geofence.radius = cursor.getInt(cursor.getColumnIndexOrThrow("radius"));
                    geofence.typeName = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    geofence.geofenceName = new GeofenceName(cursor.getString(cursor.getColumnIndexOrThrow("arguments")));
                    list.add(geofence);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            log().logException(e);
        }
        return list;
    }

    /** Stores a registered tag geofence; returns the row id or -1. */
    public synchronized long O(Geofence geofence) {
        try (SQLiteDatabase db = writable()) {
            ContentValues values = new ContentValues();
            values.put("geofenceId", geofence.geofenceId);
            values.put("saveTime", (double) geofence.geofenceTime);
            values.put("latitude", geofence.latitude);
            values.put("longitude", geofence.longitude);
            values.put("radius", geofence.radius);
            values.put("type", geofence.typeName);
            values.put("arguments", geofence.geofenceName != null ? geofence.geofenceName.getName() : "");
            return db.insertWithOnConflict("tagGeofenceTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            log().logException(e);
            return -1;
        }
    }

    /** Connected tags; null when there are none. */
    public synchronized ArrayList J() {
        ArrayList list = null;
        try (SQLiteDatabase db = readable();
             Cursor cursor = db.query("connectedtaginfo", null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList();
                do {
                    list.add(readTag(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            log().logException(e);
        }
        return list;
    }

    /** The connected tag with this id, or null. */
    public synchronized TagInfo H(String id) {
        try (SQLiteDatabase db = readable();
             Cursor cursor = db.query("connectedtaginfo", null, "id=?", new String[]{id}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return readTag(cursor);
            }
        } catch (Exception e) {
            log().logException(e);
        }
        return null;
    }

    private static TagInfo readTag(Cursor cursor) {
        TagInfo tag = new TagInfo();
        tag.deviceName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        tag.deviceId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        tag.connectedUser = cursor.getString(cursor.getColumnIndexOrThrow("connectedUser"));
        tag.connectedDevice = cursor.getString(cursor.getColumnIndexOrThrow("connectedDvc"));
        tag.region = cursor.getInt(cursor.getColumnIndexOrThrow("region"));
        tag.nearby = true;
        return tag;
    }

    /** Stores a connected tag; returns the row id or -1. */
    public synchronized long n(TagInfo tag) {
        try (SQLiteDatabase db = writable()) {
            ContentValues values = new ContentValues();
            values.put("name", tag.deviceName);
            values.put("id", tag.deviceId);
            values.put("connectedUser", tag.connectedUser);
            values.put("connectedDvc", tag.connectedDevice);
            values.put("region", tag.region);
            return db.insertWithOnConflict("connectedtaginfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            log().logException(e);
            return -1;
        }
    }

    /** Deletes the stored tags whose id is not in connectedIds; returns how many. */
    public synchronized int p(ArrayList connectedIds) {
        if (connectedIds == null) {
            return 0;
        }
        int deleted = 0;
        ArrayList tags = J();
        if (tags == null) {
            return 0;
        }
        for (TagInfo tag : (ArrayList<TagInfo>) tags) {
            if (!connectedIds.contains(tag.deviceId)) {
                deleted += r(tag.deviceId);
            }
        }
        return deleted;
    }

    /** Deletes one connected tag; returns how many rows. */
    public synchronized int r(String id) {
        try (SQLiteDatabase db = writable()) {
            return db.delete("connectedtaginfo", "id=?", new String[]{id});
        } catch (Exception e) {
            log().logException(e);
            return 0;
        }
    }

    /** Deletes the stored locations of one tag; returns how many rows. */
    public synchronized int q(String tagId) {
        try (SQLiteDatabase db = writable()) {
            return db.delete("locationinfo", "tid=?", new String[]{tagId});
        } catch (Exception e) {
            log().logException(e);
            return 0;
        }
    }

    /** All stored tag locations, oldest first; null when there are none. */
    public synchronized ArrayList I() {
        ArrayList list = null;
        try (SQLiteDatabase db = readable();
             Cursor cursor = db.query("locationinfo", null, null, null, null, null, "savetime ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList();
                do {
                    TagDevice device = new TagDevice();
                    device.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    device.method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
                    device.latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lat")));
                    device.longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lon")));
                    device.accuracy = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("acc")));
                    device.saveTime = cursor.getLong(cursor.getColumnIndexOrThrow("savetime"));
                    device.valid = cursor.getInt(cursor.getColumnIndexOrThrow("valid")) != 0;
                    device.tagId = cursor.getString(cursor.getColumnIndexOrThrow("tid"));
                    device.connectedDevice = cursor.getString(cursor.getColumnIndexOrThrow("condvc"));
                    device.connectedUser = cursor.getString(cursor.getColumnIndexOrThrow("conusr"));
                    device.region = cursor.getInt(cursor.getColumnIndexOrThrow("region"));
                    list.add(device);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            log().logException(e);
        }
        return list;
    }

    /** Stores one tag location; returns the row id or -1. */
    public synchronized long insertLocation(TagDevice device) {
        try (SQLiteDatabase db = writable()) {
            ContentValues values = new ContentValues();
            values.put("method", device.method);
            values.put("lat", String.valueOf(device.latitude));
            values.put("lon", String.valueOf(device.longitude));
            values.put("acc", String.valueOf(device.accuracy));
            values.put("savetime", device.saveTime);
            values.put("valid", device.valid);
            values.put("tid", device.tagId);
            values.put("condvc", device.connectedDevice);
            values.put("conusr", device.connectedUser);
            values.put("region", device.region);
            return db.insert("locationinfo", null, values);
        } catch (Exception e) {
            log().logException(e);
            return -1;
        }
    }

    /** Closes the store's database. */
    public synchronized void o() {
        ((TagAlertDbHelper) this.b).close();
    }
}
