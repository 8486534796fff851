/*
 * Receives the success and failure results of a request and only writes them to the target's
 * logger. No state is changed. Mode 0 logs failures as errors and successes as debug with general
 * wording. Every other mode logs both outcomes at debug level with alert wording.
 */
package fmm.server;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.policy.PolicyClientBase;

import org.json.JSONObject;

public final class DmResultListener extends PolicyClientBase {

    /**
     * Only 0 selects the general messages; every other value takes identical branches.
     */
    public final int mode;
    /**
     * Only its logger is used, cast to FmmLogger on each call.
     */
    public final FmmBackupManager target;

    public DmResultListener(FmmBackupManager target, int mode) {
        super(23);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void receiveFailResult(JSONObject jsonObject, int i) {
        switch (mode) {
            case 0:
                ((FmmLogger) target.logger).logError("receive fail result from dm : " + jsonObject + ", " + i);
                break;
            case 1:
                ((FmmLogger) target.logger).debug("receive fail alert result from dm : " + jsonObject);
                break;
            default:
                ((FmmLogger) target.logger).debug("receive fail alert result from dm : " + jsonObject);
                break;
        }
    }

    @Override
    public final void receiveSuccessResult(JSONObject jsonObject, int i) {
        switch (mode) {
            case 0:
                FmmBackupManager backupManager = target;
                // A failure while writing the debug line is itself logged as an error, so the
                // callback never throws from this branch.
                try {
                    ((FmmLogger) backupManager.logger).debug("receive success result from dm :" + jsonObject);
                } catch (Exception e) {
                    ((FmmLogger) backupManager.logger).logErrorWithException("receiveSuccessResult", e);
                }
                break;
            case 1:
                ((FmmLogger) target.logger).debug("receive success alert result from dm " + jsonObject);
                break;
            default:
                ((FmmLogger) target.logger).debug("receive success alert result from dm " + jsonObject);
                break;
        }
    }
}
