/*
 * Abstract Binder base that implements RequestCallback and exposes a default code of zero.
 */
package app.fmm.ipc;

import android.os.Binder;

public abstract class ResultCallbackStub extends Binder
        implements RequestCallback {

    public static final int defaultCode = 0;

}
