// Stand-in for the renamed library helper that app/instance/InstanceHolder makes once per process (fewest
// members; nothing uses it, no job runs through it).
package app.helper;

import android.content.Context;

public final class ContextHelper {
    public final Context context;
    public final int kind;

    public ContextHelper(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
