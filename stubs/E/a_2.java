// Stand-in for androidx.core's ContextCompat under its R8 name E.a_2: the main thread executor (e).
package E;

import android.content.Context;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;

public final class a_2 {

    private a_2() {
    }

    public static Executor e(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
