// Stand-in for material's snackbar callback / handler holder under the renamed name that merged library
// branches use: the main-thread handler of snackbars, and the index change callback.
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public interface IndexCallback {

    Handler handler = new Handler(Looper.getMainLooper());

    void onIndexChanged(int index);
}
