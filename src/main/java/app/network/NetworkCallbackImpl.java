package app.network;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Message;

import app.monitor.DvcStatusMonitor;

/**
 * Network callback of the offline-finding service: a network that comes or goes is handed to the
 * service handler as FME_NETWORK_ON/OFF_STATUS_ACTION.
 */
public final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    public final DvcStatusMonitor monitor;

    public NetworkCallbackImpl(DvcStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        post("com.samsung.android.fme.FME_NETWORK_ON_STATUS_ACTION");
    }

    @Override
    public void onLost(Network network) {
        post("com.samsung.android.fme.FME_NETWORK_OFF_STATUS_ACTION");
    }

    private void post(String action) {
        if (monitor.handler == null) {
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = 20000;
        bundle.putParcelable("action", new Intent(action));
        message.setData(bundle);
        monitor.handler.sendMessage(message);
    }
}
