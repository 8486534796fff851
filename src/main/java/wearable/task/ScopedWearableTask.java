/*
 * A final subclass with no behaviour of its own, which passes its five constructor arguments
 * unchanged, in order, to ConnectionCheckTask's constructor.
 */
package wearable.task;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

public final class ScopedWearableTask extends ConnectionCheckTask
{
    public ScopedWearableTask(final int n, final Context context, final FmmBackupManager fmmBackupManager, final OperationVO operationVO, final String s) {
        super(n, context, fmmBackupManager, operationVO, s);
    }
}
