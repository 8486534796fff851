/*
 * Holds per-connection state for one Bluetooth device: a connected flag, an indication descriptor
 * value, and a 16-byte key that the constructor fills from SecureRandom.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

import java.security.SecureRandom;

public final class DeviceSession {

    public boolean connected;

    // 16 random bytes generated for each session
    public final byte[] randomKey = new byte[16];

    public byte[] indicationValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

    public final BluetoothDevice device;

    public DeviceSession(BluetoothDevice device) {
        this.device = device;
        new SecureRandom().nextBytes(randomKey);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hash depend only on the device, so two sessions for one device match even
        // when their keys differ.
        return (obj instanceof DeviceSession) && ((DeviceSession) obj).device.equals(device);
    }

    @Override
    public final int hashCode() {
        return device.hashCode();
    }
}
