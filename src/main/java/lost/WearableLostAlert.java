package lost;

import android.content.Context;
import android.text.TextUtils;

import app.alert.BaseAlert;
import app.alert.ResultHandler;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

import task.WearableLostRegistrar;

/**
 * Alert 15: a wearable that was set as lost (SALON) came back. The stored set-as-lost request and
 * the wearable's location (found by the registrar's GetMyLocation operation, else the last stored
 * one) go to the server as a setAsLost result for the wearable; ResultHandler turns set-as-lost
 * off when the server took it.
 */
public final class WearableLostAlert extends BaseAlert {
    public WearableBase wearable;
    public WearableLostRegistrar lostRegistrar;
    public OperationVO operationVO;
    public JSONObject data;

    public WearableLostAlert(Context context, String name, FmmBackupManager manager, String json) {
        super(context, name, manager, json);
    }

    @Override
    public int getAlertId() {
        return 15;
    }

    @Override
    public boolean isSyncType() {
        return true;
    }

    @Override
    public void prepareRequest() {
        this.data = null;
        if (this.wearable == null) {
            this.logger.logError("wearable is null");
            return;
        }
        String setAsLost = this.wearable.getSetAsLostData(this.context);
        if (TextUtils.isEmpty(setAsLost)) {
            this.logger.debug("wearable is not set as lost");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("operation", "SetAsLost");
            body.put("setAsLost", new JSONObject(setAsLost));
            String location = this.lostRegistrar != null ? this.lostRegistrar.findLocation(this.manager) : null;
            if (TextUtils.isEmpty(location)) {
                location = this.wearable.getLocation();
            }
            if (!TextUtils.isEmpty(location)) {
                body.put("location", new JSONObject(location));
            }
            this.data = body;
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    @Override
    public void sendRequest() {
        if (this.data == null) {
            return;
        }
        this.logger.debug("send set as lost alert : " + this.wearable.getUid());
        this.manager.sendAlertResultForDevice(this.data.toString(), "setAsLost", new ResultHandler(this, 5), this.wearable.getUid());
    }
}
