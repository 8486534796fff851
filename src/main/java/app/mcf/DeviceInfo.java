/*
 * Value object for a peer device read from a PersistableBundle. fromBundle copies the address,
 * name, id and connection type fields, parses optional JSON contents, and keeps the authentication
 * payload as hex text that parseAuthPayload turns into bytes on demand. Identity rests on the
 * Bluetooth address alone.
 */
package app.mcf;

import android.os.PersistableBundle;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

    public String bluetoothAddress;
    public String deviceName;
    public String bleAddress;
    public String deviceId;

    public int connectionType;

    public JSONObject contents;

    // Hex-encoded additional authentication payload
    public String authPayload;

    /**
     * Returns null for a null bundle; absent keys leave fields null, or connectionType at 0.
     */
    public static DeviceInfo fromBundle(final PersistableBundle bundle) {
        if (bundle != null) {
            final DeviceInfo deviceInfo = new DeviceInfo();

            deviceInfo.bluetoothAddress = bundle.getString("bluetoothAddress", null);
            deviceInfo.deviceName = bundle.getString("bluetoothDeviceName", null);
            deviceInfo.bleAddress = bundle.getString("bleAddress", null);

            bundle.getInt("isInContact", 0);
            bundle.getString("contactKey", null);
            bundle.getString("contactName", null);

            deviceInfo.deviceId = bundle.getString("deviceId", null);
            deviceInfo.connectionType = bundle.getInt("connectionType", 0);

            bundle.getString("infoType", null);
            bundle.getString("additionalInfo", null);

            final String contentsStr = bundle.getString("contentsString", null);
            // Missing or empty text leaves contents null, and unparsable JSON is logged and also
            // leaves it null.
            if (contentsStr != null && contentsStr.length() > 0) {
                try {
                    deviceInfo.contents = new JSONObject(contentsStr);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    deviceInfo.contents = null;
                }
            }

            bundle.getString("contentsByte", null);
            deviceInfo.authPayload = bundle.getString("additionalAuthPayload", null);

            return deviceInfo;
        }
        return null;
    }

    /**
     * Decodes the hex-encoded authentication payload.
     */
    public final byte[] parseAuthPayload() {
        // Expects an even number of hex digits, and each pair becomes one byte: "0aFF" gives 0x0A
        // (0<<4 plus 10) and then 0xFF (15<<4 plus 15), which is stored as -1.
        if (authPayload == null) {
            return null;
        }
        int length = authPayload.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(authPayload.charAt(i), 16) << 4;
            bytes[i / 2] = (byte) (Character.digit(authPayload.charAt(i + 1), 16) + high);
        }
        return bytes;
    }

    @Override
    public final boolean equals(final Object dd) {
        // Equal only for an object of exactly class DeviceInfo with the same bluetoothAddress, two
        // null addresses included; hashCode below uses the same field.
        return dd != null && dd.getClass() == DeviceInfo.class && Objects.equals(this.bluetoothAddress, ((DeviceInfo) dd).bluetoothAddress);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hashCode(bluetoothAddress);
    }

    @Override
    public final String toString() {
        // Pipe-joined, for example "Phone|id1|addr|2"; null fields print as null.
        return deviceName + '|' + deviceId + '|' + bluetoothAddress + '|' + connectionType;
    }
}
