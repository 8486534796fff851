package com.samsung.android.fmm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import account.AccountManager2;

import app.store.PushFilterDbHelper;
import app.store.WearableStore;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job "fmmsupport query": the provider answers through the ContentResolver with one open row. */
@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    @Test
    public void fmmSupportQueryReturnsOneReadableRow() {
        Robolectric.setupContentProvider(SettingProvider.class, "com.samsung.android.fmm");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.samsung.android.fmm/fmmsupport"), null, null, null, null)) {
            assertNotNull(c);
            assertFalse("cursor handed back open", c.isClosed());
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(String.valueOf(AndroidUtil.isFmmSupported(RuntimeEnvironment.getApplication())),
                    c.getString(c.getColumnIndexOrThrow("fmmsupport")));
        }
    }

    private static String one(ContentResolver resolver, String selection, String... args) {
        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.fmm/fmmsupport"), null, selection, args, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Provider rules: this device's id (hashed, or matched among at most ten), and the always-empty shared location. */
    @Test
    public void fmmSupportAnswersDeviceIdQueries() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, "com.samsung.android.fmm");
        ContentResolver resolver = app.getContentResolver();
        assertNull(one(resolver, "hashId=?", "this"));
        AccountVO account = new AccountVO();
        account.setDeviceId("IMEI-1");
        account.setEmail("user@example.com");
        AccountManager2.getInstance(app).setAccountInfo(account);

        assertEquals(FmmSettingUtil.generateDeviceIdHash("IMEI-1"), one(resolver, "hashId=?", "this"));
        assertEquals("true", one(resolver, "dvcid=?", "other", "IMEI-1"));
        assertEquals("false", one(resolver, "dvcid=?", "other"));
        assertEquals("false", one(resolver, "dvcid=?", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "IMEI-1"));
        assertEquals("false", one(resolver, "mcc=?", "450"));
        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.fmm/sharedloc"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** The accessory and wearable providers answer for a registered watch, and not for an unknown one. */
    @Test
    public void accessoryAndWearableProvidersAnswerForARegisteredWatch() {
        Application app = RuntimeEnvironment.getApplication();
        PushFilterDbHelper.instance = null;
        WearableStore.instance = null;
        ContentValues watch = new ContentValues();
        watch.put("uid", "AA:BB:CC:DD:EE:01");
        watch.put("type", "watch");
        watch.put("nickName", "My Watch");
        watch.put("serial", "R3AW001");
        watch.put("targetPkg", "com.example.watchplugin");
        watch.put("isConnected", 1);
        watch.put("battery", 80);
        watch.put("status", 2);
        ((PushFilterDbHelper) WearableStore.getInstance(app).secondary).getWritableDatabase().insert("wddvcinfo", null, watch);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.watchplugin";
        plugin.applicationInfo = new android.content.pm.ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        Robolectric.setupContentProvider(AccessoryProvider.class, "com.samsung.android.fmm.accessory");
        Robolectric.setupContentProvider(WearableSettingProvider.class, "com.samsung.android.fme");
        ContentResolver resolver = app.getContentResolver();
        Uri accessory = Uri.parse("content://com.samsung.android.fmm.accessory");

        assertNotNull(resolver.call(accessory, "isRegistered", "AA:BB:CC:DD:EE:01", null));
        assertNull(resolver.call(accessory, "isRegistered", "AA:BB:CC:DD:EE:99", null));
        assertNull(resolver.call(accessory, "hasSamsungAccount", null, null));
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        assertNotNull(resolver.call(accessory, "hasSamsungAccount", null, null));

        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.fme/wearable"), null, "deviceId=?",
                new String[]{"AA:BB:CC:DD:EE:01"}, null)) {
            assertFalse("cursor handed back open", c.isClosed());
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("status")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("isConnected")));
            assertEquals(80, c.getInt(c.getColumnIndexOrThrow("battery")));
        }
        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.fme/getWearableInfo"), null, null,
                new String[]{"AA:BB:CC:DD:EE:01"}, null)) {
            assertFalse(c.isClosed());
            c.moveToFirst();
            assertEquals("R3AW001", c.getString(c.getColumnIndexOrThrow("serial_number")));
            assertEquals("My Watch", c.getString(c.getColumnIndexOrThrow("nickName")));
            assertEquals("com.example.watchplugin", c.getString(c.getColumnIndexOrThrow("targetPkg")));
        }
        try (Cursor c = resolver.query(Uri.parse("content://com.samsung.android.fme/wearable"), null, "deviceId=?",
                new String[]{"AA:BB:CC:DD:EE:99"}, null)) {
            assertEquals(0, c.getCount());
        }
        // The watch's companion plug-in is gone: FmmService is told to drop it.
        shadowOf(app.getPackageManager()).removePackage("com.example.watchplugin");
        resolver.query(Uri.parse("content://com.samsung.android.fme/wearable"), null, "deviceId=?", new String[]{"AA:BB:CC:DD:EE:01"}, null).close();
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "FMM_WEARABLE_PACKAGE_REMOVED".equals(i.getAction())));
    }
}
