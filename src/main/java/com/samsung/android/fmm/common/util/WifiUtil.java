/*
 * Adds a "seData" object to a request JSON; it holds the connected Wi-Fi BSSID under "wifi" when
 * one is known and the current network type under "netType". Any failure is logged, and the
 * caller's JSON is then left without a new seData.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import find.lba.LbaAnalytics;

import org.json.JSONObject;

public abstract class WifiUtil {

    public static final FmmLogger log = new FmmLogger(WifiUtil.class.getSimpleName());

    /**
         * add wifi bssid and network type to json object
         * @param context using context
         * @param paramJson json object that receives the seData entry
         */
    public static void addWifiInfo(Context context, JSONObject paramJson) {
        try {
            JSONObject seDataJson = new JSONObject();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Without a connection or BSSID the "wifi" entry is left out, but "netType" is
                // still added.
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    JSONObject wifiJson = new JSONObject();
                    wifiJson.put("bssid", wifiInfo.getBSSID());
                    seDataJson.put("wifi", wifiJson);
                }
            }

            LbaAnalytics lbaAnalytics = new LbaAnalytics(1);
            String networkType = lbaAnalytics.getCurrentNetworkType(context);
            seDataJson.put("netType", networkType);

            // seData is put last, so an earlier failure leaves paramJson unchanged; an existing
            // "seData" entry is replaced.
            paramJson.put("seData", seDataJson);
        } catch (Exception e) {
            log.logException(e);
        }
    }

}
