/*
 * A TimerTask that performs one of nine delayed actions chosen by kind, casting target to the type
 * that kind needs. The actions are stepping the ring volume up, refreshing service state,
 * reporting an operation result, broadcasting a factory reset and rebooting for a lock. They also
 * include posting work to the main activity's UI thread, a keep-alive check that may stop the main
 * service, refreshing a settings preference, and, as the default, the account monitor retry. A
 * mismatched kind and target throws ClassCastException, which only some branches catch.
 */
package app.fold;

import account.AccountManager2;
import account.AccountUtil;
import activation.LockPhoneOperation;
import activation.MinimalBatteryObserver;
import activation.WipeOutHandler;
import task.BaseOperation;
import app.receiver.DispatchRunnable;
import app.receiver.TagGeofenceController;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.preference.PreferenceScreen;

import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.application.AppMessageNotifier;
import com.samsung.android.fmm.application.FmmService2;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.ServiceStateUtil;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

import java.util.TimerTask;

public final class DispatchTask extends TimerTask {

    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                try {
                    DSMRingMyMobileService service = (DSMRingMyMobileService) this.target;
                    // Holding the service's monitor keeps the read, step and write of volume
                    // together against any other code locked on the service. At 1.0 or more the
                    // volume is clamped and applied at full, and the volume timer is cancelled and
                    // nulled, which ends the ticks.
                    synchronized (service) {
                        float volume = service.volume;
                        if (volume >= 1.0F) {
                            service.volume = 1.0F;
                            service.mediaPlayer.setVolume(1.0F, 1.0F);
                            service.volumeTimer.cancel();
                            service.volumeTimer = null;
                            service.logger.debug("incrementalVolumeUp is done. ");
                        } else {
                            service.mediaPlayer.setVolume(volume, volume);
                            // raise the volume one step per tick until it reaches full volume
                            float next = service.volume + 0.05F;
                            // Each tick adds 0.05, so from 0.5 about ten ticks reach 1.0. Float
                            // rounding can leave the sum just below 1.0, which costs one extra
                            // tick before the clamp branch runs.
                            service.volume = next;
                            service.mediaPlayer.setVolume(next, next);
                        }
                    }
                } catch (Exception e) {
                    ((DSMRingMyMobileService) this.target).logger.logException(e);
                }
                return;
            case 1:
                ServiceStateUtil.update((Context) this.target, true);
                return;
            case 2: {
                // The report object is read from reporter.task.logger and cast to OperationVO.
                // Status 2800 and result 1200 are set on it before it is sent as the operation
                // result.
                MinimalBatteryObserver reporter = (MinimalBatteryObserver) this.target;
                ((OperationVO) reporter.task.logger).setOprnStatusCode("2800");
                ((OperationVO) reporter.task.logger).setOprnResultCode("1200");
                LawmoUtil.sendOperationResult(reporter.context, (OperationVO) reporter.task.logger);
                return;
            }
            case 3: {
                WipeOutHandler handler = (WipeOutHandler) this.target;
                handler.log.debug("Send Intent for SecFactoryReset");
                // The intent also reaches stopped packages and carries Fmm.RemoteWipeOut as its
                // reason extra.
                Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
                // setPackage limits delivery to the system package.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("android.intent.extra.REASON", "Fmm.RemoteWipeOut");
                intent.setPackage("android");
                handler.context.sendBroadcast(intent);
                return;
            }
            case 4: {
                // PowerManager is asked to reboot with FMM_Lock as the reason. A refusal, such as
                // a SecurityException for a missing permission, is logged rather than propagated.
                BaseOperation operation = (LockPhoneOperation) this.target;
                try {
                    ((PowerManager) operation.context.getSystemService("power")).reboot("FMM_Lock");
                } catch (Exception e) {
                    operation.logger.logException(e);
                }
                return;
            }
            case 5: {
                // A DispatchRunnable of kind 20, built around this task, is posted to the activity
                // so that its work runs on the main thread rather than the timer thread.
                DispatchRunnable runnable = new DispatchRunnable(20, this);
                ((ElveVioMainActivity) this.target).runOnUiThread(runnable);
                return;
            }
            case 6: {
                // The notifier is asked whether the service should keep running. If that call
                // throws, the error is logged and the service is left running. A false answer
                // stops the service, and a true one is only logged.
                TagGeofenceController watchdog = (TagGeofenceController) this.target;
                boolean working;
                try {
                    working = ((AppMessageNotifier) watchdog.config).shouldKeepAlive();
                } catch (RuntimeException e) {
                    ((FmmLogger) watchdog.host).logException(e);
                    return;
                }
                FmmLogger logger = (FmmLogger) watchdog.host;
                try {
                    if (!working) {
                        logger.info("FMM_MAIN_SERVICE_DESTROYED_NORMAL : normal stop.");
                        ((FmmService2) watchdog.context).stopSelf();
                        return;
                    }
                    logger.info("FmmService is working ");
                } catch (RuntimeException e) {
                    ((FmmLogger) watchdog.host).logException(e);
                }
                return;
            }
            case 7: {
                SettingPreferenceFragment fragment = (SettingPreferenceFragment) this.target;
                // Multi-advertise support is logged first, then community_finding is re-evaluated
                // for the current MCC. Failures while reading account or preference data are
                // logged, not thrown.
                FmmLogger logger = fragment.log;
                try {
                    logger.info("Timer expired. Check multi advertise : " + DeviceUtil.isMultiAdvertiseSupported(fragment.context));
                    Context context = fragment.context;
                    // Shows community_finding only where offline finding is supported for the MCC, and
                    // removes it otherwise.
                    if (AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context))) {
                        fragment.addPreferenceByKey(fragment.getPreferenceScreen(), "community_finding");
                    } else {
                        SettingPreferenceFragment.findPreferenceValue(fragment.getPreferenceScreen(), "community_finding");
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
                return;
            }
            default: {
                AccountManager2 monitor = (AccountManager2) this.target;
                // Runs under the monitor's lock, which covers stopMonitor and the monitorInterval
                // update.
                synchronized (monitor) {
                    ((FmmLogger) monitor.logger).info("Account Monitor timer is triggered : " + monitor.monitorInterval);
                    monitor.stopMonitor();
                    // With no device account nothing is retried, because the monitor was already
                    // stopped above. With an account but no fetched account info, the interval
                    // doubles up to the cap: 1800000 becomes 3600000, 2400000 becomes 4800000 and
                    // is clamped to 3600000, and an interval already at the cap stays.
                    if (DeviceUtil.hasSamsungAccount((Context) monitor.context)) {
                        if (monitor.getAccountInfo() == null) {
                            // double the retry interval, capped at one hour
                            long interval = monitor.monitorInterval;
                            if (interval < 3600000L && (monitor.monitorInterval = interval * 2L) > 3600000L) {
                                monitor.monitorInterval = 3600000L;
                            }
                            ((FmmLogger) monitor.logger).info("Account info is not fetched, retry : " + monitor.monitorInterval);
                            // SA_AUTH_STEP verifies again, which starts the monitor anew.
                            monitor.goNextStep("SA_AUTH_STEP");
                        }
                    } else {
                        ((FmmLogger) monitor.logger).info("Account Task cancelled, by No Samsung Account in System.");
                    }
                }
                return;
            }
        }
    }

}
