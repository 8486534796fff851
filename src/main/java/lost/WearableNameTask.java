package lost;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.alert.BaseAlert;
import app.alert.ResultHandler;
import app.dm.DomainUtil;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Alert 14: sends a wearable's changed nickname to the user server (fmx/device/name), like the
 * phone's device-name alert. Only one request per wearable is in flight: pendingMap holds the uids
 * being sent and ResultHandler type 4 removes them and saves the name once the server took it.
 */
public final class WearableNameTask extends BaseAlert {
    public static final Object pendingLock = new Object();
    public static final HashMap pendingMap = new HashMap();

    public final WearableBase device;
    public String wearableName;

    /**
     * alertJson is the alert data of requestFmmAlert(14): {"region": ...}.
     */
    public WearableNameTask(FmmBackupManager manager, Context context, String alertJson, WearableBase wearable) {
        super(context, "WearableNameTask", manager, alertJson);
        this.device = wearable;
    }

    @Override
    public int getAlertId() {
        return 14;
    }

    @Override
    public boolean isSyncType() {
        return true;
    }

    @Override
    public void prepareRequest() {
        this.wearableName = this.device != null ? this.device.getNickName() : null;
    }

    @Override
    public void sendRequest() {
        if (this.device == null || TextUtils.isEmpty(this.wearableName)) {
            this.logger.logError("wearable or name is empty");
            return;
        }
        String uid = this.device.getUid();
        synchronized (pendingLock) {
            if (pendingMap.containsKey(uid)) {
                this.logger.debug("wearable name update is already requested");
                return;
            }
            pendingMap.put(uid, this.wearableName);
        }
        try {
            String region = null;
            if (!TextUtils.isEmpty(this.json)) {
                JSONObject alert = new JSONObject(this.json);
                region = alert.optString("region", null);
            }
            JSONObject requestBody = new JSONObject();
            requestBody.put("physicalAddress", uid);
            requestBody.put("deviceName", Base64.encodeToString(this.wearableName.getBytes(StandardCharsets.UTF_8), 2));
            requestBody.put("dvceInfoEtc", this.device.getModelName());
            String upDomain = DomainUtil.getUpDomain(this.context);
            String url = !TextUtils.isEmpty(region)
                    ? DomainUtil.getUpUrl(upDomain, region) + "/fmx/device/name"
                    : "https://" + upDomain + "/v1/sup/fmx/device/name";
            this.manager.sendUpAlertResult(url, requestBody, new ResultHandler(this, 4));
        } catch (Exception e) {
            this.logger.logException(e);
            synchronized (pendingLock) {
                pendingMap.remove(uid);
            }
        }
    }
}
