package retry;

import android.content.Context;

import com.samsung.android.fmm.operation.wearable.WearableBaseManager;

import java.util.TimerTask;

/**
 * One delayed retry of a failed wearable request: asks the wearable's manager app for its device
 * info again, which restarts the registration / config flow for that uid.
 */
public final class RetryTask extends TimerTask {
    public final WearableBaseManager manager;
    public final Context context;
    public final String targetPkg;
    public final String uid;

    public RetryTask(WearableBaseManager manager, Context context, String targetPkg, String uid) {
        this.manager = manager;
        this.context = context;
        this.targetPkg = targetPkg;
        this.uid = uid;
    }

    @Override
    public void run() {
        WearableBaseManager.LOGGER.info("retry GET_DEVICE_INFO");
        WearableBaseManager.requestGetDeviceInfo(this.context, this.targetPkg, this.uid);
    }
}
