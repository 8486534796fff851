/*
 * Holds notification data as public, mutable fields with no methods: text, ids, token, status and
 * two long time values, timestamp and monitoringTime.
 */
package find.lba;

import com.samsung.android.fmm.common.util.DebugLogger;

public final class SearchByNotificationBuilder {
    public static final DebugLogger LOG = new DebugLogger("SearchByNotificationBuilder");
    public String action;
    public String body;
    public String deviceId;
    public long timestamp;
    public String title;
    public String token;
    public String deviceName;
    public String appId;
    public String locationId;
    public long monitoringTime;
    public String status;
}
