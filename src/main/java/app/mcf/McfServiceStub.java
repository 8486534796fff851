/*
 * Binder base for Command implementations, exposing defaultCode, which its static initializer sets
 * to 0.
 */
package app.mcf;

import android.os.Binder;

public abstract class McfServiceStub extends Binder implements Command {

    public static final int defaultCode;

    static {
        defaultCode = 0;
    }
}
