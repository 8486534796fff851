/*
 * Shows a full-screen ringing screen with a message, even over the lock screen, while blocking the
 * keys, back navigation and status bar that would let a user leave it. onCreate records the fold
 * state, sets window flags, disables the status bar, claims system keys, builds the ring view, and
 * registers a fold-state observer plus a receiver for a destroy broadcast. onDestroy undoes these
 * steps in reverse and then broadcasts either a timeout or a restart action. The restartRequested
 * and wasFolded fields carry state from creation to destruction.
 */
package com.samsung.android.fmm.operation.mobile;

import app.fold.FoldStateObserver;

import app.receiver.MultiplexReceiver;

import app.ring.MyMobileRingLayout;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SemStatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.view.SemWindowManager;

public class DSMRingMyMobile extends Activity {
    public final FmmLogger logger = new FmmLogger("DSMRingMyMobile");
    public MultiplexReceiver destroyReceiver;
    public FoldStateObserver foldStateListener;
    /**
     * Fold state sampled in onCreate, compared in onDestroy with the current state to decide
     * whether a restart broadcast is allowed.
     */
    public boolean wasFolded;
    /**
     * Read in onDestroy to choose the restart action; this class only clears it, in onCreate.
     */
    public boolean restartRequested = false;

    public final void showRingMessage() {
        RelativeLayout llMobileLayout = findViewById(R.id.ll_myMobile_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The display size is only logged, e.g. a 1080x2340 screen logs the ratio 1080/2340 ≈
        // 0.46.
        double y = dm.heightPixels;
        double x = dm.widthPixels;
        logger.debug("Device Pixels : " + y + "," + x + "," + x / y);
        MyMobileRingLayout ringLayout = new MyMobileRingLayout(this);

        String message = getIntent().getStringExtra("message");
        // Fall back to a source-specific message when no usable custom message was given
        if (TextUtils.isEmpty(TextUtils.isEmpty(message) ? "" : message.trim())) {
            // A message of only spaces trims to "" and counts as missing; an absent or unknown src
            // leaves message null or blank and it is still passed to setupView.
            String ringSrc = getIntent().getStringExtra("src");
            if (!TextUtils.isEmpty(ringSrc)) {
                boolean isTablet = DeviceUtil.isTabletDevice();
                logger.info("Ring src : " + ringSrc + " , isTablet : " + isTablet);
                switch (ringSrc) {
                    case "tag":
                        message = getString(isTablet ? R.string.new_find_tag_message_my_galaxy_tablet : R.string.new_find_tag_message_my_galaxy);
                        break;
                    case "stf":
                        message = getString(isTablet ? R.string.new_find_device_message_my_galaxy_tablet : R.string.new_find_device_message_my_galaxy);
                        break;
                    case "bixby":
                        // Voice-assistant sources share one template and differ only in the
                        // assistant name formatted into it.
                        message = String.format(getString(DeviceUtil.isTabletDevice() ?
                                        R.string.new_find_device_message_widget_voice_galaxy_tablet :
                                        R.string.new_find_device_message_widget_voice_galaxy),
                                getString(R.string.widget_voice_assistant_bixby));
                        break;
                    case "alexa":
                        message = String.format(getString(DeviceUtil.isTabletDevice() ?
                                        R.string.new_find_device_message_widget_voice_galaxy_tablet :
                                        R.string.new_find_device_message_widget_voice_galaxy),
                                getString(R.string.widget_voice_assistant_alexa));
                        break;
                    case "wc":
                        message = String.format(getString(DeviceUtil.isTabletDevice() ?
                                        R.string.new_find_device_message_widget_voice_galaxy_tablet :
                                        R.string.new_find_device_message_widget_voice_galaxy),
                                getString(R.string.widget_voice_assistant_google));
                        break;
                }
            }
        }
        // A new ring layout is added to the container on every call, so callers must first reset
        // the content view, as onCreate and onConfigurationChanged do.
        ringLayout.setupView(message);
        llMobileLayout.addView(ringLayout.getView());
        llMobileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every key is requested even if an earlier one fails; failures are only logged, so the screen
     * may run with some keys still reaching the system.
     */
    public final void requestSystemKeys(boolean aquire) {
        if (!requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, aquire)) {
            logger.debug("KEYCODE_HOME set fail");
        }
        if (!requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, aquire)) {
            logger.debug("KEYCODE_POWER set fail");
        }
        if (!requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, aquire)) {
            logger.debug("KEYCODE_APP_SWITCH set fail");
        }
        // The raw key code 1082 is requested like the standard codes and logged under its own
        // label.
        if (!requestSystemKeyEvent(1082, aquire)) {
            logger.debug("SEM_KEYCODE_WINK set fail");
        }
    }

    public final void removeTask() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            // Passes this activity's task id with the flag value 4 to the vendor call, so the
            // whole task is dropped, not only the activity.
            vendor.Sem.removeTask(mActivityManager, getTaskId(), 4);
        }
    }

    public final boolean requestSystemKeyEvent(int keyCode, boolean aquire) {
        SemWindowManager SemWindowManager = com.samsung.android.view.SemWindowManager.getInstance();
        // The component is built from this app's package and this class name, so the key grab is
        // bound to this activity.
        ComponentName componentName = new ComponentName(getPackageName(), "com.samsung.android.fmm.operation.mobile.DSMRingMyMobile");
        logger.debug("requestSystemKeyEvent : keyCode : " + keyCode + ", request : " + aquire);
        return SemWindowManager.requestSystemKeyEvent(keyCode, componentName, aquire);
    }

    public final void applyWindowFlags() {
        Window window = getWindow();
        // These flags let the window wake the screen, appear above the lock screen, hide the
        // status bar and stop the screen timing out while ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        WindowManager.LayoutParams lp = window.getAttributes();
        // getAttributes gives the layout params to change; setAttributes on the next line is what
        // applies the added extension flag.
        vendor.Sem.addExtensionFlags(lp, 1048576);
        window.setAttributes(lp);
    }

    /**
     * Uses the passed activity to reach the status bar service; if the service is null, nothing is
     * changed in either direction.
     */
    public final void setStatusBarDisabled(final DSMRingMyMobile activity, final boolean canDisable) {
        logger.debug("setStatusBarCanHide : " + canDisable);
        SemStatusBarManager sm = (SemStatusBarManager) (activity.getSystemService("sem_statusbar"));
        if (canDisable) {
            if (sm != null) {
                sm.disable(65536);
            }
        } else {
            if (sm != null) {
                // Passing 0 sets no disable flags, undoing the 65536 set when the screen opened.
                sm.disable(0);
            }
        }
    }

    /**
     * Back is ignored so the ringing screen cannot be dismissed that way.
     */
    @Override
    public final void onBackPressed() {
        //No Support
    }

    /**
     * Returning true for every key marks each event handled, so no key reaches default activity
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.dsm_ring);
        showRingMessage();
    }

    /**
     * Window flags, status bar and key grabs are set before the layout is inflated and shown.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate()");
        restartRequested = false;
        // Stored before anything else so onDestroy can tell if the device was unfolded while
        // ringing.
        wasFolded = SemWindowManager.getInstance().isFolded();
        logger.info("IsFolded : " + wasFolded);
        applyWindowFlags();
        setStatusBarDisabled(this, true);
        requestSystemKeys(true);
        setContentView(R.layout.dsm_ring);
        showRingMessage();
        // The fold observer exists only on devices with either feature; onDestroy checks the same
        // condition before unregistering it.
        if (DeviceUtil.isSecondaryFeatureEnabled() || DeviceUtil.isPrimaryFeatureEnabled()) {
            foldStateListener = new FoldStateObserver(this);
            SemWindowManager.getInstance().registerFoldStateListener(foldStateListener, null);
        }

        destroyReceiver = new MultiplexReceiver(1, this);
        // Only senders holding the given permission can deliver the destroy action; from Android S
        // the receiver is registered with the exported flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(destroyReceiver, new IntentFilter("com.samsung.android.fmm.DESTROY_ACTIVITY"), "com.sec.android.permission.DSMLAWMO", null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(destroyReceiver, new IntentFilter("com.samsung.android.fmm.DESTROY_ACTIVITY"), "com.sec.android.permission.DSMLAWMO", null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy()");
        try {
            if (DeviceUtil.isSecondaryFeatureEnabled() || DeviceUtil.isPrimaryFeatureEnabled()) {
                SemWindowManager.getInstance().unregisterFoldStateListener(foldStateListener);
            }
            if (destroyReceiver != null) {
                unregisterReceiver(destroyReceiver);
            }
            requestSystemKeys(false);
            setStatusBarDisabled(this, false);
            String sendMessage = "com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT";
            if (DeviceUtil.isSecondaryFeatureEnabled() || DeviceUtil.isPrimaryFeatureEnabled()) {
                boolean isFolded = SemWindowManager.getInstance().isFolded();
                logger.info("Current Folding state : " + isFolded);
                // If the device was folded at start and is now unfolded, the timeout is kept;
                // otherwise, e.g. wasFolded false, now unfolded and restartRequested true, the
                // restart action is sent.
                if (!wasFolded || isFolded) {
                    isFolded = SemWindowManager.getInstance().isFolded();
                    logger.info("Current Folding state : " + isFolded);
                    sendMessage = restartRequested && !isFolded ? "com.samsung.android.fmm.RESTART_ACTIVITY" : "com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT";
                }
            }
            Intent intent = new Intent(sendMessage);
            // Limiting the intent to this package keeps other apps from receiving the timeout or
            // restart action.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            logger.info("sendMessage : " + sendMessage);
            // The task is removed last, after the broadcast has been sent.
            removeTask();
        } catch (Exception ex) {
            logger.logErrorWithException("Exception: ", ex);
        }
    }
}
