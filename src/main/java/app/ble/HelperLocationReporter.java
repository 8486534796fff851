/*
 * Collects coarse device locations into four weekly time slots and, once all four are filled and a
 * randomized report time has passed, sends them to a service as one report. checkAndReport drives
 * everything: it reads the reset time (key 17) and the report-after time (key 18) from the shared
 * FmmDeviceInfo key-value store. When the policy interval has run out, it resets the cycle through
 * scheduleReset. It then either fills the slot for the current weekday and day-or-night timeline,
 * or, if that slot is already filled, gathers all four through getStoredLocation and
 * buildLocationVO and passes them to sendHelperLocation. Slots live under keys 200 to 203 and are
 * written only through saveLocation, and checkAndReport is synchronized so its read-check-write
 * steps on these keys do not interleave between threads.
 */
package app.ble;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.fme.common.vo.HelperLocationVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.TagLogger;
import com.samsung.android.fmm.common.vo.DeviceMarker;

import location.LocationProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HelperLocationReporter {
    public static final TagLogger LOG = new TagLogger("HelperLocationManager");
    public final Random random = new Random();
    public final Context context;
    /**
     * Used as an OfflinePolicyManager in checkAndReport; if the instance passed in is of another
     * type, the cast there throws and the outer catch ends the call.
     */
    public final DeviceMarker config;
    /**
     * Key-value store shared with other code; this class uses keys 16, 17, 18 and 200 to 203.
     */
    public final FmmDeviceInfo store;

    public HelperLocationReporter(Context context, DeviceMarker config) {
        this.context = context;
        this.config = config;
        this.store = FmmDeviceInfo.getInstance();
        try {
            // Writes key 16 only when getSavedId returns empty, so a device that already has a
            // saved id skips the settings lookup.
            if (TextUtils.isEmpty(this.store.getSavedId(context))) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                // If the secure setting is missing or empty nothing is stored, and a later
                // construction tries again.
                if (!TextUtils.isEmpty(androidId)) {
                    try {
                        // 16번 키에 저장
                        this.store.saveValue(16, context, androidId);
                    } catch (Exception e) {
                        ((DebugLogger) this.store.logger).logException(e);
                    }
                }
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * A call may reset the cycle and then either fill the current slot or try to send; filling all
     * four slots needs calls in day and night hours on both a Tuesday-to-Thursday day and a
     * weekend day.
     */
    public synchronized void checkAndReport() {
        try {
            // Key 17: 리셋 실행 시각
            String resetKey;
            try {
                resetKey = this.store.getValue(this.context, 17);
                // Empty strings become null so that missing and blank values are handled alike by
                // the reset test below.
                if (TextUtils.isEmpty(resetKey)) resetKey = null;
            } catch (Exception e1) {
                ((DebugLogger) this.store.logger).logException(e1);
                resetKey = null;
            }

            // 정책에서 보고 주기 조회 (-1이면 14일 = 1209600000ms)
            long reportInterval = ((OfflinePolicyManager) this.config).getPolicy(this.context).getReportInterval().intValue();
            
            // A zero interval disables the feature for this call: nothing is reset, collected or
            // sent.
            if (reportInterval == 0) {
                LOG.logError("Helper location report interval is zero. Ignore request");
                return;
            }
            if (reportInterval == -1) reportInterval = 1209600000L;

            // Key 18: 이 시각 이후에 보고 가능
            String lastReportKey;
            try {
                lastReportKey = this.store.getValue(this.context, 18);
                if (TextUtils.isEmpty(lastReportKey)) lastReportKey = null;
            } catch (Exception e1) {
                ((DebugLogger) this.store.logger).logException(e1);
                lastReportKey = null;
            }

            // [로직] 리셋 시간 도달 여부 판단 (최초 생성 시에도 여기서 걸림)
            if (TextUtils.isEmpty(resetKey) || TextUtils.isEmpty(lastReportKey) || System.currentTimeMillis() - (Long.parseLong(resetKey) + reportInterval) >= 0) {
                
                // 1. 리셋 시각 저장 및 랜덤 보고 시각 설정
                LOG.info("Reset helper location report");
                // Reached when either key is missing or the interval since the stored reset has
                // passed, e.g. a reset stored at T with the 14-day default triggers again at T
                // plus 1209600000 ms; a non-numeric key 17 makes parseLong throw first, and the
                // outer catch ends the call.
                scheduleReset(reportInterval);

                // 2. 기존 데이터 초기화
                try {
                    LOG.debug("resetHelperLocation");
                    // All four slots are blanked so the new cycle starts empty, and a slot filled
                    // before the reset is never part of the next report.
                    for (int i = 0; i < 4; i++) {
                        saveLocation(null, i);
                    }
                } catch (Exception e3) {
                    LOG.logException(e3);
                }

                // 3. Key 18 다시 조회
                try {
                    // Read again because key 18 may have changed during scheduleReset, and the
                    // readiness check below depends on it.
                    lastReportKey = this.store.getValue(this.context, 18);
                    if (TextUtils.isEmpty(lastReportKey)) lastReportKey = null;
                } catch (Exception e2) {
                    ((DebugLogger) this.store.logger).logException(e2);
                    lastReportKey = null;
                }
            }

            // Monday and Friday give -1, so on those days nothing is collected or sent.
            int timeLine = getCurrentTimeLine();
            if (timeLine == -1) {
                LOG.info("Ignore case");
                return;
            }

            // [로직] 현재 타임라인(슬롯)에 데이터가 있는지 확인
            if (getStoredLocation(timeLine) != null) {
                // The current slot is already filled, so this call tries to report instead of
                // collecting again.
                LOG.info("helper location already exist : " + timeLine);
                JSONArray locations = new JSONArray();
                // Slots are checked in order 0 to 3 and the first empty one ends the call, e.g.
                // slots 0 and 2 filled with 1 empty returns at slot 1 without sending.
                for (int slot = 0; slot < 4; slot++) {
                    JSONObject stored = getStoredLocation(slot);
                    if (stored == null) {
                        LOG.info("Check next time : " + timeLine);
                        
                        return;
                    }
                    locations.put(stored);
                }

                // 네 슬롯이 모두 채워졌고 보고 가능 시각이 지났을 때만 전송
                if (TextUtils.isEmpty(lastReportKey) || System.currentTimeMillis() - Long.parseLong(lastReportKey) <= 0) {
                    // Key 18 holds a time in ms; sending needs the current time strictly after it,
                    // and an empty key 18 never allows sending.
                    LOG.info("helper location report condition is not ready : " + locations.length());

                } else {
                    // Slots are cleared only by the reset branch above, not after sending.
                    sendHelperLocation(buildLocationVO(this.context, locations));
                }

            } else {
                // 새로운 타임라인의 위치 정보를 가져옴
                Location lastLocation = new LocationProvider(false).getLastLocation(this.context);
                // With no last known fix the slot stays empty and a later call in the same
                // timeline tries again.
                if (lastLocation != null) {
                    JSONObject locationJson = locationToJson(lastLocation);
                    if (locationJson != null) {
                        // The timeline is stored inside the JSON because buildLocationVO reads it
                        // back as each geolocation's timeline type.
                        locationJson.put("timeline", timeLine);
                        saveLocation(locationJson, timeLine);
                    }
                }
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Uses an explicit service intent inside this app's own package; a null VO, as returned by a
     * failed buildLocationVO, still starts the service, only without the extra.
     */
    public final void sendHelperLocation(HelperLocationVO helperLocationVO) {
        Context applicationContext = this.context;
        try {
            LOG.info("requestSendHelperLocation ");
            Intent intent = new Intent("com.samsung.android.fme.FME_HELPER_LOC_REPORT_ACTION");
            intent.setClassName(applicationContext.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
            if (helperLocationVO != null) {
                intent.putExtra("helperLocationVO", helperLocationVO);
            }
            // Any exception from startService is logged and swallowed, so checkAndReport cannot
            // tell whether the report was delivered.
            applicationContext.getApplicationContext().startService(intent);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Stores the current time as the reset time under key 17, then picks a random future time in
     * 2-hour steps and hands it to saveResetTime.
     */
    public final void scheduleReset(long reportInterval) {
        long currentTime = System.currentTimeMillis();
        
        // 리셋 시점 저장: 현재시간(currentTime)이 key 17로 저장됨.
        try {
            this.store.saveValue(17, this.context, currentTime != -1L ? String.valueOf(currentTime) : "");
        } catch (Exception e) {
            ((DebugLogger) this.store.logger).logException(e);
        }

        // 주기에서 48시간을 뺀 구간을 2시간 단위로 나눠 랜덤 슬롯 선택
        long twoHoursMillis = 7200000;
        // Evaluates to about (reportInterval - 48 h) / 2 h; for the 14-day default, (1209600000 -
        // 172800000) / 7200000 = 144 steps. An interval of 48 hours or less gives a bound of 0 or
        // below, which nextInt rejects with IllegalArgumentException.
        long interval = (((System.currentTimeMillis() + reportInterval) - System.currentTimeMillis()) - 172800000) / twoHoursMillis;
        this.random.setSeed(System.currentTimeMillis());
        // randomSteps falls in 0 to interval - 1, e.g. 0 to 143 for the default.
        int randomSteps = ThreadLocalRandom.current().nextInt((int) interval);
        // With 144 steps the saved time lands between now and now plus 143 × 2 h = 286 h.
        LOG.info("Select random value (max,rand)" + interval + " , " + randomSteps);

        // 랜덤 지연을 더한 시각 저장
        this.store.saveResetTime(this.context, (twoHoursMillis * randomSteps) + System.currentTimeMillis());
    }

    /**
     * Each slot is stored under key slot + 200. An empty or unparsable value returns null, and
     * callers treat that as an unfilled slot.
     */
    public final JSONObject getStoredLocation(int slot) {
        // checkAndReport only passes slots 0 to 3, giving keys 200 to 203.
        String value = this.store.getValue(this.context, slot + 200);
        if (TextUtils.isEmpty(value)) {
            LOG.info("Helper location info not exist : " + slot);
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            LOG.logException(e);
            return null;
        }
    }

    /**
     * Returns null when building fails, and checkAndReport then leaves the slot empty.
     */
    public final JSONObject locationToJson(Location location) {
        try {
            JSONObject json = new JSONObject();
            // The timestamp is the time of this call in UTC, not the fix time, and the pattern's
            // trailing space stays in the stored string.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            // Rounded to two decimals with a US locale so a decimal point is used, e.g. 37.56789
            // becomes "37.57".
            json.put("latitude", String.format(Locale.US, "%.2f", Double.valueOf(location.getLatitude())));
            json.put("longitude", String.format(Locale.US, "%.2f", Double.valueOf(location.getLongitude())));
            json.put("accuracy", String.valueOf(location.getAccuracy()));
            json.put("method", location.getProvider());
            json.put("gpsUtcDt", simpleDateFormat.format(new Date()));
            // Records N when location mode is off at save time, otherwise Y.
            json.put("gpsFlag", FmmSettingUtil.isLocationModeOff(this.context) ? "N" : "Y");
            return json;
        } catch (Exception e) {
            LOG.logException(e);
            return null;
        }
    }

    public final void saveLocation(JSONObject locationJson, int slot) {
        Context context = this.context;
        FmmDeviceInfo fmmDeviceInfo = this.store;
        try {
            // An empty string is written instead of removing the key, and getStoredLocation reads
            // empty as an unfilled slot.
            if (locationJson == null) {
                fmmDeviceInfo.saveValue(slot + 200, context, "");
            } else {
                fmmDeviceInfo.saveValue(slot + 200, context, locationJson.toString());
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Every element must be a JSONObject with all seven keys; one missing key or wrong type
     * throws, and null is returned instead of a partial VO.
     */
    public static HelperLocationVO buildLocationVO(Context context, JSONArray locations) {
        try {
            HelperLocationVO helperLocationVO = new HelperLocationVO();

            // The device id comes from the same getSavedId checked in the constructor.
            String uniqueId = FmmDeviceInfo.getInstance().getSavedId(context);
            helperLocationVO.setDeviceId(uniqueId);
            for (int i = 0; i < locations.length(); i++) {
                HelperLocationVO.Geolocation geolocation = new HelperLocationVO.Geolocation();
                geolocation.setGpsUtcDt(((JSONObject) locations.get(i)).getString("gpsUtcDt"));
                geolocation.setLatitude(((JSONObject) locations.get(i)).getString("latitude"));
                geolocation.setLongitude(((JSONObject) locations.get(i)).getString("longitude"));
                geolocation.setAccuracy(((JSONObject) locations.get(i)).getString("accuracy"));
                geolocation.setMethod(((JSONObject) locations.get(i)).getString("method"));
                geolocation.setTimeLineType(((JSONObject) locations.get(i)).getInt("timeline"));
                geolocation.setGpsFlag(((JSONObject) locations.get(i)).getString("gpsFlag"));
                helperLocationVO.addGeolocation(geolocation);
            }
            return helperLocationVO;
        } catch (Exception e) {
            LOG.logException(e);
            return null;
        }
    }

    // 주말(일, 토): 낮 2 / 밤 3, 화~목: 낮 0 / 밤 1, 그 외 -1
    public static int getCurrentTimeLine() {
        TagLogger tagLogger = LOG;
        int timeLine = -1;
        try {
            Calendar instance = Calendar.getInstance();
            // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so 2 (Monday) and 6 (Friday)
            // fall through to -1; e.g. Wednesday 21:00 gives 1.
            int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek != 1 && dayOfWeek != 7) {
                if (dayOfWeek != 3 && dayOfWeek != 4 && dayOfWeek != 5) {
                    timeLine = -1;
                } else {
                    timeLine = isNightTime(instance) ? 1 : 0;
                }
            } else if (isNightTime(instance)) {
                timeLine = 3;
            } else {
                timeLine = 2;
            }
        } catch (Exception e) {
            // On an exception the result stays -1, which checkAndReport treats as a day to skip.
            tagLogger.logException(e);
        }
        tagLogger.info("getCurrentTimeLine : " + timeLine);
        return timeLine;
    }

    /**
     * Night is 20:00 through 05:59 local time: 19:59 counts as day, 20:00 as night, and an
     * exception counts as day.
     */
    public static boolean isNightTime(Calendar calendar) {
        try {
            return calendar.get(Calendar.HOUR_OF_DAY) < 6 || calendar.get(Calendar.HOUR_OF_DAY) >= 20;
        } catch (Exception e) {
            LOG.logException(e);
            return false;
        }
    }
}
