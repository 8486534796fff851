package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.mcf.ConnectionStateHandler;
import core.McfContext;

import java.util.ArrayList;

/**
 * Tells the MCF adapters of a McfContext about the service connection, on the main thread:
 * 1 connected (every waiting adapter), 2 disconnected, 4 already connected (the adapter in obj),
 * 5 service shut down (as disconnected).
 */
public final class StateHandler extends Handler {
    public final McfContext mcfContext;

    public StateHandler(McfContext mcfContext) {
        super(Looper.getMainLooper());
        this.mcfContext = mcfContext;
    }

    @Override
    public void handleMessage(Message msg) {
        ArrayList targets = new ArrayList();
        synchronized (mcfContext) {
            switch (msg.what) {
                case 1:
                    targets.addAll(mcfContext.pendingClients);
                    mcfContext.clients.addAll(mcfContext.pendingClients);
                    mcfContext.pendingClients.clear();
                    break;
                case 4:
                    targets.add(msg.obj);
                    mcfContext.pendingClients.remove(msg.obj);
                    mcfContext.clients.add(msg.obj);
                    break;
                case 2:
                case 5:
                    targets.addAll(mcfContext.clients);
                    break;
                default:
                    return;
            }
        }
        int event = msg.what == 1 || msg.what == 4 ? 1 : 2;
        for (Object target : targets) {
            ((ConnectionStateHandler) target).onConnectionEvent(event);
        }
    }
}
