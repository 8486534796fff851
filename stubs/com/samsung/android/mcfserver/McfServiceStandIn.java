// Stands in for the vendor MCF service (com.samsung.android.mcfserver/.McfService, bound with action
// "com.samsung.mcfserver.MCF"; the vendor app is not rebuilt): the binder under "com.samsung.android.mcf.IMcfService"
// as app.mcf.McfServiceProxy calls it, transaction 3 with a parcelled Message whose what is the request and whose obj
// is the request Bundle (BaseMcfClient.sendMessage); it replies 0 (done) or -1 (refused). Requests: 1/2 open/close a
// messaging client, 6/7 open/close a BLE client, 400/401 start/stop advertising ("bleAdvCallback", "AdvSvcData"),
// 402/403 start/stop a scan ("bleScanCallback", "bleScanOnFilter"), 213/214 start/stop UWB ranging ("rangingCallback",
// "serviceID"), 217/218 open/close the messaging server ("MessageCallback"), 219 a message to a peer ("deviceAddr",
// "contents"). It works from what it is sent: a scan gets the devices a run adds (addDevice) that pass its filters
// (IBleScanCallback 1); an advertisement is kept until stopped and reported started (IBleAdvertiseCallback 1); peers a
// run connects (connectPeer) and what they send (peerSends) go to the open messaging server's callback (1 message,
// 2 device status, 3 result), and a message to a connected peer is kept (received) and reported delivered (3, status
// 1), one to an unknown address failed (status 2).
// A run hands it to the bind, e.g. Robolectric's setComponentNameAndServiceForBindServiceForIntent.
package com.samsung.android.mcfserver;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class McfServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.samsung.android.mcf.IMcfService";

    /** Client callbacks of the open BLE (6) and messaging (1) clients. */
    public final List<IBinder> clients = new CopyOnWriteArrayList<>();
    /** Running scans: callback -> the filters it was started with. */
    public final Map<IBinder, List<ScanFilter>> scans = new ConcurrentHashMap<>();
    /** Running advertisements: callback -> the request (AdvSvcUuid, AdvSvcData, timeout, ...). */
    public final Map<IBinder, Bundle> advertisements = new ConcurrentHashMap<>();
    /** Running UWB ranging: callback -> service id. */
    public final Map<IBinder, Integer> ranging = new ConcurrentHashMap<>();
    /** Devices in range, as a scan would see them. */
    public final List<ScanResult> devices = new CopyOnWriteArrayList<>();
    /** Connected peers: Bluetooth address -> the peer's device bundle. */
    public final Map<String, PersistableBundle> peers = new ConcurrentHashMap<>();
    /** Messages the app sent to connected peers (serviceID, deviceAddr, contents, ...), in order. */
    public final List<Bundle> received = new CopyOnWriteArrayList<>();
    /** The open messaging server's callback. */
    public volatile IBinder messageServer;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Message msg = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
        int result = msg == null || !(msg.obj instanceof Bundle) ? -1 : handle(msg.what, (Bundle) msg.obj);
        if (reply != null) {
            reply.writeNoException();
            reply.writeInt(result);
        }
        return true;
    }

    private int handle(int what, Bundle request) throws RemoteException {
        request.setClassLoader(ScanFilter.class.getClassLoader());
        switch (what) {
            case 1:
            case 6:
                return add(clients, request.getBinder("callback"));
            case 2:
            case 7:
                return clients.remove(request.getBinder("callback")) ? 0 : -1;
            case 400: {
                IBinder callback = request.getBinder("bleAdvCallback");
                if (callback == null || request.getByteArray("AdvSvcData") == null) {
                    return -1;
                }
                advertisements.put(callback, request);
                Parcel started = callbackData("com.samsung.android.mcf.ble.IBleAdvertiseCallback");
                started.writeInt(request.getInt("ble_AdvTxPower"));
                started.writeInt(request.getInt("ble_AdvInterval"));
                send(callback, 1, started);
                return 0;
            }
            case 401:
                return advertisements.remove(request.getBinder("bleAdvCallback")) != null ? 0 : -1;
            case 402: {
                IBinder callback = request.getBinder("bleScanCallback");
                ArrayList<ScanFilter> filters = request.getParcelableArrayList("bleScanOnFilter");
                if (callback == null || filters == null) {
                    return -1;
                }
                scans.put(callback, filters);
                for (ScanResult device : devices) {
                    deliver(callback, filters, device);
                }
                return 0;
            }
            case 403:
                return scans.remove(request.getBinder("bleScanCallback")) != null ? 0 : -1;
            case 213: {
                IBinder callback = request.getBinder("rangingCallback");
                if (callback == null) {
                    return -1;
                }
                ranging.put(callback, request.getInt("serviceID"));
                return 0;
            }
            case 214:
                return ranging.remove(request.getBinder("rangingCallback")) != null ? 0 : -1;
            case 217:
                if (messageServer != null || request.getBinder("MessageCallback") == null) {
                    return -1;
                }
                messageServer = request.getBinder("MessageCallback");
                return 0;
            case 218:
                if (messageServer == null || messageServer != request.getBinder("MessageCallback")) {
                    return -1;
                }
                messageServer = null;
                return 0;
            case 219: {
                if (messageServer == null || messageServer != request.getBinder("MessageCallback")) {
                    return -1;
                }
                boolean delivered = peers.containsKey(String.valueOf(request.getString("deviceAddr")));
                if (delivered) {
                    received.add(request);
                }
                PersistableBundle message = new PersistableBundle();
                message.putInt("serviceID", request.getInt("serviceID"));
                message.putString("deviceAddr", request.getString("deviceAddr"));
                message.putString("contents", request.getString("contents"));
                toServer(3, message, delivered ? 1 : 2, 0);
                return 0;
            }
            default:
                return -1;
        }
    }

    private static int add(List<IBinder> list, IBinder callback) {
        if (callback == null) {
            return -1;
        }
        list.add(callback);
        return 0;
    }

    /** A device comes in range: every running scan whose filters it passes gets it. */
    public void addDevice(ScanResult device) throws RemoteException {
        devices.add(device);
        for (Map.Entry<IBinder, List<ScanFilter>> scan : scans.entrySet()) {
            deliver(scan.getKey(), scan.getValue(), device);
        }
    }

    private static void deliver(IBinder callback, List<ScanFilter> filters, ScanResult device) throws RemoteException {
        for (ScanFilter filter : filters) {
            if (filter.matches(device)) {
                Parcel found = callbackData("com.samsung.android.mcf.ble.IBleScanCallback");
                found.writeInt(1);
                device.writeToParcel(found, 0);
                send(callback, 1, found);
                return;
            }
        }
    }

    /** The service data of the running advertisements. */
    public List<byte[]> advertised() {
        List<byte[]> data = new ArrayList<>();
        for (Bundle request : advertisements.values()) {
            data.add(request.getByteArray("AdvSvcData"));
        }
        return data;
    }

    /** A peer connects over MCF: the messaging server is told its status (2 connected). */
    public PersistableBundle connectPeer(String deviceId, String address, String name) throws RemoteException {
        PersistableBundle peer = new PersistableBundle();
        peer.putString("deviceId", deviceId);
        peer.putString("bluetoothAddress", address);
        peer.putString("bluetoothDeviceName", name);
        peers.put(address, peer);
        toServer(2, peer, 2, 0);
        return peer;
    }

    /** A connected peer sends JSON contents to the messaging server; false when no server is open. */
    public boolean peerSends(String address, String contents) throws RemoteException {
        PersistableBundle peer = new PersistableBundle(peers.get(address));
        peer.putString("contentsString", contents);
        return toServer(1, peer, -1, -1);
    }

    private boolean toServer(int code, PersistableBundle bundle, int status, int resultCode) throws RemoteException {
        IBinder server = messageServer;
        if (server == null) {
            return false;
        }
        Parcel call = callbackData("com.samsung.android.mcf.IMessageCallback");
        call.writeInt(1);
        bundle.writeToParcel(call, 0);
        if (code != 1) {
            call.writeInt(status);
            call.writeInt(resultCode);
        }
        send(server, code, call);
        return true;
    }

    private static Parcel callbackData(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    private static void send(IBinder callback, int code, Parcel data) throws RemoteException {
        try {
            callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
