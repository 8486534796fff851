/*
 * Holds a device's FMM configuration: token, serial, support and E2E strings, key and IV strings,
 * the numbers maxN and region, plus a policy and a lost-mode record. The constructor sets the
 * strings to empty and the numbers to -1, so an unset config shows those values rather than null;
 * reset does the same for most fields. toString masks each string field with getSimpleToken, and
 * isLostMode combines the token with the lost-mode state.
 */
package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class FmmConfigVO implements Serializable {
    private String sn;
    private String fmmToken;
    private String findingSupport;
    private String e2e;
    private String secretKey;
    private String iv;
    private Integer maxN, region;
    PolicyVO policy;
    LostModeVO lostMode;

    public FmmConfigVO() {
        super();
        setFmmToken("");
        setSn("");
        setE2e("");
        setFindingSupport("");
        setRegion(-1);
        setMaxN(-1);
        setIv("");
        setSecretKey("");
    }

    public LostModeVO getLostMode() {
        return lostMode;
    }

    public void setLostMode(LostModeVO lostMode) {
        this.lostMode = lostMode;
    }

    public PolicyVO getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyVO policy) {
        this.policy = policy;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Returns at most the first 31 characters; a 40-character token comes back as its first 31.
     */
    public String getFmmToken() {
        if (fmmToken != null && fmmToken.length() > 31) {
            return fmmToken.substring(0, 31);
        }
        return fmmToken;
    }

    /**
     * A null argument is ignored and the earlier token stays.
     */
    public void setFmmToken(String fmmToken) {
        if (fmmToken != null) {
            if (fmmToken.length() > 31) {
                this.fmmToken = fmmToken.substring(0, 31);
            }
            this.fmmToken = fmmToken;
        }
    }

    public String getFindingSupport() {
        return findingSupport;
    }

    public void setFindingSupport(String findingSupport) {
        this.findingSupport = findingSupport;
    }

    public String getE2e() {
        return e2e;
    }

    public void setE2e(String e2e) {
        this.e2e = e2e;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public Integer getMaxN() {
        return maxN;
    }

    public void setMaxN(Integer maxN) {
        this.maxN = maxN;
    }

    /**
     * @return region. Init value -1.
     **/
    public Integer getRegion() {
        return region;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    /**
     * Masks a value for logging. It keeps the first half, rounded down, of each colon-separated
     * part, and at least one character of any non-empty part; for example, "abcdef:xy" becomes
     * "abc:x" and "a" stays "a".
     */
    private String getSimpleToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        String[] tokens = token.split(":");
        StringBuilder list = new StringBuilder();
        for (String s : tokens) {
            int len = s.length();
            len = len / 2;
            if (list.length() > 0) list.append(":");
            list.append(s.substring(0, len > 0 ? len : Math.min(1, s.length())));
        }
        return list.toString();
    }

    public boolean isAnonymous() {
        // Looks for "Anonymous" within the 31-character view from getFmmToken, not within the full
        // stored token.
        return getFmmToken() != null && getFmmToken().contains("Anonymous");
    }

    public String getSafeDeviceId(String deviceId) {
        // Ids longer than 20 characters lose their first five, so a 25-character id comes back as
        // its last 20; shorter ids are returned unchanged.
        if (deviceId.length() > 20) {
            return deviceId.substring(5);
        }
        return deviceId;
    }

    @Override
    public String toString() {
        return
                "FmmConfigVO{" +
                        "sn=" + getSimpleToken(sn) + ", " +
                        "fmmToken=" + getSimpleToken(fmmToken) + ", " +
                        "findingSupport=" + getSimpleToken(findingSupport) + ", " +
                        "e2e=" + getSimpleToken(e2e) + ", " +
                        "secretKey=" + getSimpleToken(secretKey) + ", " +
                        "iv=" + getSimpleToken(iv) + ", " +
                        "maxN=" + ((maxN == null) ? "" : maxN) + ", " +
                        "" + ((policy == null) ? "policy is null" : policy) + ", " +
                        "region=" + ((region == null) ? "" : region) + ", " +
                        lostMode +
                        "}";
    }

    /**
     * Leaves sn and policy untouched, unlike the other fields.
     */
    public void reset() {
        fmmToken = "";
        findingSupport = "";
        e2e = "";
        secretKey = "";
        iv = "";
        region = -1;
        maxN = -1;
        lostMode = null;
    }

    public boolean isLostMode() {
        // Needs a non-empty token and a lost-mode record whose state is exactly "Y"; an empty
        // token makes the result false whatever lostMode holds.
        return TextUtils.isEmpty(fmmToken) ? false : (lostMode != null && "Y".equals(lostMode.getState()));
    }
}
