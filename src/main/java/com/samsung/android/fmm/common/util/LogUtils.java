/*
 * Masks identifiers in JSON payloads and plain strings before they are logged. sanitizeLogJson
 * edits the given object in place. It masks known top-level keys and lbaData, then picks the
 * "data" object or the root as its target. On that target it Base64-encodes serial numbers and
 * masks uid, tokens and the left and right entries under "detail". maskValue is the basic string
 * masker, and maskFmmToken splits a colon-separated token and masks its parts.
 */
package com.samsung.android.fmm.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogUtils {
    public static final FmmLogger log = new FmmLogger("LogUtils");


    /**
     * Null input or a failure in the top-level masking returns null. Failures in the later steps
     * are logged, and the partly masked JSON is still returned.
     */
    public static String sanitizeLogJson(final JSONObject jsonObject) {
        try {
            maskSensitiveFields(jsonObject);
            maskLbaData(jsonObject);
            JSONObject jsonObject1 = null;
            // getString turns a JSON null into the text "null", so a null "data" makes the root
            // the target. If "data" is present but is not an object, the target stays null and
            // only the top-level masking applies.
            if (jsonObject.has("data") && !"null".equals(jsonObject.getString("data"))) {
                try {
                    jsonObject1 = jsonObject.getJSONObject("data");
                } catch (Exception e) {
                    log.logException(e);
                }
            } else {
                jsonObject1 = jsonObject;
            }
            // These checks share one try, so a failure on one key skips the keys after it. Only
            // detail, fmmConfig and fmmToken catch their own failures.
            try {
                if (jsonObject1 != null && jsonObject1.has("serial_number")) {
                    String serial_number = jsonObject1.getString("serial_number");
                    // Serial numbers are Base64-encoded with flag 2 (NO_WRAP, no line breaks)
                    // rather than masked, and empty values are left as they are.
                    jsonObject1.put("serial_number", TextUtils.isEmpty(serial_number) ? serial_number : Base64.encodeToString(serial_number.getBytes(StandardCharsets.UTF_8), 2));
                }
                if (jsonObject1 != null && jsonObject1.has("sn")) {
                    String sn = jsonObject1.getString("sn");
                    jsonObject1.put("sn", TextUtils.isEmpty(sn) ? sn : Base64.encodeToString(sn.getBytes(StandardCharsets.UTF_8), 2));
                }
                if (jsonObject1 != null && jsonObject1.has("uid") && !TextUtils.isEmpty(jsonObject1.getString("uid"))) {
                    jsonObject1.put("uid", maskValue(jsonObject1.getString("uid")));
                }
                if (jsonObject1 != null && jsonObject1.has("detail")) {
                    try {
                        // A "detail" that is not an object throws here; the error is logged and
                        // the later keys are still processed.
                        maskLeftRightSn(jsonObject1.getJSONObject("detail"));
                    } catch (Exception e) {
                        log.logException(e);
                    }
                }
                if (jsonObject1 != null && jsonObject1.has("fmmConfig")) {
                    try {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("fmmConfig");
                        if (jsonObject2.has("sn")) {
                            jsonObject2.put("sn", maskValue(jsonObject2.getString("sn")));
                        }
                        if (jsonObject2.has("fmmToken")) {
                            jsonObject2.put("fmmToken", maskFmmToken(jsonObject2.getString("fmmToken")));
                        }
                    } catch (Exception e) {
                        log.logException(e);
                    }
                }
                if (jsonObject1 != null && jsonObject1.has("fmmToken")) {
                    try {
                        jsonObject1.put("fmmToken", maskFmmToken(jsonObject1.getString("fmmToken")));
                    } catch (Exception e) {
                        log.logException(e);
                    }
                }
            } catch (Exception e) {
                log.logException(e);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            log.logException(e);
        }
        return null;
    }

    /**
     * Each of the six keys is masked only when it is present and non-empty. A JSONException
     * reaches the caller.
     */
    public static void maskSensitiveFields(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("appId") && !TextUtils.isEmpty(jsonObject.getString("appId"))) {
            jsonObject.put("appId", maskValue(jsonObject.getString("appId")));
        }
        if (jsonObject.has("appSecret") && !TextUtils.isEmpty(jsonObject.getString("appSecret"))) {
            jsonObject.put("appSecret", maskValue(jsonObject.getString("appSecret")));
        }
        if (jsonObject.has("uid") && !TextUtils.isEmpty(jsonObject.getString("uid"))) {
            jsonObject.put("uid", maskValue(jsonObject.getString("uid")));
        }
        if (jsonObject.has("deviceId") && !TextUtils.isEmpty(jsonObject.getString("deviceId"))) {
            jsonObject.put("deviceId", maskValue(jsonObject.getString("deviceId")));
        }
        if (jsonObject.has("parentDevice") && !TextUtils.isEmpty(jsonObject.getString("parentDevice"))) {
            jsonObject.put("parentDevice", maskValue(jsonObject.getString("parentDevice")));
        }
        if (jsonObject.has("physicalAddress") && !TextUtils.isEmpty(jsonObject.getString("physicalAddress"))) {
            jsonObject.put("physicalAddress", maskValue(jsonObject.getString("physicalAddress")));
        }
    }

    public static void maskLbaData(final JSONObject jsonObject) {
        if (jsonObject.has("lbaData")) {
            try {
                JSONObject jsonObject2 = jsonObject.getJSONObject("lbaData");
                // Unlike the top-level keys, these are masked even when empty, which maskValue
                // returns unchanged.
                if (jsonObject2.has("deviceId")) {
                    jsonObject2.put("deviceId", maskValue(jsonObject2.getString("deviceId")));
                }
                if (jsonObject2.has("parentDevice")) {
                    jsonObject2.put("parentDevice", maskValue(jsonObject2.getString("parentDevice")));
                }
            } catch (Exception e) {
                log.logException(e);
            }
        }
    }

    /**
     * A failure under "left" or under "right" is logged and swallowed here, so one side does not
     * stop the other.
     */
    public static void maskLeftRightSn(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("left")) {
            try {
                JSONObject jsonObject2 = jsonObject.getJSONObject("left");
                if (jsonObject2.has("sn")) {
                    jsonObject2.put("sn", maskValue(jsonObject2.getString("sn")));
                }
                if (jsonObject2.has("fmmConfig")) {
                    maskFmmConfig(jsonObject2.getJSONObject("fmmConfig"));
                }
            } catch (Exception e) {
                log.logException(e);
            }
        }
        if (jsonObject.has("right")) {
            try {
                JSONObject jsonObject3 = jsonObject.getJSONObject("right");
                if (jsonObject3.has("sn")) {
                    jsonObject3.put("sn", maskValue(jsonObject3.getString("sn")));
                }
                if (jsonObject3.has("fmmConfig")) {
                    maskFmmConfig(jsonObject3.getJSONObject("fmmConfig"));
                }
            } catch (Exception e) {
                log.logException(e);
            }
        }
    }

    public static void maskFmmConfig(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("sn")) {
            jsonObject.put("sn", maskValue(jsonObject.getString("sn")));
        }
        if (jsonObject.has("fmmToken")) {
            jsonObject.put("fmmToken", maskFmmToken(jsonObject.getString("fmmToken")));
        }
        if (jsonObject.has("secretKey")) {
            jsonObject.put("secretKey", maskValue(jsonObject.getString("secretKey")));
        }
        if (jsonObject.has("iv")) {
            jsonObject.put("iv", maskValue(jsonObject.getString("iv")));
        }
        if (jsonObject.has("policy")) {
            // The policy content is replaced with the word "exist", so the log shows only that a
            // policy was present.
            jsonObject.put("policy", "exist");
        }
    }

    public static String maskValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // split drops trailing empty parts, so "abc:" counts as one part. Six parts keep the first
        // and the last two, so "AA:BB:CC:DD:EE:FF" becomes "AA:**:**:**:EE:FF". Two parts keep the
        // first part and the back half of the second, so "ab:12345678" becomes "ab:*******5678".
        // Any other value keeps its back half, the larger half when the length is odd; for
        // example, "ABCDE" becomes "******CDE".
        int lengthArray = value.split(":").length;
        String maskedValue;
        if (lengthArray == 6) {
            String[] array = value.split(":");
            maskedValue = new StringBuilder().append(array[0]).append(":**:**:**:").append(array[4]).append(":").append(array[5]).toString();
        } else if (lengthArray == 2) {
            String[] array = value.split(":");
            maskedValue = new StringBuilder().append(array[0]).append(":*******").append(array[1].substring(array[1].length() / 2)).toString();
        } else {
            maskedValue = "******" + value.substring(value.length() / 2);
        }
        return maskedValue;
    }

    public static String maskFmmToken(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                String maskedValue;
                // Two parts are masked one by one. With three parts the middle one is dropped and
                // the first and third are masked, so "AAAA:BBBB:CCCC" becomes "******AA:******CC".
                // Any other count masks the whole value.
                String[] array = value.split(":");
                int lengthArray = array.length;
                if (lengthArray == 2) {
                    maskedValue = new StringBuilder().append(maskValue(array[0])).append(":").append(maskValue(array[1])).toString();
                } else if (lengthArray == 3) {
                    maskedValue = new StringBuilder().append(maskValue(array[0])).append(":").append(maskValue(array[2])).toString();
                } else {
                    maskedValue = maskValue(value);
                }
                return maskedValue;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        // Empty or null input comes back as given.
        return value;
    }

    public static String mask(String value) {
        return maskValue(value);
    }
}
