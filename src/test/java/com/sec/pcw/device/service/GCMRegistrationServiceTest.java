package com.sec.pcw.device.service;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sec.pcw.device.LocalGateway;
import com.sec.pcw.device.db.DMDBOpenHelper;
import com.sec.pcw.device.provider.PCWContentProvider;
import com.sec.pcw.device.receiver.GCMReceiver;
import com.sec.pcw.device.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GCM token (or an SPP one from the SPP client's registration reply) goes from the REGISTRATION broadcast through the registration service to the message
 * gateway (XML POST to LocalGateway, the https server the client finds through fmm.prop); the reply
 * marks the device registered and hands the server URLs to value.db and the DM client.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GCMRegistrationServiceTest {

    private static final String DM_URL = "https://dm.test.example/v1/sdm/magicsync/dm";

    private Application app;
    private LocalGateway server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field helper = DMDBOpenHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        server = new LocalGateway();
        server.reply = "<RegisterResultVO><errorCode>BIZ-0010</errorCode><TargetURL><DM>" + DM_URL + "</DM>"
                + "<DS>https://ds.test.example/sync</DS><MG_DR>https://mg.test.example/dr</MG_DR>"
                + "<OSP>https://osp.test.example/loc</OSP></TargetURL></RegisterResultVO>";

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        shadowOf(AccountManager.get(app)).addAccount(new Account("kim@example.com", "com.osp.app.signin"));
        Field f = GCMReceiver.class.getDeclaredField("SIGNATURES");
        f.setAccessible(true);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.signatures = (Signature[]) f.get(null);
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Runs the registration service the app started for the account, and checks the token it registered at the gateway. */
    private void registered(Class<? extends android.app.Service> service, String token, String pushType, String clientType) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService(); // the DM client may be started first
        } while (started != null && !service.getName().equals(started.getComponent().getClassName()));
        assertNotNull(service.getSimpleName() + " started", started);
        assertEquals("kim@example.com", started.getStringExtra("userId"));

        Robolectric.buildService(service, started).create().startCommand(0, 1);

        String request = server.next();
        assertTrue(request, request.startsWith("POST /v1/smg/messaging/push/register "));
        assertTrue(request, request.contains("<registrationId>" + token + "</registrationId>"));
        assertTrue(request, request.contains("<pushType>" + pushType + "</pushType><clientType>" + clientType + "</clientType>"));
        for (int i = 0; i < 200 && !PreferencesUtil.isMGRegistered(app, pushType); i++) Thread.sleep(50);
        assertTrue(PreferencesUtil.isMGRegistered(app, pushType));
    }

    /** SPP: the SPP client's registration reply gives the token, which is registered at the gateway. */
    @Test
    public void sppRegistrationReplyIsRegisteredAtTheMessageGateway() throws Exception {
        app.sendBroadcast(new Intent("com.sec.spp.RegistrationChangedAction").putExtra("appId", "YOUR_SPP_APP_ID")
                .putExtra("com.sec.spp.Status", 0).putExtra("RegistrationID", "spp-token-1"));
        registered(SPPRegistrationService.class, "spp-token-1", "SPP", "DMA");
        assertEquals("spp-token-1", PreferencesUtil.getRegistraionID(app, "SPP"));
    }

    @Test
    public void gcmTokenIsRegisteredAtTheMessageGateway() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-token-1"));
        registered(GCMRegistrationService.class, "gcm-token-1", "GCM", "DMD");
        assertEquals("kim@example.com", lastBroadcast("com.samsung.intent.action.SETTING_DS_USERID_RECEIVED").getStringExtra("user_id"));
        assertEquals(DM_URL, lastBroadcast("com.samsung.intent.action.pcw.UPDATE_URL").getStringExtra("DMServer"));

        // what the executor and the DM client read: the provider over value.db
        Robolectric.setupContentProvider(PCWContentProvider.class, PCWContentProvider.AUTHORITY);
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.sec.pcw.device/value"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(DM_URL, new String(Base64.decode(c.getString(c.getColumnIndex("mvalue")), Base64.URL_SAFE)));
        }
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }
}
