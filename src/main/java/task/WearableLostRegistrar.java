package task;

import android.content.Context;
import android.text.TextUtils;

import app.store.WearableStore;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.WearableOperationFactory;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import wearable.task.WearableManager;
import wearable.task.WearableTask;

/**
 * Finds where a lost wearable is when it comes back: runs the wearable's GetMyLocation operation
 * (from WearableOperationFactory, on the calling thread) and then reads the location it stored.
 */
public final class WearableLostRegistrar {
    public final Context context;
    public final OperationVO operationVO;
    public final Object callback;

    public WearableLostRegistrar(Context context, OperationVO operationVO, Object callback) {
        this.context = context;
        this.operationVO = operationVO;
        this.callback = callback;
    }

    /**
     * Returns the wearable's stored location JSON after the location operation, or null.
     */
    public String findLocation(FmmBackupManager manager) {
        WearableTask task = WearableOperationFactory.createOperation(this.context, this.operationVO, manager);
        if (task != null) {
            task.run();
        }
        WearableBase wearable = WearableStore.getInstance(this.context).findWearable(new WearableManager().getSession(), this.operationVO.getDeviceId());
        if (wearable == null || TextUtils.isEmpty(wearable.getLocation())) {
            return null;
        }
        return wearable.getLocation();
    }
}
