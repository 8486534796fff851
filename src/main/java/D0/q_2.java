package D0;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Renamed Volley Response: a parsed result with its cache entry, or an error. */
public class q_2 {
    /** result. */
    public final Object a;
    /** cacheEntry. */
    public final Cache.Entry b;
    /** error. */
    public final VolleyError c;

    public q_2(Object result, Cache.Entry cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
        this.c = null;
    }

    public q_2(VolleyError error) {
        this.a = null;
        this.b = null;
        this.c = error;
    }

    /** The same outcome as the served Response. */
    public Response<Object> toVolley() {
        return this.c == null ? Response.success(this.a, this.b) : Response.error(this.c);
    }
}
