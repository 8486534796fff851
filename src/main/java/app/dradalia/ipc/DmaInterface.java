package app.dradalia.ipc;

import android.os.IInterface;

/**
 * The diagnostics agent's log interface ("com.sec.android.diagmonagent.sa.IDMAInterface"), spoken
 * by DmaInterfaceProxy.
 */
public interface DmaInterface extends IInterface {
}
