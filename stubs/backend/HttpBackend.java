// Stand-in for datatransport's CctTransportBackend (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package backend;

import app.upload.UploadCallbackAdapter;

public class HttpBackend {
    public int readTimeout;
    public UploadCallbackAdapter encoder;
}
