/*
 * Applies service connection events to the McfManager reached through the plugin's dispatcher. On
 * connect it fills in the manager's adapter, service, config and BLE adapter, marks the manager
 * ready and runs queued tasks on its executor. On disconnect or remote exception it clears
 * readiness, binding and the ranging session. Events are ignored when the plugin has no
 * dispatcher, and codes other than 1 to 3 do nothing.
 */
package app.mcf;

import app.location.CallbackDispatcher;
import core.McfContext;
import config.McfConfig;
import mcf.McfManager;

import android.os.RemoteException;

import com.samsung.android.fme.plugin.LbaPluginManager;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnectionStateHandler {

    public final LbaPluginManager plugin;

    public ConnectionStateHandler(LbaPluginManager plugin) {
        this.plugin = plugin;
    }

    /**
     * 1: connected, 2: disconnected, 3: remote exception.
     */
    public final void onConnectionEvent(int event) {
        CallbackDispatcher holder;
        switch (event) {
            case 1:
                holder = (CallbackDispatcher) plugin.dbHandler;
                if (holder != null) {
                    McfManager manager = (McfManager) holder.target;
                    try {
                        // lets the RemoteException handler below compile
                        if (false) {
                            throw (RemoteException) null;
                        }
                        McfManager.log.info("onServiceConnected");
                        manager.mcfAdapter = plugin;
                        manager.connectedDevice = (Command) ((McfContext) plugin.guardAlarmTimers).service;

                        // A default McfConfig(7) is created only when none was set, and the config
                        // must exist before getBleAdapter is called below.
                        if (manager.mcfConfig == null) {
                            manager.mcfConfig = new McfConfig(7);
                        }
                        manager.bleAdapter = plugin.getBleAdapter(manager.mcfConfig);
                        // ready is set before the queued tasks are submitted, so tasks running on
                        // the executor see the manager as ready.
                        manager.ready = true;
                        manager.binding = false;

                        CopyOnWriteArrayList<Runnable> task = manager.pendingTasks;
                        // Each pending task is handed to the executor in list order.
                        if (task.size() > 0) {
                            for (Runnable runnable : task) {
                                manager.executor.execute(runnable);
                            }
                        }
                    } catch (RemoteException e) {
                        McfManager.log.error(e);
                    }
                }
                break;
            case 2:
                holder = (CallbackDispatcher) plugin.dbHandler;
                if (holder != null) {
                    McfManager.log.info("onServiceDisconnected");
                    McfManager manager = (McfManager) holder.target;
                    // Disconnect and remote exception reset the same three fields; only the log
                    // level differs.
                    manager.ready = false;
                    manager.binding = false;
                    manager.rangingSession = null;
                }
                break;
            case 3:
                holder = (CallbackDispatcher) plugin.dbHandler;
                if (holder != null) {
                    McfManager.log.warn("onServiceRemoteException");
                    McfManager manager = (McfManager) holder.target;
                    manager.ready = false;
                    manager.binding = false;
                    manager.rangingSession = null;
                }
                break;
        }
    }
}
