// Stand-in for datatransport's CctTransportBackend.HttpRequest (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package backend;

import java.net.URL;
import payload.BatchRequest;

public class HttpRequest {
    public URL url;
    public String apiKey;
    public BatchRequest body;
}
