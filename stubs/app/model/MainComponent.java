// Stand-in for play-services-measurement's main component (R8-renamed; not served): only the members that
// the merged upload branch of app.upload.UploadCallbackAdapter and app.fold.StateChangeReceiver use.
package app.model;

import java.util.ArrayList;

public abstract class MainComponent {

    /** Upload timestamps. */
    public static class UploadState {
        public final TimestampTracker lastSuccess = new TimestampTracker();
        public final TimestampTracker lastFailure = new TimestampTracker();
        public final TimestampTracker rateLimit = new TimestampTracker();
    }

    /** The component's worker thread. */
    public interface Worker {
        void checkOpen();

        void runPending();

        void post(Runnable runnable);
    }

    public final UploadState uploadState = new UploadState();
    public ArrayList pendingIds;
    public ArrayList skippedIds;
    public DatabaseSession database;
    public NetworkState network;
    public NetworkState networkState;
    public StorageContext networkHost;
    public long nextUpload = -1L;
    public long uploadDisabledAt;
    public boolean uploading;

    public static <T> T checkNotNull(T component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        return component;
    }

    public abstract Worker getExecutor();

    public abstract EventLogger getLogger();

    public abstract Object getClock();

    public abstract void ensureReady();

    public abstract void ensureStarted();

    public abstract void scheduleUpload();

    public abstract boolean hasPendingBundles();

    public abstract void uploadNow();

    public abstract void onUploadFinished();
}
