// Stand-in for firebase-messaging's ImageDownload (the blocking download) (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package app.receiver;

public interface ResultSupplier {
    Object compute() throws Exception;
}
