/*
 * Supplies the earbuds-specific JSON for a ConnectionCheckTask: a fixed report for when the buds
 * are not connected, and an extractor that pulls the left and right objects out of a reported
 * result.
 */
package wearable.task;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONException;
import org.json.JSONObject;

public class BudsBatteryTask extends ConnectionCheckTask {

    public BudsBatteryTask(Context context, FmmBackupManager backupManager, OperationVO operation, String taskName) {
        super(context, backupManager, operation, taskName);
    }

    /**
     * Builds the disconnected report, in which the top level and both side objects each carry
     * isConnected false and battery -1. A JSONException is only logged, and whatever was filled in
     * so far is returned.
     */
    @Override
    public final JSONObject createDisconnectedData() {
        JSONObject result = new JSONObject();

        try {
            result.put("battery", -1);
            result.put("isConnected", false);

            JSONObject left = new JSONObject();
            left.put("isConnected", false);
            left.put("battery", -1);
            result.put("left", left);

            JSONObject right = new JSONObject();
            right.put("isConnected", false);
            right.put("battery", -1);
            result.put("right", right);
        } catch (JSONException e) {
            logger.logException(e);
        }

        return result;
    }

    /**
     * Copies only the left and right objects under data.detail into a new object, so
     * {"data":{"detail":{"left":{...}}}} yields {"left":{...}} with no right key. Returns null
     * when data has no detail, or when data is missing or not an object, since getJSONObject then
     * throws and the exception is logged.
     */
    @Override
    public final JSONObject extractBatteryAndStatus(JSONObject input) {
        try {
            JSONObject data = input.getJSONObject("data");
            if (data.has("detail")) {
                JSONObject result = new JSONObject();
                JSONObject detail = data.getJSONObject("detail");

                if (detail.has("left")) {
                    result.put("left", detail.getJSONObject("left"));
                }
                if (detail.has("right")) {
                    result.put("right", detail.getJSONObject("right"));
                }
                return result;
            } else {
                return null;
            }
        } catch (JSONException e) {
            logger.logException(e);
        }

        return null;
    }
}
