/*
 * Abstract Binder base for DmaInterface that only holds a NONE constant of 0.
 */
package app.dradalia.ipc;

import android.os.Binder;

public abstract class DmaInterfaceStub extends Binder implements
        DmaInterface {

    public static final int NONE;

    static {
        NONE = 0;
    }
}
