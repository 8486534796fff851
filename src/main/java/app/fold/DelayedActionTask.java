/*
 * A single TimerTask type runs one of six delayed actions chosen by kind, with target and argument
 * cast to the types that kind expects. A mismatched pair makes run throw ClassCastException. Kind
 * 0 rechecks call state after a SIM listener reports idle, and kind 1 handles the registration
 * monitor timeout with a growing delay. Kind 2 closes update dialogs, kinds 3 and 4 resend or
 * execute messaging work, and any other kind clears a location notification for a device.
 */
package app.fold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mcf.McfManager;
import mcf.Command;
import app.policy.NotificationIntents;
import app.push.MgRegistrar;
import app.welmenix.WelmeNixDialogManager;
import app.welmenix.WelmeNixUtil;
import app.mcf.task.MessagingTask;
import app.selravio.ExternalLocationTask;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.common.vo.STNotificationVO;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;
import com.samsung.android.fmm.settings.stubUpdate.StubExternalUpdateDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class DelayedActionTask extends TimerTask {

    public final Object target;
    public final int kind;
    public final Object argument;

    public DelayedActionTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                SimCallStateListener listener = (SimCallStateListener) target;
                try {
                    ((Timer) this.argument).cancel();
                    DSMRingMyMobileService service = listener.service;
                    // The method leaves without restarting unless the first TelephonyManager
                    // exists and reports 0, the idle state. The ring restarts only when the second
                    // manager also exists and is idle, and the shared ringPlaying flag is still
                    // set.
                    if (service.telephonyManager == null || service.telephonyManager.getCallState() != 0)
                        break;
                    if (service.secondTelephonyManager != null && service.secondTelephonyManager.getCallState() == 0) {
                        service = listener.service;
                        if (android.support.v4.media.session.b_2.ringPlaying) service.startRingThread();
                    }
                } catch (Exception e) {
                    listener.service.logger.logException(e);
                }
                break;
            case 1:
                MgRegistrar registrar = (MgRegistrar) this.target;
                Context context = (Context) this.argument;

                MgVO mgvo = registrar.loadMgVo(context);
                if (mgvo == null || !mgvo.isMGregi()) {
                    registrar.log.debug("Monitor Timer is triggered : " + registrar.regId + ", " + registrar.monitorDelay);
                    // The monitor delay doubles on each timeout, capped at 86400000 ms (one day).
                    // For example, 60000 becomes 120000, while 50000000 becomes 100000000 and is
                    // clamped to 86400000. A delay already at the cap stays unchanged.
                    if (registrar.monitorDelay < 86400000) {
                        registrar.monitorDelay *= 2;
                        if (registrar.monitorDelay > 86400000)
                            registrar.monitorDelay = 86400000;
                    }
                    registrar.finishVerify(context);
                    // With no account on the device the step is only logged. With one, an
                    // SA_AUTH_STEP_SKIPPED intent carrying regId as its type extra is sent to the
                    // app's service, and a failure to start it is logged instead of thrown.
                    if (DeviceUtil.hasSamsungAccount(context)) {
                        try {
                            Intent i = new Intent("SA_AUTH_STEP_SKIPPED");
                            i.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                            Bundle b = new Bundle();
                            b.putString("type", registrar.regId);
                            i.putExtras(b);
                            context.startService(i);
                        } catch (Exception e) {
                            registrar.log.logException(e);
                        }
                    } else {
                        registrar.log.debug("No registered Samsung account. : " + registrar.regId);
                    }
                    return;
                }
                registrar.log.logError("Monitor Timer is dropped: " + registrar.regId + ", because MG info already exist. : " + registrar.monitorDelay);
                break;
            case 2:
                WelmeNixDialogManager manager = (WelmeNixDialogManager) this.target;
                manager.dismissDialogs();
                WelmeNixUtil.clearStatus(manager.context);
                StubExternalUpdateDialog dialog = (StubExternalUpdateDialog) this.argument;
                if (dialog != null) {
                    dialog.finish();
                }
                break;
            case 3:
                Command request = (Command) this.argument;
                try {
                    // A retry with no message or no contents only produces a warning. Otherwise
                    // contents is parsed as JSON and resent to the recorded target, and parse or
                    // send errors are logged.
                    if (request.message == null || request.message.contents == null)
                        McfManager.log.warn("sendRetryMessage is null.");
                    else
                        ((McfManager) this.target).sendMessage(request.target, new JSONObject(request.message.contents));
                } catch (Exception e) {
                    McfManager.log.error(e);
                }
                break;
            case 4:
                // The delayed MessagingTask is handed to the manager's executor, and a rejection
                // or other error is logged.
                try {
                    ((McfManager) this.target).executor.execute((MessagingTask) this.argument);
                } catch (Exception e) {
                    McfManager.log.error(e);
                }
                break;
            default:
                // Any kind above 4 lands here. The argument is a device id: a notification with
                // status clear is sent for it, and the current time in milliseconds is stored
                // under LastLBA_ plus that id.
                ExternalLocationTask task = (ExternalLocationTask) this.target;
                task.log.engDebug("Timer expired. Lba time has been more than 30 seconds since latest lba notification");
                STNotificationVO stNotificationVO = new STNotificationVO();
                String deviceId = (String) this.argument;
                stNotificationVO.setDeviceId(deviceId);
                stNotificationVO.setStatus("clear");
                NotificationIntents.sendNotificationIntent(task.context, stNotificationVO);
                PrefUtil.saveValue(task.context, false, "LastLBA_" + deviceId, String.valueOf(System.currentTimeMillis()));
                break;
        }
    }
}
