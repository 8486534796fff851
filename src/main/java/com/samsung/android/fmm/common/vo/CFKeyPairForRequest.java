/*
 * Serializable holder for a private key, a public key and an IV as strings; the constructor sets
 * them once and there are no setters, only getters.
 */
package com.samsung.android.fmm.common.vo;

import java.io.Serializable;

public class CFKeyPairForRequest implements Serializable {

    private String privateKey, publicKey, iv;

    public CFKeyPairForRequest(String privateKey, String publicKey, String iv) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.iv = iv;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getIv() {
        return iv;
    }
}
