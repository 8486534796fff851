/*
 * Finds a wearable's Bluetooth device from a stored address, works out the name to show for it,
 * and classifies its stored configuration. The address is normalized to its six-part colon form,
 * then the bonded devices are searched before a remote device is built from the address.
 * getConfigType matches the config token against the address and name, either plain or MD5-hashed,
 * and then checks the key material and region. Names are cached in preferences under a key built
 * from the address; isWearableNameChanged reads that cache and saveWearableName writes it.
 */
package com.samsung.android.fmm.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;

import java.util.Set;

public abstract class WearableDeviceUtil {

    public static final FmmLogger log = new FmmLogger(WearableDeviceUtil.class.getSimpleName());

    /**
     * returns bluetoothDevice
     * @param address bluetoothDevice address
     * @return bluetoothDevice from bluetoothDeviceList, bluetoothDevice from address
     */
    public static BluetoothDevice getBluetoothDevice(String address) {
        // The match against bonded devices uses exact String equals, so the comparison is
        // case-sensitive against the form the adapter reports.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final Set<BluetoothDevice> bluetoothDeviceSet = adapter.getBondedDevices();

        if (bluetoothDeviceSet != null) {
            // An invalid address normalizes to "", which matches no bonded device.
            final String normalizeAddress = normalizeAddress(address);
            for (BluetoothDevice device : bluetoothDeviceSet) {
                if (normalizeAddress.equals(device.getAddress())) {
                    return device;
                }
            }
        }

        // An input that is not a valid address gives null, because getRemoteDevice accepts only a
        // valid address.
        final String remoteAddress = normalizeAddress(address);
        if (!BluetoothAdapter.checkBluetoothAddress(remoteAddress)) {
            return null;
        }
        return adapter.getRemoteDevice(remoteAddress);
    }

    /**
         * returns String of address
         * @param address address
         * @return address / ""
         */
    public static String normalizeAddress(String address) {
        // For a two-part comma value the second part is used, so "x,AA:BB:CC:DD:EE:FF" gives
        // "AA:BB:CC:DD:EE:FF"; only the count of six colon parts is checked, so "AA:BB" gives "".
        if (!TextUtils.isEmpty(address)) {
            String[] addrs = address.split(",");
            if (addrs.length == 2 && !TextUtils.isEmpty(addrs[1])) {
                address = addrs[1];
            }
            String[] split = address.split(":");
            if (split.length == 6) {
                return address;
            }
        }
        return "";
    }

    /**
         * returns prefix of fmmToken
         * @param fmmToken fmmToken
         * @return prefix of fmmToken/null
         */
    public static String getTokenPrefix(String fmmToken) {
        // "abc:def" gives "abc", but "abc" and "abc:" give null, because split drops trailing
        // empty parts and leaves only one element.
        if (fmmToken != null) {
            String[] split = fmmToken.split(":");
            if (split.length > 1) {
                return split[0];
            }
        }
        return null;
    }

