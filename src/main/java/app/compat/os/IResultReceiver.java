/*
 * Binder interface type whose DESCRIPTOR string identifies it over IPC.
 */
package app.compat.os;

import android.os.IInterface;

public interface IResultReceiver extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
