/*
 * Runs the ring-my-phone alert. onStartCommand copies the request extras into a Message for a
 * Handler that runs on the service's own HandlerThread. It also records who asked: a Bluetooth
 * device, an mcf device or a package. playRing then prepares two MediaPlayers, the vibrator, the
 * camera torch and the call-state listeners, and starts a ring thread. Volume rises from zero on a
 * Timer, a one-minute exact alarm can be scheduled, and sendRingFinishedStatus reports the end to
 * each recorded requester. playRing and onDestroy both hold the service's monitor, so setup and
 * teardown never interleave.
 */
package com.samsung.android.fmm.operation.mobile;

import app.receiver.DispatchRunnable;

import app.receiver.MultiplexReceiver;

import app.location.CallbackDispatcher;

import app.fold.DispatchTask;
import app.fold.AudioFocusListener;
import app.fold.PhoneEventListener;
import app.fold.SimCallStateListener;
import app.fold.MessageHandler;

import ring.BleStackHandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.tag.TagHandler;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

public class DSMRingMyMobileService extends Service {
    /**
     * Static monitor; within this class it only guards the initialisation in onCreate.
     */
    public static final Object lock = new Object();
    public final FmmLogger logger = new FmmLogger("DSMRingMyMobileService");
    /**
     * Set by readMessageExtras and never null after it, because a missing or empty extra becomes
     * "".
     */
    public String src;
    public String message;
    public HandlerThread handlerThread;
    public Handler handler;
    public Vibrator vibrator = null;
    public CameraManager cameraManager = null;
    /**
     * Stays "" when no back-facing camera with a flash is found, and then the torch is never
     * switched.
     */
    public String flashCameraId = "";
    public boolean flashEnabled = false;
    /**
     * Created in onCreate; onDestroy unregisters it and tolerates it not being registered.
     */
    public MultiplexReceiver ringtoneTimeoutReceiver;
    /**
     * Non-null only for requests flagged isBtRequest, and then sendRingFinishedStatus sends a
     * stop_ring command for it.
     */
    public BluetoothDevice targetDevice;
    public TelephonyManager telephonyManager;
    public String mcfDevice;
    public String targetPackage;
    /**
     * Created only when two active subscriptions exist (see initSimListeners); otherwise it stays
     * null and is skipped everywhere.
     */
    public TelephonyManager secondTelephonyManager;

    public SimCallStateListener secondPhoneStateListener;
    public PhoneStateListener phoneStateListener;
    public boolean sCoverOpen = false;
    public TagHandler sCoverManager;
    public CallbackDispatcher sCoverListener;
    /**
     * Set true at the start of onDestroy and reset to false by every startRingThread call.
     */
    public boolean stopRequested = false;
    /**
     * Only read in this class: startRingThread starts no second thread while it is true.
     */
    public boolean ringThreadRunning = false;

