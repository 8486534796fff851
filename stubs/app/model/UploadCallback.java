// Stand-in for play-services-measurement's upload callback interface (R8-renamed), implemented by the
// merged app.upload.UploadCallbackAdapter.
package app.model;

import java.io.IOException;
import java.util.Map;

public interface UploadCallback {

    void onUploadResponse(String url, int statusCode, IOException failure, byte[] body, Map headers);
}
