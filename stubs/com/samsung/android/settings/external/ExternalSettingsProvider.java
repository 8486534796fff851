// Stand-in for the vendor settings SDK's ExternalSettingsProvider: a content provider through which the
// device's Settings reads an app's menu entries ("get_menu_list") and changes their switches
// ("on_checked_changed").
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class ExternalSettingsProvider extends ContentProvider {

    private final LinkedHashMap<String, DynamicMenuData> menuData = new LinkedHashMap<>();

    public abstract void onCreateData();

    public abstract boolean onCheckedChanged(String key, boolean checked);

    @Override
    public boolean onCreate() {
        onCreateData();
        return true;
    }

    public DynamicMenuData getMenuData(String key) {
        synchronized (this.menuData) {
            return this.menuData.get(key);
        }
    }

    public void addMenuData(DynamicMenuData data) {
        synchronized (this.menuData) {
            this.menuData.put(data.getKey(), data);
        }
    }

    /** Tells Settings that the entry changed. */
    public void reportDataChange(String key) {
        if (getContext() != null) {
            Uri uri = new Uri.Builder().scheme("content").authority(getContext().getPackageName() + ".settings").appendPath(key).build();
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("on_checked_changed".equals(method) && arg != null && extras != null) {
            result.putBoolean("result", onCheckedChanged(arg, extras.getBoolean("checked")));
        }
        ArrayList<Bundle> list = new ArrayList<>();
        synchronized (this.menuData) {
            for (DynamicMenuData data : this.menuData.values()) {
                list.add(data.toBundle());
            }
        }
        result.putParcelableArrayList("menu_list", list);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
