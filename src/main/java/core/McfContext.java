package core;

import android.content.Context;
import android.util.ArraySet;

import app.fmm.ui.TaggedDelegate;
import app.mcf.BleMcfClient;
import app.mcf.MessageMcfClient;
import app.mcf.ServiceConnectionAdapter;
import app.metadata.ServiceHolder;
import handler.StateHandler;
import mcf.support.McfLogger;

/**
 * Context of the embedded MCF client SDK: the binding to the vendor MCF service
 * (com.samsung.android.mcfserver), the adapters waiting for it (pendingClients) or using it
 * (clients), and the BLE and messaging clients opened on it. service holds the service binder once
 * connected; handler tells the adapters about connection changes.
 */
public final class McfContext extends ServiceHolder {
    public static McfContext instance;

    public final Context context;
    public final ArraySet pendingClients = new ArraySet();
    public final ArraySet clients = new ArraySet();
    public final ArraySet bleClients = new ArraySet();
    public final ArraySet messageClients = new ArraySet();
    public final ServiceConnectionAdapter serviceConnection;
    public final TaggedDelegate eventHandler;

    public McfContext(Context context) {
        this.context = context;
        this.handler = new StateHandler(this);
        this.serviceConnection = new ServiceConnectionAdapter(0, this);
        this.eventHandler = new TaggedDelegate(0, this);
    }

    /**
     * Closes the BLE clients opened for the service id.
     */
    public synchronized void disconnect(int id) {
        McfLogger.logInfo("McfContext", "disconnect", "(#0x" + Integer.toHexString(id) + ")");
        releaseBle(id);
    }

    public synchronized void releaseBle(int id) {
        for (Object client : bleClients) {
            ((BleMcfClient) client).closeResources();
        }
        bleClients.clear();
    }

    public synchronized void releaseSession() {
        for (Object client : messageClients) {
            ((MessageMcfClient) client).closeResources();
        }
        messageClients.clear();
    }

    public synchronized void releaseServer(int id) {
        releaseSession();
    }

    public synchronized void unbindService() {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            McfLogger.logWarning("McfContext", "unbindService ", "not bound");
        }
        service = null;
    }

    /**
     * Forgets every adapter and client, so the next bindMcfService binds again.
     */
    public synchronized void reset() {
        pendingClients.clear();
        clients.clear();
        bleClients.clear();
        messageClients.clear();
        if (instance == this) {
            instance = null;
        }
    }
}
