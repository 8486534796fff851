/*
 * Collects scanned devices into lists that hold one entry per private id, keeping the strongest
 * RSSI seen. Signals weaker than a threshold read from preferences are filtered out. The static
 * lists are CopyOnWriteArrayLists, so they can be iterated while other threads add to them.
 */
package app.ble;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RssiDeviceFilter {
    public static final CopyOnWriteArrayList scanResults = new CopyOnWriteArrayList();
    public static final CopyOnWriteArrayList chaserDevices = new CopyOnWriteArrayList();
    public static boolean initialized;

    /**
     * Only separated tags seen directly (hop count 0) at or above the threshold are kept, and a
     * null list is a no-op. A match by private id replaces the stored entry with the new device,
     * after copying the stored RSSI into it when that is stronger: stored -60 and new -70 give the
     * new object with RSSI -60.
     */
    public static void addDeviceByRssi(Context context, CopyOnWriteArrayList list, CFDevice device) {
        if (!FmeCommonUtils.isSeparatedTag(device) || device.getHopCnt() != 0) {
            return;
        }
        int threshold = getRssiThreshold(context);
        if (device.getRssi() < threshold || list == null) {
            return;
        }
        String rssiPropName = device.getPrivId();
        boolean containsDeviceName = false;
        int index = -1;
        Iterator iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            if (TextUtils.equals(((CFDevice) iterator.next()).getPrivId(), rssiPropName)) {
                index = i;
                containsDeviceName = true;
                break;
            }
            i++;
        }
        if (!containsDeviceName) {
            list.add(device);
        } else {
            // Keep the strongest RSSI seen for this device
            int rssiVal = ((CFDevice) list.get(index)).getRssi();
            if (rssiVal > device.getRssi()) {
                device.setRssi(rssiVal);
            }
            list.set(index, device);
        }
    }

    public static int getRssiThreshold(Context context) {
        int rssi;
        // When uta_rssi_filter is "Y", the explicit value is used; otherwise the value from the
        // chaser key is used. Either must lie between -127 and -1, or -85 is returned, so a stored
        // 0 or -130 yields -85.
        if (TextUtils.equals(PrefUtil.getString(context, "uta_rssi_filter", false), "Y")) {
            int filterVal = PrefUtil.getInt(context, "uta_rssi_value");
            rssi = -85;
            if (filterVal <= -1 && filterVal >= -127) {
                rssi = filterVal;
            }
        } else {
            int filterFromChaser = PrefUtil.getInt(context, "uta_rssi_filter_from_chaser");
            rssi = -85;
            if (filterFromChaser <= -1 && filterFromChaser >= -127) {
                rssi = filterFromChaser;
            }
        }
        return rssi;
    }
}
