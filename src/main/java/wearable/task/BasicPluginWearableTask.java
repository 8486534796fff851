/*
 * A final subclass with no behaviour of its own, which passes its four constructor arguments
 * unchanged to BudsBatteryTask's constructor.
 */
package wearable.task;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

public final class BasicPluginWearableTask extends BudsBatteryTask
{
    public BasicPluginWearableTask(final Context context, final FmmBackupManager fmmBackupManager, final OperationVO operationVO, final String s) {
        super(context, fmmBackupManager, operationVO, s);
    }
}