    public Timer volumeTimer;
    /**
     * Reset to 0 whenever the timer or the ring thread starts, so each ramp begins silent.
     */
    public float volume;
    public MediaPlayer ringPlayer;
    public MediaPlayer mediaPlayer;
    /**
     * Final so that onDestroy abandons audio focus with the same listener instance for the whole
     * service lifetime.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(this);

    @Override
    public final void onCreate() {
        logger.info(" DSM RingMyMobile Service onCreate");
        super.onCreate();
        synchronized (lock) {
            // The shared ringPlaying flag is cleared on create and again on destroy.
            android.support.v4.media.session.b_2.ringPlaying = false;
            mediaPlayer = new MediaPlayer();
            // Runs between the two player constructions; a cover failure is logged inside
            // initSCover, so creation still continues.
            initSCover();
            ringPlayer = new MediaPlayer();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            handlerThread = new HandlerThread("RING_MY_MOBILE_HANDLER_NAME");
            handlerThread.start();
            // Messages posted by onStartCommand are handled on this background looper rather than
            // the main thread.
            handler = new Handler(handlerThread.getLooper(), new MessageHandler(0, this));
            ringtoneTimeoutReceiver = new MultiplexReceiver(2, this);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        // A null intent carries no request; START_NOT_STICKY here and below means the system does
        // not restart the service with a null intent after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        } else {
            logger.debug("DSMRingMyMobileService onStartCommand begin");
            Message message = new Message();
            // Only four extras are copied into the message data. The what code stays 0, and
            // readMessageExtras later turns a missing src or message into "".
            Bundle bundle = message.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("message", intent.getStringExtra("message"));
            bundle.putString("status", intent.getStringExtra("status"));
            bundle.putString("ringType", intent.getStringExtra("ringType"));
            bundle.putString("src", intent.getStringExtra("src"));
            // The message is queued before the requester fields below are set, and those fields
            // are written on this thread while the handler runs on its own.
            this.handler.sendMessage(message);
            if (intent.getBooleanExtra("isBtRequest", false)) {
                this.logger.debug("it is bluetooth gatt request");
                // This device is the target of the stop_ring intent that sendRingFinishedStatus
                // sends.
                this.targetDevice = (BluetoothDevice)intent.getParcelableExtra("btDevice");
                this.logger.debug("target dvc address : " + (this.targetDevice == null ? "targetDvc is empty" : vendor.Sem.readRssi(this.targetDevice)));
            }

            // Only a non-empty value replaces mcfDevice, so an earlier requester is kept when a
            // later intent has none.
            if (!TextUtils.isEmpty(intent.getStringExtra("mcfDevice"))) {
                this.logger.debug("Requested by mcf device");
                this.mcfDevice = intent.getStringExtra("mcfDevice");
            }

            // Unlike mcfDevice, this is overwritten on every start, with null when the extra is
            // absent.
            this.targetPackage = intent.getStringExtra("targetPackage");
            return START_NOT_STICKY;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        try {
            this.logger.debug("DSMRingMyMobileService onDestroy");
            android.support.v4.media.session.b_2.ringPlaying = false;
            // Same monitor as playRing and the synchronized instance methods, so a ring setup in
            // progress finishes before teardown starts.
            synchronized(this) {
                // Set before the players are released.
                stopRequested = true;
                // A player is stopped only while it is playing, and is always released.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                try {
                    this.stopVibrationAndFlash();
                    vibrator = null;
                    // The camera manager is dropped only when flash was in use; the torch was
                    // already switched off by stopVibrationAndFlash.
                    if (flashEnabled) {
                        cameraManager = null;
                    }
                } catch (Exception ignored) {
                }

                if (ringPlayer != null) {
                    if (ringPlayer.isPlaying()) {
                        ringPlayer.stop();
                    }
                    ringPlayer.release();
                    ringPlayer = null;
                }

                if (volumeTimer != null) {
                    logger.debug("Volume timer cancel");
                    volumeTimer.cancel();
                    volumeTimer = null;
                }

                // abandonAudioFocus matches the listener by instance.
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    am.abandonAudioFocus(this.audioFocusListener);
                }

                WakeLockUtil.releaseWakeLock("DSMRingMyMobileService");
                // Cancels the one-minute alarm through an equal PendingIntent (same action,
                // request code 0), so the alarm cannot fire after the service is gone.
                this.unregisterRingTimeoutAlarm(this.getApplicationContext());
                // unregisterReceiver throws if the receiver is not registered. That is caught
                // here so the remaining steps still run, and the finally block quits the handler
                // thread.
                try {
                    this.unregisterReceiver(this.ringtoneTimeoutReceiver);
                } catch (IllegalArgumentException e) {
                    this.logger.logException(e);
                }
                // LISTEN_NONE stops call-state callbacks for each listener that
                // registerCallStateListener or initSimListeners set up.
                if (telephonyManager != null && phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }

                if (secondTelephonyManager != null && secondPhoneStateListener != null) {
                    secondTelephonyManager.listen(secondPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                }

                if (sCoverManager != null && sCoverListener != null) {
                    sCoverManager.unregisterListener(sCoverListener);
                }

                // Restricted to this app's package, so only its own receivers get the request to
                // close the ring screen.
                Intent dsmRingMyMobile = new Intent("com.samsung.android.fmm.DESTROY_ACTIVITY");
                dsmRingMyMobile.setPackage(this.getPackageName());
                this.sendBroadcast(dsmRingMyMobile);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        } finally {
            // quitSafely lets messages already due finish, then ends the looper. It runs even when
            // teardown threw.
            if (this.handlerThread != null) {
                this.handlerThread.quitSafely();
            }
        }

        // Called after every cleanup step, whether or not one of them failed.
        super.onDestroy();
    }

    /**
     * Sets up the ring under the service's monitor. It loads both sounds and gets the vibrator,
     * and turns on the torch only when the flash notification setting is on. It then registers the
     * call listeners and starts the ring thread, in that order.
     */
    public static void playRing(DSMRingMyMobileService service) {
        synchronized(service) {
            service.logger.info("playRing ");
            service.loadRingSounds();
            try {
                // API 31 and later get the default vibrator from VibratorManager. A lookup failure
                // leaves vibrator null, and startVibrationAndFlash then skips vibration.
                if (Build.VERSION.SDK_INT >= 31) {
                    VibratorManager vibratorManager = (VibratorManager)service.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    service.vibrator = vibratorManager.getDefaultVibrator();
                } else {
                    service.vibrator = (Vibrator)service.getSystemService(Context.VIBRATOR_SERVICE);
                }
            } catch (Exception e) {
                service.vibrator = null;
            }

            // The system setting read for flash notification has a different key on API 34 and
            // later.
            String flashNotificationKeyName = Build.VERSION.SDK_INT >= 34 ? "camera_flash_notification" : "flash_notification";
            service.flashEnabled = DeviceUtil.getSystemSettingFlag(service.getApplicationContext(), flashNotificationKeyName);
            if (service.flashEnabled) {
                service.logger.debug("Flash Notification : " + service.flashEnabled);
                service.initFlash();
            }

            try {
                // A failure here is only logged, so the ring thread still starts without
                // call-state listeners.
                service.registerCallStateListener();
            } catch (Exception e) {
                service.logger.logException(e);
            }

            service.startRingThread();
        }
    }

