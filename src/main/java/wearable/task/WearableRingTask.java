/*
 * Runs a ring operation on a wearable and turns the device's reply into the status JSON that is
 * stored on the operation. The constructor picks the alert type from the device's supported
 * operations. prepareIntent saves the requested status and passes it on as a boolean.
 * onResultIntent then uses that saved status to build either the success JSON (status 4 or 0) or
 * the failure JSON (status -1).
 */
package wearable.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.receiver.ActionDispatcher;
import app.store.WearableStore;
import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WearableRingTask extends WearableTask {

    /**
     * Set by prepareIntent and read again in onResultIntent, so prepareIntent has to run first for
     * a "start" request to be reported as ringing.
     */
    public String status;

    public WearableRingTask(Context context, OperationVO operation, FmmBackupManager plugin) {
        super(context, plugin, operation, "WearableRingTask : " + operation.getDeviceType());
        // An empty list is used when the superclass found no wearable, so pickAlertType always
        // receives a list.
        List<String> opList = (wearable == null) ? new ArrayList<>() : wearable.getOperationList();
        this.operationName = pickAlertType(opList);
        this.operation.setWaitTime(12_000L);
    }

    @Override
    public Intent prepareIntent(Intent intent) {
        try {
            // If "status" is missing, the exception is logged, the extra is not added and the
            // field stays null; onResultIntent then reports status 0.
            this.status = operation.getData().getString("status");
            intent.putExtra("status", ("start".equalsIgnoreCase(this.status)));
        } catch (JSONException e) {
            logger.logException(e);
        }
        return intent;
    }

    @Override
    public final void onResultIntent(Intent result) {
        FmmLogger L = logger;
        Context context = this.context;
        // The status code is read only after the superclass has handled the result intent.
        super.onResultIntent(result);
        OperationVO operation = this.operation;
        String oprnStatusCode = operation.getOprnStatusCode();

        try {
            JSONObject json = new JSONObject();
            // "2800" is the success status code
            if (!TextUtils.isEmpty(oprnStatusCode) && "2800".equals(oprnStatusCode)) {
                // This check is case-insensitive, like prepareIntent: "start" in any case maps to
                // status 4, and anything else maps to 0.
                boolean start = "start".equalsIgnoreCase(this.status);
                int status = start ? 4 : 0;
                json.put("status", status);
                json.put("uid", wearable.getDeviceId());
                json.put("isConnected", wearable.isConnected());
                json.put("battery", wearable.getBattery());
                json.put("result", "success");
                json.put("result_code", 0);

                WearableStore store = WearableStore.getInstance(context);
                // Only the new status and uid are set on the copy that goes to the store.
                WearableBase dummy = wearable.dummyWearable();
                dummy.setStatus(start ? 4 : 0);
                dummy.setUid(wearable.getUid());
                store.updateWearable(dummy);

                wearable.setStatus(start ? 4 : 0);
                ActionDispatcher session = new WearableManager().getSession();
                WearableManager.broadcastWearableEvent(session, wearable, store, context);

                // The ring alert is sent only when the task runs without a plugin.
                if (this.plugin == null) {
                    WearableManager.notifyRingStatusChange(context, wearable);
                }

            } else {
                json.put("status", -1);
                json.put("uid", wearable.getDeviceId());
                json.put("isConnected", wearable.isConnected());
                json.put("battery", wearable.getBattery());
                json.put("result", "fail");
                // A missing "result" extra is parsed as an empty JSON object. This inner catch
                // means a parse failure only leaves out "result_code"; the rest of the failure
                // JSON is still stored.
                String value = result.getStringExtra("result");
                try {
                    JSONObject resultJson = (value != null) ? new JSONObject(value) : new JSONObject();
                    int resultCode = parseResultCode(resultJson);
                    json.put("result_code", resultCode);
                } catch (Exception e) {
                    L.logException(e);
                }
            }
            // Both branches end here, so the operation is always given the device id and the JSON
            // built above, unless an earlier step threw.
            operation.setDeviceId(this.wearable.getDeviceId());
            operation.setData(json);
        } catch (Exception e) {
            L.logException(e);
        }
    }
}
