// Stand-in for play-services' GoogleApi base client under its renamed name (merged app classes call
// it directly): keeps the context and attribution; execute hands a built call to the subclass.
package api;

import android.content.Context;

public class ApiClient {
    public final Context context;
    public final Object api;
    public final Object options;
    public final Object settings;
    public final String packageName;
    public String attributionTag;

    public ApiClient(Context context, Object api, Object options, Object settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
        this.packageName = context != null ? context.getPackageName() : null;
        this.attributionTag = null;
    }

    /** Runs a built call; method 1 is a write. The base client has no remote service. */
    public Object execute(int method, Object call) {
        throw new UnsupportedOperationException("no remote service for " + this.api);
    }
}
