package app.http;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;

/** A cache entry for a reply (the served Volley Cache.Entry). */
public class CacheEntry extends Cache.Entry {

    /** The cache entry the reply's headers describe, or null when they forbid caching. */
    public static Cache.Entry parseCacheHeaders(Response response) {
        return HttpHeaderParser.parseCacheHeaders(response.toNetworkResponse());
    }
}
