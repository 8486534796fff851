/*
 * Reports LBA analytics events and classifies the current data connection. getEventCode maps an
 * event type, through ClassKindMapper, to an event name or code. The two send methods build an
 * event map from those ids plus custom fields and hand it to EventReporter. getCurrentNetworkType
 * answers "wifi", "satellite" or "network", and getInstance lazily creates one shared instance
 * with the "LBAAnalyticsUtil" logger.
 */
package find.lba;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.CarrierNetworkConsumer;
import com.samsung.android.fmm.common.util.ServiceStateCallback;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import analytics.EventReporter;

import enums.ClassKindMapper;

import androidx.core.content.ContextCompat;

public final class LbaAnalytics {
    public static LbaAnalytics instance;
    public final FmmLogger logger;

    /**
     * Satellite is checked only when the default data subscription's carrier config sets
     * satellite_attach_supported_bool and the active network is not Wi-Fi. Any exception yields
     * "network". The method is synchronized, so concurrent callers register their callbacks one at
     * a time.
     */
    public synchronized String getCurrentNetworkType(Context context) {
        String networkType;
        this.logger.info("getCurrentNetworkType");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService("carrier_config");
            int defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
            boolean satellite = true;
            if (carrierConfigManager.getConfigForSubId(defaultDataSubscriptionId).getBoolean("satellite_attach_supported_bool", false)) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    networkType = "wifi";
                } else {
                    // The consumer is given the one-element flag array and the latch, and the
                    // answer is "satellite" only if zArr[0] is true after the wait. The wait ends
                    // when the latch is counted down or after 1000 ms, and the callback is
                    // unregistered either way. Below API level 31 nothing is registered, the flag
                    // stays false and the answer is "network".
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    boolean[] zArr = new boolean[1];
                    zArr[0] = false;
                    if (Build.VERSION.SDK_INT >= 31) {
                        ServiceStateCallback satelliteTelephonyCallback = new ServiceStateCallback(this, new CarrierNetworkConsumer(this, zArr, countDownLatch));
                        telephonyManager.registerTelephonyCallback(ContextCompat.getMainExecutor(context), satelliteTelephonyCallback);
                        try {
                            countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            this.logger.logException(e);
                        }
                        telephonyManager.unregisterTelephonyCallback(satelliteTelephonyCallback);
                    }
                    if (!zArr[0]) {
                        satellite = false;
                    }
                    if (satellite) {
                        networkType = "satellite";
                    } else {
                        networkType = "network";
                    }
                }
            } else {
                ConnectivityManager connectivityManager2 = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkCapabilities networkCapabilities2 = connectivityManager2.getNetworkCapabilities(connectivityManager2.getActiveNetwork());
                if (networkCapabilities2 != null && networkCapabilities2.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    networkType = "wifi";
                } else {
                    networkType = "network";
                }
            }
        } catch (Exception e2) {
            this.logger.logException(e2);
            networkType = "network";
        }
        return networkType;
    }

    /**
     * A nameOrCode of 0 picks the readable event name, and any other value picks the code.
     * Example: a type whose kind is 2 gives "LBA Disconnect outside a Safe Place" for 0 and
     * "Find4003" for 1. Kinds outside 0 to 3 throw IncompatibleClassChangeError, an Error that the
     * send methods' catch blocks do not catch.
     */
    public static String getEventCode(int eventType, int nameOrCode) {
        int kind = ClassKindMapper.getKind(eventType);
        String eventCode = kind != 0 ? kind != 1 ? kind != 2 ? kind != 3 ? null : nameOrCode == 0 ? "Disconnect Time" : "Find7002" : nameOrCode == 0 ? "LBA Disconnect outside a Safe Place" : "Find4003" : nameOrCode == 0 ? "LBA Disconnect in Safe Place" : "Find4002" : nameOrCode == 0 ? "LBA Activate Notify" : "Find4001";
        if (eventCode != null) {
            return eventCode;
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Mode 1 tags the logger "NetworkUtils", and every other mode uses "LBAAnalyticsUtil".
     */
    public LbaAnalytics(int mode) {
        switch (mode) {
            case 1:
                this.logger = new FmmLogger("NetworkUtils");
                return;
            default:
                this.logger = new FmmLogger("LBAAnalyticsUtil");
                return;
        }
    }

    public static LbaAnalytics getInstance() {
        if (instance == null) {
            instance = new LbaAnalytics(0);
        }
        return instance;
    }

    /**
     * The delay goes out as the DisconnectTime custom field, with both event ids taken from event
     * type 4. AnalyticsUtil.initialize runs before every send.
     */
    public void sendReconnectTimeData(int seconds) {
        try {
            this.logger.info("sendLBAReconnectTimeData : " + seconds);
            HashMap hashMap = new HashMap();
            hashMap.put("DisconnectTime", String.valueOf(seconds));
            AnalyticsUtil.initialize();
            EventReporter.getInstance().sendEvent(new FmmDeviceInfo(24).putEventId(getEventCode(4, 0)).putEventId(getEventCode(4, 1)).putCdField(hashMap).putPackageName("Find4001").buildEventMap());
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    /**
     * An empty deviceId sends nothing. eventTime uses the device's default time zone because none
     * is set on the formatter, and build or send failures are logged.
     */
    public void sendSafePlaceEvent(String deviceId, int eventType, String safePlaceCount) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("eventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH).format(Long.valueOf(System.currentTimeMillis())));
            hashMap.put("selectSafePlaceNum", safePlaceCount);
            AnalyticsUtil.initialize();
            EventReporter.getInstance().sendEvent(new FmmDeviceInfo(24).putEventId(getEventCode(eventType, 0)).putEventId(getEventCode(eventType, 1)).putCdField(hashMap).putPackageName("Find4001").buildEventMap());
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