    /**
     * Registers call-state listening once per service, because a non-null phoneStateListener skips
     * the block. The volume lines only log.
     */
    public final synchronized void registerCallStateListener() {
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            this.logger.debug("(SEM_STREAM_SYSTEM_ENFORCED type) : " + vendor.Sem.getStreamType(5));
            this.logger.debug("(current volume) : " + am.getStreamVolume(vendor.Sem.getStreamType(5)) + ", (Max volume) : " + am.getStreamMaxVolume(vendor.Sem.getStreamType(5)));
        }

        if (phoneStateListener == null) {
            phoneStateListener = new PhoneEventListener(this, 0);
            // Must run before the listen call below. On a dual-SIM device initSimListeners
            // replaces both telephonyManager and phoneStateListener, so that call then registers
            // the per-SIM pair.
            initSimListeners();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    public static void setMaxVolume(DSMRingMyMobileService service) {
        try {
            AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // The streams of both players (see loadRingSounds) go to their maximum; flag 0
                // shows no volume panel.
                for (int stream : new int[] {vendor.Sem.getStreamType(3), vendor.Sem.getStreamType(5)}) {
                    am.setStreamVolume(stream, am.getStreamMaxVolume(stream), 0);
                }
            }
        } catch (Exception e) {
            service.logger.logException(e);
        }
    }

    public final void initSCover() {
        try {
            sCoverManager = new TagHandler(this);
            // sCoverOpen is true only when a cover state exists and its switchState is true. A
            // null state reads as closed.
            sCoverOpen = sCoverManager.getCoverState() != null && sCoverManager.getCoverState().switchState;
            logger.debug("SCover status : " + sCoverOpen);
            sCoverListener = new CallbackDispatcher(4, this);
            // If anything above throws, sCoverListener may stay null, and onDestroy then skips
            // unregistering.
            sCoverManager.registerListener(sCoverListener);
        } catch (Exception e) {
            logger.logErrorWithException("Exception: ", e);
        }
    }

