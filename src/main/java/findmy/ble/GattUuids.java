/*
 * Builds a fixed set of Bluetooth GATT service and characteristic UUIDs once, at class load, and
 * turns a UUID back into a readable label. The static block parses an ordered string array and
 * assigns the results to the fields by index, so the array order alone ties each string to its
 * field. describe then compares the given UUID against the constants one after another.
 */
package findmy.ble;

import java.util.UUID;

public abstract class GattUuids {
    public static final UUID serviceEncryption;
    public static final UUID charCipher;
    public static final UUID charNonce;
    public static final UUID charEncryptedNonce;
    public static final UUID serviceFme;
    public static final UUID charAlarm;
    public static final UUID charLed;
    public static final UUID charSpare1;
    public static final UUID charMcfGatt;
    public static final UUID charSpare2;
    public static final UUID charSpare3;
    public static final UUID cccdUuid;

    static {
        // Order matters: the entry at index i becomes the field assigned from u[i] below, and the
        // eleven entries fill u[0] through u[10].
        String[] uuids = {"eedd5e73-6aa8-4673-8219-398a489da87c","50f98bfd-158c-4efa-add4-0a70c2f5df5d","a12be31c-5b38-4773-9b9d-3d5735233a7c","4ebe81f6-b952-465e-9ece-5ca39d4e8955","0000FD69-0000-1000-8000-00805F9B34FB","4af351bb-d6f7-4612-a8e3-8dce6ca13e7b","66aeea2f-1edf-445b-bcfb-7ef330268073","853bd048-b043-4dcd-b073-de49569e1194","0487d871-d55e-44aa-83f8-4faa72f278e5","b270987d-bffa-4e34-9e5c-02dfbfc359fe","30f381f8-86e8-44e5-8a1a-35975735707e"};

        UUID[] u = new UUID[uuids.length];
        for (int i=0; i<uuids.length; i++) {
            // UUID.fromString throws IllegalArgumentException on a malformed string, which would
            // make class initialization fail.
            u[i] = UUID.fromString(uuids[i]);
        }

        serviceEncryption = u[0];
        charCipher = u[1];
        charNonce = u[2];
        charEncryptedNonce = u[3];
        serviceFme = u[4];
        charAlarm = u[5];
        charLed = u[6];
        charSpare1 = u[7];
        charMcfGatt = u[8];
        charSpare2 = u[9];
        charSpare3 = u[10];

        // The CCCD is the standard Bluetooth descriptor for enabling notifications, so it is
        // parsed on its own rather than taken from the array.
        cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    public static String describe(UUID uuid) {
        if(findmy.ble.GattUuids.serviceEncryption.equals(uuid)) {
            return "SERVICE_ENCRYPTION";
        }
        if(findmy.ble.GattUuids.charCipher.equals(uuid)) {
            return "CHAR_CIPHER";
        }
        if(findmy.ble.GattUuids.charNonce.equals(uuid)) {
            return "CHAR_NONCE";
        }
        if(findmy.ble.GattUuids.charEncryptedNonce.equals(uuid)) {
            return "CHAR_ENCRYPTED_NONCE";
        }
        if(findmy.ble.GattUuids.serviceFme.equals(uuid)) {
            return "SERVICE_FME";
        }
        if(findmy.ble.GattUuids.charAlarm.equals(uuid)) {
            return "CHAR_ALARM";
        }
        if(findmy.ble.GattUuids.charLed.equals(uuid)) {
            return "CHAR_LED";
        }
        if(findmy.ble.GattUuids.charMcfGatt.equals(uuid)) {
            return "CHAR_MCF_GATT";
        }
        if(findmy.ble.GattUuids.cccdUuid.equals(uuid)) {
            return "CCCD_UUID";
        }
        // charSpare1, charSpare2 and charSpare3 have no label check and reach this line with their
        // raw string; a null argument passes every equals check and then throws
        // NullPointerException on toString.
        return "UNKNOWN, " + uuid.toString();
    }
}
