/*
 * A final subclass with no behaviour of its own, which passes its four constructor arguments
 * unchanged to BudsLocationTask's constructor.
 */
package wearable.task;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.vo.OperationVO;

public final class CodedWearableTask extends BudsLocationTask
{
    public CodedWearableTask(final Context context, final OperationVO operationVO, final FmmBackupManager fmmBackupManager, final int n) {
        super(context, operationVO, fmmBackupManager, n);
    }
}