    /**
         * returns wearable name
         * @param address wearable address
         * @param name wearable name
         * @return name of BluetoothDevice/null
         */
    public static String getWearableName(String address, String name) {
        BluetoothDevice device = getBluetoothDevice(address);

        if (device != null) {
            String msg = "wearable(" + LogUtils.maskValue(address) + ") name : " + device.getName() + ", " + vendor.Sem.getAliasName(device) + ", " + vendor.Sem.getAlias(device);
            log.debug(msg);

            // When the device name equals the alias, the caller's name is kept only if the alias
            // is that name followed by a parenthesized suffix whose "(" sits six characters from
            // the end; for example, name "Watch" with alias "Watch(1A2B)" returns "Watch", while
            // any other alias is returned as it is.
            if (TextUtils.equals(device.getName(), vendor.Sem.getAliasName(device))) {
                String alias = vendor.Sem.getAliasName(device);
                // An empty alias or empty name returns the caller's name, which may itself be
                // empty.
                if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(name)) {
                    return name;
                }

                if (!alias.startsWith(name) ||
                        !(alias.length() > 6) ||
                        !TextUtils.equals(String.valueOf(alias.charAt(alias.length() - 6)), "(") ||
                        !TextUtils.equals(String.valueOf(alias.charAt(alias.length() - 1)), ")")) {
                    return vendor.Sem.getAliasName(device);
                }
                return name;
            }
            return vendor.Sem.getAliasName(device);
        } else {
            return null;
        }
    }
    /**
         * returns configType
         * @param address address
         * @param name name
         * @param region region
         * @param configVO configVO
         * @return FmmConfigType
         */
    public static FmmConfigType getConfigType(String address, String name, int region, FmmConfigVO configVO) {

        // Without a token the result is NONE, whatever the address.
        if (TextUtils.isEmpty(configVO.getFmmToken())) {
            return FmmConfigType.NONE;
        }

        // The token's prefix must appear in the address or in its MD5 hex, and then the whole
        // token must appear in "address:name", either plain or with both parts hashed; for
        // example, address "A1", name "W" and token "A1:W" match.
        if (getTokenPrefix(configVO.getFmmToken()) != null &&
                (address.contains(getTokenPrefix(configVO.getFmmToken())) ||
                        DeviceUtil.md5Hex(address).contains(getTokenPrefix(configVO.getFmmToken())))
        ) {
            String plainPair = address + ":" + name;
            String hashedPair = DeviceUtil.md5Hex(address) + ":" + DeviceUtil.md5Hex(name);
            if (plainPair.contains(configVO.getFmmToken()) || hashedPair.contains(configVO.getFmmToken())) {
                // The config counts as complete only when the secret key and IV are present, maxN
                // lies between 1 and 36766, and the region is non-negative; the region must then
                // equal the given region or be 9, and otherwise the result is DIRTY.
                if (configVO.getSecretKey() != null && configVO.getIv() != null && configVO.getMaxN() < 36767 && configVO.getMaxN() > 0 && configVO.getRegion() >= 0) {
                    if (configVO.getRegion() == region || configVO.getRegion() == 9) {
                        return "Y".equalsIgnoreCase(configVO.getE2e()) ? FmmConfigType.E2E : FmmConfigType.OFFLINE;
                    }

                    return FmmConfigType.DIRTY;
                }

                // With incomplete key material, a findingSupport of exactly "N" gives ONLINE, and
                // anything else, including null, gives EMPTY.
                if ("N".equals(configVO.getFindingSupport())) {
                    return FmmConfigType.ONLINE;
                }

                return FmmConfigType.EMPTY;

            }
        }

        // a token whose second part holds NONE (plain or hashed) means no config
        if (!TextUtils.isEmpty(configVO.getFmmToken()) && configVO.getFmmToken().split(":").length > 1) {
            String[] split = configVO.getFmmToken().split(":");
            if ((split[1].contains("NONE") || split[1].contains(DeviceUtil.md5Hex("NONE")))) {
                return FmmConfigType.NONE;
            }
        }

        // A token that matches neither this device nor a NONE marker is treated as DIRTY.
        return FmmConfigType.DIRTY;
    }

    /**
         * checks whether the wearable name differs from the saved one
         * @param context context
         * @param address address
         * @param name name
         * @return true when name of wearable changed/false unchanged
         */
    public static boolean isWearableNameChanged(Context context, String address, String name) {
        // An empty address or name reports no change, so callers do not save a name for it.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
            return false;
        }

        String wearableDeviceName = "wearable_dvc_name_" + address;
        String wearableName = getWearableName(address, name);
        String fmmName = PrefUtil.getString(context, wearableDeviceName, false);

        log.debug("system wearable name: " + wearableName + ", fmm wearable name(" + wearableDeviceName + "): " + fmmName);

        // The name counts as changed when nothing has been saved yet or when the saved name
        // differs from the resolved name; a null resolved name against a saved one counts as
        // changed.
        return TextUtils.isEmpty(fmmName) || !TextUtils.equals(fmmName, wearableName);
    }

    /**
         * save wearable name
         * @param context context
         * @param address address
         * @param name name
         */
    public static void saveWearableName(Context context, String address, String name) {
        // Uses the same key format as isWearableNameChanged and stores the caller's name, not the
        // name resolved from Bluetooth.
        String wearableDeviceName = "wearable_dvc_name_" + address;
        PrefUtil.saveString(context, false, wearableDeviceName, name);
        log.info("save wearable name: " + name);
    }

    public static final FmmLogger LOG = log;

    /**
     * Same result as isWearableNameChanged.
     */
    public static boolean isNickNameChanged(Context context, String address, String name) {
        return isWearableNameChanged(context, address, name);
    }
}
