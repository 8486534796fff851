package com.samsung.android.fmm.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import account.AccountManager2;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.mobile.TrackingStopActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioHelperMonitorActivity;
import com.samsung.android.fmm.settings.elvevio.HelperEventVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.NoNativeLibrary;
import server.TestDevice;

/** Web access with single sign-on, tracking stop, location simulation and the helper monitor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class ScreenJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void signIn() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        AccountVO account = new AccountVO();
        account.setDeviceId("IMEI-1");
        account.setEmail("user@example.com");
        account.setAuthServerUrl("eu-auth2.auth-server.example");
        AccountManager2.getInstance(app).setAccountInfo(account);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        TestDevice.idleUntil(what, 8000, done);
    }

    /** The web link as a browser or another app sends it, resolved through the declared filter. */
    private ActivityController<FmmWebAccessExecutionActivity> openLink(Intent link) {
        ResolveInfo found = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("web access link declared", found);
        assertEquals(FmmWebAccessExecutionActivity.class.getName(), found.activityInfo.name);
        return Robolectric.buildActivity(FmmWebAccessExecutionActivity.class, link).setup();
    }

    private static String result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        return shadow.getResultCode() == Activity.RESULT_OK ? "0000" : shadow.getResultIntent().getStringExtra("reason");
    }

    /** The finder link asks the account app for an auth code and opens the web finder signed in. */
    @Test
    public void webAccessLinkOpensTheFinderWithSingleSignOn() {
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fmm_web_access_request://fmm.web.access.sso?fmmTargetUrl="
                + Uri.encode("https://finder.example/home") + "&fmmState=st1&fmmTargetClientId=client-9"));
        ActivityController<FmmWebAccessExecutionActivity> controller = openLink(link);
        ShadowActivity.IntentForResult ask = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.samsungaccount.action.REQUEST_AUTHCODE", ask.intent.getAction());
        assertEquals(2007, ask.requestCode);

        shadowOf(controller.get()).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("authcode", "AC-77").putExtra("auth_server_url", "eu-auth2.auth-server.example"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://account-web.example/accounts/v1/SA/makeWebSSOGate?code=AC-77&clientId=YOUR_CLIENT_ID"
                + "&target_client_id=client-9&scope=iot.client&auth_server_url=eu-auth2.auth-server.example"
                + "&redirect_uri=https://finder.example/home&state=st1", browser.getDataString());
        assertEquals("0000", result(controller.get()));
        assertEquals("AC-77", AccountManager2.getInstance(app).getAccountInfo().getAuthCode());
    }

    /** Web access rules: the device-command app's link needs an account, that caller and a uid; a signed-out finder link opens plainly. */
    @Test
    public void webAccessLinkRules() {
        Uri own = Uri.parse("fmm_web_access_request://" + app.getPackageName());
        assertEquals("0002", result(openLink(new Intent(Intent.ACTION_VIEW, own)).get()));
        Intent finder = new Intent(Intent.ACTION_VIEW, Uri.parse("fmm_web_access_request://fmm.web.access.sso?fmmTargetUrl="
                + Uri.encode("https://finder.example/home")));
        assertTrue(openLink(finder).get().isFinishing());
        assertEquals("https://finder.example/home", shadowOf(app).getNextStartedActivity().getDataString());

        signIn();
        assertEquals("0004", result(openLink(new Intent(Intent.ACTION_VIEW, own).putExtra("callerPackage", "com.example.other")).get()));
        assertEquals("0005", result(openLink(new Intent(Intent.ACTION_VIEW, own)
                .putExtra("callerPackage", "com.samsung.android.service.aircommand")).get()));
        ActivityController<FmmWebAccessExecutionActivity> ok = openLink(new Intent(Intent.ACTION_VIEW, own)
                .putExtra("callerPackage", "com.samsung.android.service.aircommand").putExtra("uid", "watch-uid-1"));
        assertEquals(2007, shadowOf(ok.get()).getNextStartedActivityForResult().requestCode);
    }

    /** Tracking stop: the account password is confirmed, then tracking ends; a cancel leaves it on. */
    @Test
    public void trackingStopAfterPasswordConfirm() {
        signIn();
        PrefUtil.putString(app, false, "TrackReqID", "req-5");
        ActivityController<TrackingStopActivity> controller = Robolectric.buildActivity(TrackingStopActivity.class).setup();
        ShadowActivity.IntentForResult confirm = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP", confirm.intent.getAction());
        assertEquals(1006, confirm.requestCode);
        shadowOf(controller.get()).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.fmm_unable_to_authenticate), ShadowToast.getTextOfLatestToast());
        assertEquals("req-5", PrefUtil.getString(app, "TrackReqID", false));

        controller = Robolectric.buildActivity(TrackingStopActivity.class).setup();
        confirm = shadowOf(controller.get()).getNextStartedActivityForResult();
        shadowOf(controller.get()).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.fmm_tracking_off), ShadowToast.getTextOfLatestToast());
        assertTrue(PrefUtil.getString(app, "TrackReqID", false).isEmpty());
        assertTrue(controller.get().isFinishing());
    }

    /** Tracking stop without a signed-in account: no password screen, the failure message, and the screen closes. */
    @Test
    public void trackingStopWithoutAccountClosesWithAMessage() {
        ActivityController<TrackingStopActivity> controller = Robolectric.buildActivity(TrackingStopActivity.class).setup();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.fmm_unable_to_authenticate), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    /** The QA screen's start button takes a location fix and prints it. */
    @Test
    public void locationSimulationPrintsTheFix() throws Exception {
        signIn();
        NoNativeLibrary.useKeystoreStandIn();
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = TestDevice.fix(LocationManager.NETWORK_PROVIDER, 37.5665, 126.978, 12f);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationSimulationActivity screen = Robolectric.buildActivity(LocationSimulationActivity.class).setup().get();
        screen.startButton.performClick();
        await("network fix asked", () -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        shadowOf(lm).simulateLocation(fix);
        await("fix printed", () -> screen.logView.getText().toString().contains("37.5665"));
    }

    /** A helper event sent while the monitor is open is listed. */
    @Test
    public void helperMonitorListsHelperEvents() throws Exception {
        ElveVioHelperMonitorActivity screen = Robolectric.buildActivity(ElveVioHelperMonitorActivity.class).setup().get();
        assertEquals("offline finding was OFF", ((TextView) screen.findViewById(R.id.tracking_history_empty_description)).getText().toString());
        HelperEventVO event = new HelperEventVO();
        event.setDeviceId("tag-1");
        event.setHistory("relayed location of tag-1");
        event.setAddTime(System.currentTimeMillis());
        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_HELPER_HISTORY_ACTION").putExtra("event", event),
                "com.sec.android.permission.DSMLAWMO");
        ListView list = screen.findViewById(R.id.helper_tracking_event_list);
        await("event listed", () -> list.getAdapter().getCount() == 1);
        assertEquals(event.getHistory(), ((HelperEventVO) list.getAdapter().getItem(0)).getHistory());
    }
}
