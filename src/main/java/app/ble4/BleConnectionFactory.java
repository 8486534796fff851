package app.ble4;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;

import java.util.Locale;
import java.util.UUID;

/**
 * Builds the GATT connection for a found device (binder code 9). The token the caller passes names
 * the device kind, or is the UUID of the ring characteristic; the key is the secret kept from the
 * scan that found the device. Encrypted kinds read the nonce on connect for the handshake.
 */
public final class BleConnectionFactory {

    private BleConnectionFactory() {
    }

    /**
     * Returns null when the token or the key is missing.
     */
    public static BleConnection create(Context context, BluetoothDevice device, String token, byte[] key) {
        if (TextUtils.isEmpty(token) || key == null) {
            return null;
        }
        DebugLogger logger = new DebugLogger("FmeGattConnection");
        String kind = token.toLowerCase(Locale.ROOT);
        BleConnection connection;
        if (kind.contains("buds")) {
            return new BudsSession(context, device, key);
        } else if (kind.contains("hearable") || kind.contains("tws")) {
            connection = new EarbudDevice(context, device, token, key, logger, 2);
        } else if (kind.contains("wearable") || kind.contains("watch")) {
            connection = new ProfiledBleConnection(context, device, token, key, logger, 2);
        } else if (kind.contains("led")) {
            connection = new ProfiledBleConnection(context, device, token, key, logger, 1);
        } else if (kind.contains("mcf")) {
            // Profile 3 reports the device ready as soon as it is connected, with no handshake.
            return new ProfiledBleConnection(context, device, token, key, logger, 3);
        } else {
            UUID characteristic = null;
            try {
                characteristic = UUID.fromString(token);
            } catch (IllegalArgumentException e) {
                // not a UUID: a tag
            }
            if (characteristic != null) {
                UuidBleConnection uuidConnection = new UuidBleConnection(context, device, token, key, logger);
                uuidConnection.characteristicUuid = characteristic;
                connection = uuidConnection;
            } else {
                connection = new ProfiledBleConnection(context, device, token, key, logger, 0);
            }
        }
        connection.readOnConnect = true;
        return connection;
    }
}
