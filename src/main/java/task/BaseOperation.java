package task;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.vo.OperationVO;

import app.model.SessionCallback;

import fmm.server.DmResultListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the phone operations that OperationFactory builds from a server OperationVO and that the
 * operation executor runs. run() checks the remote-control switch for operations that need it,
 * calls execute(vo) and reports the VO it returns with LawmoUtil.reportLawmoOperation. Asynchronous
 * operations (isAsync) report themselves once their result arrives. The report comes back as
 * LAWMO_OPERATION_RESULT to FmmTaskExecutor.releaseTask, whose update() sends it to the server, so
 * run() stays running until then (at most vo.getWaitTime()).
 */
public abstract class BaseOperation implements Runnable {
    public final Context context;
    public final FmmBackupManager backupManager;
    public final FmmLogger logger;
    public final String name;
    // Replaced by FmmTaskExecutor.releaseTask with the reported VO.
    public OperationVO vo;
    // The session's operation callback, set by UploadCallbackAdapter before the mode check.
    public Object sessionCallback;
    // Counted down by update() once the result is sent.
    public final CountDownLatch reported = new CountDownLatch(1);

    public BaseOperation(Context context, FmmBackupManager backupManager, OperationVO vo, String name) {
        this.context = context;
        this.backupManager = backupManager;
        this.vo = vo;
        this.name = name;
        this.logger = new FmmLogger(name);
    }

    /**
     * Does the operation on vo. The returned VO carries the status and result codes that run()
     * reports (null: vo's own codes); one without a status code is not reported now (GetMyLocation's
     * find task and the reactivation-lock worker report later).
     */
    public abstract OperationVO execute(OperationVO vo);

    /**
     * True when the operation may only run while remote control is switched on. The connection
     * check and the remote-control change itself answer false.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * True when ModeConditionChecker must turn the given mode off (0 emergency / ultra power
     * saving, 1 multi user, 3 DeX) before this operation runs.
     */
    public boolean isSupportedType(int mode) {
        return false;
    }

    /** True when execute only starts the work and the result is reported later by the operation. */
    public boolean isAsync() {
        return false;
    }

    /** Called by ModeConditionChecker after it turned off the given mode for this operation. */
    public void handleMode(int mode) {
        this.logger.debug("handleMode : " + mode);
    }

    /** Called by releaseTask with the reported VO in vo: sends it to the server and ends run()'s wait. */
    public void update() {
        this.logger.debug("update : " + this.vo.getOperation());
        this.backupManager.reportOperationResult(this.context, this.vo, new DmResultListener(this.backupManager, 0));
        // reported: no longer kept for NOT_COMPLETED_OPERATION to run again after a restart
        if (this.sessionCallback != null) {
            ((SessionCallback) this.sessionCallback).releaseOperation(this.vo);
        }
        this.reported.countDown();
    }

    public OperationVO getVo() {
        return this.vo;
    }

    @Override
    public void run() {
        OperationVO operationVO = this.vo;
        this.logger.debug("run : " + operationVO.getOperation());
        try {
            if (isAvailable() && !AndroidUtil.isRemoteControlEnabled(this.context)) {
                // 1452: the remote-control master switch is off.
                this.logger.warn("remote control is off : " + operationVO.getOperation());
                operationVO.setOprnStatusCode("2900");
                operationVO.setOprnResultCode("1452");
                LawmoUtil.reportLawmoOperation(this.context, operationVO);
            } else {
                OperationVO result = execute(operationVO);
                // null leaves the codes on vo (RemoteControl, OnlineBeaconing); a VO without a status
                // code is reported later by the operation itself (ReactivationLock, GetMyLocation).
                if (result == null) {
                    result = operationVO;
                }
                if (!isAsync() && !TextUtils.isEmpty(result.getOprnStatusCode())) {
                    LawmoUtil.reportLawmoOperation(this.context, result);
                }
            }
            if (!this.reported.await(this.vo.getWaitTime(), TimeUnit.MILLISECONDS)) {
                this.logger.warn("no result reported : " + operationVO.getOperation());
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