    /**
     * Switches to per-subscription listening only for two or more active subscriptions. Example:
     * with two active subscriptions, slots 0 and 1 are queried, telephonyManager is bound to slot
     * 0's subscription and secondTelephonyManager to slot 1's, and each gets its own
     * SimCallStateListener (1 and 2). With one subscription, the default manager and listener
     * stay.
     */
    public final synchronized void initSimListeners() {
        int subscriptions = 0;
        ArrayList<SubscriptionInfo> subInfo = new ArrayList<>();
        SubscriptionManager subscriptionManager = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            subscriptions = subscriptionManager.getActiveSubscriptionInfoCount();

            for(int i = 0; i < subscriptions; ++i) {
                subInfo.add(subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i));
            }
        } catch (SecurityException e) {
            logger.logException(e);
        }

        if (subInfo.size() > 1 && subscriptions > 1) {
            telephonyManager = telephonyManager.createForSubscriptionId(subInfo.get(0).getSubscriptionId());
            secondTelephonyManager = telephonyManager.createForSubscriptionId(subInfo.get(1).getSubscriptionId());
            phoneStateListener = new SimCallStateListener(this, 1);
            secondPhoneStateListener = new SimCallStateListener(this, 2);
        }

        // Only the second manager is registered here; the first is registered by
        // registerCallStateListener right after this returns.
        if (secondTelephonyManager != null && secondPhoneStateListener != null) {
            secondTelephonyManager.listen(secondPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Reports status 0 to the service through sendStatusToFmm, then notifies each requester that
     * was recorded: a stop_ring for a Bluetooth target, a status for an mcf device, and a finished
     * broadcast to a requesting package. Any, all or none of the three may be sent.
     */
    public final void sendRingFinishedStatus(Intent initialIntent) {
        this.sendStatusToFmm(0);
        Intent stopGattRing;
        if (this.targetDevice != null) {
            stopGattRing = new Intent("stopGattRing");
            stopGattRing.setClassName(this.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
            if (initialIntent.getExtras() != null) {
                stopGattRing.putExtras(initialIntent.getExtras());
            }

            // Put after copying the original extras, so this target overrides any target key in
            // them.
            stopGattRing.putExtra("target", this.targetDevice);
            stopGattRing.putExtra("command", "stop_ring");
            this.startService(stopGattRing);
        }

        Intent sendStatusRing;
        if (!TextUtils.isEmpty(this.mcfDevice)) {
            sendStatusRing = new Intent("sendStatusMcf");
            sendStatusRing.setClassName(this.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
            if (initialIntent.getExtras() != null) {
                sendStatusRing.putExtras(initialIntent.getExtras());
            }

            sendStatusRing.putExtra("target", this.mcfDevice);
            this.startService(sendStatusRing);
        }

        if (!TextUtils.isEmpty(this.targetPackage)) {
            String log = "Send ring finished alert : " + this.targetPackage;
            this.logger.debug(log);
            // Sent only to targetPackage, with ringStatus set to finished.
            sendStatusRing = new Intent("com.samsung.android.fmm.EXTERNAL_RING_STATUS_ALERT");
            sendStatusRing.putExtra("ringStatus", "finished");
            sendStatusRing.setPackage(this.targetPackage);
            this.getApplicationContext().sendBroadcast(sendStatusRing);
        }

    }

    /**
     * Starts mediaPlayer muted if it is idle, then starts the volume timer once. A non-null
     * volumeTimer blocks a second timer until onDestroy cancels and clears it. The task runs at
     * once and then every 100 ms.
     */
    public final synchronized void incrementVolumeUp() {
        if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.setVolume(0, 0);
            this.mediaPlayer.start();
        }

        if (this.volumeTimer == null) {
            this.logger.debug("incrementalVolumeUp start. ");
            this.volumeTimer = new Timer();
            this.volume = 0.0F;
            DispatchTask task = new DispatchTask(0, this);
            this.volumeTimer.schedule(task, 0L, 100L);
        }
    }

    public final void initFlash() {
        // Without a flash the camera manager stays null, so the torch calls in
        // start/stopVibrationAndFlash are skipped.
        if (!this.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            this.logger.debug("ignored LED Lighting action");
        } else {
            this.cameraManager = (CameraManager)this.getSystemService(Context.CAMERA_SERVICE);
            if (this.cameraManager != null) {
                try {
                    String[] cameraIds = this.cameraManager.getCameraIdList();

                    // Pick the first back-facing camera that reports flash as available
                    for (String id : cameraIds) {
                        CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(id);
                        Boolean flashAvailable = (Boolean)characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        Integer lensDirection = (Integer)characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (Boolean.TRUE.equals(flashAvailable) && lensDirection == 1) {
                            this.flashCameraId = id;
                            break;
                        }
                    }
                } catch (Exception e) {
                    this.logger.logException(e);
                }

            }
        }
    }

    /**
     * Gives each player its own descriptor of the same raw tone. ringPlayer uses legacy stream
     * getStreamType(3), and mediaPlayer uses getStreamType(5). Both are prepared at volume 0,
     * non-looping. Both descriptors are closed when the try blocks end, after preparation.
     */
    public final synchronized void loadRingSounds() {
        try {
            try (AssetFileDescriptor fd = this.getResources().openRawResourceFd(R.raw.refil_tone_deco)) {
                try (AssetFileDescriptor fdForSystem = this.getResources().openRawResourceFd(R.raw.refil_tone_deco)) {
                    FileDescriptor ringFd = fd.getFileDescriptor();
                    FileDescriptor systemRingFd = fdForSystem.getFileDescriptor();
                    this.ringPlayer.setAudioAttributes((new AudioAttributes.Builder()).setContentType(4).setUsage(5).setLegacyStreamType(vendor.Sem.getStreamType(3)).build());
                    this.ringPlayer.setDataSource(ringFd, fd.getStartOffset(), fd.getLength());
                    this.ringPlayer.setLooping(false);
                    this.ringPlayer.prepare();
                    this.ringPlayer.setVolume(0.0F, 0.0F);
                    this.mediaPlayer.setAudioAttributes((new AudioAttributes.Builder()).setContentType(4).setUsage(5).setLegacyStreamType(vendor.Sem.getStreamType(5)).build());
                    this.mediaPlayer.setDataSource(systemRingFd, fdForSystem.getStartOffset(), fdForSystem.getLength());
                    this.mediaPlayer.setLooping(false);
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.setVolume(0.0F, 0.0F);
                } catch (Exception e) {
                    this.logger.logException(e);
                }
            }
        } catch (RuntimeException e) {
            this.logger.logException(e);
        } catch (Exception e) {
            this.logger.logException(e);
        }

    }

    public final void readMessageExtras(Message msg) {
        this.src = !TextUtils.isEmpty(msg.getData().getString("src")) ? msg.getData().getString("src") : "";
        this.message = !TextUtils.isEmpty(msg.getData().getString("message")) ? msg.getData().getString("message") : "";
    }

    /**
     * Schedules a single broadcast one minute ahead: 60 × 1000 = 60000 ms after the current
     * elapsedRealtime. FLAG_UPDATE_CURRENT reuses the PendingIntent that
     * unregisterRingTimeoutAlarm cancels.
     */
    public final void registerRingTimeoutAlarm(Context context) {
        try {
            String RING_TIMEOUT_ACTION = "com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT";
            Intent intent = new Intent(RING_TIMEOUT_ACTION);
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            long t = 60L;
            long time = t * 1000L;
            this.logger.debug("[RegisterRepeatingAlarmTime] interval Time: " + time);
            AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            if (am != null) {
                long now = SystemClock.elapsedRealtime();
                // On API 31 and later, the alarm is set only when exact alarms are allowed.
                // Otherwise nothing is scheduled, though the log line below still runs.
                if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
                    // ELAPSED_REALTIME_WAKEUP matches the elapsedRealtime base above.
                    am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + time, mAlarmSender);
                }

                this.logger.debug("am.setExact : " + now);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    /**
     * Builds an alert like
     * {"operation":"RingMyPhoneMessage","data":{"type":"mobile","status":0,"isConnected":true,"battery":<level>}},
     * puts it as a string under "alert", and passes it to LawmoUtil with code 12. A JSON or
     * delivery failure is only logged.
     */
    public final void sendStatusToFmm(int status) {
        try {
            Bundle lawmoAlert = new Bundle();
            JSONObject alertObject = new JSONObject();
            alertObject.put("operation", "RingMyPhoneMessage");
            JSONObject data = new JSONObject();
            data.put("type", "mobile");
            data.put("status", status);
            data.put("isConnected", true);
            data.put("battery", DeviceUtil.getBatteryLevel(this.getApplicationContext()));
            alertObject.put("data", data);
            lawmoAlert.putString("alert", alertObject.toString());
            LawmoUtil.requestFmmAlert(12, this.getApplicationContext(), lawmoAlert);
        } catch (Exception e) {
            this.logger.logException(e);
        }

    }

    private void unregisterRingTimeoutAlarm(Context context) {
        String RING_TIMEOUT_ACTION = "com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT";

        try {
            this.logger.debug("UnRegisterAlarmTime");
            // Built with the same action and request code as in registerRingTimeoutAlarm, so it
            // matches that alarm and cancel removes it. If no alarm is pending, cancel does
            // nothing.
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, new Intent(RING_TIMEOUT_ACTION), PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
            if (am != null) {
                am.cancel(mAlarmSender);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    /**
     * Resets stopRequested on every call, even when a ring thread is already running. A new thread
     * starts only while ringThreadRunning is false.
     */
    public final void startRingThread() {
        synchronized(this) {
            this.stopRequested = false;
            this.logger.info("startRingThread : true");
            if (this.ringThreadRunning) {
                this.logger.info("ringThread is already running ");
            } else {
                synchronized(this) {
                    this.volume = 0.0F;
                }

                (new Thread(new DispatchRunnable(2, this))).start();
            }
        }
    }

    /**
     * Each part fails on its own: a vibrator error is logged and the torch is still switched off.
     */
    public final void stopVibrationAndFlash() {
        try {
            if (this.vibrator != null) {
                this.vibrator.cancel();
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }

        if (flashEnabled) {
            try {
                if (this.cameraManager != null && !TextUtils.isEmpty(this.flashCameraId)) {
                    this.cameraManager.setTorchMode(this.flashCameraId, false);
                }
            } catch (Exception e) {
                this.logger.logException(e);
            }
        }

    }

    public final void startVibrationAndFlash() {
        try {
            if (this.vibrator != null) {
                // One 1.5 s pulse at amplitude 255, the largest value the API accepts.
                VibrationEffect vibEffect = VibrationEffect.createOneShot(1500L, 255);
                this.vibrator.vibrate(vibEffect);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }

        if (flashEnabled) {
            try {
                // Skipped when initFlash found no suitable camera, because flashCameraId is then
                // "".
                if (this.cameraManager != null && !TextUtils.isEmpty(this.flashCameraId)) {
                    this.cameraManager.setTorchMode(this.flashCameraId, true);
                }
            } catch (Exception e) {
                this.logger.logException(e);
            }
        }

    }

    /**
     * Opens the ring screen with the message and src last read by readMessageExtras.
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a service context.
     */
    public static void startRingActivity(DSMRingMyMobileService service) {
        Intent launcher = new Intent(service.getApplicationContext(), DSMRingMyMobile.class);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.putExtra("message", service.message);
        launcher.putExtra("src", service.src);
        service.startActivity(launcher, BleStackHandler.makeActivityOptions(service.getApplicationContext()).toBundle());
    }
}
