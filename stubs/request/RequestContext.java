// Stand-in for the vendor analytics SDK's sender context (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package request;

public class RequestContext {
    public Object context;
    public Object client;
    public Object app;

    public static boolean isReady(RequestContext context) {
        return false;
    }
}
