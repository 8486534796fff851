/*
 * Content provider that answers two yes/no questions through call(): whether a wearable with the
 * given id is in the WearableStore, and whether the account check in DeviceUtil passes. A non-null
 * empty Bundle means yes and null means no. Insert, update, delete and query do nothing, and the
 * URI matcher is used only to name the type.
 */
package com.samsung.android.fmm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.store.WearableStore;

import wearable.task.WearableManager;

public class AccessoryProvider extends ContentProvider {
    public static final FmmLogger LOG = new FmmLogger("AccessoryProvider");
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    public WearableStore accessoryManager;

    static {
        uriMatcher.addURI("com.samsung.android.fmm.accessory", "isRegistered", 1);
        uriMatcher.addURI("com.samsung.android.fmm.accessory", "hasSamsungAccount", 2);
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        if ("isRegistered".equals(method)) {
            // Relies on the store set in onCreate, which happens only when a context is available;
            // the arg is the id looked up with a fresh WearableManager session.
            return (this.accessoryManager.findWearable(new WearableManager().getSession(), arg) == null) ? null : new Bundle();
        }
        if ("hasSamsungAccount".equals(method) && DeviceUtil.hasSamsungAccount(getContext())) {
            return new Bundle();
        }
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        // Codes 1 and 2 come from the static matcher; anything else, including -1 for no match,
        // gives null.
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "isRegistered";
        }
        if (match != 2) {
            return null;
        }
        return "hasSamsungAccount";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        LOG.info("wearable setting provider onCreate");
        if (getContext() != null) {
            this.accessoryManager = WearableStore.getInstance(getContext().getApplicationContext());
        }
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
