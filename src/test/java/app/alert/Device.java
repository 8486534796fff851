package app.alert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SemStatusBarManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import account.AccountConsentStatusMonitor;
import account.AccountManager2;

import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import server.SignedRequest;
import server.TestDevice;

/** A signed-in device with remote control on, pointed at the server stand-in; runs FmmService on intents. */
final class Device extends TestDevice {
    static final String IMEI = "IMEI-ALERT-1";
    static final String USER = "user-alert";

    Device(Application app) throws Exception {
        super(app);
        // process singletons that keep the Context of their first caller: made again for this test's application
        AccountManager2.instance = new AccountManager2(app);
        AccountConsentStatusMonitor.getInstance(app);
        addAccount(new String[0][]);
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", USER).put("deviceId", IMEI)
                .put("email", EMAIL).put("remoteControl", true).toString());
        // the vendor platform's status bar service
        ShadowContextImpl base = Shadow.extract(app.getBaseContext());
        base.setSystemService("sem_statusbar", new SemStatusBarManager(app));
        service();
    }

    /** Gives the location hardware's fix until a request reaches the server; the request, or null after 10 s. */
    SignedRequest nextWithFix(double lat, double lon, float accuracy) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = fix(LocationManager.GPS_PROVIDER, lat, lon, accuracy);
        for (int i = 0; i < 200; i++) {
            pump();
            shadowOf(lm).simulateLocation(fix);
            SignedRequest r = server.next(50);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Sends the broadcast as the system would (a notification tap, an alarm), runs what it starts; the last activity started. */
    Intent tap(Intent broadcast) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        await("an activity started for " + broadcast.getAction(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Thread.sleep(200);
        pump();
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }
}
