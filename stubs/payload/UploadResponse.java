// Stand-in for datatransport's cct LogResponse (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package payload;

import java.io.IOException;
import java.io.Reader;

public class UploadResponse {
    public long waitMillis;

    public static UploadResponse parse(Reader reader) throws IOException {
        return new UploadResponse();
    }
}
