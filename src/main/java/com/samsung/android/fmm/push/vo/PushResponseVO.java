/*
 * Holds the common reply of a push server call: an error code, an error description and a
 * TargetURL group of server addresses, with toString for logs. DeliveryReportResponseVO extends it
 * without adding fields.
 */
package com.samsung.android.fmm.push.vo;

import java.io.Serializable;

public class PushResponseVO implements Serializable
{
    String errorCode;
    String errorDescription;
    /**
     * The fields are package-private, so classes in this package can fill them directly as well as
     * through the setters.
     */
    TargetURL targetURL;

    public String getErrorCode()
    {
        return this.errorCode;
    }

    public String getErrorDescription()
    {
        return this.errorDescription;
    }

    public TargetURL getTargetURL()
    {
        return this.targetURL;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    public void setTargetURL(TargetURL targetURL)
    {
        this.targetURL = targetURL;
    }

    @Override
    public String toString()
    {
        return "PushResponseVO{errorCode=" + this.errorCode + "\n errorDescription=" + this.errorDescription + "\n targetURL=" + this.targetURL + "}";
    }

    /**
     * Six server URLs under short names; there are getters but no setters, and the fields are
     * package-private, so only code in this package can assign them.
     */
    public static class TargetURL
            implements Serializable
    {
        String dmUrl;
        String dsUrl;
        String kmsUrl;
        String locUrl;
        String mgdrUrl;
        String ospUrl;

        public String getDM()
        {
            return this.dmUrl;
        }

        public String getDS()
        {
            return this.dsUrl;
        }

        public String getKMS()
        {
            return this.kmsUrl;
        }

        public String getLOC()
        {
            return this.locUrl;
        }

        public String getMG_DR()
        {
            return this.mgdrUrl;
        }

        public String getOSP()
        {
            return this.ospUrl;
        }

        @Override
        public String toString()
        {
            // Prints the URLs in an order different from the fields (dm, ds, osp, mgdr, kms, loc),
            // each in single quotes, with a null URL shown as 'null'.
            return "TargetURL{dmUrl='" + this.dmUrl + '\'' + ", dsUrl='" + this.dsUrl + '\'' + ", ospUrl='" + this.ospUrl + '\'' + ", mgdrUrl='" + this.mgdrUrl + '\'' + ", kmsUrl='" + this.kmsUrl + '\'' + ", locUrl='" + this.locUrl + '\'' + '}';
        }
    }
}
