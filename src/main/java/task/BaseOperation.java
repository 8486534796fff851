package task;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.vo.OperationVO;

/**
 * Base of the phone operations that OperationFactory builds from a server OperationVO and that the
 * operation executor runs. run() checks the remote-control switch for operations that need it,
 * calls execute(vo) and reports the VO it leaves with LawmoUtil.reportLawmoOperation. Asynchronous
 * operations (isAsync) report themselves once their result arrives.
 */
public abstract class BaseOperation implements Runnable {
    public final Context context;
    public final FmmBackupManager backupManager;
    public final FmmLogger logger;
    public final String name;
    // Replaced by FmmTaskExecutor.releaseTask when the server sends the same request again.
    public OperationVO vo;
    // The session's operation callback, set by UploadCallbackAdapter before the mode check.
    public Object sessionCallback;

    public BaseOperation(Context context, FmmBackupManager backupManager, OperationVO vo, String name) {
        this.context = context;
        this.backupManager = backupManager;
        this.vo = vo;
        this.name = name;
        this.logger = new FmmLogger(name);
    }

    /**
     * Does the operation on vo. The returned VO (or vo itself when null comes back) carries the
     * status and result codes that run() reports.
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

    /** Called when the server sent this running request again; vo already holds the new VO. */
    public void update() {
        this.logger.debug("update : " + this.vo.getOperation());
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
                return;
            }
            OperationVO result = execute(operationVO);
            if (isAsync()) {
                return;
            }
            LawmoUtil.reportLawmoOperation(this.context, result != null ? result : operationVO);
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
