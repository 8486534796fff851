/*
 * Passes device replies posted to an Android Handler into a wearable task, then wakes the thread
 * waiting on the task's result condition.
 */
package wearable.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.locks.ReentrantLock;

public final class TaskMessageHandler implements Handler.Callback {
    public final WearableTask task;

    public TaskMessageHandler(WearableTask task) {
        this.task = task;
    }

    @Override
    public final boolean handleMessage(Message message) {
        WearableTask wearableTask = this.task;
        // The reply is applied under the task lock and skipped once the task is finished, so late
        // replies do not overwrite a finished operation.
        synchronized (wearableTask.lock) {
            if (!wearableTask.finished) {
                Intent intent = new Intent();
                intent.putExtras(message.getData());
                wearableTask.onResultIntent(intent);
            }
        }
        FmmLogger logger3 = wearableTask.logger;
        ReentrantLock reentrantLock = wearableTask.resultLock;
        // The waiter is signalled only when a result lock exists and the task is still unfinished,
        // and the signal is sent while holding resultLock, as Condition requires.
        if (reentrantLock != null && !wearableTask.finished) {
            try {
                reentrantLock.lock();
                logger3.debug("releaseLock : " + wearableTask.operation.getOperation());
                wearableTask.resultCondition.signal();
            } catch (Exception e) {
                logger3.logException(e);
            } finally {
                reentrantLock.unlock();
            }
        }
        // Returning false lets the Handler still run its own handleMessage.
        return false;
    }
}
