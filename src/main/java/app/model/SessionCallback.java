package app.model;

import app.receiver.FmeSessionHolder;

import com.samsung.android.fmm.common.vo.OperationVO;

/**
 * Records the state of the operations a session runs: a started operation is kept as reserved
 * until its result is reported, so that it can run again after a restart. (The one-object
 * constructor is the library branch merged into this class: a found class's info.)
 */
public final class SessionCallback {
    public final Object holder;

    public SessionCallback(FmeSessionHolder holder) {
        this.holder = holder;
    }

    public SessionCallback(Object classInfo) {
        this.holder = classInfo;
    }

    /** Keeps the operation with the status (1 started) until releaseOperation. */
    public void recordOperation(OperationVO operationVO, int status) {
        ((FmeSessionHolder) this.holder).reserveOperation(operationVO, status);
    }

    /** Forgets the operation once its result is reported. */
    public void releaseOperation(OperationVO operationVO) {
        ((FmeSessionHolder) this.holder).releaseOperation(operationVO);
    }
}
