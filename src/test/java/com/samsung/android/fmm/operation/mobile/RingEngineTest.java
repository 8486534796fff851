package com.samsung.android.fmm.operation.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.VibratorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;
import server.TestDevice;

/** A ring request rings the phone, shows the ring screen, and the 60 s timeout ends it. */
@RunWith(RobolectricTestRunner.class)
public class RingEngineTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        TestDevice.idleUntil(what, 8000, done);
    }

    @Test
    public void ringRequestRingsShowsScreenAndTimeoutReportsFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

        Intent request = new Intent(app, DSMRingMyMobileService.class)
                .putExtra("message", "Please call me").putExtra("src", "fmm").putExtra("targetPackage", "com.example.tagapp");
        ServiceController<DSMRingMyMobileService> controller = Robolectric.buildService(DSMRingMyMobileService.class, request);
        DSMRingMyMobileService service = controller.create().startCommand(0, 1).get();

        await("ring screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DSMRingMyMobile.class.getName(), screen.getComponent().getClassName());
        assertEquals("Please call me", screen.getStringExtra("message"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        await("tone playing", () -> service.ringPlayer != null && service.ringPlayer.isPlaying());
        assertNotNull(shadowOf(service.ringPlayer).getDataSource());
        VibratorManager vm = (VibratorManager) app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
        await("vibrating", () -> shadowOf(vm.getDefaultVibrator()).getMilliseconds() == 1500);

        // The 60 s timeout alarm fires: the service reports the ring finished and stops itself.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("60 s timeout alarm", alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("service stopped itself", shadowOf(service).isStoppedBySelf());

        boolean finishedAlert = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.samsung.android.fmm.LAWMO_ALERT_REQUEST".equals(i.getAction()) && i.getIntExtra("type", -1) == 12) {
                JSONObject alert = new JSONObject(i.getStringExtra("alert"));
                finishedAlert |= "RingMyPhoneMessage".equals(alert.getString("operation"))
                        && alert.getJSONObject("data").getInt("status") == 0;
            }
        }
        assertTrue("alert 12 with status 0", finishedAlert);
        assertTrue("finished status to the requester", shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.samsung.android.fmm.EXTERNAL_RING_STATUS_ALERT".equals(i.getAction())
                        && "com.example.tagapp".equals(i.getPackage()) && "finished".equals(i.getStringExtra("ringStatus"))));
        controller.destroy();
    }
}
