// Stand-in for datatransport's CctTransportBackend.HttpResponse (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package backend;

import java.net.URL;

public class HttpResult {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public HttpResult(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
