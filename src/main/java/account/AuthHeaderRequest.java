/*
 * Volley string request that sends only an Authorization header taken from authToken.
 */
package account;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class AuthHeaderRequest extends StringRequest {
    /**
     * Must be set before Volley reads the headers; getHeaders builds a new single-entry map on
     * each call.
     */
    public String authToken;

    public AuthHeaderRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public final Map getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Authorization", this.authToken);
        return hashMap;
    }
}
