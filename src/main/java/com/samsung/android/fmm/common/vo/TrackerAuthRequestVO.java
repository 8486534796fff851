/*
 * Holds the certificates, signature, nonce, token and region for a tracker authentication request.
 * region is a primitive that reads 0 until set.
 */
package com.samsung.android.fmm.common.vo;

public class TrackerAuthRequestVO {
    String certs;
    String signature;
    String nonce;
    String token;
    int region;

    public String getCerts() {
        return certs;
    }

    public String getNonce() {
        return nonce;
    }

    public int getRegion() {
        return region;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public void setCerts(String certs) {
        this.certs = certs;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints only the lengths of certs, signature and nonce, or "empty" for null, so "abc"
        // shows as 3; token and region are omitted.
        return "TrackerAuthRequestVO{" +
                "certs='" + (certs== null ? "empty" : certs.length()) + '\'' +
                ", signature='" + (signature== null ? "empty" :  signature.length()) + '\'' +
                ", nonce='" + (nonce == null ? "empty" : nonce.length()) + '\'' +
                '}';
    }
}
