/*
 * Holds a location report as plain fields with getters and setters: a list of PublicKeyResponseVO
 * key pairs and two string arrays. There is no logic or validation, and setters store the given
 * references as they are.
 */
package com.samsung.android.fme.common.vo;

import java.util.ArrayList;

public class CFReportLocationVO {

    /**
     * Null until setKeyPairs is called; the getter returns the stored list itself, so callers
     * share it.
     */
    private ArrayList<PublicKeyResponseVO> keyPairs;
    private String[] privateIds;
    private String[] serviceData;



    public ArrayList<PublicKeyResponseVO> getKeyPairs() {
        return keyPairs;
    }


    public String[] getServiceData() {
        return serviceData;
    }

    public String[] getprivateIds() {
        return privateIds;
    }


    public void setKeyPairs(ArrayList<PublicKeyResponseVO> keyPairs) {
        this.keyPairs = keyPairs;
    }

    public void setServiceData(String[] serviceData) {
        this.serviceData = serviceData;
    }

    public void setprivateIds(String[] privateIds) {
        this.privateIds = privateIds;
    }

    /**
     * One key-pair entry: private id, public key, result and service data, all strings that stay
     * null until set.
     */
    public static class PublicKeyResponseVO {
        String privateId;
        String publicKey;
        String result;
        String serviceData;


        public String getPrivateId() {
            return privateId;
        }

        public String getPublicKey() {
            return publicKey;
        }



        public String getResult() {
            return result;
        }



        public String getServiceData() {
            return serviceData;
        }





        public void setPrivateId(String privateId) {
            this.privateId = privateId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }


        public void setResult(String result) {
            this.result = result;
        }

        public void setServiceData(String serviceData) {
            this.serviceData = serviceData;
        }
    }
}
