/*
 * Carries a policy object and a private-ID configuration as serializable fields with plain getters
 * and setters. The nested configuration checks its own completeness and prints only the first half
 * of its key and IV. The outer toString prints the policy text and then the configuration text,
 * and uses an empty string for either part that is null.
 */
package com.samsung.android.fmm.operation.wearable.common;

import android.text.TextUtils;

import com.samsung.android.fmm.common.vo.PolicyVO;

import java.io.Serializable;


import mapping.ClassKindMapper;

public class CFDeviceRegisterResponseVO implements Serializable {

    public static class PrivateIdConfig implements Serializable {
        private String secretKey;
        private String iv;
        private Integer privacyIdPoolSize;

        public String getIv() {
            return this.iv;
        }

        public Integer getPrivacyIdPoolSize() {
            return this.privacyIdPoolSize;
        }

        public String getSecretKey() {
            return this.secretKey;
        }

        /**
         * True only when the key and the IV are both non-empty and the pool size is set and
         * positive, so a pool size of 0 or null fails. The null check comes before the comparison
         * because comparing a null Integer would unbox it and throw.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(this.secretKey) && !TextUtils.isEmpty(this.iv)
                    && this.privacyIdPoolSize != null && this.privacyIdPoolSize > 0;
        }

        public void setIv(String iv) {
            this.iv = iv;
        }

        public void setPrivacyIdPoolSize(Integer privacyIdPoolSize) {
            this.privacyIdPoolSize = privacyIdPoolSize;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String toString() {
            String halfKey;
            String halfIv = "";
            if (!TextUtils.isEmpty(this.secretKey)) {
                String key = this.secretKey;
                // Keeps the first length/2 characters and rounds down for odd lengths: a
                // 7-character key prints 3 characters, and a 1-character key prints nothing.
                halfKey = key.substring(0, key.length() / 2);
            } else {
                // halfIv is still "" here, so an empty or null key prints as nothing after the
                // label.
                halfKey = halfIv;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("secretKey: ");
            sb.append(halfKey);
            sb.append(", iv:");
            if (!TextUtils.isEmpty(this.iv)) {
                String ivValue = this.iv;
                halfIv = ivValue.substring(0, ivValue.length() / 2);
            }
            sb.append(halfIv);
            // The pool size follows the IV text with no comma, and a null size prints as null.
            sb.append("ps : ");
            sb.append(this.privacyIdPoolSize);
            return sb.toString();
        }
    }

    private PolicyVO policy;
    private PrivateIdConfig privateIdConfig;

    public PolicyVO getPolicy() {
        return this.policy;
    }

    public PrivateIdConfig getPrivateIdConfig() {
        return this.privateIdConfig;
    }

    public void setPolicy(PolicyVO policyVO) {
        this.policy = policyVO;
    }

    public void setPrivateIdConfig(PrivateIdConfig privateIdConfig) {
        this.privateIdConfig = privateIdConfig;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("CFDeviceRegisterResponseVO : { ");
        PolicyVO policyVO = this.policy;
        String str = "";
        // A null policy contributes an empty string.
        builder.append(policyVO == null ? str : policyVO);
        // The text built so far goes to ClassKindMapper.toBuilder, and the configuration text is
        // appended to the builder it returns.
        StringBuilder result = ClassKindMapper.toBuilder(builder.toString());
        PrivateIdConfig config = this.privateIdConfig;
        // With no configuration, str stays "" and nothing more is added before the closing brace.
        if (config != null) {
            str = config.toString();
        }
        result.append(str);
        return result.toString() + " }";
    }
}
