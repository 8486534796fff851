/*
 * Sets up global state at process start, before any component runs. It registers the application
 * with AnalyticsUtil, creates the Bixby client, releases the capsule provider's wait lock,
 * schedules a delayed init task and registers one shared handler for two Bixby actions. On
 * lite-mode devices with ElveVio enabled but no registration info, it turns the offline-finding
 * options and remote control off. It finishes by starting the device-management client.
 */
package com.samsung.android.fmm.application;

import bixby.BixbyClient;
import bixbytask.DelayedInitTask;
import app.fold.SharedLogHolder;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.sdk.bixby2.provider.CapsuleProvider;

import java.util.Timer;

public class FmmApplication extends Application {

    public final FmmLogger logger = new FmmLogger("FmmApplication");

    @Override
    public final void onCreate() {
        super.onCreate();

        logger.info("FMM Application started");

        // Written under the class lock, so readers that synchronize on AnalyticsUtil.class see the
        // assignment.
        synchronized (AnalyticsUtil.class) {
            AnalyticsUtil.application = this;
        }

        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            // Both checks throw, aborting start-up, instead of continuing with no context or
            // package name.
            throw new IllegalArgumentException("App Context is NULL. pass valid context.");
        }
        if (BixbyClient.instance == null) {
            BixbyClient.instance = new BixbyClient();
        }
        String packageName = applicationContext.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("package name is null or empty.");
        }
        // wake up whoever waits for the capsule provider to be initialized
        Object lock = CapsuleProvider.h;
        synchronized (lock) {
            if (!CapsuleProvider.f) {
                CapsuleProvider.f = true;
                Log.i("CapsuleProvider_1.0.25", "releasing initialize wait lock.");
                lock.notify();
            }
        }
        // java.util.Timer runs DelayedInitTask once, 3,000 ms later, on the timer's own background
        // thread, so onCreate does not wait for it.
        new Timer().schedule(new DelayedInitTask(), 3000L);
        Log.i(BixbyClient.TAG, "initialized");

        BixbyClient.getInstance();
        if (SharedLogHolder.instance == null) {
            SharedLogHolder holder = new SharedLogHolder();
            holder.logger = new FmmLogger("FmmBixbyActionHandler");
            SharedLogHolder.instance = holder;
        }
        // The first null check creates the shared holder; the second check below then finds it
        // already set, so both action names get the same instance.
        SharedLogHolder fmmBixbyActionHandler = SharedLogHolder.instance;
        BixbyClient.addActionHandler("viv.smartThingFind.findDevice", fmmBixbyActionHandler);
        BixbyClient.getInstance();
        if (SharedLogHolder.instance == null) {
            SharedLogHolder holder = new SharedLogHolder();
            holder.logger = new FmmLogger("FmmBixbyActionHandler");
            SharedLogHolder.instance = holder;
        }
        fmmBixbyActionHandler = SharedLogHolder.instance;
        BixbyClient.addActionHandler("viv.smartThingFind.getMasterSwitchStatus", fmmBixbyActionHandler);

        // Runs only when all three conditions hold: lite mode, ElveVio enabled and no register
        // info. A registered device keeps its current settings.
        if (FmmSettingUtil.isFmmLiteMode() && FmmSettingUtil.isElveVioEnabled(getApplicationContext())
                && FmmDeviceInfo.getInstance().getRegisterInfo(getApplicationContext()) == null) {
            logger.logError("Reset default offline option value for fmm lite model");
            FmmSettingUtil.setCommunityFinding(getApplicationContext(), false);
            FmmSettingUtil.setElveVioE2e(getApplicationContext(), false);
            DeviceUtil.setSystemSetting(0, getApplicationContext(), "remote_control");
        }
        // the device-management client keeps the application context and starts its service
        com.fenneren.dm.XDMApplication.onCreate(this);
    }

}
