/*
 * Stores a capped JSON list of privacy-id entries through FmmDeviceInfo and turns raw BLE
 * advertisements into CFDevice objects. addOverMatureDevice appends a timestamped entry,
 * deleteExpiredDevices rewrites the list keeping only recent entries, and getOverMatureDevices
 * reads and parses it for both. parseScanResult locates a UUID byte and a service-data payload in
 * the advertisement bytes, hands the payload to parseMobileDevice or parseTagDevice, then stamps
 * scan-time fields. isSeparatedTag reads the mode bits back from a tag's stored service data, and
 * the trailing methods are aliases.
 */
package com.samsung.android.fmm.common.util;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.CFDeviceV2;

import java.nio.ByteBuffer;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static; being abstract, the class itself is never instantiated.
 */
public abstract class FmeCommonUtils extends DeviceUtil {

    public static final DebugLogger logger = new DebugLogger("FMECommonUtils");

    /**
     * Static synchronized, so concurrent calls serialize the read-modify-write of the stored list
     * on the class monitor.
     */
    public static synchronized void addOverMatureDevice(Context context, String privId) {
        try {
            logger.log("updateOverMatureDeviceList : " + privId);

            JSONArray deviceJsonArray = getOverMatureDevices(context);

            // Null covers no stored value, an empty string and unparseable JSON, so each of these
            // starts a fresh list.
            if (deviceJsonArray == null) {
                deviceJsonArray = new JSONArray();
            }

            // An id equal to the pid of a stored entry counts as stored, and its
            // lastDisplayTime is not refreshed.
            for (int i = 0; i < deviceJsonArray.length(); i++) {
                JSONObject storedObject = deviceJsonArray.optJSONObject(i);
                if (storedObject != null && storedObject.optString("pid").equals(privId)) {
                    logger.log("Already exist in pref : " + privId);
                    return;
                }
            }
            JSONObject newJsonObject = new JSONObject();

            newJsonObject.put("pid", privId);
            newJsonObject.put("lastDisplayTime", System.currentTimeMillis());

            deviceJsonArray.put(newJsonObject);

            // Each call appends at most one entry, so one removal keeps the cap: 100 stored plus 1
            // new gives 101, and dropping index 0 (the earliest appended) leaves 100.
            if (deviceJsonArray.length() > 100) {
                logger.logWarning("Exceed max cnt , delete first scanned tag");
                deviceJsonArray.remove(0);
            }

            // The whole array is serialized and overwrites the stored value; any exception before
            // this point skips the save.
            FmmDeviceInfo.getInstance().saveOverMatureDevices(context, deviceJsonArray.toString());
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Callers must handle null, which is returned for a missing or empty value and for JSON that
     * fails to parse.
     */
    public static JSONArray getOverMatureDevices(Context context) {
        try {
            logger.log("getOverMatureDeviceList");

            String strJsonAry = FmmDeviceInfo.getInstance().getOverMatureDevices(context);
            if (strJsonAry == null || TextUtils.isEmpty(strJsonAry)) {
                return null;
            }

            JSONArray storedPidArray = new JSONArray(strJsonAry);
            logger.log(storedPidArray.toString());
            return storedPidArray;
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    public static JSONArray deleteExpiredDevices(Context context) {
        try {
            JSONArray storedDeviceArray = getOverMatureDevices(context);

            if (storedDeviceArray == null) {
                logger.log("Saved overmature offline tag not exist");
                return null;
            }

            // A nonzero preference value, in milliseconds, replaces the 86,400,000 ms default; 0
            // keeps the default.
            int propExpireTime = PrefUtil.getInt(context, "anti-tracking-period");
            int expireTime = 86400000; // 24h

            if (propExpireTime != 0) {
                logger.log("Use prop expire time: " + propExpireTime);
                expireTime = propExpireTime;
            }
            logger.log("deleteExpiredDevice : " + expireTime);

            JSONArray newStoredDeviceArray = new JSONArray();

            // Only the first 100 entries are examined, and entries without lastDisplayTime are
            // dropped, because the new array replaces the stored one.
            for (int i = 0; i < storedDeviceArray.length() && i < 100; i++) {
                JSONObject oldJsonObject = storedDeviceArray.getJSONObject(i);
                if (oldJsonObject.has("lastDisplayTime")) {
                    long lastDisplayTime = oldJsonObject.getLong("lastDisplayTime");
                    // With the 24h default, an entry stamped 23h ago gives 82,800,000 < 86,400,000
                    // and is kept; one stamped 25h ago is logged and dropped.
                    if (System.currentTimeMillis() - lastDisplayTime < expireTime) { // keep entries not yet expired
                        newStoredDeviceArray.put(oldJsonObject);
                    } else {
                        logger.log("Delete : " + oldJsonObject.get("pid"));
                    }
                }
            }

            // The list is rewritten even when nothing expired.
            FmmDeviceInfo.getInstance().saveOverMatureDevices(context, newStoredDeviceArray.toString());

            return newStoredDeviceArray;
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    public static String ensureHttpsPrefix(String domain) {
        try {
            if (domain.contains("https")) {
                logger.logInfo("Request NMS domain : " + domain);
            } else {
                domain = "https://" + domain;
                logger.logInfo("Request NMS domain : " + domain);
            }
            return domain;
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    /**
     * Holds the class monitor like addOverMatureDevice. Every failure, including a null scan
     * record, an out-of-range index or a negative array size from a signed length byte, is logged
     * and returns null.
     */
    public static synchronized CFDevice parseScanResult(ScanResult scanResultItem) {
        CFDevice cfDevice = null;
        byte[] originByteArray;
        byte[] serviceDataByte;
        byte[] uuidData;

        try {
            originByteArray = Objects.requireNonNull(scanResultItem.getScanRecord()).getBytes();

            if (originByteArray == null) {
                logger.logWarning("service data is null. ");
                return null;
            }

            if (originByteArray.length < 2) {
                logger.logWarning("service data length is too short. : " + originByteArray.length);
                return null;
            }

            // Byte 0 is the length of the first structure, so the second structure's length byte
            // sits at uuidIndex + 1, its type at uuidIndex + 2 and its data from uuidIndex + 3.
            int uuidIndex = originByteArray[0]; // length of the UUID section
            // The copied data excludes the type byte; a length byte of 0 gives size -1 and throws,
            // and a length of 1 leaves the array empty so uuidData[0] throws later.
            byte[] uuidLengthData = new byte[originByteArray[1 + uuidIndex] - 1];
            int serviceIndex = uuidIndex + 2;

            System.arraycopy(originByteArray, serviceIndex + 1, uuidLengthData, 0, uuidLengthData.length);

            // Service data Check
            int serviceDataIndex = uuidIndex + 2 + (originByteArray[uuidIndex + 1]);

            if (originByteArray.length < serviceDataIndex + 1) {
                logger.logWarning("service data length is too short. : " + originByteArray.length);
                return null;
            }

            int serviceDataLength = originByteArray[serviceDataIndex];

            // The length counts the type byte and two more bytes before the payload, so under 3
            // leaves nothing to parse.
            if (serviceDataLength < 3) {
                logger.logWarning("service data length is too short. : " + serviceDataLength);
                return null;
            }

            if (originByteArray.length < serviceDataIndex + serviceDataLength + 1) {
                logger.logWarning("service data length is too short. : " + originByteArray.length);
                return null;
            }

            // Continuing the example, b[7]=22 needs at least 30 bytes and copies a 19-byte payload
            // starting at byte 11.
            serviceDataByte = new byte[serviceDataLength - 3];
            System.arraycopy(originByteArray, serviceDataIndex + 4, serviceDataByte, 0, serviceDataByte.length);
            uuidData = uuidLengthData;

            switch (uuidData[0]) {
                case 105: // mobile device
                    cfDevice = parseMobileDevice(serviceDataByte);
                    break;
                case 90: // tag
                    cfDevice = parseTagDevice(serviceDataByte);
                    break;
                default:
                    logger.logError("Unknown uuid : " + uuidData[0]);
                    break;
            }

            // Scan-time fields are set here, not by the parsers: count starts at 1 and maxRssi at
            // -1.
            if (cfDevice != null) {
                cfDevice.setRssi(scanResultItem.getRssi());
                cfDevice.setMaxRssi(-1);
                cfDevice.setScannedTime(System.currentTimeMillis());
                cfDevice.setCount(1);

                // Window devices already carry an address from their payload; other V2 devices
                // fall back to the scanned device's address.
                if (cfDevice instanceof CFDeviceV2) {
                    if (TextUtils.isEmpty(((CFDeviceV2) cfDevice).getDeviceNote())) {
                        ((CFDeviceV2) cfDevice).setDeviceNote(scanResultItem.getDevice().getAddress());
                    }
                }
                return cfDevice;
            }
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
        // Reached when the UUID byte is unknown or the parser returned null.
        return cfDevice;
    }

    /**
     * Needs at least 14 bytes; a shorter array throws out of this method, which parseScanResult
     * catches.
     */
    public static CFDeviceV2 parseMobileDevice(byte[] serviceDataRaw) {
        CFDeviceV2 cfDevice = new CFDeviceV2();
        int paddingCnt = 12;
        // Service Data - Version
        cfDevice.setVersion((serviceDataRaw[0] >> 4) & 0xF);

        // Service Data - Advertising type (additional mode)
        cfDevice.setAdvtType(serviceDataRaw[0] & 0xF);
        cfDevice.setOnlineMode((cfDevice.getAdvtType() == 1)); // 1 : Online

        // Service Data - PID, 8 bytes or 12 bytes
        byte[] privId = new byte[paddingCnt];
        // Type 3 with zero bytes 9 to 12, read as one big-endian int, keeps an 8-byte id instead
        // of 12.
        if ((cfDevice.getAdvtType() == 3) && (ByteBuffer.wrap(serviceDataRaw, 9, 4).getInt() == 0)) {
            privId = new byte[8];
            System.arraycopy(serviceDataRaw, 1, privId, 0, 8);
        } else {
            System.arraycopy(serviceDataRaw, 1, privId, 0, 12);
        }

        cfDevice.setPrivId(Base64.encodeToString(privId, Base64.NO_WRAP));
        switch ((cfDevice.getAdvtType())) {
            case 4:
            case 5:
            case 6:
                cfDevice.setType("Window");

                ByteBuffer addrBuffer;
                addrBuffer = ByteBuffer.allocate(6);
                // Bytes 14 to 19 become colon-separated uppercase hex, for example 0A 1B 2C 3D 4E
                // 5F giving "0A:1B:2C:3D:4E:5F".
                byte[] devAddr = addrBuffer.put(ByteBuffer.wrap(serviceDataRaw, 14, 6)).array();
                if (devAddr == null || devAddr.length != 6) {
                    throw new IllegalArgumentException("Invalid Bluetooth address bytes");
                }

                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    buf.append(String.format("%02X", devAddr[i]));
                    if (i < 5) {
                        buf.append(":");
                    }
                }
                cfDevice.setDeviceNote(buf.toString());
                break;
            default:
                cfDevice.setType("Mobile");
                break;
        }
        // Type 3 reads only a hop count from byte 13 and sets no vendor, flags or service data.
        if (cfDevice.getAdvtType() == 3) {
            // Service Data - Hop Count
            int hopCntPos = 13;
            cfDevice.setHopCnt(serviceDataRaw[hopCntPos]);
        } else {
            // Service Data - Hop Count
            cfDevice.setHopCnt(0);
            // Byte 13 packs vendor id in bits 7 to 4, then E2E in bit 3, UWB in bit 2 and
            // messaging in bit 1; 0x3C gives vendor 3, E2E and UWB true, messaging false.
            cfDevice.setVenderId((serviceDataRaw[13] >> 4) & 0xF);
            cfDevice.setE2EMode((((serviceDataRaw[13] >> 3) & 0x1) == 1));
            cfDevice.setSupportUWB(((serviceDataRaw[13] >> 2) & 0x1) == 1);
            // supportMcfMessaging : device that is not mobile don't support Mcf Messaging
            cfDevice.setSupportMcfMessaging((((serviceDataRaw[13] >> 1) & 0x1) == 1) && cfDevice.getType().equalsIgnoreCase("Mobile"));

            int pariedPos = 14;
            // Bit 7 of byte 14; a payload of 14 bytes counts as unpaired.
            cfDevice.setPaired(serviceDataRaw.length >= 15 && (((serviceDataRaw[pariedPos] >> 7) & 0x1) == 1));

            // Service Data - Signature (2 byte)
            if (cfDevice.getVersion() == 1) {

                int tmpPos = 15;
                // Version 1 needs 20 bytes; a shorter payload discards the whole device by
                // returning null.
                if (serviceDataRaw.length < tmpPos + 5) {
                    return null;
                }

                ByteBuffer resBuffer;
                resBuffer = ByteBuffer.allocate(4);
                ByteBuffer byteBuffer = resBuffer.put((byte) 0).put(ByteBuffer.wrap(serviceDataRaw, tmpPos, 3));
                byteBuffer.flip();
                byteBuffer.getInt();

                ByteBuffer twoByteBuffer = ByteBuffer.allocate(2);
                // Bytes 18 and 19 form the signature.
                byte[] value = twoByteBuffer.put(ByteBuffer.wrap(serviceDataRaw, tmpPos + 3, 2)).array();
                String signature = Base64.encodeToString(value, Base64.NO_WRAP);
                cfDevice.setSignature(signature);
            }
            cfDevice.setServiceData(Base64.encodeToString(serviceDataRaw, Base64.NO_WRAP));
        }
        return cfDevice;
    }

    /**
     * Any exception while parsing is logged and yields null.
     */
    public static CFDevice parseTagDevice(byte[] serviceDataRow) {

        try {
            CFDevice device = new CFDevice();

            if (serviceDataRow.length < 20) {
                logger.logWarning("Invalid service data");
                return null;
            }

            byte[] privateId = new byte[8];
            // The id is bytes 4 to 11, which the 20-byte minimum always covers.
            System.arraycopy(serviceDataRow, 4, privateId, 0, privateId.length);

            device.setVersion((serviceDataRow[0] >> 4) & 0xF);
            device.setPrivId(Base64.encodeToString(privateId, Base64.NO_WRAP));

            // Only the low 3 bits hold the mode here, unlike the 4-bit field in parseMobileDevice;
            // modes 2 and 3 count as offline.
            int advtType = serviceDataRow[0] & 0x7;
            device.setOnlineMode(advtType != 2 && advtType != 3);

            device.setHopCnt(0);

            device.setE2EMode(((serviceDataRow[12] >> 3) & 1) == 1);
            device.setType("TAG");
            // Byte 12 packs vendor id in bits 7 to 4, E2E in bit 3, UWB in bit 2 and battery in
            // bits 1 to 0; 0x2D gives vendor 2, E2E and UWB true, battery LOW.
            device.setVenderId((serviceDataRow[12] >> 4) & 0xF);
            device.setSupportUWB(((serviceDataRow[12] >> 2) & 1) == 1);
            device.setSupportMcfMessaging(false); // 0 : false ( not support )
            device.setPaired(false); // device that is not mobile never be paired
            device.setServiceData(Base64.encodeToString(serviceDataRow, Base64.NO_WRAP));

            switch ((serviceDataRow[12]) & 0x03) {
                case 1:
                    device.setBattery("LOW");
                    break;
                case 2:
                    device.setBattery("MEDIUM");
                    break;
                case 3:
                    device.setBattery("FULL");
                    break;
                default:
                    device.setBattery("VERY_LOW");
                    break;
            }
            return device;
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    /**
     * Decodes the Base64 payload stored by parseTagDevice and re-reads its mode bits; a non-TAG
     * type or empty service data returns false.
     */
    public static boolean isSeparatedTag(CFDevice device) {
        boolean result = false;
        if (!TextUtils.isEmpty(device.getType()) && device.getType().equalsIgnoreCase("TAG")) {
            if (!TextUtils.isEmpty(device.getServiceData())) {
                byte[] temp = Base64.decode(device.getServiceData(), Base64.NO_WRAP);
                if (temp == null) {
                    return false;
                }
                int type = 0x07 & temp[0];
                // Mode 3 is one of the two modes parseTagDevice marks offline.
                if (type == 3) { // Separated Mode
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same instance as logger.
     */
    public static final DebugLogger LOG = logger;

    public static JSONArray getOverMatureDeviceList(Context context) {
        return getOverMatureDevices(context);
    }

    public static CFDevice toCFDevice(ScanResult scanResultItem) {
        return parseScanResult(scanResultItem);
    }

    /**
     * Only the mode bits decide; the stored list plays no part.
     */
    public static boolean isOverMatureDevice(CFDevice device) {
        return isSeparatedTag(device);
    }
}
