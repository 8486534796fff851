/*
 * Immutable HTTP response holding a status, a body, a cache flag and headers in two views: a map
 * and an optional unmodifiable list of Header. Each constructor that receives only one view
 * derives the other. from and toNetworkResponse convert to and from the served Volley
 * NetworkResponse, picking the list-based or map-based form by whether a header list is present.
 */
package app.http;

import com.android.volley.NetworkResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Response {
    public final Map headers;
    public final boolean fromCache;
    public final List headerList;
    public final byte[] body;
    public final int statusCode;

    public Response(int statusCode, byte[] body, Map headers, List list, boolean fromCache) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        if (list == null) {
            this.headerList = null;
        } else {
            this.headerList = Collections.unmodifiableList(list);
        }
        this.fromCache = fromCache;
    }

    /**
     * The map is built from the list by toHeaderMap, so name lookups ignore case.
     */
    public Response(int statusCode, byte[] body, boolean fromCache, long networkTimeMs, List list) {
        this(statusCode, body, toHeaderMap(list), list, fromCache);
    }

    public Response(byte[] body, Map headers) {
        // Treated as a fresh 200 response not served from cache, with the list rebuilt from the
        // map.
        this(200, body, headers, toHeaderList(headers), false);
    }

    /** The served Volley response as a Response; null stays null. */
    public static Response from(NetworkResponse response) {
        if (response == null) {
            return null;
        }
        List list = null;
        if (response.allHeaders != null) {
            list = new ArrayList(response.allHeaders.size());
            for (com.android.volley.Header header : response.allHeaders) {
                list.add(new Header(header.getName(), header.getValue()));
            }
            // notModified becomes fromCache, and networkTimeMs is not kept, so toNetworkResponse
            // later reports 0.
            return new Response(response.statusCode, response.data, response.notModified, response.networkTimeMs, list);
        }
        return new Response(response.statusCode, response.data, response.headers, null, response.notModified);
    }

    /** This response as the served Volley NetworkResponse. */
    public NetworkResponse toNetworkResponse() {
        if (this.headerList == null) {
            return new NetworkResponse(this.statusCode, this.body, this.headers, this.fromCache);
        }
        List<com.android.volley.Header> list = new ArrayList<>(this.headerList.size());
        for (Header header : (List<Header>) this.headerList) {
            list.add(new com.android.volley.Header(header.name, header.value));
        }
        return new NetworkResponse(this.statusCode, this.body, this.fromCache, 0L, list);
    }

    private static Map toHeaderMap(List list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return Collections.emptyMap();
        }
        // Case-insensitive keys make duplicates collapse: the headers Set-Cookie: a and then
        // set-cookie: b leave one entry with key Set-Cookie and value b, because a later put keeps
        // the first key and replaces the value.
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (Header header : (List<Header>) list) {
            treeMap.put(header.name, header.value);
        }
        return treeMap;
    }

    private static List toHeaderList(Map map) {
        // A null map stays null and an empty map gives the immutable empty list; otherwise the
        // list order follows the map's iteration order.
        if (map == null) {
            return null;
        }
        if (map.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.add(new Header((String) entry.getKey(), (String) entry.getValue()));
        }
        return arrayList;
    }
}
