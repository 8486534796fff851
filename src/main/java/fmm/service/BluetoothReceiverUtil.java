/*
 * Registers a caller-supplied EventReceiver for four Bluetooth broadcasts: a BLE state change,
 * bond state changes, and ACL connect and disconnect events. Registration failures are logged
 * rather than thrown, so the caller gets no signal that the receiver was not registered.
 */
package fmm.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.samsung.android.fmm.application.EventReceiver;
import com.samsung.android.fmm.common.util.FmmLogger;

public abstract class BluetoothReceiverUtil {
    public static final FmmLogger logger = new FmmLogger("LauncherUtil");

    public static void registerBluetoothReceiver(Context context, EventReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            // API 31 and later use the overload that takes a flags argument, passed as 2; older
            // releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= 31) {
                context.registerReceiver(receiver, intentFilter, 2);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
            logger.debug("registerReceiver : SEM_ACTION_BLE_STATE_CHANGED | ACTION_BOND_STATE_CHANGED | ACTION_ACL_DISCONNECTED | ACTION_ACL_CONNECTED");
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }
}
