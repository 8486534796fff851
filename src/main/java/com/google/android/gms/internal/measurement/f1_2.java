package com.google.android.gms.internal.measurement;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fmm.application.FmmService2;

/**
 * Settings observer of the app (under a measurement R8 name). kind 1: the offline finding screen
 * (ElveVioMainActivity) watching fmm_community_finding, whose switch then shows the stored
 * setting. kind 2: FmmService2 watching remote_control, which is passed on as the
 * android.settings.remotecontrol_on/off broadcast that FmmEventReceiver hands to the service.
 */
public final class f1_2 extends ContentObserver {
    public final Object owner;
    public final int kind;

    public f1_2(Object owner, Handler handler, int kind) {
        super(handler);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (this.kind) {
            case 1: {
                ElveVioMainActivity activity = (ElveVioMainActivity) this.owner;
                activity.updateSwitchState(true);
                return;
            }
            default: {
                FmmService2 service = (FmmService2) this.owner;
                try {
                    boolean on = Settings.System.getInt(service.getContentResolver(), "remote_control", 0) == 1;
                    service.logger.info("Remote Control Master setting changed : " + on);
                    Intent intent = new Intent(on ? "android.settings.remotecontrol_on" : "android.settings.remotecontrol_off");
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                } catch (Exception e) {
                    service.logger.logException(e);
                }
                return;
            }
        }
    }
}
