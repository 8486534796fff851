// Stand-in for play-services' RemoteCall (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package session;

public interface SessionListener {
    void requestPendingUpdates(Object client, Object result) throws android.os.RemoteException;
}
