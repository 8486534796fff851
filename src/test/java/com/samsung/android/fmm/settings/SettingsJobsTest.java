package com.samsung.android.fmm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import account.AccountManager2;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.application.FmmService;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;
import com.samsung.android.fmm.settings.aboutPage.OpenSourceLicensesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import server.TestDevice;

/** The remote-control switch in system Settings, the information screens and search rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static final String MENU = "content://com.samsung.android.fmm.settings.FmmSettingsProvider";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
    }

    private void addAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
    }

    private Bundle settingsCall(String method, String arg, Bundle extras) {
        Robolectric.setupContentProvider(FmmSettingsProvider.class, "com.samsung.android.fmm.settings.FmmSettingsProvider");
        return app.getContentResolver().call(Uri.parse(MENU), method, arg, extras);
    }

    private static Bundle entry(Bundle reply) {
        List<Bundle> menu = reply.getParcelableArrayList("menu_list");
        assertEquals(1, menu.size());
        return menu.get(0);
    }

    private int remoteControl() {
        return Settings.System.getInt(app.getContentResolver(), "remote_control", 0);
    }

    private boolean broadcast(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** System Settings reads the "Find My Mobile" entry: shown, switched off, with the off summary. */
    @Test
    public void systemSettingsReadsTheMenuEntry() {
        addAccount();
        Bundle item = entry(settingsCall("get_menu_list", null, null));
        assertEquals("key_find_my_mobile", item.getString("key"));
        assertTrue(item.getBoolean("visible"));
        assertFalse(item.getBoolean("checked"));
        assertEquals(app.getString(2131820805), item.getString("summary"));

        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        assertTrue(entry(settingsCall("get_menu_list", null, null)).getBoolean("checked"));
    }

    /** Switching on in system Settings with an account sets the setting and tells the app. */
    @Test
    public void systemSettingsSwitchOnWithAccountTurnsRemoteControlOn() {
        addAccount();
        Bundle extras = new Bundle();
        extras.putBoolean("checked", true);
        Bundle reply = settingsCall("on_checked_changed", "key_find_my_mobile", extras);
        assertTrue(reply.getBoolean("result"));
        assertEquals(1, remoteControl());
        assertTrue(broadcast("android.settings.remotecontrol_on"));
        assertTrue(entry(reply).getBoolean("checked"));
        // FmmEventReceiver hands the change to FmmService.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("REMOTE_CONTROL_ON", service.getAction());
    }

    /** Switching off goes through the account app's password check; its OK turns remote control off. */
    @Test
    public void systemSettingsSwitchOffConfirmsThePasswordFirst() {
        addAccount();
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        Bundle extras = new Bundle();
        extras.putBoolean("checked", false);
        settingsCall("on_checked_changed", "key_find_my_mobile", extras);
        Intent utils = shadowOf(app).getNextStartedActivity();
        assertEquals(FmmSettingsUtilsActivity.class.getName(), utils.getComponent().getClassName());
        assertEquals(1001, utils.getIntExtra("type", 0));
        assertEquals(1, remoteControl());

        ActivityController<FmmSettingsUtilsActivity> controller = Robolectric.buildActivity(FmmSettingsUtilsActivity.class, utils).setup();
        Intent confirm = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.osp.app.signin.UserValidateCheck", confirm.getComponent().getClassName());
        assertEquals("REMOTE_CONTROLS", confirm.getStringExtra("MODE"));
        shadowOf(controller.get()).receiveResult(confirm, Activity.RESULT_OK, null);
        assertEquals(0, remoteControl());
        assertTrue(broadcast("android.settings.remotecontrol_off"));
        assertTrue(controller.get().isFinishing());
    }

    /** Switch rules: without an account switching on asks to add one (1004), and a cancelled check changes nothing. */
    @Test
    public void switchOnWithoutAccountAsksForOneAndCancelChangesNothing() {
        Bundle extras = new Bundle();
        extras.putBoolean("checked", true);
        settingsCall("on_checked_changed", "key_find_my_mobile", extras);
        Intent utils = shadowOf(app).getNextStartedActivity();
        assertEquals(1004, utils.getIntExtra("type", 0));
        assertEquals(0, remoteControl());

        ActivityController<FmmSettingsUtilsActivity> controller = Robolectric.buildActivity(FmmSettingsUtilsActivity.class, utils).setup();
        Intent add = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertEquals(0, remoteControl());
        assertFalse(broadcast("android.settings.remotecontrol_on"));
        shadowOf(controller.get()).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(1, remoteControl());
        assertTrue(broadcast("android.settings.remotecontrol_on"));
    }

    /** The About screen shows the app version and that it is the latest. */
    @Test
    public void aboutScreenShowsVersionAndUpdateState() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.4.10.3";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.fmm_about_version) + " 7.4.10.3",
                ((TextView) about.findViewById(R.id.aboutVersionTitleTextView)).getText().toString());
        assertEquals(app.getString(R.string.fmm_about_latest_version),
                ((TextView) about.findViewById(R.id.aboutStatusTextView)).getText().toString());
    }

    /** Settings search reads the app's rows, each opening the settings screen at its switch. */
    @Test
    public void settingsSearchListsTheSwitches() {
        Robolectric.setupContentProvider(FmmSettingsSearchProvider.class, "com.samsung.android.fmm.settings.FmmSettingsSearchProvider");
        List<String> keys = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.samsung.android.fmm.settings.FmmSettingsSearchProvider/settings/indexables_raw"), null, null, null, null)) {
            while (c.moveToNext()) {
                keys.add(c.getString(c.getColumnIndexOrThrow("key")));
                assertEquals("com.samsung.android.fmm", c.getString(c.getColumnIndexOrThrow("intentTargetPackage")));
                assertEquals(FmmSettingsActivity.class.getName(), c.getString(c.getColumnIndexOrThrow("intentTargetClass")));
            }
        }
        assertEquals(java.util.Arrays.asList(null, "send_last_location", "remote_control"), keys);
    }

    /** About's buttons open the permission screen and the licences screen with the app's NOTICE. */
    @Test
    public void aboutOpensPermissionAndLicenceScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.openSourceButton).performClick();
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertEquals(FmmPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        assertEquals(app.getString(2131820718),
                Robolectric.buildActivity(FmmPermissionActivity.class, permissions).setup().get().getTitle().toString());

        about.findViewById(R.id.partnersButton).performClick();
        Intent licences = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenSourceLicensesActivity.class.getName(), licences.getComponent().getClassName());
        OpenSourceLicensesActivity screen = Robolectric.buildActivity(OpenSourceLicensesActivity.class, licences).setup().get();
        assertFalse(((TextView) screen.findViewById(R.id.open_source)).getText().toString().isEmpty());
    }

    /** Third route: FmmService sees the switch turned off, raises the option alert 11 and stops offline finding. */
    @Test
    public void remoteControlTurnedOffWhileServiceRunsRaisesAlert11() throws Exception {
        addAccount();
        AccountVO account = new AccountVO();
        account.setDeviceId("IMEI-1");
        account.setEmail("user@example.com");
        account.setRemoteControl(true);
        AccountManager2.getInstance(app).setAccountInfo(account);
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        FmmService service = Robolectric.buildService(FmmService.class).create().get();

        Settings.System.putInt(app.getContentResolver(), "remote_control", 0);
        ShadowLooper.idleMainLooper();
        assertTrue(broadcast("android.settings.remotecontrol_off"));
        boolean alert11 = false;
        boolean offlineStopped = false;
        for (int i = 0; i < 100 && !(alert11 && offlineStopped); i++) {
            ShadowLooper.idleMainLooper();
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                if ("REMOTE_CONTROL_OFF".equals(s.getAction())) service.onStartCommand(s, 0, i + 1);
                alert11 |= "com.samsung.android.fmm.LAWMO_ALERT_REQUEST".equals(s.getAction()) && s.getIntExtra("type", -1) == 11;
                offlineStopped |= "com.samsung.android.fme.FME_MAIN_SERVICE_STOP_ACTION".equals(s.getAction());
            }
            Thread.sleep(50);
        }
        assertTrue("alert 11", alert11);
        assertTrue("offline finding stopped", offlineStopped);
        TestDevice.idleUntil("remote control saved off", 5000, () -> !AccountManager2.getInstance(app).getAccountInfo().isRemoteControl());
    }
}
