package app.http;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

/** A parsed reply (result and cache entry) or the error that replaces it. */
public final class Response2 {
    public final Object result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    public Response2(Object result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    public Response2(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return this.error == null;
    }

    /** The same outcome as the served Response. */
    public com.android.volley.Response<Object> toVolley() {
        return this.error == null
                ? com.android.volley.Response.success(this.result, this.cacheEntry)
                : com.android.volley.Response.error(this.error);
    }
}
