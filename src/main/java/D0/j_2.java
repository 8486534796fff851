package D0;

import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Renamed Volley NetworkResponse: the served class with its status, body and headers also under
 * the short names a, b and c.
 */
public class j_2 extends NetworkResponse {
    /** statusCode. */
    public final int a;
    /** data. */
    public final byte[] b;
    /** headers (case-insensitive keys). */
    public final Map<String, String> c;

    public j_2(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
        this.a = this.statusCode;
        this.b = this.data;
        this.c = this.headers;
    }

    /** The same response under this name; null stays null. */
    public static j_2 of(NetworkResponse response) {
        if (response == null || response instanceof j_2) {
            return (j_2) response;
        }
        return new j_2(response);
    }
}
