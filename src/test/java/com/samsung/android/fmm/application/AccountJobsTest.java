package com.samsung.android.fmm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.dm.ActivationSession;
import app.push.PushManager;
import pushfilter.PushFilterStore;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.account.request.RequestType;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import server.NoNativeLibrary;
import server.SignedRequest;

/** Account jobs: sign-in, sign-out, the account session with the account app's stand-in, the parent text. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class AccountJobsTest {
    private Application app;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        phone = new Phone(app);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** The account app's sign-in broadcast enrols the device and registers its push token with the MG. */
    @Test
    public void signInEnrolsAndRegistersPush() throws Exception {
        phone.addAccount();
        app.sendBroadcast(new Intent("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED"));
        phone.pump();

        SignedRequest register = phone.next();
        assertNotNull("no MG registration", register);
        assertEquals("/v2/smg/messaging/push/register.json", register.path);
        assertEquals(Phone.IMEI, register.payload.getString("deviceId"));
        assertEquals("FCM", register.payload.getString("pushType"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "remote_control"));
        AccountVO account = phone.service.accountManager.getAccountInfo();
        assertEquals(Phone.USER, account.getUserId());
        assertEquals("token-1", account.getAccessToken());
        phone.await("registration stored", () -> {
            MgVO mg = PushManager.getMgInfo(app, "FCM");
            return mg != null && mg.isMGregi();
        });
        assertEquals(register.payload.getString("registrationId"), PushManager.getMgInfo(app, "FCM").getInstanceId());
    }

    /** The sign-out broadcast (the account is gone) wipes the account's data, drops the push token and stops. */
    @Test
    public void signOutWipesAccountDataAndPush() throws Exception {
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", Phone.USER).put("deviceId", Phone.IMEI).toString());
        PrefUtil.setString(app, false, "pref_mgvo_FCM", new JSONObject().put("type", "FCM").put("instanceId", "tok-1")
                .put("imei", Phone.IMEI).put("mgRegi", true).toString());
        SharedPreferences firebase = app.getSharedPreferences("com.google.firebase.messaging", 0);
        firebase.edit().putString("token", "tok-1").commit();
        ActivationSession.getInstance(app).insertTargetUrl("dm", "ds", "mgdr", "osp", "kms", "loc");
        PushFilterStore.getInstance(app).insertMessage("msg-1");
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        phone.service();
        assertNotNull(PushManager.getMgInfo(app, "FCM"));

        app.sendBroadcast(new Intent("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
        phone.pump();
        phone.await("service stopped", () -> shadowOf(phone.service).isStoppedBySelf());

        assertNull(phone.service.accountManager.getAccountInfo());
        assertNull(PushManager.getMgInfo(app, "FCM"));
        assertFalse("urls", ActivationSession.getInstance(app).isTargetUrlExist());
        assertFalse("push filter", PushFilterStore.getInstance(app).isExist("msg-1"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "remote_control"));
        List<String> actions = phone.started.stream().map(Intent::getAction).collect(Collectors.toList());
        assertTrue(actions.toString(), actions.containsAll(Arrays.asList("stopScanForUTS", "com.samsung.android.fme.FME_DROP_DB")));
        phone.await("push token dropped", () -> firebase.getString("token", null) == null);
    }

    /** A child account's consent texts the parent through the profile server with the account app's token. */
    @Test
    public void childAccountTextsParent() throws Exception {
        Account account = phone.signIn();
        AccountManager.get(app).setUserData(account, "auth_server_url", phone.server.domain());
        phone.start(new Intent("PARENT_LMS_TOKEN_REFRESH").putExtra("lmsType", 2));

        SignedRequest text = phone.next();
        assertNotNull("no text to the parent", text);
        assertEquals("/v2/profile/user/user/" + Phone.USER + "/parent/message", text.path);
        assertEquals("Bearer token-1", text.header("authorization"));
        assertEquals(Phone.USER, text.header("x-osp-userid"));
        assertFalse(new JSONObject(text.body).getString("text").isEmpty());
        assertEquals(Collections.singletonList(RequestType.SEND_TEXT_TO_PARENT.code), phone.accountApp.requests);
    }

    /** The consent re-check alarm asks the account app for the required consent and sets the next alarm. */
    @Test
    public void consentAlarmAsksAccountAppAndReschedules() throws Exception {
        phone.signIn();
        PrefUtil.setPref(app, true, "SUPPORT_MULTI_ADVT", "Y");
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject(PrefUtil.getString(app, "pref_acc_info", false)).put("mcc", "404").toString());
        phone.installAccountApp();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        phone.service();

        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION").setPackage(app.getPackageName()));
        phone.await("consent request", () -> phone.accountApp.requests.contains(RequestType.CONSENT.code));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        phone.await("consent check re-armed", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(alarm.triggerAtTime - SystemClock.elapsedRealtime() > 6L * 24 * 3600_000);
    }

    /** The account info screen (without an MCC) asks the account app itself, not any app with the action, for a token. */
    @Test
    public void accountInfoScreenAsksTheAccountAppForAToken() {
        phone.addAccount();
        com.samsung.android.fme.plugin.common.FmeAccountInfoActivity screen = org.robolectric.Robolectric
                .buildActivity(com.samsung.android.fme.plugin.common.FmeAccountInfoActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.samsungaccount.action.REQUEST_ACCESSTOKEN", request.intent.getAction());
        assertEquals("com.osp.app.signin", request.intent.getPackage());
        assertEquals(1, request.requestCode);
    }

    /**
     * Account session rules: an answer without user id keeps no account and marks a retry; the account monitor's
     * timeout asks again with a doubled interval and stores the account; at boot a stored account that matches the
     * device's is not asked for again.
     */
    @Test
    public void accountSessionRules() throws Exception {
        Account account = phone.addAccount();
        AccountManager manager = AccountManager.get(app);
        manager.setUserData(account, "user_id", null);
        phone.service().accountManager.monitorInterval = 300L; // the monitor's timeout, 3 min on a device
        app.sendBroadcast(new Intent("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED"));
        phone.await("retry marked", () -> "Y".equals(PrefUtil.getString(app, "ACC_RETRY", false)));
        assertNull(phone.service.accountManager.getAccountInfo());

        manager.setUserData(account, "user_id", Phone.USER);
        phone.await("account stored at the retry", () -> phone.service.accountManager.getAccountInfo() != null);
        assertEquals(600L, phone.service.accountManager.monitorInterval);
        assertEquals(2, phone.accountApp.requests.size());

        phone.start(new Intent("BOOT_COMPLETE"));
        phone.await("verification skipped", () -> Phone.logged("goNextStep : SA_AUTH_STEP_SKIPPED"));
        assertEquals(2, phone.accountApp.requests.size());

        // a ring-target change takes a fresh token to the offline-finding config service
        phone.start(new Intent("CHANGE_RING_TARGET_TOKEN_REQUEST").putExtra("targetDevice", "tag-1"));
        phone.await("ring target request", () -> phone.started.stream().anyMatch(i -> "CHANGE_RING_TARGET_REQUEST".equals(i.getAction())));
        Intent ring = phone.started.stream().filter(i -> "CHANGE_RING_TARGET_REQUEST".equals(i.getAction())).findFirst().get();
        assertEquals("token-1", ring.getStringExtra("accessToken"));
        assertEquals("tag-1", ring.getStringExtra("targetDevice"));
        assertEquals(Integer.valueOf(RequestType.CHANGE_RING_TARGET.code), phone.accountApp.requests.get(2));
    }
}
