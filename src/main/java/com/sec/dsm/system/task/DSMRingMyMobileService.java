/*
 * Makes the device ring loudly for a limited time and then puts its sound settings back. onCreate
 * acquires a screen-waking wake lock, clears the all-sound-off and zen_mode settings, takes audio
 * focus and records the current ringer mode and ring volume. onStartCommand registers the timeout
 * receiver, schedules an exact alarm one minute ahead and plays an alarm tone at maximum ring
 * volume. It then shows the message either as a full-screen overlay window, when screen pinning is
 * active, or by starting DSMRingMyMobile. When the alarm broadcast arrives, the receiver stops the
 * service, and onDestroy undoes each of these changes using the saved static and instance fields.
 */
package com.sec.dsm.system.task;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.sec.dsm.system.Util;
import com.sec.dsm.system.provider.DSMException;
import com.sec.dsm.system.provider.DSMManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DSMRingMyMobileService extends Service {
    /**
     * Value of the all_sound_off setting read in onCreate; 1 means this service cleared the mute,
     * and onDestroy turns it back on.
     */
    static private int allSoundOff;
    /**
     * zen_mode value from before the service changed it; onDestroy writes it back whether or not
     * it was changed.
     */
    static private int backIntMode;
    static private AudioManager mAudioManager = null;
    /**
     * Stays -1 when the ringer was neither silent nor vibrate, so setOriginalVolume then leaves
     * the ringer mode alone.
     */
    private int mOldVirbrate = -1;
    /**
     * Ring stream volume captured before playMaxAudio raises it to the maximum.
     */
    static private int mOldVolume = 0;
    private boolean mSpeakerCallMode = false;
    /**
     * Shared by the alarm's PendingIntent and the receiver's filter; the two must match for the
     * timeout to stop the service.
     */
    private static final String DESTROY_BY_TIMEOUT = "android.intent.action.DSM_RINGTONE_TIMEOUT";
    /**
     * Static, so a repeated start can stop the tone already playing before it replaces it.
     */
    static private Ringtone mAlarmRingtone;
    static private String className = null;
    /**
     * Non-null only after a start made while the screen is pinned; onDestroy and the next pinned
     * start detach it.
     */
    RingMyMobileLayout ringMyMobilelayout = null;
    private static final String LOCK_TO_APP_ENABLED = "lock_to_app_enabled";

	@Override
	public void onCreate() {
        Util.Logd(" DSMRingMyMobileService onCreate");
	    super.onCreate();

        WakeLock.acquire(this);

        // When all-sound-off is on it is cleared and a broadcast with mute 0 goes to all users, so
        // the tone can be heard; allSoundOff keeps the old value for onDestroy.
        allSoundOff = Settings.System.getInt(getContentResolver(), "all_sound_off", 0);
        Util.Logd("All Sound Off : " + allSoundOff);
        if (allSoundOff == 1) {
            Intent all_sound_off_intent = new Intent("android.settings.ALL_SOUND_MUTE");
            Settings.System.putInt(getContentResolver(), "all_sound_off", 0);
            all_sound_off_intent.putExtra("mute", 0);
            sendBroadcastAsUser(all_sound_off_intent, UserHandle.ALL);
        }

        backIntMode = Settings.Global.getInt(getContentResolver(), "zen_mode", 0);
        Util.Logd("backIntMode : " + backIntMode);

        // Mode 1 is always cleared; mode 2 is cleared only below API 23. For example, zen_mode 2
        // becomes 0 on API 22 but is left as it is on API 23.
        if (backIntMode == 1 || (Build.VERSION.SDK_INT < 23 && backIntMode == 2)) {
            Settings.Global.putInt(getContentResolver(), "zen_mode", 0);
        }

        mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // Focus is taken with AUDIOFOCUS_GAIN and held until onDestroy abandons it; the listener
        // only logs.
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Must run before playMaxAudio, or the raised maximum volume would be saved as the volume
        // to restore.
        getCurrentVolume();
        Util.Logd(" DSMRingMyMobileService onCreate end");
	}

    /**
     * Holds at most one wake lock in a static field; acquire releases any earlier lock first, so
     * repeated creation never stacks locks.
     */
    static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static void acquire(Context context) {
            if (sWakeLock != null) sWakeLock.release();
            sWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, "FMM WakeLock");
            // Acquired with no timeout, so the screen stays on until onDestroy calls release.
            sWakeLock.acquire();
        }

        /**
         * The null check makes a second call, or a call before acquire, do nothing.
         */
        static void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all setup, but the service keeps running until it is stopped.
        if(intent != null) {
            Util.Logd("DSMRingMyMobileService onStartCommand begin");

            registerReceiver();

            // The boolean is not used by that method; 1 minute becomes 60000 ms after the current
            // elapsed time.
            RegisterRepeatingAlarmTime(this, true, 1);
            playMaxAudio(1);

            // When pinned, the message is added directly to the WindowManager as a full-screen
            // window instead of being shown by starting the DSMRingMyMobile activity.
            if(isPinned()) {
                WindowManager mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = mManager.getDefaultDisplay();
                // Sized to the whole default display, this overlay shows over the lock screen,
                // turns the screen on and keeps it on.
                WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                        display.getWidth(),
                        display.getHeight(),
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);

                mParams.gravity = Gravity.TOP | Gravity.START;
                mParams.setTitle(this.getPackageName() + "/" + DSMRingMyMobileService.class.getName());

                String theme = SystemProperties.get("ro.build.scafe.cream");
                Util.Logd("onCreate (theme) : " + theme);
                // An overlay left from an earlier start is torn down and detached first, so only
                // one stays attached.
                if (ringMyMobilelayout != null) {
                    ringMyMobilelayout.onDestroy();
                    mManager.removeView(ringMyMobilelayout.getView());
                }
                ringMyMobilelayout = new RingMyMobileLayout(this);

                // The layout receives the "message" extra, which is null if the sender did not
                // include it.
                ringMyMobilelayout.init(intent.getStringExtra("message"));

                ringMyMobilelayout.setFocusableInTouchMode(true);
                mManager.addView(ringMyMobilelayout.getView(), mParams);

                className = ringMyMobilelayout.getView().getClass().getName();
                Util.Logd("className : " + className);
            }
            else {
                Intent ringActivity = new Intent(this, DSMRingMyMobile.class);
                // NEW_TASK is needed because the activity is started from a Service context rather
                // than from an activity.
                ringActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ringActivity.putExtra("message", intent.getStringExtra("message"));
                startActivity(ringActivity);
            }
        }

        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

	@Override
	public IBinder onBind(Intent intent) {
	    // Binding is not supported; clients can only start the service.
	    return null;
	}

    @Override
    public void onDestroy() {

        if(ringMyMobilelayout != null) {
            WindowManager mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            ringMyMobilelayout.onDestroy();
            mManager.removeView(ringMyMobilelayout.getView());
        }

        // Cancels the timeout alarm in case the service is stopped before the alarm fires.
        UnRegisterAlarmTime(this);
        Util.Logd("DSMRingMyMobileService onDestroy");

        // Restores speakerphone, ring volume and ringer mode, and stops the tone.
        setOriginalVolume(true);

        Settings.Global.putInt(getContentResolver(), "zen_mode", backIntMode);

        if (allSoundOff == 1) {
            Intent all_sound_off_intent = new Intent("android.settings.ALL_SOUND_MUTE");
            Settings.System.putInt(getContentResolver(), "all_sound_off", 1);
            all_sound_off_intent.putExtra("mute", 1);
            sendBroadcastAsUser(all_sound_off_intent, UserHandle.ALL);
        }

        mAudioManager.abandonAudioFocus(mAudioFocusListener);

        unregisterReceiver();

        // DSMManager failures are only printed, so the wake lock release and super.onDestroy still
        // run.
        try {
            DSMManager im = new DSMManager(this);
            im.removeDSMRing();
        } catch (DSMException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Released last, after the overlay and audio have been torn down.
        WakeLock.release();
        super.onDestroy();
    }

	/**
	 * Speakerphone is restored as on unless the mode is MODE_IN_CALL or one of the values 4 or 8.
	 * For example, a vibrating phone at ring volume 5 saves VIBRATE and 5.
	 */
	void getCurrentVolume() {
	    Util.Logd("getCurrentVolume +");
	    mSpeakerCallMode = (mAudioManager.getMode() != AudioManager.MODE_IN_CALL
	            && mAudioManager.getMode() != 4
	            && mAudioManager.getMode() != 8);
	    if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
	        Util.Logd("Slient mode check +");
	        mOldVirbrate = AudioManager.RINGER_MODE_SILENT;
	        Util.Logd("Slient mode check -");
	    }
	    else if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
	        Util.Logd("manner mode check +");
	        mOldVirbrate = AudioManager.RINGER_MODE_VIBRATE;
	        Util.Logd("manner mode check -");
	    }
	    mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	    Util.Logd("getCurrentVolume -" + mOldVolume);
	}
	
	/**
	 * onDestroy passes true, so the ring volume is written back; the ringer mode is reset only
	 * when it now differs from a saved silent or vibrate mode.
	 */
	void setOriginalVolume(boolean bFlag) {
	    Util.Logd("setOriginalVolume +");
	    // The AudioManager is fetched again here rather than reusing the static field.
	    mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
	    if(mAudioManager != null) {
	        mAudioManager.setSpeakerphoneOn(mSpeakerCallMode);
	        if(bFlag) mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mOldVolume, 0);

	        if(mOldVirbrate == AudioManager.RINGER_MODE_SILENT
	                && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
	            Util.Logd("return Slient mode true +");
	            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	            Util.Logd("return Slient mode true -");
	        }
	        else if(mOldVirbrate == AudioManager.RINGER_MODE_VIBRATE
	                && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
	            Util.Logd("return manner mode true +");
	            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	            Util.Logd("return manner mode true -");
	        }
	    }
	    if (mAlarmRingtone != null) {
	        mAlarmRingtone.stop();
	    }
	    Util.Logd("setOriginalVolume -");
	}
	
	/**
	 * Only logs focus changes; losing focus does not stop the ringtone.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
	    @Override
	    public void onAudioFocusChange(int focusChange) {
	        switch (focusChange) {
	            case AudioManager.AUDIOFOCUS_GAIN:
	                Util.Logd("AUDIOFOCUS_GAIN : " + focusChange);
	                break;
	            case AudioManager.AUDIOFOCUS_LOSS:
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	                Util.Logd("AUDIOFOCUS_LOSS : " + focusChange);
	                break;
	            default:
	                break;
	        }
	    }
	};

	/**
	 * Any value other than 1 does nothing. The default alarm tone is used, falling back to the
	 * default ringtone; if both are null, nothing plays while the volume stays at maximum.
	 */
	private void playMaxAudio(int nChoice) {
	    if(nChoice == 1) {//On Calling
            Util.Logd("On calling : change to speakerphoneOn");
            // Forced on so the tone is heard through the loudspeaker; setOriginalVolume later puts
            // back the saved speaker state.
            mAudioManager.setSpeakerphoneOn(true);

	        Util.Logd("playMaxAudio +");
	        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
	        if (mAlarmRingtone != null) {
	            mAlarmRingtone.stop();
	        }
	        mAlarmRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
	        if (mAlarmRingtone == null) {
	            Util.Logd("fail to get default Alarm Ringtone");
	            mAlarmRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
	        }
	        if (mAlarmRingtone != null) {
	            mAlarmRingtone.play();
	        }
	        Util.Logd("playMaxAudio -");
	    }
	}
	
    /**
     * Schedules a single exact alarm on the ELAPSED_REALTIME clock, nextTime minutes from now; any
     * exception is printed and no alarm is set.
     */
    public static void RegisterRepeatingAlarmTime(Context context, boolean isBootUp, int nextTime) {
        try {
            Util.Logd("[RegisterRepeatingAlarmTime] Input interval Time (MIN)= " + nextTime);
            Intent intent = new Intent(DESTROY_BY_TIMEOUT);
            // Request code 0 and the same action let UnRegisterAlarmTime build an equal
            // PendingIntent that cancels this alarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            long intervalTime = nextTime * 1000L * 60L;
            Util.Logd("[RegisterRepeatingAlarmTime] interval Time: " + intervalTime);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long starttime = SystemClock.elapsedRealtime();
            Util.Logd("starttime : " + starttime);
            am.setExact(AlarmManager.ELAPSED_REALTIME, starttime + intervalTime, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the PendingIntent with the same action and request code, so cancel matches the
     * alarm set above.
     */
    public static void UnRegisterAlarmTime(Context context) {
        try {
            Util.Logd("[UnRegisterAlarmTime]");
            Intent intent = new Intent(DESTROY_BY_TIMEOUT);

            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when lock_to_app_enabled is 0. Otherwise it asks ActivityManager directly
     * below API 23, or calls getLockTaskModeState by reflection; any lock-task state other than
     * NONE counts as pinned, and a reflection failure leaves it false.
     */
    private boolean isPinned() {
        boolean isPinning = false;

        if (Settings.System.getInt(getContentResolver(), LOCK_TO_APP_ENABLED, 0) == 0) {
            Util.Logd("isPinning : setting off");
        }
        else {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                isPinning = activityManager.isInLockTaskMode();
                Util.Logd("isPinning : " + isPinning);
            } else {
                try {
                    Method method = activityManager.getClass().getMethod("getLockTaskModeState");
                    int lockTaskMode = (int) method.invoke(activityManager);
                    Util.Logd("isPinning : " + lockTaskMode);
                    isPinning = (lockTaskMode != ActivityManager.LOCK_TASK_MODE_NONE);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return isPinning;
    }

    /**
     * On timeout it finishes the activity instance held in DSMRingMyMobile, unless the screen is
     * pinned and the overlay was used instead, and then stops the service so onDestroy restores
     * everything.
     */
    private BroadcastReceiver quit_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DESTROY_BY_TIMEOUT)) {
                Util.Logd("Quit receiver +");
                if (!isPinned()) {
                    if(DSMRingMyMobile.ringMyMobile != null) {
                        DSMRingMyMobile.ringMyMobile.finish();
                    }
                }
                Intent dsmRingMyMobileService = new Intent(context, DSMRingMyMobileService.class);
                Util.Logd("Stop RingMyMObile service");
                context.stopService(dsmRingMyMobileService);
                Util.Logd("Quit receiver -");
            }
        }
    };

    /**
     * Registered on every start that has an intent, using the same filter action as the alarm.
     */
    private void registerReceiver() {
        IntentFilter quitfilter = new IntentFilter(DESTROY_BY_TIMEOUT);
        registerReceiver(quit_receiver, quitfilter);
    }

    /**
     * An exception, for example when the receiver was never registered, is only logged, so
     * onDestroy continues.
     */
    private void unregisterReceiver() {
        try {
            Util.Logd("unregisterReceiver");
            unregisterReceiver(quit_receiver);
        } catch (Exception e) {
            Util.Logd("UnregisterReceiver Exception : " + e.getMessage());
        }
    }
}
