package com.samsung.android.fmm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a device would (README: "Start"): the application from the manifest,
 * BOOT_COMPLETED to the declared receivers, the launcher activity; then prints the app's log.
 * Not a test (no assertion): run it with -Dtest=DeviceStart.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (!found.isEmpty()) {
            Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
            System.out.println("launcher activity: " + activity.getClass().getName() + " title: " + activity.getTitle());
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(3500); // FmmApplication's delayed init runs 3 s after the start
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }
}
