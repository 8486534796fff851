/*
 * Forwards every InputConnection call to the target; mutable decides whether setTarget may replace
 * it.
 */
package input;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public final class MutableInputConnection extends InputConnectionWrapper {

    public MutableInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }
}
