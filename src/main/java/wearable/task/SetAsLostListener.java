/*
 * Receives the outcome of a policy request made for a wearable task, with 23 passed to the base
 * client, and logs it together with the wearable's current set-as-lost data. On success, and only
 * when constructed with turnOffOnSuccess true, it also turns set-as-lost off for the wearable
 * using the wearable's pair string. A failure changes nothing and is only logged.
 */
package wearable.task;

import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

import app.policy.PolicyClientBase;

public final class SetAsLostListener extends PolicyClientBase {
    public final WearableTask task;
    public final boolean turnOffOnSuccess;

    public SetAsLostListener(WearableTask wearableTask, boolean turnOffOnSuccess) {
        super(23);
        this.task = wearableTask;
        this.turnOffOnSuccess = turnOffOnSuccess;
    }

    @Override
    public final void receiveFailResult(JSONObject response, int errorCode) {
        WearableTask wearableTask = this.task;
        wearableTask.logger.logError("receive fail result from dm : " + response + ", " + errorCode);
        // Logs null when the task has no wearable.
        wearableTask.logger.debug("set as lost for wearable : " + (wearableTask.wearable == null ? null : wearableTask.wearable.getSetAsLostData(wearableTask.context)));
    }

    @Override
    public final void receiveSuccessResult(JSONObject response, int requestType) {
        WearableTask wearableTask = this.task;
        try {
            wearableTask.logger.debug("receive success result from dm :" + response);
            if (this.turnOffOnSuccess) {
                WearableBase wearableBase = wearableTask.wearable;
                // Errors from turning set-as-lost off or from reading its data are logged rather
                // than thrown.
                wearableBase.turnOffSetAsLost(wearableTask.context, wearableBase.getPairString());
            }
            wearableTask.logger.debug("set as lost for wearable : " + wearableTask.wearable.getSetAsLostData(wearableTask.context));
        } catch (Exception e) {
            wearableTask.logger.logErrorWithException("receiveSuccessResult", e);
        }
    }
}
