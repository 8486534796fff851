// Stand-in for firebase-messaging's ImageDownload (notification image) (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package app.receiver;

import android.graphics.BitmapFactory;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;
import tasks.CompletionResult;

public class NotificationImageFetcher implements ResultSupplier {
    public final URL url;
    public Future future;
    public CompletionResult task;

    public NotificationImageFetcher(URL url) {
        this.url = url;
    }

    @Override
    public Object compute() throws Exception {
        try (InputStream input = url.openStream()) {
            return BitmapFactory.decodeStream(input);
        }
    }

    // Stops a download still running.
    public void close() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
